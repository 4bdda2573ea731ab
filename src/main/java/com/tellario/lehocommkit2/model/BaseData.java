/*
 * Serializable base model carrying only a public string id.
 */
package com.tellario.lehocommkit2.model;

import java.io.Serializable;

public class BaseData implements Serializable {
    public String id;
}
