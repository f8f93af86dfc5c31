/*
 * Mutable bean with 23 String fields. It is created empty and filled through setters, and any
 * field left unset reads back as null. The same class carries both a packet read from the run
 * sheet and the delivery details entered for it, so which fields are filled depends on the code
 * that built the object. No setter validates or converts its value.
 */
package sipl.shreeseva.properties;

/**
 * One packet of the run sheet (a PODDetail row, as getPodList returns it) or one delivery entry
 * of the entry form (what it saves and uploads).
 */
public class PodGetterSetter {

    /**
     * The AWB number identifies the packet.
     */
    String AwbNo;
    String ConsigneeName;
    String Address;
    String Phone;
    /**
     * Both the amount and the coordinates below are held as text; callers format them when setting
     * and parse them when reading.
     */
    String CODAmount;
    String RunsheetNo;
    String RunsheetDate;
    String PktStatus;
    String RCName;
    String RCPhone;
    String RCRelation;
    String RCRemarks;
    String UDRemarks;
    String PODRemarks;
    String IDProofType;
    String IDProofNo;
    String PaymentType;
    String Signature;
    String PODPic;
    String IMEINo;
    String ECode;
    String Latitude;
    String Longitude;

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * The getter is spelled getCodAmount while the setter is setCODAmount; both read and write the
     * same CODAmount field.
     */
    public String getCodAmount() {
        return CODAmount;
    }

    /**
     * Stores the text exactly as given, with no check that it is a number.
     */
    public void setCODAmount(String CODAmount) {
        this.CODAmount = CODAmount;
    }

    public String getRunsheetNo() {
        return RunsheetNo;
    }

    public void setRunsheetNo(String runsheetNo) {
        RunsheetNo = runsheetNo;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public void setRunsheetDate(String runsheetDate) {
        RunsheetDate = runsheetDate;
    }

    /**
     * The entry form sets the status code (what is uploaded); getPodList sets the saved status
     * name, empty for a pending packet.
     */
    public String getPktStatus() {
        return PktStatus;
    }

    public void setPktStatus(String pktStatus) {
        PktStatus = pktStatus;
    }

    /**
     * The RC fields (name, phone, relation, remarks) are set independently; nothing here requires
     * one when another is present.
     */
    public String getRCName() {
        return RCName;
    }

    public void setRCName(String RCName) {
        this.RCName = RCName;
    }

    public String getRCPhone() {
        return RCPhone;
    }

    public void setRCPhone(String RCPhone) {
        this.RCPhone = RCPhone;
    }

    public String getRCRelation() {
        return RCRelation;
    }

    public void setRCRelation(String RCRelation) {
        this.RCRelation = RCRelation;
    }

    public String getRCRemarks() {
        return RCRemarks;
    }

    public void setRCRemarks(String RCRemarks) {
        this.RCRemarks = RCRemarks;
    }

    public String getUDRemarks() {
        return UDRemarks;
    }

    public void setUDRemarks(String UDRemarks) {
        this.UDRemarks = UDRemarks;
    }

    public String getPODRemarks() {
        return PODRemarks;
    }

    public void setPODRemarks(String PODRemarks) {
        this.PODRemarks = PODRemarks;
    }

    public String getIDProofType() {
        return IDProofType;
    }

    public void setIDProofType(String IDProofType) {
        this.IDProofType = IDProofType;
    }

    public String getIDProofNo() {
        return IDProofNo;
    }

    public void setIDProofNo(String IDProofNo) {
        this.IDProofNo = IDProofNo;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    /**
     * Signature and PODPic are kept as plain strings; whatever data they carry must already be in
     * text form when set.
     */
    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getPODPic() {
        return PODPic;
    }

    public void setPODPic(String PODPic) {
        this.PODPic = PODPic;
    }

    /**
     * IMEINo and ECode are plain strings copied as given; this class does not fill them itself.
     */
    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String ECode) {
        this.ECode = ECode;
    }

    /**
     * No range check is made, so any text, including an empty string, is accepted as a coordinate.
     */
    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
