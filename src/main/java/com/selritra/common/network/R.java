package com.selritra.common.network;

public final class R {
    private R() {
    }
}
