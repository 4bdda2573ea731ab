/*
 * Plain mutable holder pairing a media id with its file path.
 */
package com.tellario.lehocommkit2.model;

/**
 * One image of a PhotoAlbum: its media id and file path.
 */
public class Photo {

    public String id;
    public String path;

    public Photo(String id, String path) {
        this.id = id;
        this.path = path;
    }
}
