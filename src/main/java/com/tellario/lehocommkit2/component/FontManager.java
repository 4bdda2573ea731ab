/*
 * Loads typefaces from asset paths and file paths given in a Configuration, on a background thread
 * started when init builds the single instance. Each typeface is cached under its path without
 * folder or extension. When loading ends, the cache is replaced by a read-only view. Until then,
 * get and containsFont only see fonts already loaded, and they never see fonts that failed to
 * load.
 */
package com.tellario.lehocommkit2.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.tellario.lehocommkit2.utils.KitLog;
import com.tellario.lehocommkit2.utils.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FontManager {

    private static final String TAG = "FontManager";

    private static FontManager  INSTANCE;

    /**
     * Only the first configuration is used; later calls are ignored.
     */
    public static void init(Configuration configuration) {
        if (INSTANCE == null) {
            synchronized (FontManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = configuration.build();
                }
            }
        }
    }

    public static FontManager get() {
        return Preconditions.checkNotNull(INSTANCE, "The FontManager is not initialize!,must call init();");
    }

    /**
     * Strips the folder and the last extension, so "fonts/Roboto-Bold.ttf" gives "Roboto-Bold". A
     * slash or dot at index 0 is kept, so "/a.ttf" gives "/a" and ".ttf" stays ".ttf"; an empty or
     * null input gives "".
     */
    public static String parserName(String src) {
        if (TextUtils.isEmpty(src)) return "";
        String name = src;
        if (name.contains("/")) {
            int lastIndexOf = name.lastIndexOf("/");
            if (lastIndexOf > 0) name = name.substring(lastIndexOf + 1);
        }
        if (name.contains(".")) {
            int lastIndexOf = name.lastIndexOf(".");
            if (lastIndexOf > 0 && lastIndexOf < name.length()) name = name.substring(0, lastIndexOf);
        }
        return name;
    }

    /**
     * Filled on a background thread and read on others, so every access is synchronized and the
     * read-only map that replaces it is seen at once.
     */
    private volatile Map<String, Typeface> mCacheFonts =
            Collections.synchronizedMap(new HashMap<String, Typeface>());

    private String[]              mAssetsFonts;
    private String[]              mFileFonts;

    private Context               mContext;

    private FontManager(Configuration configuration) {
        this.mContext = configuration.context;
        this.mAssetsFonts = configuration.assetsFonts;
        this.mFileFonts = configuration.fileFonts;
        initFonts();
    }

    private void initFonts() {
        // With nothing to load, no task starts, and the cache stays empty and writable.
        if ((mAssetsFonts == null || mAssetsFonts.length == 0) && (mFileFonts == null || mFileFonts.length == 0)) return;
        ThreadHelper.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                loadFonts();
            }
        });
    }

    private void loadFonts() {
        // A font that fails is skipped; the fonts after it are still loaded.
        if (mAssetsFonts != null && mAssetsFonts.length != 0) {
            for (String assetsFont : mAssetsFonts) {
                try {
                    Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), assetsFont);
                    if (typeface != null) {
                        String parserName = parserName(assetsFont);
                        // Two paths with the same parsed name share one key, and the later one
                        // wins, so a file font replaces an asset font of the same name.
                        mCacheFonts.put(parserName, typeface);
                    }
                } catch (Exception e) {
                    KitLog.e("LehoKit", "loadAssetsFonts", e);
                }
            }
        }
        if (mFileFonts != null && mFileFonts.length != 0) {
            for (String fileFont : mFileFonts) {
                try {
                    Typeface typeface = Typeface.createFromFile(fileFont);
                    if (typeface != null) {
                        String parserName = parserName(fileFont);
                        mCacheFonts.put(parserName, typeface);
                    }
                } catch (Exception e) {
                    KitLog.e("LehoKit", "loadFileFonts", e);
                }
            }
        }
        // After this swap, further puts throw UnsupportedOperationException. Reads still pass
        // through the synchronized map underneath.
        mCacheFonts = Collections.unmodifiableMap(mCacheFonts);
    }

    /**
     * Looks up the parsed name, for example "Roboto-Bold"; returns null if that font is unknown or
     * not loaded yet.
     */
    public Typeface get(String font) {
        return mCacheFonts.get(font);
    }

    public boolean containsFont(String font) {
        return mCacheFonts.containsKey(font);
    }

    public static class Configuration {

        private String[] assetsFonts;
        private String[] fileFonts;

        private Context  context;

        public Configuration(Context context) {
            this.context = context;
        }

        public void setAssetsFonts(String[] assetsFonts) {
            this.assetsFonts = assetsFonts;
        }

        public void setFileFonts(String[] fileFonts) {
            this.fileFonts = fileFonts;
        }

        /**
         * Package-private, so instances are built only through init.
         */
        FontManager build() {
            return new FontManager(this);
        }
    }
}
