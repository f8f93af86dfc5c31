package sipl.shreeseva.properties;

/**
 * One negative remark of the PODRemarksMaster master.
 */
public class PODRemarksMasterInfo {

    String Remarks;

    public PODRemarksMasterInfo(String remarks) {
        this.Remarks = remarks;
    }

    public String getRemarks() {
        return Remarks;
    }
}
