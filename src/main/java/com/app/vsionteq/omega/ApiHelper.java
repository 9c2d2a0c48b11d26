package com.app.vsionteq.omega;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue that every API call goes through.
 */
public class ApiHelper {
    private static ApiHelper instance;
    private RequestQueue requestQueue;

    private ApiHelper() {
        requestQueue = Volley.newRequestQueue(App.getInstance());
    }

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
