/*
 * Reads the device's external image store through a Loader, groups the rows into albums by bucket,
 * and reports them to an OnPhotoTakeCallbacks; it also saves an image from a Uri into a new file
 * and asks the media scanner to index it. Every loadPhotoAlbums overload routes to
 * _loadPhotoAlbums, which picks the framework or support LoaderManager for the host and starts
 * loader id 0 with a callbacks object. That callbacks object creates the matching cursor loader
 * and, when the cursor arrives, builds the album list with an all-photos album first. Results and
 * failures both go through the same callbacks instance.
 */
package com.tellario.lehocommkit2.component;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tellario.lehocommkit2.R;
import com.tellario.lehocommkit2.api.NetworkApi;
import com.tellario.lehocommkit2.model.Photo;
import com.tellario.lehocommkit2.model.PhotoAlbum;
import com.tellario.lehocommkit2.utils.FileUtils;
import com.tellario.lehocommkit2.utils.ResourcesUtils;
import com.tellario.lehocommkit2.utils.UriUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.soulwolf.observable.Observable;
import net.soulwolf.observable.OnSubscribeImpl;
import net.soulwolf.observable.SubscriberHandler;

public class GalleryComponent {

    private static final String TAG = "GalleryComponent";

    public static void loadPhotoAlbums(Activity activity, Bundle bundle, OnPhotoTakeCallbacks callbacks) {
        _loadPhotoAlbums(activity, bundle, callbacks);
    }

    public static void loadPhotoAlbums(Fragment fragment, Bundle bundle, OnPhotoTakeCallbacks callbacks) {
        _loadPhotoAlbums(fragment, bundle, callbacks);
    }

    public static void loadPhotoAlbums(android.app.Fragment fragment, Bundle bundle, OnPhotoTakeCallbacks callbacks) {
        _loadPhotoAlbums(fragment, bundle, callbacks);
    }

    /**
     * Dispatches on the runtime type of the host. A null host is reported as a
     * NullPointerException through onTakeError instead of being thrown, and a type outside the
     * four below throws AssertionError. Each branch uses loader id 0, so if that manager already
     * holds loader 0, initLoader reuses it instead of starting a new query.
     */
    private static void _loadPhotoAlbums(Object context, Bundle bundle, OnPhotoTakeCallbacks callbacks) {
        if (context == null) {
            if (callbacks != null) {
                callbacks.onTakeError(new NullPointerException());
            }
            return;
        }
        // FragmentActivity is tested before Activity because it is a subclass; in the other order
        // a support activity would take the framework LoaderManager branch.
        if (context instanceof FragmentActivity) {
            FragmentActivity instance = (FragmentActivity) context;
            instance.getSupportLoaderManager().initLoader(0, bundle, new SupportLoaderCallbacks(instance, callbacks));
        } else if (context instanceof Activity) {
            Activity instance = (Activity) context;
            instance.getLoaderManager().initLoader(0, bundle, new LoaderCallbacks(instance, callbacks));
        } else if (context instanceof Fragment) {
            Fragment instance = (Fragment) context;
            // A support Fragment takes the support loader path with its own context, while a
            // framework Fragment below takes the framework path with its host activity.
            instance.getLoaderManager().initLoader(0, bundle, new GalleryComponent.SupportLoaderCallbacks(instance.getContext(), callbacks));

        } else if (context instanceof android.app.Fragment) {
            android.app.Fragment instance = (android.app.Fragment) context;
            instance.getLoaderManager().initLoader(0, bundle, new LoaderCallbacks(instance.getActivity(), callbacks));
        } else {
            throw new AssertionError("Unknown context type.[" + context + "]");
        }
    }

    /**
     * Framework LoaderManager callbacks. The context is held weakly so a retained callbacks object
     * does not keep the host alive; onCreateLoader passes whatever get() returns, which is null
     * once the context has been collected.
     */
    private static class LoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private WeakReference<Context> context;
        private OnPhotoTakeCallbacks callbacks;

        public LoaderCallbacks(Context context, OnPhotoTakeCallbacks callbacks) {
            this.context = new WeakReference<>(context);
            this.callbacks = callbacks;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new PhotoAlbumLoader(context.get());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            keepLoadFinished(data);
        }

