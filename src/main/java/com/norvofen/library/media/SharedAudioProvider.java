/*
 * Holds one audio provider that callers read and replace through the shared instance, plus a
 * free-form label for where playback came from. Until setProvider is called, getProvider returns a
 * provider that reports zero items and position 0, gives null for every item lookup and ignores
 * setPosition, so callers need no null check.
 */
package com.norvofen.library.media;

import com.norvofen.library.media.model.AudioMediaItem;

public class SharedAudioProvider {

    // Declared before sInstance so the singleton starts with the empty provider instead of null
    private static GenericProvider<AudioMediaItem> emptyProvider = new GenericProvider<AudioMediaItem>() {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public AudioMediaItem getCurrentItem() {
            return null;
        }

        @Override
        public AudioMediaItem getNext() {
            return null;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public AudioMediaItem getPrevious() {
            return null;
        }

        @Override
        public void setPosition(int position) {

        }
    };

    private static SharedAudioProvider sInstance = new SharedAudioProvider();

    private GenericProvider<AudioMediaItem> mProvider = emptyProvider;

    private String originatingMedium = null;
    private SharedAudioProvider() {
    }

    public static SharedAudioProvider getInstance() {
        return sInstance;
    }

    public String getOriginatingMedium() {
        return originatingMedium;
    }

    public synchronized GenericProvider<AudioMediaItem> getProvider() {
        return mProvider;
    }

    public void setOriginatingMedium(String medium) {
        originatingMedium = medium;
    }

    /**
     * Passing null stores null, so the empty provider is only the starting value.
     */
    public synchronized void setProvider(GenericProvider<AudioMediaItem> provider) {
        mProvider = provider;
    }
}
