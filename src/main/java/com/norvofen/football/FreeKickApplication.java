/*
 * Sets up the application in onCreate in a fixed order. It fixes the key-value provider authority
 * and initializes Firebase, then Remote Config when an app exists. It loads the football data
 * store from the database, then schedules match alarms and sets up auto-update and favourites. A
 * receiver for "KEY_VALUE_UPDATE" broadcasts routes sync results to onSuccessOnMain and
 * onErrorOnMain. On success it reloads changed data from the database and broadcasts a UI refresh.
 */
package com.norvofen.football;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norvofen.library.BannerAdManager;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.update.UpdateConstants;
import com.norvofen.library.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeKickApplication extends HamroApplicationBase {

    /**
     * Public so other code can read the same Remote Config flag and the image scale preference
     * key.
     */
    public static final String AD_GEO_NOT_NEPAL = "ad_geo_not_nepal";
    public static final String IMAGE_SCALE = "image_scale_ratio";
    private static final String AD_PERCENT_FACEBOOK = "facebook_ad_percent";
    private static final String AD_PERCENT_MOPUB = "mopub_ad_percent";
    private static boolean s_isEmbedded = false;
    // -1 means the scale has not been read from the preferences yet
    private float mImageScale = -1.0f;
    private FirebaseRemoteConfig mRemoteConfig;
    /**
     * The extras carry the synced key, the event name and, for failures, the message and whether
     * the user started it. A missing UPDATE_DATA_CHANGED extra counts as changed, and the request
     * id passed on is always 0.
     */
    private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("KEY_VALUE_UPDATE")) {
                String keys = intent.getExtras().getString("key");
                boolean dataChanged = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);
                String event = intent.getExtras().getString("EVENT");
                if ("update_sucessful".equals(event)) {
                    onSuccessOnMain(keys, 0, dataChanged);
                } else if ("UPDATE_FAILED".equals(event)) {
                    String errorMessage = intent.getExtras().getString("UPDATE_ERROR_MSG");
                    boolean isUserInitiated = intent.getExtras().getBoolean("USER_INITIATED");
                    onErrorOnMain(keys, 0, errorMessage, isUserInitiated);
                }
            }
        }
    };

    /**
     * Ad weights are set twice. Right away, it uses the defaults or the values already activated,
     * so banners have weights before the network replies. It sets them again once the fetch
     * completes and its values are activated. With the defaults, the first share is 100 - 33 - 33
     * = 34 and the fourth argument is the negation of the flag.
     */
    private void initRemoteConfig() {
        long start = System.nanoTime();
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mRemoteConfig.setConfigSettings(configSettings);
        Map<String, Object> map = new HashMap<>();
        map.put(AD_PERCENT_FACEBOOK, 33);
        map.put(AD_PERCENT_MOPUB, 33);
        map.put(AD_GEO_NOT_NEPAL, false);
        mRemoteConfig.setDefaults(map);
        mRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                mRemoteConfig.activateFetched();
                int fbAdPercent = (int) mRemoteConfig.getLong(AD_PERCENT_FACEBOOK);
                int moPubAdPercent = (int) mRemoteConfig.getLong(AD_PERCENT_MOPUB);

                boolean isAdsInNepalOnly = mRemoteConfig.getBoolean(AD_GEO_NOT_NEPAL);
                BannerAdManager.BannerAdWeight weight = new BannerAdManager.BannerAdWeight(100 - fbAdPercent - moPubAdPercent, fbAdPercent, moPubAdPercent, !isAdsInNepalOnly);
                setBannerAdWeight(weight);
            }
        });

        int fbAdPercent = (int) mRemoteConfig.getLong(AD_PERCENT_FACEBOOK);
        int moPubAdPercent = (int) mRemoteConfig.getLong(AD_PERCENT_MOPUB);
        boolean isAdsInNepalOnly = mRemoteConfig.getBoolean(AD_GEO_NOT_NEPAL);
        BannerAdManager.BannerAdWeight weight = new BannerAdManager.BannerAdWeight(100 - fbAdPercent - moPubAdPercent, fbAdPercent, moPubAdPercent, !isAdsInNepalOnly);
        setBannerAdWeight(weight);
        // Logs the elapsed time in ms, from nanoseconds divided by 1000000.
        LogUtils.log("HamroApplicationBase", "For remote config init = " + ((System.nanoTime() - start) / 1000000));
    }

    public static boolean isEmbeddedApp() {
        return s_isEmbedded;
    }

    public static void setAsEmbeddedApp(boolean isEmbedded) {
        s_isEmbedded = isEmbedded;
    }

    /**
     * Reads the preference only while the field still holds -1, falling back to 1 when the key is
     * absent; later calls return the cached value.
     */
    public float getImageScale() {
        if (mImageScale == -1.0f) {
            synchronized (this) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                mImageScale = prefs.getFloat(IMAGE_SCALE, 1);
            }
        }
        return mImageScale;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SyncManager.getInstance();

        /* Content Provider Authority */
        KeyValueContentProvider.setAuthority("com.norvofen.football.keyvalue.contentprovider");

        FirebaseApp.initializeApp(this);
        List<FirebaseApp> apps = FirebaseApp.getApps(this);
        // Remote Config is set up only when at least one Firebase app exists after initialization.
        if (!apps.isEmpty())
            initRemoteConfig();


        FootBallDataStoreImpl dataStore = FootBallDataStoreImpl.getInstance();
        // The data store is initialized and filled from the database before alarms are scheduled,
        // since scheduling reads match data.
        dataStore.init(getApplicationContext());
        dataStore.loadDataFromDB(getApplicationContext());

        FootBallUtil.setUpMatchAlarm(getApplicationContext());

        FootballAutoUpdateUtil.init();
        FavouriteUtils.init(FreeKickApplication.this);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("KEY_VALUE_UPDATE");

        IntentFilter localIntentFilter = new IntentFilter(iFilter);
        // The receiver is registered for the life of the application process; broadcasts sent
        // before this point are not seen.
        registerReceiver(mUpdateListener, localIntentFilter);

        FootBallUtil.setUpMatchAlarm(getApplicationContext());

    }

    /**
     * Does nothing here; a subclass may override it to react to failed syncs.
     */
    protected void onErrorOnMain(String key, int requestId, String errorMessage, boolean isUserInitiated) {

    }

    protected void onSuccessOnMain(String key, int requestId, boolean dataChanged) {
        // Nothing is reloaded or broadcast when the sync reports unchanged data.
        if (!dataChanged)
            return;
        // Constant-first equals keeps a null key out of this branch. Both branches broadcast
        // "match_summary_2018" as the refresh type, even for group standings.
        if ("group_standing_2018".equals(key) || "match_summary_2018".equals(key)) {
            FootBallDataStoreImpl.getInstance().reloadFromDB(FreeKickApplication.this, key);
            sendUIRefreshRequired("match_summary_2018");
        } else if (key != null && key.startsWith("match_update_2018")) {
            FootBallDataStoreImpl.getInstance().loadMatchUpdateFromDB(FreeKickApplication.this, key);
            sendUIRefreshRequired("match_summary_2018");
        }
    }

    /**
     * Broadcasts UI_REFRESH_REQUIRED with the data type as an extra, for screens that listen for
     * it.
     */
    public void sendUIRefreshRequired(String dataType) {
        Intent intent = new Intent(UpdateConstants.UI_REFRESH_REQUIRED);
        intent.putExtra(UpdateConstants.UI_REFRESH_REQUIRED_PARAM, dataType);
        sendBroadcast(intent);
    }
}
