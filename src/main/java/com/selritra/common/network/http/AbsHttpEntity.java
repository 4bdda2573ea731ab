package com.selritra.common.network.http;

/**
 * Base of the entities; each says itself how its content is held.
 */
public abstract class AbsHttpEntity implements HttpEntity {
}
