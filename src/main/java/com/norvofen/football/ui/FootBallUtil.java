/*
 * Static helpers for the football screens built around FootBallDataStoreImpl's match list and the
 * current clock. They format match clocks, countdowns and score snippets, decide which match is in
 * progress or most relevant, and schedule one match alarm. Others capture a view as a shareable
 * PNG, read a remote-config flag and start the football activities. Time logic compares each
 * match's kickoff Date with System.currentTimeMillis, so results change as time passes.
 * getRemainingUnit is the shared countdown formatter behind the remaining-time and snippet
 * methods. The only shared state read here is the cached world-cup card flag, filled on first use.
 */
package com.norvofen.football.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.Match;
import com.norvofen.football.MatchAlarm;
import com.norvofen.football.R;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.football.activities.TeamDetailActivity;
import com.norvofen.football.entity.MatchUpdate;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FootBallUtil {
    public static final String AD_GEO_NOT_NEPAL = "ad_geo_not_nepal";
    public static final String FOOTBALL_AD_PERCENT_FACEBOOK = "football_ad_facebook";
    public static final String FOOTBALL_AD_PERCENT_MOPUB = "football_ad_mopub";
    public static final String BACKEND_URL = AppConfig.baseUrl + "wc2018";
    public static boolean s_alarmSchedule = false;
    public static int LIVE_COLOR = Color.parseColor("#429257");
    public static int REGULAR_COLOR = Color.parseColor("#7a7a7a");
    /**
     * Milliseconds in 24 hours; getRemainingUnit divides by it to get whole days.
     */
    private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    /**
     * Cached result of shouldShowWorldCupCard; null until the first call reads remote config.
     */
    private static Boolean showFootballCardFlag = null;
    private static Boolean showElection2074Result = null;
    private static Boolean showElectionCardFlag = null;
    private static Boolean showElection2074ProportionalResult = null;
    private static String summaryAdSource;
    private static String summaryAdTarget;
    private static final String ELECTION_CARD_REMOTE_CONFIG = "election_2074_card_visible";
    private static final String ELECTION_2074_RESULT_REMOTE_CONFIG = "election_2074_result_visible";
    public static final String ELECTION_2074_SUMMARY_AD_SOURCE_REMOTE_CONFIG = "election_2074_summary_ad_source";
    public static final String ELECTION_2074_SUMMARY_AD_TARGET_REMOTE_CONFIG = "election_2074_summary_ad_target";
    private static final String ELECTION_2074_PROPORTIONAL_RESULT_REMOTE_CONFIG = "election_2074_proportional_result_visible";
    private static final String WORLD_CUP_CARD_REMOTE_CONFIG = "worldcup-2018-card";
    private static final String TAG = "ElectionDetail";

    /**
     * Formats a minute count as a match clock: below 1 gives an empty string, 45 gives "45'", and
     * 95 gives "90'+5'" because minutes past 90 are shown as added time.
     */
    public static String getElapsedTime(int elapsedTime) {
        if (elapsedTime < 1) {
            return "";
        }
        if (elapsedTime > 90) {
            return "90'+" + (elapsedTime - 90) + "'";
        }

        return elapsedTime + "'";
    }

    /**
     * Passes a 12-hour pattern with an AM/PM marker and Locale.US to LanguageUtility.formatDate.
     */
    public static String getFormatedTime(Context context, Date date) {
        return LanguageUtility.formatDate(context, date, "hh:mm a", Locale.US);
    }

    /**
     * Checks every match in the data store with isGameInProgress; the result is a HashSet, so list
     * order is not kept.
     */
    public static Set<Match> getGamesInProgress() {
        Set<Match> games = new HashSet<>();
        FootBallDataStoreImpl footBallDataStore = FootBallDataStoreImpl.getInstance();
        List<Match> matches = footBallDataStore.getAllMatchs();
        for (Match match : matches) {
            if (isGameInProgress(match)) {
                games.add(match);
            }
        }
        return games;
    }

    /**
     * Gives time remaining in text format
     * ie: 1 day 5 hours
     */
    public static String getMatchRemaingTime(final Context context, final Match match) {
        // Caps the countdown at 90,000,000 ms, which is 25 hours; matches further away give an
        // empty string.
        return getMatchRemaingTime(context, match, 90000000);
    }


    /**
     * Gives time remaining in text format
     * ie: 1 day 5 hours
     */

    public static String getMatchRemaingTime(final Context context, final Match match, final long maxTime) {

        // Negative once kickoff has passed, which gives an empty string; a maxTime of -1 removes
        // the cap, and any other value must exceed timeRemains for text to be built.
        long timeRemains = match.getDate().getTime() - System.currentTimeMillis();
        if ((timeRemains > 0) && (maxTime == -1 || timeRemains < maxTime)) {
            return getRemainingUnit(context, timeRemains);
        }
        return "";
    }

    public static String getMatchSnippet(Context context, Match match) {

        String matchSnippet;
        // Before kickoff the snippet is the countdown; after kickoff getRemainingUnit returns an
        // empty string, so "Vs" is shown instead.
        if ("NS".equals(match.getMatchStatus())) {
            long timeRemains = match.getDate().getTime() - System.currentTimeMillis();
            matchSnippet = getRemainingUnit(context, timeRemains);
            if (matchSnippet == null || matchSnippet.length() < 1) {
                matchSnippet = "Vs";
            }
        } else {
            // For other statuses the snippet starts with the score, e.g. "2 - 1". OV and HT add a
            // short localized label and IP adds the elapsed clock in parentheses; any other status
            // keeps the bare score.
            matchSnippet = match.getTeam1_score() + " - " + match.getTeam2_score();
            if ("OV".equals(match.getMatchStatus())) {
                matchSnippet += " " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_FT_LESS);
            } else if ("IP".equals(match.getMatchStatus())) {
                matchSnippet += " ( " + com.norvofen.football.FootBallUtil.getElapsedTime(match.getElapsedTime()) + " )";
            } else if ("HT".equals(match.getMatchStatus())) {
                matchSnippet += " " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_HT_LESS);
            }
        }
        return matchSnippet;
    }

    /**
     * Builds share text as "Team1 Vs Team2 " plus one of: " - " and the countdown, nothing when
     * the countdown is empty, or the score with a parenthesised full-length status label.
     */
    public static String getMatchSnippetForSharing(Context context, Match match) {
        String matchSnippet;

        if ("NS".equals(match.getMatchStatus())) {
            long timeRemains = match.getDate().getTime() - System.currentTimeMillis();

            String remainingTime = getRemainingUnit(context, timeRemains);

            if (remainingTime == null || remainingTime.length() < 1) {
                matchSnippet = "";
            } else {
                matchSnippet = " - " + remainingTime;
            }
        } else {
            matchSnippet = match.getTeam1_score() + " - " + match.getTeam2_score();
            if ("OV".equals(match.getMatchStatus())) {
                matchSnippet += " ( " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_FT) + " )";
            } else if ("IP".equals(match.getMatchStatus())) {
                matchSnippet += " ( " + com.norvofen.football.FootBallUtil.getElapsedTime(match.getElapsedTime()) + " )";
            } else if ("HT".equals(match.getMatchStatus())) {
                matchSnippet += " ( " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_HT) + " )";
            }
        }
        return match.getTeam1().getName() + " Vs " + match.getTeam2().getName() + " " + matchSnippet;
    }

    /**
     * Whole minutes to kickoff, truncated toward zero by long division; negative after kickoff, so
     * 90 seconds past kickoff gives -1.
     */
    public static long getMinutesUntilGame(Match match) {
        long timeRemains = match.getDate().getTime() - System.currentTimeMillis();
        return timeRemains / DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Walks the store's list in order and stops at the first match whose kickoff is not in the
     * past, so the list is expected in kickoff order. A past match that kicked off less than 150
     * minutes ago is returned at once. Otherwise the latest past match wins only if it started
     * within 8 hours and is no further behind than the next match is ahead.
     */
    public static synchronized Match getMostRelaventMatch(Context context) {

        Match previousMatch = null;
        Match nextOrCurrentMatch = null;
        long currentTime = System.currentTimeMillis();
        FootBallDataStoreImpl footBallDataStore = FootBallDataStoreImpl.getInstance();
        List<Match> allMatchs = footBallDataStore.getAllMatchs();

        for (Match match : allMatchs) {
            long diff = (match.getDate().getTime() - currentTime) / DateUtils.MINUTE_IN_MILLIS;
            if (diff < 0) {
                previousMatch = match;
                // Example: kickoff 120 minutes ago gives diff -120, and -120 + 150 = 30 > 0, so
                // that match is returned immediately.
                if (diff + 150 > 0) {
                    return previousMatch;
                }
            } else {
                nextOrCurrentMatch = match;
                break;
            }
        }
        if (nextOrCurrentMatch == null) {
            // no upcoming match: fall back to the last one played, if any
            return previousMatch;
        } else {
            // With no past match the upcoming one is returned; with neither, the branch above
            // returns null.
            if (previousMatch == null) {
                return nextOrCurrentMatch;
            }
        }
        // Example: last kickoff 240 minutes ago and next in 180 minutes. 240 is within 480, but
        // 180 < 240, so the next match is returned; had the next been 300 minutes away, the
        // previous one would be.
        long nextOrCurrentGameTime = (nextOrCurrentMatch.getDate().getTime() - currentTime) / DateUtils.MINUTE_IN_MILLIS;
        long previousGameTime = (currentTime - previousMatch.getDate().getTime()) / DateUtils.MINUTE_IN_MILLIS;
        // do not show more than 8 hours previous match
        if (previousGameTime <= 8 * 60 && nextOrCurrentGameTime >= previousGameTime) {
            return previousMatch;
        }
        return nextOrCurrentMatch;
    }

    /**
     * Turns milliseconds into localized countdown text. Negative input gives an empty string.
     * Under a day gives minutes, "h:mm" or whole hours; one to two days gives a day plus leftover
     * hours; two or more days gives whole days.
     */
    public static String getRemainingUnit(Context context, long timeRemains) {
        String remainingTime;
        if (timeRemains < 0) {
            remainingTime = "";
        } else {
            int diffDays = (int) (timeRemains / (MILLIS_IN_DAY));
            if (diffDays == 0) {
                // diffHours is derived from the total minutes.
                int remainingMinutes = (int) (timeRemains / DateUtils.MINUTE_IN_MILLIS);
                int diffHours = remainingMinutes / 60;
                // Example: 6 h 20 min is 380 minutes and 6 hours, above 4, so only "6" and the
                // hour label show; 40 minutes gives 0 hours and "40" with the minute label.
                if (diffHours > 4) {
                    remainingTime = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffHours) + " " + LanguageUtility.getLocalizedResource(context, R.string.hr_after);
                } else if (diffHours == 0) {
                    remainingTime = LanguageUtility.getLocalizedNumberForCurrentLang(context, remainingMinutes) + " " + LanguageUtility.getLocalizedResource(context, R.string.min_after);
                } else {
                    int diffMin = (remainingMinutes - (diffHours * 60));
                    String mins = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffMin);
                    String diffHoursText = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffHours);
                    String minText;
                    // Pads a one-character minute string with a localized zero, so 3 h 5 min (185
                    // minutes) becomes "3:05" followed by the hour label.
                    if (mins.length() < 2) {
                        minText = LanguageUtility.getLocalizedNumberForCurrentLang(context, 0) + mins;
                    } else {
                        minText = mins;
                    }
                    remainingTime = diffHoursText + ":" + minText
                            + " " + LanguageUtility.getLocalizedResource(context, R.string.hr_after);
                }
            } else if (diffDays < 2) {
                // Hours past the first full day: 30 hours gives 30 - 24 = 6, shown as one day plus
                // 6 hours; 24 up to 25 hours gives 0 and uses the single-day label alone.
                int diffHours = (int) ((timeRemains / DateUtils.MINUTE_IN_MILLIS) / 60);
                diffHours -= 24;
                if (diffHours == 0) {
                    remainingTime = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffDays) + " " + LanguageUtility.getLocalizedResource(context, R.string.days_after_single);
                } else {
                    remainingTime = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffDays) + " " + LanguageUtility.getLocalizedResource(context, R.string.day_after) +
                            " " + LanguageUtility.getLocalizedNumberForCurrentLang(context, diffHours) + " " + LanguageUtility.getLocalizedResource(context, R.string.hr_after);
                }
            } else {
                // From 48 hours on only whole days show, so 3 days 20 hours reads as 3 days.
                remainingTime = LanguageUtility.getLocalizedNumberForCurrentLang(context, diffDays) + " " + LanguageUtility.getLocalizedResource(context, R.string.days_after);
            }
        }
        return remainingTime;
    }

    /**
     * Renders the view to "FootBall-World.png" in app-private storage, overwriting any earlier
     * copy. It then returns a content Uri from the package's ".fileprovider" FileProvider
     * authority so other apps can read the image. Returns null when saving fails or the file
     * cannot be opened.
     */
    public static Uri getUriToShare(Context context, View view) {
        Uri uri = null;
        FileOutputStream fos = null;
        Bitmap bmp = null;
        try {
            bmp = getBitmapOfView(view);
            fos = context.openFileOutput("FootBall-World.png", Context.MODE_PRIVATE);
            boolean success = Utility.saveBitmap(bmp, fos);
            if (!success) {
                return null;
            }
            File privateTempImage = context.getFileStreamPath("FootBall-World.png");
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", privateTempImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled after saving whether or not saving worked, so it must not be
            // used afterwards; an error while closing the stream is ignored.
            if (bmp != null)
                bmp.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return uri;
    }

    private static Bitmap getBitmapOfView(View view) {
        // The bitmap is shorter than the view by the ad container's height, so drawing clips a
        // strip of that height off the bottom of the view; without an ad container the whole view
        // is captured.
        View adContainer = view.findViewById(R.id.ad_container);
        int adContainerHeight = 0;
        if (adContainer != null) {
            adContainerHeight = adContainer.getHeight();
        }
        Bitmap big = Bitmap.createBitmap(view.getWidth(), view.getHeight() - adContainerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(big);
        view.draw(canvas);
        return big;
    }


    /**
     * IP and HT count as in progress and OV never does, whatever the clock says; any other status
     * falls back to the kickoff window below.
     */
    public static boolean isGameInProgress(Match game) {
        if ("IP".equalsIgnoreCase(game.getMatchStatus()) || "HT".equalsIgnoreCase(game.getMatchStatus())) {
            return true;
        }

        if ("OV".equalsIgnoreCase(game.getMatchStatus())) {
            return false;
        }

        // timeElapsed is the time since kickoff. The window runs from 15 minutes before kickoff to
        // 2 hours after it.
        long timeElapsed = System.currentTimeMillis() - game.getDate().getTime();
        // Example: kickoff in 10 minutes gives timeElapsed of -10 minutes, and -10 + 15 > 0, so
        // true; 20 minutes before gives -5 and false.
        if ((timeElapsed + 15 * DateUtils.MINUTE_IN_MILLIS) > 0 && timeElapsed < 2 * DateUtils.HOUR_IN_MILLIS) {
            // Now is between 15 min before and 2 hours after the game start
            return true;
        }
        return false;
    }

    /**
     * Same rules as the Match version, but the kickoff time comes from the store's match with the
     * update's match id.
     */
    public static boolean isGameInProgress(MatchUpdate matchUpdate) {
        if ("IP".equalsIgnoreCase(matchUpdate.getMatch_status()) || "HT".equalsIgnoreCase(matchUpdate.getMatch_status())) {
            return true;
        }

        if ("OV".equalsIgnoreCase(matchUpdate.getMatch_status())) {
            return false;
        }

        FootBallDataStoreImpl footBallDataStoreImpl = FootBallDataStoreImpl.getInstance();
        Match game = footBallDataStoreImpl.getMatchById(matchUpdate.getMatch_id());
        long timeElapsed = System.currentTimeMillis() - game.getDate().getTime();
        if ((timeElapsed + 15 * DateUtils.MINUTE_IN_MILLIS) > 0 && timeElapsed < 2 * DateUtils.HOUR_IN_MILLIS) {
            // Now is between 15 min before and 2 hours after the game start
            return true;
        }
        return false;
    }

    /**
     * Schedules at most one alarm, for the first match in list order that has either not started
     * yet or kicked off less than two hours ago, so it relies on the list being in kickoff order.
     */
    public synchronized static void setUpMatchAlarm(Context context) {
        long currentTime = System.currentTimeMillis();
        FootBallDataStoreImpl footBallDataStore = FootBallDataStoreImpl.getInstance();
        List<Match> allMatchs = footBallDataStore.getAllMatchs();

        for (Match match : allMatchs) {

            long matchDateTime = match.getDate().getTime();
            // A match not yet started gets the pre-notification alarm; one started within two
            // hours gets the score-update alarm; older matches are skipped.
            if (!(currentTime > matchDateTime)) {
                setUpMatchAlarm(context, match);
                break;
            }
            if (!(currentTime > matchDateTime + 2 * AlarmManager.INTERVAL_HOUR)) {
                setUpMatchAlarmScore(context, match);
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private static void setUpMatchAlarm(Context context, Match nextOrCurrentMatch) {
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", nextOrCurrentMatch.getId());
        bundle.putString("type", "pre_notification");
        Log.i("ALARM_UTIL", "Setting up alarm for pre_notification for matchId=" + nextOrCurrentMatch.getId());
        // The alarm time is 15 minutes before kickoff, and the bundle tags it with the match id
        // and "pre_notification".
        new MatchAlarm(context, bundle, nextOrCurrentMatch.getDate().getTime() - (15 * DateUtils.MINUTE_IN_MILLIS), true, nextOrCurrentMatch.getId());
    }

    @SuppressLint("NewApi")
    private static void setUpMatchAlarmScore(Context context, Match previousMatch) {
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", previousMatch.getId());
        bundle.putString("type", "score_update");
        Log.i("ALARM_UTIL", "Setting up alarm for score_update for matchId=" + previousMatch.getId());
        // The alarm time is two hours after kickoff, matching the window in which setUpMatchAlarm
        // picks a started match.
        new MatchAlarm(context, bundle, previousMatch.getDate().getTime() + 2 * AlarmManager.INTERVAL_HOUR, true, previousMatch.getId());
    }

    /**
     * A default of true is registered before reading, so the card shows when no remote value
     * exists. The flag is then cached, so later remote changes are not seen while the process
     * lives.
     */
    public static boolean shouldShowWorldCupCard() {
        if (showFootballCardFlag == null) {
            Map<String, Object> defaultRemoteConfigParamForThisVersion = new HashMap<>();
            defaultRemoteConfigParamForThisVersion.put(WORLD_CUP_CARD_REMOTE_CONFIG, true);
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            firebaseRemoteConfig.setDefaults(defaultRemoteConfigParamForThisVersion);
            showFootballCardFlag = firebaseRemoteConfig.getBoolean(WORLD_CUP_CARD_REMOTE_CONFIG);
        }
        return showFootballCardFlag;
    }

    public static void showMainActivity(Context context) {
        Intent intent = new Intent(context, FootBallActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android rejects the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Analytics.logSelectContent("football_home", null, null);
    }

    public static void showMatchDetail(Context context, int matchId) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        // Passes the id as the "matchId" extra and logs the same id as the selected content.
        intent.putExtra("matchId", matchId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Analytics.logSelectContent("match_detail", String.valueOf(matchId), null);
    }

    /**
     * Shares only the text, with a fixed subject, through a chooser; the view argument is not read
     * here.
     */
    public static void showShareIntent(final Context context, String text, View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_SUBJECT, "FootBall-World");
        context.startActivity(Intent.createChooser(share, "Share using"));
    }

    public static void showTeam(Context context, int teamId) {
        // Ids above 32 do nothing: no screen opens and nothing is logged. The id is put under both
        // the "teamId" and "team" extras.
        if (teamId <= 32) {
            Intent intent = new Intent(context, TeamDetailActivity.class);
            intent.putExtra("fragment", "team_fragment");
            intent.putExtra("teamId", teamId);
            intent.putExtra("team", teamId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Analytics.logSelectContent("team_detail", String.valueOf(teamId), null);
        }
    }

}
