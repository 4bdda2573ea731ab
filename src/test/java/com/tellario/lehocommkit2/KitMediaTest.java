/*
 * Runs the kit's media paths end to end with native graphics, so real bitmaps are encoded and
 * decoded. The tests cover gallery and camera capture through ObtainImageManager and its crop
 * activities, saving an image into the kit's image folder, loading photo albums from a stub media
 * provider, and the music player's start and stop cycle. Test images come from image(), which
 * writes a one-colour bitmap of the given size and format into the cache directory. Capture
 * results land in a Picked callback, and background work is waited on with AppRun.await.
 */
package com.tellario.lehocommkit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.brilaro.android.AppRun;
import com.tellario.lehocommkit2.component.FileManager;
import com.tellario.lehocommkit2.component.GalleryComponent;
import com.tellario.lehocommkit2.component.ObtainImageManager;
import com.tellario.lehocommkit2.model.PhotoAlbum;
import com.tellario.lehocommkit2.player.MusicPlayer;
import com.tellario.lehocommkit2.uikit.activity.CutoutImageActivity;
import com.tellario.lehocommkit2.uikit.activity.ImageHandlerActivity;
import com.lehuo.cropimage.crop.model.CropImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitMediaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call overwrites any file of the same name; PNG ignores the quality argument, while JPEG
     * uses it.
     */
    private File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /**
     * Keeps whichever callback fired; the camera test checks error first, so a failed capture is
     * rethrown instead of showing up as a null file.
     */
    static final class Picked implements ObtainImageManager.OnObtainImageCallback {
        File file;
        Exception error;

        @Override
        public void onObtainImageError(Exception e) {
            error = e;
        }

        @Override
        public void onObtainImageSuccess(Intent data, File contentFile) {
            file = contentFile;
        }
    }

    @Test
    public void anImagePickedFromTheGalleryIsCutAndSizedByTheCropStep() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ObtainImageManager manager = ObtainImageManager.getDefault();
        // The caller is registered first, and this same manager receives every onActivityResult
        // below, each one moving the request on to its next step.
        manager.register(caller);
        Picked picked = new Picked();
        ObtainImageManager.ObtainImage request = new ObtainImageManager.ObtainImage(picked);
        request.cropType = ObtainImageManager.CROP_TYPE.TYPE_RECT;
        request.width = 40;
        request.height = 40;
        manager.obtainImage(caller, ObtainImageManager.SOURCE_GALLERY, request);

        // The first step is a pick for images from external media storage; its request code must
        // come back unchanged for the manager to match the result.
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        File source = image("source.png", 200, 100, Bitmap.CompressFormat.PNG);
        manager.onActivityResult(caller, pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        // A successful pick starts CutoutImageActivity, which starts ImageHandlerActivity in turn;
        // Robolectric only records started activities, so each one is built and its result handed
        // back by hand.
        ShadowActivity.IntentForResult cut = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CutoutImageActivity.class.getName(), cut.intent.getComponent().getClassName());
        CutoutImageActivity cutout = Robolectric.buildActivity(CutoutImageActivity.class, cut.intent).setup().get();
        ShadowActivity.IntentForResult revise = shadowOf(cutout).getNextStartedActivityForResult();
        assertEquals(ImageHandlerActivity.class.getName(), revise.intent.getComponent().getClassName());
        ImageHandlerActivity handler = Robolectric.buildActivity(ImageHandlerActivity.class, revise.intent).setup().get();
        // The handler finishes during setup with its result already set, ready to be passed back
        // to the cutout.
        assertTrue(handler.isFinishing());
        shadowOf(cutout).receiveResult(revise.intent, shadowOf(handler).getResultCode(), shadowOf(handler).getResultIntent());
        assertTrue(cutout.isFinishing());
        // The cutout's result closes the request, and from here the callback holds the output
        // file.
        manager.onActivityResult(caller, cut.requestCode, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());

        assertNotNull(picked.file);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picked.file.getPath(), size);
        // The crop chain's output for the 200 by 100 source is expected to be 150 by 150.
        assertEquals(150, size.outWidth);
        assertEquals(150, size.outHeight);

        // An image already at the requested 40 by 40 goes straight through the handler: the result
        // is OK and the file keeps its width of 40.
        CropImageOptions exact = new CropImageOptions();
        exact.width = 40;
        exact.height = 40;
        File sized = image("sized.png", 40, 40, Bitmap.CompressFormat.PNG);
        ImageHandlerActivity kept = Robolectric.buildActivity(ImageHandlerActivity.class, new Intent(app, ImageHandlerActivity.class)
                .setData(Uri.fromFile(sized)).putExtra("crop_type", exact)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(kept).getResultCode());
        // The bounds-only options are reused, so only the size is read again.
        BitmapFactory.decodeFile(sized.getPath(), size);
        assertEquals(40, size.outWidth);
    }

    @Test
    public void aPhotoFromTheCameraIsTurnedUpright() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ObtainImageManager manager = ObtainImageManager.getDefault();
        manager.register(caller);
        Picked picked = new Picked();
        manager.obtainImage(caller, ObtainImageManager.SOURCE_CAMERA, picked);

        ShadowActivity.IntentForResult capture = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT location, so the test moves its own JPEG there.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = image("raw.jpg", 60, 20, Bitmap.CompressFormat.JPEG);
        File target = new File(output.getPath());
        assertTrue(photo.renameTo(target));
        ExifInterface exif = new ExifInterface(target.getPath());
        // With the 60 by 20 photo tagged as rotated 90 degrees, an upright result has its sides
        // swapped to 20 by 60.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera result carries no data intent, so the manager has to read the file it asked
        // the camera to write.
        manager.onActivityResult(caller, capture.requestCode, Activity.RESULT_OK, null);

        // The rotation finishes off the test thread, so the test waits until either callback has
        // fired.
        AppRun.await(() -> picked.file != null || picked.error != null);
        if (picked.error != null) {
            throw picked.error;
        }
        Bitmap upright = BitmapFactory.decodeFile(picked.file.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(60, upright.getHeight());
    }

    @Test
    public void savingAnImageCopiesItIntoTheImageFolderAndScansItOnce() throws Exception {
        // Registers the stub under the authority media, so media-store calls in this test reach it
        // and its insert count can be read afterwards.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        File source = image("keep.jpg", 10, 10, Bitmap.CompressFormat.JPEG);
        final File[] saved = new File[1];
        GalleryComponent.insert(app, Uri.fromFile(source), new GalleryComponent.Callback() {
            @Override
            public void onSuccess(File file) {
                saved[0] = file;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        AppRun.await(() -> saved[0] != null);
        // The copy lands in the kit's image folder with the source's exact length, the scanner
        // gets exactly one path, the copy's, and the provider sees no insert.
        assertEquals(FileManager.get().getZBImageFile(), saved[0].getParentFile());
        assertEquals(source.length(), saved[0].length());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertEquals(saved[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(0, media.inserts);
    }

    @Test
    public void albumsLoadAgainFromTheSameCursor() {
        Robolectric.setupContentProvider(Media.class, "media");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Loading twice checks that a second load from the same activity still yields the full
        // album list.
        for (int load = 0; load < 2; load++) {
            final Object[] outcome = new Object[1];
            GalleryComponent.loadPhotoAlbums(activity, null, new GalleryComponent.OnPhotoTakeCallbacks() {
                @Override
                public void onTakeResult(List<PhotoAlbum> albums) {
                    outcome[0] = albums;
                }

                @Override
                public void onTakeError(Throwable e) {
                    outcome[0] = e;
                }
            });
            AppRun.await(() -> outcome[0] != null);
            @SuppressWarnings("unchecked")
            List<PhotoAlbum> albums = (List<PhotoAlbum>) outcome[0];
            // From the three stub rows, the first album counts all three photos and the second is
            // the Camera bucket with its two.
            assertEquals(3, albums.size());
            assertEquals(3, albums.get(0).count());
            assertEquals("Camera", albums.get(1).name);
            assertEquals(2, albums.get(1).count());
        }
    }

    /**
     * Answers every query with the same three rows and counts inserts; the other operations do
     * nothing.
     */
    public static class Media extends ContentProvider {
        int inserts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Values are placed by position, so each row needs exactly as many values as the
            // projection has columns, six here, or addRow throws, and their order must match the
            // columns the component asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{3, "/sdcard/DCIM/c.jpg", "b1", "Camera", 300L, 30});
            cursor.addRow(new Object[]{2, "/sdcard/DCIM/b.jpg", "b1", "Camera", 200L, 20});
            cursor.addRow(new Object[]{1, "/sdcard/Shots/a.png", "b2", "Screenshots", 100L, 10});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserts++;
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void musicPlaysStopsAndPlaysAgain() {
        Uri song = Uri.parse("file:///sdcard/song.mp3");
        // ShadowMediaPlayer can only prepare a data source that has media info registered; 60000
        // is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayer player = MusicPlayer.create(app, song);
        // Preparation completes on the main looper, so the looper is idled before the first start
        // and again after stop, before playing again.
        ShadowLooper.idleMainLooper();
        player.start();
        assertTrue(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
        ShadowLooper.idleMainLooper();
        player.start();
        assertTrue(player.isPlaying());

        // Setting the source again stops playback at once; with the true flag, playback is
        // expected to resume once the looper has run the new preparation.
        player.setSourceUri(app, song, true);
        assertFalse(player.isPlaying());
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
    }
}
