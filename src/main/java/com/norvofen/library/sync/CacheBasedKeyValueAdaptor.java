/*
 * Stores key-value text in a disk LRU cache and falls back to the content-provider methods of
 * KeyValueAdaptor while the shared cache is not open. Each key is hashed with Utility.md5Hex to
 * name an entry with two parts: the last-updated time as a decimal string, and the value as
 * gzip-compressed UTF-8 text. put writes both parts through an editor and commits them. get,
 * getValue and getLastUpdated each open a snapshot, read the parts they need, then close it.
 */
package com.norvofen.library.sync;

import android.content.Context;

import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CacheBasedKeyValueAdaptor extends KeyValueAdaptor {

    private static final String TAG = "CacheBasedKeyValueAdaptor";
    private Context mContext;

    /**
     * Static, so every instance reads and writes the same entries in the kv folder of the app
     * cache directory.
     */
    private static DiskLruCache cache;
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;
    /**
     * Must equal the number of part indices above, 2, because DiskLruCache keeps that many values
     * per entry.
     */
    private static final int ENTRY_COUNT = 2;
    /**
     * Passed to DiskLruCache.open as the app version, and a cache written under a different
     * version is discarded on open instead of read.
     */
    private static final int VERSION = 201508;
    static final Charset UTF_8 = Charset.forName("UTF-8");


    public CacheBasedKeyValueAdaptor(Context context) {
        super(context);
        this.mContext = context;

        // The cache is static and shared by all instances, so only the first constructor opens it.
        // If opening fails, cache stays null and the next constructor tries again; until then the
        // content provider of KeyValueAdaptor holds the values.
        if (cache == null) {
            synchronized (CacheBasedKeyValueAdaptor.class) {
                if (cache == null) {
                    File cacheDirectory = new File(mContext.getCacheDir(), "kv");
                    try {
                        // The size limit is 5 * 1024 * 1024 = 5,242,880 bytes, and past it least
                        // recently used entries are evicted.
                        cache = DiskLruCache.open(cacheDirectory, VERSION, ENTRY_COUNT, 5 * 1024 * 1024);
                    } catch (Exception ex) {

                    }
                }
            }
        }

    }

    /**
     * Aborting discards whatever the editor wrote, so the entry's previous committed contents stay
     * in place.
     */
    private void abortQuietly(DiskLruCache.Editor editor) {
        if (null != editor) {
            try {
                editor.abort();
            } catch (IOException ignored) {

            }

        }
    }

    /**
     * Runtime exceptions from close still propagate, and only checked ones are swallowed.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    private static String inputStreamToString(InputStream inputStream) throws IOException {
        return readFully(new InputStreamReader(inputStream, UTF_8));
    }

    /**
     * Copies up to 1024 characters per read until read returns -1, and closes the reader even when
     * a read throws.
     */
    static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * finish writes the gzip trailer before the stream is closed, and without it get could not
     * fully decompress the body. Closing the gzip stream also closes the editor's ENTRY_BODY
     * output stream.
     */
    private void writeToEditor(DiskLruCache.Editor editor, String value, long lastupdatedAt) throws IOException {
        editor.set(ENTRY_METADATA, String.valueOf(lastupdatedAt));
        OutputStream outputStream = editor.newOutputStream(ENTRY_BODY);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        byte[] data = value.getBytes(UTF_8);
        LogUtils.log(TAG,  " length of array =" + data.length);
        gzipOutputStream.write(data, 0, data.length);
        gzipOutputStream.finish();

        closeQuietly(gzipOutputStream);

    }

    @Override
    public KeyValue get(String key) {
        if (cache == null) return super.get(key);
        // The key goes through Utility.md5Hex exactly as in put. The returned row still
        // carries the caller's original key.
        String entry = Utility.md5Hex(key);
        DiskLruCache.Snapshot snapshot = null;
        KeyValue row = null;
        try {
            snapshot = cache.get(entry);
            if (null == snapshot) {
                // A key with no entry returns null here and does not fall back to the provider.
                return null;
            }
            InputStream inputStream = snapshot.getInputStream(ENTRY_BODY);
            GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
            String value = Utility.readAll(gzipInputStream);

            long lastUpdated = Long.parseLong(snapshot.getString(ENTRY_METADATA));

            row = new KeyValue();
            row.setKey(key);
            row.setValue(value);
            row.setLastUpdated(lastUpdated);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The snapshot is closed after the try, so it is released on success and on IOException
        // alike, and on IOException row stays null.
        if (null != snapshot) {
            snapshot.close();
        }
        return row;
    }

    /**
     * Reads only the metadata part and never opens the compressed body. A missing entry gives
     * null.
     */
    public Long getLastUpdated(String key) {
        Long lastUpdated = null;
        String entry = Utility.md5Hex(key);
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(entry);
            if (null == snapshot) {
                return null;
            }
            lastUpdated = Long.parseLong(snapshot.getString(ENTRY_METADATA));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != snapshot) {
            snapshot.close();
        }
        return lastUpdated;
    }


    @Override
    public List<Utility.Pair<String, Long>> getLastUpdated(String[] keys) {
        if (cache == null) return super.getLastUpdated(keys);
        List<Utility.Pair<String, Long>> lastUpdatedAllKeys = new ArrayList<>(keys.length);
        // Does one lookup per key in the given order, so a duplicate key gives a duplicate pair
        // and an absent key gives a pair with null.
        for (String key : keys) {
            Long lastUpdated = getLastUpdated(key);
            lastUpdatedAllKeys.add(new Utility.Pair<>(key, lastUpdated));
        }
        return lastUpdatedAllKeys;
    }

    @Override
    public String getValue(String key) {
        if (cache == null) return super.getValue(key);
        String entry = Utility.md5Hex(key);
        DiskLruCache.Snapshot snapshot = null;
        String value = null;
        try {
            snapshot = cache.get(entry);
            if (null == snapshot) {
                return null;
            }
            InputStream inputStream = snapshot.getInputStream(ENTRY_BODY);
            GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
            // Unlike get, this decodes through inputStreamToString and closes the gzip stream
            // itself.
            value = inputStreamToString(gzipInputStream);
            closeQuietly(gzipInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != snapshot) {
            snapshot.close();
        }
        return value;

    }

    @Override
    public void put(String key, String value) {
        // Stamps the value with the current time in milliseconds.
        put(key, value, System.currentTimeMillis());

    }

    @Override
    public void put(String key, String value, long lastupdatedAt) {
        if (cache == null) {
            super.put(key, value, lastupdatedAt);
            return;
        }
        String entry = Utility.md5Hex(key);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(entry);
            // edit returns null while another edit of the same entry is open, and in that case
            // this put writes nothing.
            if (null != editor) {
                writeToEditor(editor, value, lastupdatedAt);
                editor.commit();
            }
        } catch (IOException e) {
            // A failed write is aborted, and the caller gets no error.
            abortQuietly(editor);
        }

    }
}
