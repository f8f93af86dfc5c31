/*
 * Holds one remark as a code and its text, both set only by the constructor and read through the
 * two getters; it has no setters.
 */
package sipl.shreeseva.properties;

/**
 * One receiver remark of the RcRemarks master.
 */
public class GetRemarksGetterSetter {

    String RcRemarksCode;
    String RcRemarks;

    public GetRemarksGetterSetter(String rcRemarksCode, String rcRemarks) {
        this.RcRemarksCode = rcRemarksCode;
        this.RcRemarks = rcRemarks;
    }

    public String getRcRemarksCode() {
        return RcRemarksCode;
    }

    public String getRcRemarks() {
        return RcRemarks;
    }
}
