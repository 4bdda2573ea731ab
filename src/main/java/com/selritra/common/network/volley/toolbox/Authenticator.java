package com.selritra.common.network.volley.toolbox;

import com.selritra.common.network.volley.AuthFailureError;

/**
 * An interface for interacting with auth tokens.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an auth token.
     *
     * @throws AuthFailureError If authentication did not succeed
     */
    String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token.
     * @param authToken The auth token to invalidate
     */
    void invalidateAuthToken(String authToken);
}
