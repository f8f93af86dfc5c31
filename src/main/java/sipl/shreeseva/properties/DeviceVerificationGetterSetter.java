package sipl.shreeseva.properties;

/**
 * One row of DeviceVerify: "true" or "false".
 */
public class DeviceVerificationGetterSetter {

    String Verified;

    public DeviceVerificationGetterSetter(String verified) {
        this.Verified = verified;
    }

    public String getVerified() {
        return Verified;
    }
}
