/*
 * Base for the library's fragments. It stores values in PersistanceManager under keys namespaced
 * by the subclass's tracking name, exposes the host's support action bar, and opens the Facebook
 * share dialog. Sharing creates a CallbackManager, and onActivityResult then forwards activity
 * results to it; that is how the dialog's outcome reaches its callback. A UserManager is built
 * once the activity exists, so it is null before onActivityCreated.
 */
package com.norvofen.library.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.library.facebook.UserManager;
import com.norvofen.library.util.PersistanceManager;
import com.norvofen.library.util.Utility;

import java.util.Arrays;
import java.util.List;


public abstract class BaseFragment extends AdAwareFragment {
    public static final String REMOTE_URL = "https://calendar-api.example/facebook/";
    private static final List<String> READ_PERMISSIONS =
            Arrays.asList("public_profile", "user_friends", "email");
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList();
    protected UserManager userManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    private boolean isSessionCallBackFromLoginButton = false;

    /**
     * Prefixes the key with the tracking name and a dot. For example, tracking name "Home" and key
     * "count" give "Home.count", so two fragments using the same key do not overwrite each other.
     */
    private String getKey(String key) {
        return getFragmentTrackingName() + "." + key;
    }

    protected void afterLoginProcedure(String fid) {

    }

    /**
     * Requires the host activity to be an AppCompatActivity, since any other host throws
     * ClassCastException. A detached fragment gets a NullPointerException.
     */
    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Namespace for every saved key; a subclass returning the same name as another shares its
     * stored values.
     */
    public abstract String getFragmentTrackingName();

    /**
     * Reads go through the same getKey prefix as saveValue, so a value must be read back by a
     * fragment with the same tracking name that wrote it.
     */
    public String getSavedStringValue(String key) {
        key = getKey(key);
        return PersistanceManager.getInstance().getString(key);
    }

    public String getSavedStringValue(String key, String defaultValue) {
        key = getKey(key);
        return PersistanceManager.getInstance().getString(key, defaultValue);
    }

    public int getSavedValueInt(String key) {
        key = getKey(key);
        return PersistanceManager.getInstance().getInt(key);
    }

    public int getSavedValueInt(String key, int defaultValue) {
        key = getKey(key);
        return PersistanceManager.getInstance().getInt(key, defaultValue);
    }

    protected boolean isFacebookEnabled() {
        return false;
    }

    public void logItemListView(String itemCategory) {
        Bundle params = new Bundle();

        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, Utility.truncateShort(itemCategory));
    }

    public void logItemView(String itemCategory, String itemId, String itemName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Utility.truncateShort(itemCategory));
        params.putString(FirebaseAnalytics.Param.ITEM_ID, Utility.truncateShort(itemId));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, Utility.truncateShort(itemName));
    }

    public void logUserInteraction(String contentType) {
        logUserInteraction(contentType, null);
    }

    public void logUserInteraction(String contentType, String itemId) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Utility.truncateShort(contentType));
        if (!TextUtils.isEmpty(itemId)) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, Utility.truncateShort(itemId));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userManager = new UserManager(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager stays null until shareToFacebook runs, so results are only forwarded to
        // the Facebook SDK after a share was started.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFacebookEnabled()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void saveValue(String key, int value) {
        key = getKey(key);
        PersistanceManager.getInstance().putInt(key, value);
    }

    public void saveValue(String key, String value) {
        key = getKey(key);
        PersistanceManager.getInstance().putString(key, value);
    }

    public void sendEvent(String category, String action, String label, long value) {

    }

    protected void shareToFacebook(final String title, final String description, final String link, final String imageURL, String deprecatedImageUrl) {

        // Returns without sharing when the fragment is not attached, since the dialog needs a
        // host.
        if (getActivity() == null)
            return;

        // A fresh CallbackManager per share replaces the previous one, so only the latest dialog's
        // callback receives forwarded results.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        // Captured now and reused by the callback's Snackbars, which need a non-null view to find
        // a parent.
        final View view = getView();

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Snackbar.make(view, "Thanks for Sharing", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Snackbar.make(view, "Sharing Canceled", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Snackbar.make(view, "Error while sharing. Message =" + error.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

        // Link, title, description and a fixed hashtag form the post. The image URL is added only
        // when deprecatedImageUrl is non-empty.
        ShareLinkContent.Builder shareContentBuilder =
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link))
                        .setContentTitle(title)
                        .setContentDescription(description)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag("#calendarapp").build());

        if (!TextUtils.isEmpty(deprecatedImageUrl))
            shareContentBuilder.setImageUrl(Uri.parse(deprecatedImageUrl));

        ShareLinkContent shareContent = shareContentBuilder.build();

        // AUTOMATIC lets the Facebook SDK choose the dialog mode, such as the native app or web.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

    protected void shareToFacebookCallBack(String postId) {

    }
}
