/*
 * Two-level Cache: an in-memory LRU capped by body bytes, backed by one file per key in the cache
 * directory, named by the key's toString. A text file, katana.conf, holds one "key charset time"
 * line per entry. It is read into mCacheConfig at construction and rewritten in full after every
 * put or remove. A disk entry loads only when both its file and its config line exist, and loaded
 * entries are promoted into memory.
 */
package com.selritra.common.network.cache;

import android.util.LruCache;

import com.selritra.common.network.utils.FileUtils;
import com.selritra.common.network.utils.IOUtils;
import com.selritra.common.network.utils.Keys;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class DiskLruCache implements Cache {

    private static final String TAG = "DiskLruCache";
    private static final String CONFIG_FILE_NAME = "katana.conf";
    /**
     * 2 * 1024 * 1024 = 2,097,152, counted in body bytes through sizeOf below, not in number of
     * entries.
     */
    private static final int MAX_LRU_CACHE_SIZE = 2 * 1024 * 1024;
    private LruCache<CacheKey, CacheEntry> mLruCache;
    private File mCacheDir;
    private File mConfig;
    private Map<CacheKey, Config> mCacheConfig;

    public DiskLruCache(String cacheDir) {
        this.mCacheDir = new File(cacheDir);
        FileUtils.mkdirs(mCacheDir);
        this.mLruCache = new LruCache<CacheKey, CacheEntry>(MAX_LRU_CACHE_SIZE) {
            @Override
            protected int sizeOf(CacheKey key, CacheEntry value) {
                // Entries without data weigh 0, so they never push others out.
                if (value != null && value.binaryData != null) {
                    return value.binaryData.length;
                }
                return 0;
            }
        };
        this.mConfig = new File(mCacheDir, CONFIG_FILE_NAME);
        if (!mConfig.exists()) {
            FileUtils.createNewFile(mConfig);
        }
        this.mCacheConfig = new HashMap<CacheKey, Config>();
        initializeCacheConfig();
    }

    /**
     * Lines that fail to parse are skipped, and a later line for the same key replaces an earlier
     * one; a read error keeps the lines already loaded.
     */
    private void initializeCacheConfig() {
        mCacheConfig.clear();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new FileReader(mConfig));
            while ((line = reader.readLine()) != null) {
                Config config = Config.parser(line);
                if (config != null) {
                    mCacheConfig.put(config.key, config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
    }


    @Override
    public CacheEntry get(CacheKey key) {
        try {
            // An invalid key returns null here, while put and remove let the check's exception
            // escape.
            Keys.checkKey(key);
        } catch (Exception e) {
            return null;
        }
        CacheEntry entry;
        entry = mLruCache.get(key);
        // An expired memory entry is not returned; the disk copy is tried next.
        if (entry != null && entry.validate()) {
            return entry;
        }
        File file = new File(mCacheDir, key.toString());
        if (file.exists() && file.length() > 0) {
            Config config = mCacheConfig.get(key);
            // The disk entry is returned and cached in memory without an expiry check, so the
            // caller's validate call decides whether it is usable.
            if (config != null) {
                byte[] binaryData = IOUtils.toByteArray(file);
                entry = new CacheEntry(binaryData, Keys.fromCharset(config.charset), config.cacheTime);
                mLruCache.put(key, entry);
                return entry;
            }
        }
        return null;
    }


    @Override
    public void put(CacheKey key, CacheEntry entry) {
        Keys.checkKey(key);
        // A null entry means delete: remove clears memory, the config line and the file.
        if (entry == null) {
            remove(key);
            return;
        }
        // The config line and memory entry are set before the file is written; if anything in the
        // block throws, the stack trace is printed and flushConfig still runs.
        try {
            Config config = new Config();
            config.charset = entry.charset.name();
            config.cacheTime = entry.maxCacheTime;
            config.key = key;
            mCacheConfig.put(key, config);
            mLruCache.put(key, entry);
            IOUtils.writeFile(new File(mCacheDir, key.toString()), entry.binaryData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        flushConfig();
    }

    @Override
    public boolean contains(CacheKey key) {
        if (key == null) {
            return false;
        }
        File file = new File(mCacheDir, key.toString());
        // True if memory holds the key, even an expired entry, or a non-empty file exists. The
        // config line is not checked, so get can still return null after this returns true.
        return mLruCache.get(key) != null || (file.exists() && file.length() > 0);
    }

    @Override
    public void remove(CacheKey key) {
        Keys.checkKey(key);
        mLruCache.remove(key);
        mCacheConfig.remove(key);
        FileUtils.delete(new File(mCacheDir, key.toString()));
        flushConfig();
    }

    @Override
    public void clear() {
        mLruCache.evictAll();
        // The config file is not rewritten here; after the delete below, the next put or remove
        // writes it again.
        mCacheConfig.clear();
        // Deletes the whole directory, including katana.conf, and makes it again for later puts.
        FileUtils.delete(mCacheDir);
        FileUtils.mkdirs(mCacheDir);
    }


    /**
     * Truncates the file and writes one line per entry. Keys and charset names must contain no
     * spaces, because Config.parser expects exactly three space-separated fields.
     */
    private synchronized void flushConfig() {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(mConfig, false));
            for (Map.Entry<CacheKey, Config> entry : mCacheConfig.entrySet()) {
                writer.write(String.format("%s %s %s", entry.getValue().key.toString(), entry.getValue().charset,
                        entry.getValue().cacheTime));
                writer.newLine();
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(writer);
        }
    }
}
