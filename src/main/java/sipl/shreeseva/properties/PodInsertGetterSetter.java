/*
 * Immutable row of eleven strings, all set through the constructor and read through one getter
 * each; there are no setters, so a loaded row cannot be changed in place.
 */
package sipl.shreeseva.properties;

/**
 * One PodInsert row: a packet the entry form saved locally, with the status name it was saved as.
 */
public class PodInsertGetterSetter {

    String AwbNo;
    String ConsigneeName;
    String CodAmount;
    /**
     * CodAmount and RecCodAmount are kept separately, and neither is checked against the other
     * here.
     */
    String RecCodAmount;
    String Address;
    String Phone;
    String PktStatus;
    String RunsheetDate;
    String RunsheetNo;
    String EntryDate;
    String ServerDate;

    /**
     * The parameters are all Strings, in the order AWB, consignee, COD amount, received COD
     * amount, address, phone, status, run sheet date, run sheet number, entry date and server
     * date. A swapped argument compiles without error and ends up in the wrong field.
     */
    public PodInsertGetterSetter(String awbNo, String consigneeName, String codAmount, String recCodAmount, String address,
                                 String phone, String pktStatus, String runsheetDate, String runsheetNo, String entryDate,
                                 String serverDate) {
        this.AwbNo = awbNo;
        this.ConsigneeName = consigneeName;
        this.CodAmount = codAmount;
        this.RecCodAmount = recCodAmount;
        this.Address = address;
        this.Phone = phone;
        this.PktStatus = pktStatus;
        this.RunsheetDate = runsheetDate;
        this.RunsheetNo = runsheetNo;
        this.EntryDate = entryDate;
        this.ServerDate = serverDate;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public String getCodAmount() {
        return CodAmount;
    }

    public String getRecCodAmount() {
        return RecCodAmount;
    }

    public String getAddress() {
        return Address;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public String getRunsheetNo() {
        return RunsheetNo;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public String getServerDate() {
        return ServerDate;
    }
}
