/*
 * Holds one user record as six strings, all set by the constructor and read only through getters,
 * so a loaded user cannot be changed through this class. The constructor takes user ID, name,
 * password, IMEI, Android version and server date in that order. Because every parameter is a
 * String, a swapped argument compiles and lands in the wrong field.
 */
package sipl.shreeseva.properties;

/**
 * The logged-in user as stored in LoginDetail.
 */
public class PODUser {

    String UserID;
    String UserName;
    String Password;
    String IMEINo;
    String AndroidVersion;
    String ServerDate;

    public PODUser(String userID, String userName, String password, String IMEINo, String androidVersion, String serverDate) {
        this.UserID = userID;
        this.UserName = userName;
        this.Password = password;
        this.IMEINo = IMEINo;
        this.AndroidVersion = androidVersion;
        this.ServerDate = serverDate;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPassword() {
        return Password;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public String getAndroidVersion() {
        return AndroidVersion;
    }

    public String getServerDate() {
        return ServerDate;
    }
}
