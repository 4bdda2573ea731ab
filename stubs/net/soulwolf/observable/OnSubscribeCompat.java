/*
 * Stand-in for net.soulwolf.observable (not served here): an OnSubscribeImpl that carries the values its work needs.
 */
package net.soulwolf.observable;

public abstract class OnSubscribeCompat<T> extends OnSubscribeImpl<T> {

    private final Object[] mParams;

    public OnSubscribeCompat(Object... params) {
        mParams = params;
    }

    public Object getParams(int index) {
        return mParams[index];
    }
}
