/*
 * Responses and errors both run through DeliveryRunnable on the Handler's thread. It checks for
 * cancellation at that moment and always calls finish, so the queue releases the request.
 */
package com.selritra.common.network.volley;

import android.os.Handler;

/**
 * Delivers on the Handler's thread; a request canceled by then gets nothing.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        // Marked on the posting thread, so hasHadResponseDelivered is already true while the
        // runnable is still waiting.
        request.markDelivered();
        mHandler.post(new DeliveryRunnable(request, response));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        mHandler.post(new DeliveryRunnable(request, Response.error(error)));
    }

    private static class DeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;

        DeliveryRunnable(Request<?> request, Response<?> response) {
            mRequest = request;
            mResponse = response;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // The check happens when the runnable runs, so a cancel made after posting still
            // blocks delivery.
            if (!mRequest.isCanceled()) {
                if (mResponse.isSuccess()) {
                    mRequest.deliverResponse(mResponse.result);
                } else {
                    mRequest.deliverError(mResponse.error);
                }
            }
            mRequest.finish();
        }
    }
}
