/*
 * Stand-in for net.soulwolf.observable (not served here): receives an Observable's outcome on the main thread.
 */
package net.soulwolf.observable;

public abstract class SubscriberHandler<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T data) throws Exception;

    public void onFailure(Throwable e) {
    }

    protected void onFinally(T data) {
    }

    public final void onError(Throwable e) {
        onFailure(e);
    }
}
