package com.selritra.router;

public final class R {

    private R() {

    }

}
