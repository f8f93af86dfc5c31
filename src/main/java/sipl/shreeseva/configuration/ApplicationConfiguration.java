package sipl.shreeseva.configuration;

/**
 * Addresses of the company's server and the CallType of each request the app sends.
 * The server's address is a setting: the system property "courier.server" or setServer(),
 * defaulting to this machine's loopback.
 */
public class ApplicationConfiguration {

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static String Base_URL;
    public static String Base_URLs;
    public static String Base_URL_PickUp;
    public static String Base_Pck_Save;
    public static String Base_ReturnBag_Save;

    public static final String CAndroidVesion = "CAndroidVesion";
    public static final String CLogin = "CLogin";
    public static final String CChangePassword = "CChangePassword";
    public static final String CRunSheetClose = "CRunSheetClose";
    public static final String CGetPacketofIMEI = "CGetPacketofIMEI";
    public static final String CGetPacketStatus = "CGetPacketStatus";
    public static final String CGetRcRelstion = "CGetRcRelstion";
    public static final String CGetRcRemarks = "CGetRcRemarks";
    public static final String CRemarkMaster = "CRemarkMaster";
    public static final String CDeliveryReport = "CDeliveryReport";
    public static final String CShowPickupRequest = "CShowPickupRequest";
    public static final String CPickupWiseAwbNoDetails = "CPickupWiseAwbNoDetails";
    public static final String CGetClient = "CGetClient";
    public static final String CSearchAwbNo = "CSearchAwbNo";
    public static final String CMeterReading = "CMeterReading";
    public static final String GetBranch = "GetBranch";
    public static final String GetWareHouse = "GetWareHouse";
    public static final String GetVendor = "GetVendor";
    public static final String GetVendorVehicle = "GetVendorVehicle";
    public static final String GetDriver = "GetDriver";

    static {
        setServer(System.getProperty("courier.server", DEFAULT_SERVER));
    }

    /** Points every request at the server whose address (scheme, host and port) is given. */
    public static void setServer(String server) {
        Base_URL = server + "/api/Service";
        Base_URLs = server + "/api/PodUpload";
        Base_URL_PickUp = server + "/api/PickUpSave";
        Base_Pck_Save = server + "/api/PacketReceiveSave";
        Base_ReturnBag_Save = server + "/api/ReturnBagSave";
    }

    /** The access key that every request carries. */
    public static String GetToken() {
        return "LOCAL-POD-7F3A9C21";
    }
}
