/*
 * Holds four strings for one report row: TotalPacket, AwbNo, Bookingdate and ReceiverName. All
 * four are set together by the constructor and can be changed through setters. None is parsed or
 * checked, so counts and dates stay text exactly as given.
 */
package sipl.shreeseva.podlistClass;

public class Delivery_ReportPOD {

    String TotalPacket;
    String AwbNo;
    String Bookingdate;

    public String getBookingdate() {
        return Bookingdate;
    }

    public void setBookingdate(String bookingdate) {
        Bookingdate = bookingdate;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    String ReceiverName;

    public String getTotalPacket() {
        return TotalPacket;
    }

    public void setTotalPacket(String totalPacket) {
        TotalPacket = totalPacket;
    }

    /**
     * Argument order is packet count, AwbNo, booking date, then receiver name; swapping two
     * strings still compiles.
     */
    public Delivery_ReportPOD(String totalPacket, String awbNo, String bookingdate, String receiverName) {
        TotalPacket = totalPacket;
        AwbNo = awbNo;
        Bookingdate = bookingdate;
        ReceiverName = receiverName;
    }


    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

}
