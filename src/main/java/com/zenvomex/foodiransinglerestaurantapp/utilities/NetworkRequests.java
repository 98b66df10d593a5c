/*
 * Both public methods funnel into send, which checks connectivity and builds a string request. The
 * request's success and error callbacks forward the response or the error together with the tag,
 * and send then adds it to the shared queue. POST sends the given map as form parameters. GET
 * passes null, so no body is built.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Volley requests whose outcome goes to the listener with the caller's tag. Offline, nothing is
 * sent and onOffline is called instead. There are no retries, so an order is never sent twice.
 */
public class NetworkRequests {

    public static void postRequest(String url, Interfaces.NetworkListeners listener, String tag, Map<String, String> params) {
        send(Request.Method.POST, url, listener, tag, params);
    }

    public static void getRequest(String url, Interfaces.NetworkListeners listener, String tag) {
        send(Request.Method.GET, url, listener, tag, null);
    }

    /**
     * The tag is passed back unchanged, which lets one listener tell its requests apart.
     */
    private static void send(int method, String url, final Interfaces.NetworkListeners listener, final String tag, final Map<String, String> params) {
        if (!Snippets.isOnline(AppController.getInstance())) {
            listener.onOffline(tag);
            return;
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, tag);
            }
        }) {
            // Overriding getParams in this anonymous subclass is how Volley receives the form
            // fields for a POST.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // VOLLEY_TIME_OUT is the socket timeout in milliseconds.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
