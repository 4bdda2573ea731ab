/*
 * Holds a paging key and value in inherited fields; they start as, and reset to, the "idCompare"
 * key, and set() replaces both together.
 */
package com.tellario.lehocommkit2.provider.typesymbol;

/**
 * The paging parameter of a symbols request; reset() goes back to the first page.
 */
public class Paginate extends com.tellario.lehocommkit2.provider.rxlistdata.Paginate {

    public Paginate() {
        reset();
    }

    public void set(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public void reset() {
        set("idCompare", "");
    }
}
