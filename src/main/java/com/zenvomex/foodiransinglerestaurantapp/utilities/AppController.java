/*
 * Keeps the running Application in a static field, set in onCreate, and builds the Volley request
 * queue on first use from the application context, so the queue outlives any activity. getInstance
 * returns null before onCreate runs.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It gives static access to itself and holds the Volley request queue.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }
}
