/*
 * A boolean box whose field anonymous classes can set after capture.
 */
package com.tellario.lehocommkit2.provider.typesymbol;

public final class MutableBoolean {

    public boolean value;

    public MutableBoolean(boolean value) {
        this.value = value;
    }

}
