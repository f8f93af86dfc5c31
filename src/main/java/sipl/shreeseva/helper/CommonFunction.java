package sipl.shreeseva.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunction {

    /**
     * True when the text is a JSON object or a JSON array.
     */
    public static boolean IsJSONValid(String text) {
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