        /**
         * Nothing from the cursor is kept once keepLoadFinished returns, since the albums hold
         * only copied ids and paths, so there is nothing to release on reset.
         */
        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Turns the cursor into albums. Each row with SIZE of at least 1 goes into its bucket's
         * album and into the all-photos album, and rows with SIZE 0 or less are left out of both.
         * With rows (bucket A, id 5), (B, 3), (A, 2) the result is [All{5,3,2}, A{5,2}, B{3}]. A
         * null cursor, or any exception such as a missing column from getColumnIndexOrThrow, goes
         * to onTakeError, and onTakeResult is then not called.
         */
        private void keepLoadFinished(Cursor data) {
            try {
                if (data == null) {
                    if (callbacks != null) {
                        callbacks.onTakeError(new NullPointerException());
                    }
                    return;
                }
                List<PhotoAlbum> albumList = new ArrayList<>();
                // The all-photos album gets the fixed id "ALL" and is inserted at index 0 after
                // the loop even when no row survives; in that case its cover stays unset.
                PhotoAlbum allPhotosAlbum = new PhotoAlbum();
                allPhotosAlbum.name = ResourcesUtils.getString(R.string.all_photo);
                allPhotosAlbum.id = "ALL";

                // The Loader owns the cursor and may hand it over again, so it is read from its start.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String imagePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    long fileSize = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    if (fileSize < 1) {
                        continue;
                    }
                    // A fresh album keyed by this row's bucket. contains and indexOf find an
                    // existing album through PhotoAlbum's equality, so the first album built for a
                    // bucket is the one that collects that bucket's later rows.
                    PhotoAlbum album = new PhotoAlbum();
                    album.id = bucketId;
                    album.name = bucketName;

                    // The loader sorts by DATE_ADDED descending, so the first row seen for a
                    // bucket is its newest, and the cover and time come from that newest photo.
                    if (!albumList.contains(album)) {
                        //第一次赋值
                        album.coverImage = imagePath;
                        album.addPhoto(String.valueOf(id), imagePath);

                        album.time = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                        albumList.add(album);
                    } else {
                        album = albumList.get(albumList.indexOf(album));
                        album.addPhoto(String.valueOf(id), imagePath);
                    }
                    allPhotosAlbum.addPhoto(String.valueOf(id), imagePath);
                }

                // The cover is the first entry of photos(); with the descending sort, the first
                // photo added is the newest one overall.
                if (allPhotosAlbum.photos().size() > 0) {
                    allPhotosAlbum.coverImage = ((Photo) allPhotosAlbum.photos().get(0)).path;
                }
                albumList.add(0, allPhotosAlbum);

