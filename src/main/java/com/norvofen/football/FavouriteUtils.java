/*
 * Keeps the user's favourite team codes in shared preferences as one comma-joined string, with an
 * in-memory list and a LiveData that observers watch. init(Context) must run before any listener
 * method or save, since those use mFavouriteTeamsLiveData without a null check. init also prepares
 * the tinted filled and outlined heart drawables used by setFavourite. Each add or remove writes
 * the preference, reloads the list from it, and posts a copy of the list to observers.
 */
package com.norvofen.football;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norvofen.library.util.HamroPreferenceManager;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouriteUtils {
    private static final String WC_2018_FAVOURITES = "wc-2018-favourites";
    private static final String TAG = "FavouriteUtils";
    /**
     * Stays null until init runs. Every listener method and saveFavourites dereference it.
     */
    private static MutableLiveData<List<Integer>> mFavouriteTeamsLiveData;
    /**
     * Lazily loaded from preferences by getFavouriteTeams. saveFavourites replaces it with a fresh
     * list, so callers should not keep an old reference.
     */
    private static List<Integer> mFavourite;
    private static Drawable mFavDrawable;
    private static Drawable nFavDrawable;

    /**
     * Returns a null Void so it has the same shape as removeFavourite and toggleFavourite. Adding
     * a code that is already a favourite changes nothing, so the list holds no duplicates.
     */
    public static Void addFavourite(Integer teamCode) {
        if (!isFavourite(teamCode)) {
            getFavouriteTeams().add(teamCode);
            saveFavourites();
            LogUtils.log(TAG, "Favourite " + teamCode + " added");
        }
        return null;
    }

    public static void addFavouriteTeamListener(LifecycleOwner lifecycleOwner) {
        // Registers an observer that does nothing on change, bound to the owner's lifecycle.
        mFavouriteTeamsLiveData.observe(lifecycleOwner, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> favourites) {

            }
        });
    }

    public static void addFavouriteTeamListener(LifecycleOwner lifecycleOwner, Observer<List<Integer>> observer) {
        mFavouriteTeamsLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * This is the live list itself, not a copy, so changes made through it bypass saving and
     * notifying.
     */
    public static List<Integer> getFavouriteTeams() {
        if (mFavourite == null) {
            initTeams();
        }
        return mFavourite;
    }

    public static void init(Context context) {
        if (mFavouriteTeamsLiveData == null) {
            initFavouriteTeams();
        }
        // mutate() gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource. The two drawables get different opaque ARGB tints.
        mFavDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_black_24dp);
        if (mFavDrawable != null) {
            mFavDrawable = DrawableCompat.wrap(mFavDrawable.mutate());
            DrawableCompat.setTint(mFavDrawable, 0xffec1c24);
        }
        nFavDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_border_black_24dp);
        if (nFavDrawable != null) {
            nFavDrawable = DrawableCompat.wrap(nFavDrawable.mutate());
            DrawableCompat.setTint(nFavDrawable, 0xff777777);
        }
    }

    private static void initFavouriteTeams() {
        mFavouriteTeamsLiveData = new MutableLiveData<>();
        initTeams();
    }

    /**
     * Parses the stored string into mFavourite. For example, "3,7,12" becomes [3, 7, 12], and a
     * missing or empty value gives an empty list. A non-numeric entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static void initTeams() {
        HamroPreferenceManager preferenceManager = new HamroPreferenceManager(FreeKickApplication.getInstance());

        String favStr = preferenceManager.getString(WC_2018_FAVOURITES);
        List<Integer> convertedFavIds = new ArrayList<>();
        List<String> codes;

        if (!TextUtils.isEmpty(favStr)) {
            codes = Arrays.asList(favStr.split(","));
        } else {
            codes = new ArrayList<>();
        }

        for (String s : codes) {
            convertedFavIds.add(Integer.parseInt(s));
        }

        mFavourite = new ArrayList<>(convertedFavIds);
    }

    public static boolean isFavourite(int teamCode) {
        return getFavouriteTeams().contains(teamCode);
    }

    public static Void removeFavourite(Integer teamCode) {
        if (isFavourite(teamCode)) {
            // teamCode is an Integer, so this calls remove(Object) and drops the matching value.
            // An int argument would remove by index instead.
            getFavouriteTeams().remove(teamCode);
            saveFavourites();
            LogUtils.log(TAG, "Favourite " + teamCode + " removed");
        }
        return null;
    }

    public static void removeFavouriteTeamListener(LifecycleOwner lifecycleOwner) {
        mFavouriteTeamsLiveData.removeObservers(lifecycleOwner);
    }

    public static void removeFavouriteTeamListener(Observer<List<Integer>> observer) {
        mFavouriteTeamsLiveData.removeObserver(observer);
    }

    /**
     * Joins the current list, e.g. [3, 7] becomes "3,7", and writes it. It then reloads from the
     * preference so memory matches what was stored. setValue must be called on the main thread and
     * posts a copy, so observers never hold the live list.
     */
    private static void saveFavourites() {
        List<String> ids = new ArrayList<>();
        for (Integer teamCode : getFavouriteTeams()) {
            ids.add(String.valueOf(teamCode));
        }
        HamroPreferenceManager preferenceManager = new HamroPreferenceManager(FreeKickApplication.getInstance());
        preferenceManager.putString(WC_2018_FAVOURITES, Utility.join(ids, ","));
        initTeams();
        LogUtils.log(TAG, getFavouriteTeams().toString());
        mFavouriteTeamsLiveData.setValue(new ArrayList<>(getFavouriteTeams()));
    }

    public static void setFavourite(ImageView favouriteImage, int teamCode) {
        setFavourite(favouriteImage, isFavourite(teamCode));
    }

    /**
     * If init has not run, both drawables are null and the image is cleared.
     */
    public static void setFavourite(ImageView favouriteImage, boolean isFavourite) {
        favouriteImage.setImageDrawable(isFavourite ? mFavDrawable : nFavDrawable);
    }

    public static Void toggleFavourite(Integer teamCode) {
        if (isFavourite(teamCode)) {
            return removeFavourite(teamCode);
        } else {
            return addFavourite(teamCode);
        }

    }
}
