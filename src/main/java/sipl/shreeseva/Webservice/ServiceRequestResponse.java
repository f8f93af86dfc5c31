/*
 * Builds a URL-encoded form from the caller's fields, posts it to the configured service address
 * on the calling thread and turns the reply into JSON array text. getJSONString drives the
 * exchange: appendField grows the form, read drains the reply stream, and error wraps any failure
 * in the same array shape that a success has. Callers therefore parse one format and check the
 * first row for an "Error" key. No state is shared between calls.
 */
package sipl.shreeseva.Webservice;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import sipl.shreeseva.configuration.ApplicationConfiguration;

/**
 * Synchronous requests to the server, for code that already runs off the main thread.
 */
public class ServiceRequestResponse {

    /**
     * Applied to both connecting and reading, so a slow server ends as an IOException and an error
     * row rather than a call that blocks indefinitely.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Posts CallType, AccessKey and each field (its name without '@' and spaces) as a form to
     * ApplicationConfiguration.Base_URL, with IMEINO, AndroidVersion and Password when given.
     * Returns the reply's "Table" rows as JSON array text, or [{"Error":"..."}] when the request
     * fails or the table is empty. a4, a5 and methodName are not sent.
     */
    public static String getJSONString(String callType, String[] fieldNames, String[] fieldValues, String a4, String a5,
                                       String imeiNo, String methodName, String androidVersion, String password,
                                       Context context) {
        try {
            StringBuilder form = new StringBuilder();
            appendField(form, "CallType", callType);
            appendField(form, "AccessKey", ApplicationConfiguration.GetToken());
            // fieldNames may be null to send only the fixed fields; when it is given, fieldValues
            // must be at least as long or the loop throws ArrayIndexOutOfBoundsException, which
            // the catch below does not handle.
            if (fieldNames != null) {
                for (int i = 0; i < fieldNames.length; i++) {
                    // Example: a field name "@User ID" is sent as "UserID".
                    appendField(form, fieldNames[i].replace("@", "").replace(" ", ""), fieldValues[i]);
                }
            }
            if (imeiNo != null)
                appendField(form, "IMEINO", imeiNo);
            if (androidVersion != null)
                appendField(form, "AndroidVersion", androidVersion);
            if (password != null)
                appendField(form, "Password", password);

            // The cast holds for http and https addresses, which is what Base_URL is built from.
            HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationConfiguration.Base_URL).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be fully written before getResponseCode, because asking for the
                // code sends the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // Any status other than 200 returns an error row such as [{"Error":"HTTP 500"}]
                // without reading the body.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK)
                    return error("HTTP " + code);
                // A reply that is not JSON, or that has no "Table" array, throws JSONException and
                // becomes an error row through the catch.
                JSONArray table = new JSONObject(read(connection.getInputStream())).getJSONArray("Table");
                if (table.length() == 0)
                    return error("No records found.");
                return table.toString();
            } finally {
                // Runs on every return path, including the error returns above.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return error(e.toString());
        }
    }

    /**
     * An '&' is added only before the second and later pairs, so the form never starts with one; a
     * null value is sent empty, e.g. "UserID=".
     */
    private static void appendField(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0)
            form.append('&');
        form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
            // intact when it is split across two buffers.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String error(String why) {
        // The map constructor builds {"Error":why}; a 404 status, for example, gives
        // [{"Error":"HTTP 404"}].
        return new JSONArray().put(new JSONObject(Collections.singletonMap("Error", why))).toString();
    }
}
