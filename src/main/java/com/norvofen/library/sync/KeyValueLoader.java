package com.norvofen.library.sync;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvofen.library.BusProvider;
import android.os.AsyncTask;

/**
 * KeyValueDB loader for reading and convert to Object POJO. It use well known Gson library.
 */
public class KeyValueLoader<T> extends AsyncTask<String, Void, T> {

    private Context mAppContext;
    private Class<T> mClazz;
    private String key;

    private boolean mUseCacheDB = false;


    /**
     * Load db, convert to Class and send notification via bus.
     *
     * @param appContext
     * @param clazz
     */
    public KeyValueLoader(Context appContext, Class<T> clazz) {
        this(appContext, clazz, false);
    }

    /**
     * An Activity context is rejected. The context is kept for the whole background run and is
     * used to build a new adaptor each time.
     */
    public KeyValueLoader(Context appContext, Class<T> clazz, boolean useCacheDB) {
        if (appContext instanceof Activity) {
            throw new IllegalArgumentException("appContext can't be activity.");
        }
        mUseCacheDB = useCacheDB;
        mAppContext = appContext;
        mClazz = clazz;
    }

    /**
     * A new adaptor is built on each call. The cache-based one reuses its static cache after the
     * first construction.
     */
    private KeyValueAdaptor getKVAdaptor() {
        return mUseCacheDB ? new CacheBasedKeyValueAdaptor(mAppContext) : new KeyValueAdaptor(mAppContext);
    }

    @Override
    protected T doInBackground(String... params) {
        // Only the first parameter is used, as the key.
        key = params[0];
        String dbJson = getKVAdaptor().getValue(key);
        // The raw text is posted as KeyValueDBLoadEvent from the background thread, before
        // parsing. This happens only when the text is non-empty and the task is not cancelled.
        if (!TextUtils.isEmpty(dbJson))
        {
            if (!isCancelled()) {
                BusProvider.getBus().post(new KeyValueDBLoadEvent(key, dbJson));
            }
        }
        // For String.class the stored text is returned as it is. Otherwise Gson parses it, and
        // null or empty text, or text it can't parse, gives null.
        T obj;
        try {
            obj = (mClazz == String.class) ? (T) dbJson : new Gson().fromJson(dbJson, mClazz);
        } catch (JsonSyntaxException e) {
            obj = null;
        }
        return obj;
    }

    @Override
    protected void onPostExecute(T result) {
        // A null result posts EmptyValue with the key instead, so subscribers get one event unless
        // the task is cancelled.
        if (!isCancelled()) {
            if (null != result) {
                BusProvider.getBus().post(result);
            } else {
                BusProvider.getBus().post(new EmptyValue(key, "No value found. Or Gson parsing error."));
            }
        }
    }


    public static class EmptyValue {
        private final String key;
        private final String message;

        public EmptyValue(String key, String message) {
            super();
            this.key = key;
            this.message = message;
        }

        public String getKey() {
            return key;
        }

        public String getMessage() {
            return message;
        }

    }
}
