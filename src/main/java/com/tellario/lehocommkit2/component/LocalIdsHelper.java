/*
 * Keeps an in-memory list of string ids under one preference key. The list is loaded from a
 * comma-joined string at construction and written back in the same form by flush. add and remove
 * change only memory until flush or onDestroy runs; after onDestroy the list is null, so any
 * further call fails.
 */
package com.tellario.lehocommkit2.component;

import android.text.TextUtils;

import com.tellario.lehocommkit2.utils.Pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalIdsHelper {

    private static final String TAG = "LocalIdsHelper";

    private final String mLocalIdsType;

    private List<String> mLocalIds;

    public LocalIdsHelper(String localIdsType) {
        mLocalIdsType = localIdsType;
        mLocalIds = new ArrayList<>();
        initLocalIds();
    }

    /**
     * A missing or empty stored value leaves the list empty; "a,b" loads as ["a","b"]. An id that
     * contains a comma would come back as two ids.
     */
    protected void initLocalIds() {
        String ids = Pref.get().getString(mLocalIdsType, "");
        if (!TextUtils.isEmpty(ids)) {
            String[] split = ids.split(",");
            mLocalIds.addAll(Arrays.asList(split));
        }
    }

    public boolean contains(String id) {
        return mLocalIds.contains(id);
    }

    public int size() {
        return mLocalIds.size();
    }

    public void add(String id) {
        mLocalIds.add(id);
    }

    public void remove(String id) {
        mLocalIds.remove(id);
    }

    public void onDestroy() {
        flush();
        mLocalIds.clear();
        mLocalIds = null;
    }

    /**
     * The trailing comma is trimmed: ["a","b"] builds "a,b," and stores "a,b". An empty list
     * stores "". Duplicates are written as they stand.
     */
    public void flush() {
        StringBuilder builder = new StringBuilder();
        for (String id : mLocalIds) {
            builder.append(id).append(",");
        }
        String ids = builder.toString();
        if (!TextUtils.isEmpty(ids)) {
            int index = ids.length() - 1;
            if (index >= 0) {
                ids = ids.substring(0, index);
            }
        }
        Pref.get().put(mLocalIdsType, ids);
    }
}
