package sipl.shreeseva.properties;

/**
 * One packet status of the PacketStatus master: its code and its name (e.g. DELIVERED).
 */
public class PacketStatusGetterSetter {

    String PacketStatusCode;
    String PacketStatus;

    public PacketStatusGetterSetter(String packetStatusCode, String packetStatus) {
        this.PacketStatusCode = packetStatusCode;
        this.PacketStatus = packetStatus;
    }

    public String getPacketStatusCode() {
        return PacketStatusCode;
    }

    public String getPacketStatus() {
        return PacketStatus;
    }
}