                if (callbacks != null) {
                    callbacks.onTakeResult(albumList);
                }
            } catch (Exception e) {
                if (callbacks != null) {
                    callbacks.onTakeError(e);
                }
            }
        }
    }

    /**
     * Same as LoaderCallbacks but for the support LoaderManager, creating a
     * PhotoAlbumSupportLoader, with the same weak hold on the context.
     */
    private static class SupportLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {

        private WeakReference<Context> context;
        private OnPhotoTakeCallbacks callbacks;

        public SupportLoaderCallbacks(Context context, OnPhotoTakeCallbacks callbacks) {
            this.context = new WeakReference<>(context);
            this.callbacks = callbacks;
        }

        @Override
        public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new PhotoAlbumSupportLoader(context.get());
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
            keepLoadFinished(data);
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        }

        /**
         * Identical to LoaderCallbacks.keepLoadFinished, so any change to the grouping, filtering
         * or error rules has to be made in both.
         */
        private void keepLoadFinished(Cursor data) {
            try {
                if (data == null) {
                    if (callbacks != null) {
                        callbacks.onTakeError(new NullPointerException());
                    }
                    return;
                }
                List<PhotoAlbum> albumList = new ArrayList<>();
                PhotoAlbum allPhotosAlbum = new PhotoAlbum();
                allPhotosAlbum.name = ResourcesUtils.getString(R.string.all_photo);
                allPhotosAlbum.id = "ALL";

                // The Loader owns the cursor and may hand it over again, so it is read from its start.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String imagePath = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    long fileSize = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    if (fileSize < 1) {
                        continue;
                    }
                    PhotoAlbum album = new PhotoAlbum();
                    album.id = bucketId;
                    album.name = bucketName;

                    if (!albumList.contains(album)) {
                        //第一次赋值
                        album.coverImage = imagePath;
                        album.addPhoto(String.valueOf(id), imagePath);

                        album.time = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                        albumList.add(album);
                    } else {
                        album = albumList.get(albumList.indexOf(album));
                        album.addPhoto(String.valueOf(id), imagePath);
                    }
                    allPhotosAlbum.addPhoto(String.valueOf(id), imagePath);
                }

                if (allPhotosAlbum.photos().size() > 0) {
                    allPhotosAlbum.coverImage = ((Photo) allPhotosAlbum.photos().get(0)).path;
                }
                albumList.add(0, allPhotosAlbum);

                if (callbacks != null) {
                    callbacks.onTakeResult(albumList);
                }
            } catch (Exception e) {
                if (callbacks != null) {
                    callbacks.onTakeError(e);
                }
            }
        }
    }

    /**
     * Support-library cursor loader preset to query the external image store for the six
     * IMAGE_PROJECTION columns, newest first.
     */
    public static class PhotoAlbumSupportLoader extends android.support.v4.content.CursorLoader {

        final String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media._ID,            //0
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                //添加的时间
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE};          //大小

        public PhotoAlbumSupportLoader(Context context) {
            super(context);

            setProjection(IMAGE_PROJECTION);
            setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //以时间顺序降序排序(最近的照片)
            setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");

            // Three MIME_TYPE conditions joined with OR. Each ? is bound in order to the selection
            // args below, so a row is kept when its type equals any of the three strings.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ";
            setSelection(selection);
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/jpg"});
        }

        /**
         * Takes every query part from the caller; none of the presets set by the one-argument
         * constructor apply.
         */
        public PhotoAlbumSupportLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Framework counterpart of PhotoAlbumSupportLoader, with the same projection, sort order and
     * MIME filter.
     */
    public static class PhotoAlbumLoader extends CursorLoader {

        final String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media._ID,            //0
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                //添加的时间
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE};          //大小

        public PhotoAlbumLoader(Context context) {
            super(context);

            setProjection(IMAGE_PROJECTION);
            setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //以时间顺序降序排序(最近的照片)
            setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");

            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ";
            setSelection(selection);
            setSelectionArgs(new String[]{"image/jpeg", "image/png", "image/jpg"});
        }

        public PhotoAlbumLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Receives the outcome of one load: either the album list, with the all-photos album at index
     * 0, or the error.
     */
    public interface OnPhotoTakeCallbacks {

        void onTakeResult(List<PhotoAlbum> albums);

        void onTakeError(Throwable e);
    }

    /**
     * Throwing here stops any instance being made, even through reflection; every member of the
     * class is static.
     */
    private GalleryComponent() {
        throw new AssertionError("no instance!");
    }

    /**
     * Delegates with an empty description.
     */
    public static void insert(Context context, Uri uri, Callback callback) {
        insert(context, uri, "", callback);
    }

    /**
     * Copies or downloads the image into a new file and asks MediaStore to scan it, so it shows in
     * the gallery once. The outcome goes to the optional callback.
     */
    public static void insert(final Context context, final Uri uri, final CharSequence desc, final Callback callback) {
        // The target file name comes from a random UUID, so each save produces a new file. The
        // suffix is .gif only when UriUtils reports that the uri ends with gif, and .jpg
        // otherwise.
        Observable.create(new OnSubscribeImpl<File>() {
            @Override
            public File execute() throws Exception {
                String suffix = UriUtils.endsWith(uri, "gif") ? ".gif" : ".jpg";
                File targetFile = new File(FileManager.get().getZBImageFile(), UUID.randomUUID() + suffix);
                // A local file uri is copied from its path; any other uri is fetched in full with
                // a blocking download, and the bytes are written to the target file.
                if (UriUtils.isLocalFileUri(uri)) {
                    File srcFile = new File(uri.getPath());
                    FileUtils.copyFile(srcFile, targetFile);
                } else {
                    byte[] imageData = NetworkApi.downloadSync(uri.toString());
                    FileUtils.writeFileFromData(targetFile, imageData, false);
                }
                return targetFile;
            }
        }).subscribe(new SubscriberHandler<File>() {

            // Both a scan-file broadcast and a MediaScannerConnection scan are requested for the
            // saved path before the caller's callback hears of success.
            @Override
            public void onSuccess(File file) throws Exception {
                String imagePath = file.getAbsolutePath();
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                MediaScannerConnection.scanFile(context, new String[]{imagePath}, null, null);
                if (callback != null) {
                    callback.onSuccess(file);
                }
            }

            // super.onFailure runs first, and then the caller's callback receives the same
            // throwable.
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }

    /**
     * Outcome of insert: the saved file on success, or the failure.
     */
    public interface Callback {
        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
