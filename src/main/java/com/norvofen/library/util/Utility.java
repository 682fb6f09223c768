/*
 * Static helpers for screen size and dp conversion, string truncation and joining, MD5 hex
 * hashing, typeface application, network and tablet checks, YouTube id extraction, bitmap saving
 * and an interstitial throttle. The throttle pairs recordInterstitial with shouldShowInterstitial
 * through one preference key per position. Static fields cache the screen density and a typeface,
 * so each is read once per process and then reused.
 */
package com.norvofen.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    public static String devanagariFontFile = "NotoSansDevanagari-Regular.ttf";
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>(10);
    private static Typeface defaultTypeface = null, cachedTypeface = null;
    public static String defaultFontPath = "fonts/OpenSans-Regular.ttf";
    /**
     * -1 marks "not yet read"; dpToPx fills it from the first Context it sees and never refreshes
     * it.
     */
    public static float density = -1f;


    /**
     * Reads the default display's metrics and divides pixel width by density, e.g. 1080 px at
     * density 3.0 gives 360 dp.
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / density;
        return Math.round(dpWidth);
    }

    /**
     * Example: 16 dp at density 2.75 is 44 px after rounding.
     */
    public static int dpToPx(Context context, int dp) {
        if (density == -1f) density = (context.getResources().getDisplayMetrics().density);
        return Math.round(dp * density);
    }

    /**
     * readLine strips line terminators and none are added back, so multi-line input comes back as
     * one joined line; bytes are decoded with the platform default charset.
     */
    public static String readAll(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Each digest byte is masked with 0xFF so negative bytes print as two lowercase hex digits
     * rather than a sign-extended value; the input string is encoded with the platform default
     * charset.
     */
    public static String md5Hex(String s) {
        MD5 md5 = new MD5();
        byte[] bytes = md5.digest(s.getBytes());
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            hexString.append(String.format("%02x", 0xFF & bytes[i]));
        }
        return hexString.toString();
    }

    /**
     * Null or empty input is returned as is. Above 10 the cut leaves room for the ellipsis so the
     * result is exactly limit characters: a 30-character string at limit 25 keeps 22 characters
     * plus "...". At 10 or less the string is cut hard. A negative limit on non-empty input throws
     * from substring.
     */
    public static String truncate(String str, int limit) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        String out = str;
        if (out.length() > limit) {
            if (limit > 10)
                out = out.substring(0, limit - 3) + "...";
            else
                out = out.substring(0, limit);
        }
        return out;
    }

    public static String truncateShort(String str) {
        return truncate(str, 25);
    }

    /**
     * The separator goes only between elements, so an empty list gives "" and a single element
     * comes back without a separator.
     */
    public static String join(final List<String> array, final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            builder.append(array.get(i));
            if (i < array.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    public static String join(final String[] array, final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            builder.append(array[i]);
            if (i < array.length - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The .nomedia marker is made only in the same call that creates the directory.
     */
    private static void createAppDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "norvofen");
        if (!file.exists()) {
            file.mkdir();

            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "norvofen" + File.separator + ".nomedia");
            try {
                f.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * The font from the first call's Context is cached in defaultTypeface and reused on every
     * later call; the view must be a TextView or the cast throws.
     */
    public static void applyTypeface(Context cxt, View view) {
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(cxt.getAssets(), devanagariFontFile);
        }
        ((TextView) view).setTypeface(defaultTypeface);
    }

    /**
     * Records the current time as the time the interstitial was shown.
     *
     * @param position - interstitial ID, must be unique for every interstitial
     */
    public static void recordInterstitial(Context context, String position) {
        // A zero period stores the current time as the last-shown moment.
        saveInterstitialTime(context, position, 0);
    }

    /**
     * Stores now plus period seconds, so a positive period puts the timestamp in the future and
     * postpones the next allowed showing.
     */
    private static void saveInterstitialTime(Context context, String position, long period) {
        HamroPreferenceManager manager = new HamroPreferenceManager(context);
        long started = System.currentTimeMillis() + 1000L * period;
        manager.putLong("Intertatial_" + position, started);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * When the stored time is 0 it stores now plus four periods and returns false; after that it
     * returns true once more than one period has passed since the stored time. Example at 60 s:
     * the first call stores now+240 s, so showing is first allowed after 300 s. periodInSec * 1000
     * is int arithmetic, so periods must stay below about 2,147,483 seconds.
     */
    public static boolean shouldShowInterstitial(Context context, String position, int periodInSec) {
        HamroPreferenceManager manager = new HamroPreferenceManager(context);
        long lastSeen = manager.getLong("Intertatial_" + position);
        if (lastSeen == 0) {
            saveInterstitialTime(context, position, periodInSec * 4);
            return false;
        } else if (System.currentTimeMillis() - lastSeen > periodInSec * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The bitmap is compressed to PNG in memory before writing, and the quality argument has no
     * effect for PNG. The stream is closed in the finally block even if the write fails, and any
     * exception, including one from a null bitmap or stream, yields false.
     */
    public static boolean saveBitmap(Bitmap bitmap, FileOutputStream fos) {
        try {
            createAppDirectory();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                fos.write(baos.toByteArray());
            } finally {
                if (fos != null)
                    fos.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True for the large and xlarge size classes, because the masked size value is compared as at
     * least LARGE.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A null text yields an empty array instead of throwing; the separator is a regular
     * expression, so characters like "." or "|" need escaping.
     */
    public static String[] splitString(String text, String regex) {
        if (text != null) {
            return text.split(regex);
        } else {
            return new String[]{};
        }
    }

    /**
     * The lookbehind anchors on "watch?v=", "/videos/" or "embed/", and the id runs to the first
     * '#', '&' or '?', e.g. ".../watch?v=abc123&t=5" gives "abc123". No match returns null, and a
     * null url throws.
     */
    public static String extractYoutubeId(String url) {
        String patternStr =
                "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(patternStr);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Holds two values with no setters; it defines no equals or hashCode, so two pairs compare by
     * identity.
     */
    public static class Pair<K, V> {
        private K first;
        private V second;

        public Pair(K first, V second) {
            this.first = first;
            this.second = second;
        }

        public V getSecond() {
            return second;
        }


        public K getFirst() {
            return first;
        }
    }

}
