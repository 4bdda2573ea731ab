/*
 * Image helpers that work on files, Uris and byte arrays. They read the EXIF rotation and bake it
 * into the pixels, resolve a Uri to a file path, recycle bitmaps and shrink JPEG data to a byte
 * limit. correctRotateImage builds on getImageRotate and on FileUtils.closeIO. The bitmaps these
 * methods decode are freed through recycleBitmap.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    private BitmapUtils() {
        throw new AssertionError("no instance");
    }

    /** The clockwise rotation, in degrees, that the image's EXIF orientation asks for. */
    public static int getImageRotate(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations, and a missing tag, all map to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read, or has no EXIF data, is treated as needing no rotation.
            return 0;
        }
    }

    /** Turns the image's pixels upright and saves it over itself as a JPEG without EXIF rotation. */
    public static void correctRotateImage(File file) throws IOException {
        int rotate = getImageRotate(file);
        // An image that is already upright is left untouched and is not re-encoded.
        if (rotate == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // For 90 and 270 degrees the width and height swap, so a 4000x3000 image becomes
        // 3000x4000; filter true smooths the rotated pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Opening the stream truncates the original file, which is why the image is fully decoded
        // before this point.
        FileOutputStream out = new FileOutputStream(file);
        try {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            FileUtils.closeIO(out);
        }
        // createBitmap can return its source unchanged, so the source is freed only when it is a
        // separate object.
        if (rotated != bitmap) {
            recycleBitmap(bitmap);
        }
        recycleBitmap(rotated);
    }

    /** The file path behind a file or media content Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A local file Uri carries the path itself, so no query is needed.
        if (UriUtils.isLocalFileUri(uri)) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the resolver for the media DATA column; the value in the first row is the path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so calling this twice is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The image as a JPEG of at most maxBytes, lowering the quality and then the size as needed; data
     * already within maxBytes is returned as it is.
     */
    public static byte[] compress(byte[] data, int maxBytes) {
        // Null data, and data already within the limit, come back as the same array.
        if (data == null || data.length <= maxBytes) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            // Data that cannot be decoded is returned unchanged, so the result can still exceed
            // maxBytes.
            return data;
        }
        byte[] result;
        // Quality runs 90, 70, 50, 30. Only once it is 30 does each further pass halve both sides,
        // for example 2000x1500 to 1000x750, still at quality 30.
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            // The loop also stops once a side reaches 1 pixel and returns the last encoding, even
            // if it is still over maxBytes. This check also keeps halving from producing a
            // zero-size bitmap.
            if (result.length <= maxBytes || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                break;
            }
            if (quality > 30) {
                quality -= 20;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                // The larger bitmap is freed as soon as its smaller copy exists.
                recycleBitmap(bitmap);
                bitmap = smaller;
            }
        }
        recycleBitmap(bitmap);
        return result;
    }
}
