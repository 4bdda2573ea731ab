/*
 * Process-wide singleton that parks objects under generated long codes so they can be passed
 * around as a number and claimed once. push stores an object, by default after ObjectsUtils.copy,
 * and returns its code; pop returns that object and removes it. Both synchronize on the instance,
 * so code generation and the map stay consistent across threads.
 */
package com.tellario.lehocommkit2.provider.temporarydata;

import android.support.v4.util.LongSparseArray;

import com.tellario.lehocommkit2.utils.ObjectsUtils;

import java.util.concurrent.atomic.AtomicLong;

public class TemporaryProvider {

    public static final String EXTRA_MASK_CODE = "extra_mask_code";
    public static final long INVALID_MASK_CODE = -1L;

    /**
     * Codes start at 2, because incrementAndGet runs before the first code is used.
     */
    private final AtomicLong mAtomicLong = new AtomicLong(1);

    private LongSparseArray<Object> mContentData;

    private static volatile TemporaryProvider sProvider;

    public static TemporaryProvider get() {
        if (sProvider == null) {
            synchronized (TemporaryProvider.class) {
                if (sProvider == null) {
                    sProvider = new TemporaryProvider();
                }
            }
        }
        return sProvider;
    }

    private TemporaryProvider() {
        mContentData = new LongSparseArray<>();
    }

    public synchronized long push(Object object) {
        return push(object, true);
    }

    public synchronized long push(Object object, boolean copy) {
        // Null input, or a copy that comes back null, yields -1 and stores nothing.
        if (object == null) return INVALID_MASK_CODE;
        if (copy) {
            object = ObjectsUtils.copy(object);
            if (object == null) return INVALID_MASK_CODE;
        }

        long maskcode = makeMaskCode();
        mContentData.put(maskcode, object);
        return maskcode;
    }

    public synchronized <RESULT> RESULT pop(long maskcode) {
        if (maskcode == INVALID_MASK_CODE) return null;
        Object object = mContentData.get(maskcode);
        // A code can be popped once; a second pop, or an unknown code, returns null.
        mContentData.remove(maskcode);
        return (RESULT) object;
    }

    private long makeMaskCode() {
        return mAtomicLong.incrementAndGet();
    }
}
