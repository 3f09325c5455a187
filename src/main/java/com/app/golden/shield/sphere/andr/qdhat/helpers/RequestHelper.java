/*
 * Sends HTTP requests whose responses arrive as strings, through one Volley request queue shared
 * by the whole process. getInstance must run before either request method, because it is what
 * creates the queue. Only the first caller's Context builds that queue. POST requests carry form
 * parameters, a 15-second first timeout and the URL as their tag. GET requests keep Volley's
 * default retry policy and get no tag.
 */
package com.app.golden.shield.sphere.andr.qdhat.helpers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class RequestHelper {

    private static RequestHelper requestHelper = null;
    private static RequestQueue requestQueue;

    /**
     * Creates the helper and its queue on the first call only; later calls return the same object
     * and ignore the Context they pass.
     */
    public static RequestHelper getInstance(Context context) {
        if (requestHelper == null) {
            requestHelper = new RequestHelper();
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestHelper;
    }

    /**
     * Volley reads params through getParams when it encodes the form body, which happens on its
     * network thread after this method has returned.
     */
    public void makePOSTRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final Map<String, String> params) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Arguments are initial timeout in ms, max retry count and backoff multiplier; with a
        // multiplier of 1 the one retry waits 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The URL tag lets every queued request for one URL be cancelled together with
        // RequestQueue.cancelAll(url).
        stringRequest.setTag(url);
        requestQueue.add(stringRequest);
    }

    public void makeGETRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener,
                errorListener);
        requestQueue.add(stringRequest);
    }
}
