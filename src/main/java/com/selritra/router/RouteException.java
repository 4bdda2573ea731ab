/*
 * Checked failure a Navigator raises for an unroutable target or origin.
 */
package com.selritra.router;

public class RouteException extends Exception {

    private static final long serialVersionUID = 8665184383843338562L;

    public RouteException(String message) {
        super(message);
    }
}
