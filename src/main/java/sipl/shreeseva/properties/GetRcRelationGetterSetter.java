/*
 * Holds one relation as a code and its text, both set only by the constructor and read through the
 * two getters; it has no setters.
 */
package sipl.shreeseva.properties;

/**
 * One receiver relation of the RcRelation master (e.g. SELF).
 */
public class GetRcRelationGetterSetter {

    String RcRelationCode;
    String RcRelation;

    public GetRcRelationGetterSetter(String rcRelationCode, String rcRelation) {
        this.RcRelationCode = rcRelationCode;
        this.RcRelation = rcRelation;
    }

    public String getRcRelationCode() {
        return RcRelationCode;
    }

    public String getRcRelation() {
        return RcRelation;
    }
}
