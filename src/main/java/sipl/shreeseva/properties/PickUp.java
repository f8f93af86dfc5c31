/*
 * Mutable bean for one pickup request. It is created with no arguments and then filled field by
 * field through setters. Every field is a String and stays null until it is set.
 */
package sipl.shreeseva.properties;

/**
 * One pickup request of the pickup list.
 */
public class PickUp {

    String RunSheetNo;
    String RequestNo;
    String Date;
    String AwbNo;
    String PickupDate;
    String Client;
    String Origin;
    /**
     * Pieces and Weight are kept as text, so any counting or arithmetic needs the caller to parse
     * them first.
     */
    String Pieces;
    String Weight;
    String PaymentType;

    public String getRunSheetNo() {
        return RunSheetNo;
    }

    public void setRunSheetNo(String runSheetNo) {
        RunSheetNo = runSheetNo;
    }

    public String getRequestNo() {
        return RequestNo;
    }

    public void setRequestNo(String requestNo) {
        RequestNo = requestNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    public String getPickupDate() {
        return PickupDate;
    }

    public void setPickupDate(String pickupDate) {
        PickupDate = pickupDate;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    /**
     * PaymentType has a getter but no setter, so it stays null unless code in this package assigns
     * the field directly.
     */
    public String getPaymentType() {
        return PaymentType;
    }
}
