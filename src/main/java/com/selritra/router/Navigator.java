package com.selritra.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface Navigator {

    /**
     * True once started; false makes the router report navigateNotFound.
     */
    boolean navigate(Object context, Class<?> clazz, Bundle parameters, int requestCode) throws RouteException;

    Intent resolve(Context context, Class<?> clazz, Bundle parameters) throws RouteException;

}
