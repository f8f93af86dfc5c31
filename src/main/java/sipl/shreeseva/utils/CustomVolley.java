package sipl.shreeseva.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Posts form requests to the server through one Volley queue and hands the reply, or the error,
 * back on the main thread.
 */
public class CustomVolley {

    /** A save must not be sent twice, so a request is not retried; the server gets time to answer. */
    private static final int TIMEOUT_MS = 30000;

    private static CustomVolley instance;
    private RequestQueue requestQueue;

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts params as application/x-www-form-urlencoded fields to url, tagged with tag.
     */
    public void postVolley(Context context, String url, final Map<String, String> params, String tag,
                           final IRequestCallbacks callbacks) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }
}
