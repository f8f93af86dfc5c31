package sipl.shreeseva.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and clears what login stores in the "LoginCredentials" preferences: the server's login
 * message under "Results" and the user id under "UserID".
 */
public class SharedPreferenceManager {

    private static final String PREFERENCES = "LoginCredentials";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getResult(Context context) {
        return getPreferences(context).getString("Results", "");
    }

    public static String getUserCode(Context context) {
        return getPreferences(context).getString("UserID", "");
    }

    public static void removeSharedPreference(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
