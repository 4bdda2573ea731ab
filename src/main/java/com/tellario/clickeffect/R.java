package com.tellario.clickeffect;

// Empty, non-instantiable placeholder R class.
public final class R {
    private R() { }
}
