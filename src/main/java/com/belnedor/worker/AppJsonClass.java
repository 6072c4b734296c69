/*
 * Lazily created, process-wide holder of one Volley RequestQueue. Callers get it through
 * getInstance and add requests with addToRequestQueue, which tags each request before queueing it.
 */
package com.belnedor.worker;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on the application context.
 */
public class AppJsonClass {

    private static AppJsonClass mInstance;
    private RequestQueue mRequestQueue;

    private AppJsonClass(Context context) {
        // The queue is built on the application context, so it does not hold on to the Activity
        // that first asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppJsonClass getInstance(Context context) {
        // getInstance is synchronized, so two first callers on different threads cannot each build
        // a queue.
        if (mInstance == null) {
            mInstance = new AppJsonClass(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // With a tag, queued requests can be cancelled as a group with
        // RequestQueue.cancelAll(tag).
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
