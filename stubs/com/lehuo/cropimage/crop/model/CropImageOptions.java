/*
 * Stand-in for com.lehuo.cropimage (not served here): the size and kind of crop asked of CropActivity
 * (cropType 1 face, 2 rectangle, 3 round), passed as the intent extra "crop_type".
 */
package com.lehuo.cropimage.crop.model;

import java.io.Serializable;

public class CropImageOptions implements Serializable {

    public int width;
    public int height;
    public int cropType;

    public boolean valid() {
        return width > 0 && height > 0;
    }
}
