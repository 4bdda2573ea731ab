/*
 * Runs requests on a fixed pool of dispatcher threads. add() tags the request with this queue,
 * records it in the current set and hands it to the pool, where dispatch() sends it through the
 * Network, parses the reply and posts the result or error through the ResponseDelivery. start()
 * must run before add(), because the pool exists only between start() and stop(). finish() is the
 * only path that removes a request from the current set.
 */
package com.selritra.common.network.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on one of its dispatcher threads through the Network, parses the response
 * there and delivers the outcome through the ResponseDelivery (the main thread by default).
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final int mThreadPoolSize;
    /**
     * Synchronized on its own because finish() takes no queue lock.
     */
    private final Set<Request<?>> mCurrentRequests = Collections.synchronizedSet(new HashSet<Request<?>>());
    private ExecutorService mDispatchers;

    public RequestQueue(Network network) {
        this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    public RequestQueue(Network network, int threadPoolSize, ResponseDelivery delivery) {
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
        mDelivery = delivery;
    }

    public synchronized void start() {
        // Stopping first means a second start() replaces the old pool rather than leaving it
        // running.
        stop();
        mDispatchers = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    /** Requests still waiting are dropped. */
    public synchronized void stop() {
        if (mDispatchers != null) {
            // shutdownNow() discards queued tasks and interrupts dispatches already running.
            mDispatchers.shutdownNow();
            mDispatchers = null;
        }
    }

    public Network network() {
        return mNetwork;
    }

    public synchronized <T> Request<T> add(final Request<T> request) {
        request.setRequestQueue(this);
        mCurrentRequests.add(request);
        mDispatchers.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    /**
     * A request canceled while it waited is finished without touching the network. Any other
     * exception, including a runtime one from parsing, is wrapped, so the delivery always receives
     * a VolleyError.
     */
    private void dispatch(Request<?> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            mDelivery.postResponse(request, request.parseNetworkResponse(networkResponse));
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (Exception e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }

    void finish(Request<?> request) {
        mCurrentRequests.remove(request);
    }
}
