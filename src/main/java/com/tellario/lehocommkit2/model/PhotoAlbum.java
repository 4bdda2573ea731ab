/*
 * Album model holding metadata and a mutable list of Photo entries, with identity defined by id
 * and name.
 */
package com.tellario.lehocommkit2.model;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbum {

    public String id;
    public String name;
    public long time;
    public String coverImage;

    public ArrayList<Photo> photos = new ArrayList<>();

    public PhotoAlbum() {

    }

    /**
     * Guards against photos being reassigned to null, reporting zero in that case.
     */
    public int count() {
        return photos != null ? photos.size() : 0;
    }

    /**
     * Returns null for a null or empty path rather than a File pointing nowhere.
     */
    public File coverFile() {
        if (TextUtils.isEmpty(coverImage)) {
            return null;
        } else {
            return new File(coverImage);
        }
    }

    public String coverImage() {
        return coverImage;
    }

    public void addPhoto(String location, String name) {
        photos.add(new Photo(location, name));
    }

    public ArrayList<Photo> photos() {
        return photos;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if ((o == null) || (o.getClass() != this.getClass())) {
            return false;
        }
        PhotoAlbum rhs = (PhotoAlbum) o;
        // Null-safe: both ids null and both names null count as equal.
        return !((!TextUtils.equals(id, rhs.id)) || (!TextUtils.equals(name, rhs.name)));
    }

    /**
     * Examples: id null and name "a" gives "a".hashCode(); id "x" with empty name gives
     * "x".hashCode(); both set gives 31 * "x".hashCode() + name.hashCode(); both empty gives 0.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(id)) {
            return TextUtils.isEmpty(name) ? 0 : name.hashCode();
        } else {
            int hash = id.hashCode();
            if (TextUtils.isEmpty(name)) {
                return hash;
            }
            hash = 31 * hash + name.hashCode();
            return hash;
        }
    }
}
