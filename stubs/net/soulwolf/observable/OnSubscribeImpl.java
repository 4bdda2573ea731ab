/*
 * Stand-in for net.soulwolf.observable (not served here): the work that Observable runs off the main thread.
 */
package net.soulwolf.observable;

public abstract class OnSubscribeImpl<T> {
    public abstract T execute() throws Exception;
}
