/*
 * Holds one request key with its value; noData is true only when the value equals the string
 * "noData".
 */
package com.tellario.lehocommkit2.provider.rxlistdata;

public class Paginate {

    public String key;

    public Object value;

    public Paginate() {

    }

    public Paginate(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean noData() {
        return "noData".equals(value);
    }
}
