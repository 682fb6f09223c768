/*
 * Supplies a shared Otto bus that always delivers posted events on the Android main thread. Posts
 * made on the main thread go straight to the bus, and posts from any other thread are queued on a
 * main-looper Handler. getBus returns this shared instance.
 */
package com.norvofen.library;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    private final static Bus defaultBus = new Bus(ThreadEnforcer.ANY);
    private final static Bus backgroundAwareBus = new BackgroundAwareBus();

    public static Bus getBus() {
        return backgroundAwareBus;
    }

    public static class BackgroundAwareBus extends Bus {

        final private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // re-post on the main thread
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main looper, so the repeated post takes the direct
                        // branch and the event is delivered once.
                        BackgroundAwareBus.this.post(event);
                    }
                });
            }
        }
    }
}
