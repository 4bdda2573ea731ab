/*
 * Factory for a ready queue: it wraps the stack in a BasicNetwork with the default pool size and
 * delivery, then starts the queue.
 */
package com.selritra.common.network.volley.toolbox;

import android.content.Context;

import com.selritra.common.network.volley.RequestQueue;

public class Volley {

    /** A started queue that sends through the stack and delivers on the main thread. */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
