/*
 * Decides whether ads may load by combining a forced system switch, a business flag and per-load
 * limit and offset values. check passes only when all of these hold, and validity is the usual way
 * to update the business flag and learn the outcome in one call.
 */
package com.tellario.lehocommkit2.advert;

/**
 * 广告加载条件
 */
public class Occasion {
    private boolean mValidity = false;//业务条件
    private boolean available = true;//系统的总类开关，强制条件

    /**
     * 是否第一次加载广告
     */
    private boolean firstInsert;
    /**
     * The default of 2 only applies to the no-argument constructor, because the four-argument one
     * overwrites it.
     */
    private int firstLoadCount = 2;//第一次插入2个
    /**
     * 每次加载的限制
     */
    private int limit;
    /**
     * 每次加载的偏移量
     */
    private int offset;


    /**
     * Limit and offset stay 0 and nothing can change them, so checkLoad, and therefore check, is
     * false for an instance built this way.
     */
    public Occasion() {
    }

    public Occasion(int firstLoadCount, int limit, int offset, boolean firstInsert) {
        this.firstLoadCount = firstLoadCount;
        this.limit = limit;
        this.offset = offset;
        this.firstInsert = firstInsert;
    }

    public Occasion setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public boolean available() {
        return available;
    }

    /**
     * Example: new Occasion(2, 10, 5, true) followed by validity(true) gives true. A later
     * setAvailable(false) makes check return false.
     */
    public boolean check() {
        return available && mValidity && checkLoad();
    }

    public boolean checkLoad() {
        return limit > 0 && offset > 0;
    }

    /**
     * 更新合法性，立即返回检查结果
     */
    public boolean validity(boolean validity) {
        this.mValidity = validity;
        return check();
    }

    public int getFirstLoadCount() {
        return firstLoadCount;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isFirstInsert() {
        return firstInsert;
    }
}
