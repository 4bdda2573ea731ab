/*
 * RxJava error consumer that normalises any Throwable into a NetworkError before handing it to
 * subclasses.
 */
package com.tellario.lehocommkit2.network;

import io.reactivex.functions.Consumer;

public abstract class ErrorConsumer implements Consumer<Throwable> {
    /**
     * Final so subclasses only handle NetworkError; other throwables are wrapped as the cause.
     */
    @Override
    public final void accept(Throwable throwable) throws Exception {
        if (throwable instanceof NetworkError) {
            accept((NetworkError) throwable);
        } else {
            accept(new NetworkError(throwable));
        }
    }

    public abstract void accept(NetworkError error) throws Exception;
}
