/*
 * Static helpers for the football screens, built on the match list from the FootBallDataStoreImpl
 * singleton. They derive live status, countdown and score text, pick which match to feature, and
 * schedule one match notification alarm. They also render a view to a shareable PNG and start the
 * home, match and team activities. All time logic compares each match's kickoff Date with
 * System.currentTimeMillis() at the moment of the call, so results shift as the clock moves.
 * getMostRelaventMatch and setUpMatchAlarm walk the match list in stored order and stop early.
 */
package com.norvofen.football;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.football.activities.TeamDetailActivity;
import com.norvofen.football.entity.MatchUpdate;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FootBallUtil {
    /**
     * This is evaluated once, when the class is initialised, so a later change to
     * AppConfig.baseUrl is not reflected here.
     */
    public static final String BACKEND_URL = AppConfig.baseUrl + "wc2018";
    private static final String WORLD_CUP_CARD_REMOTE_CONFIG = "worldcup-2018-card";
    public static final String FOOTBALL_AD_PERCENT_MOPUB = "football_ad_mopub";
    public static final String FOOTBALL_AD_PERCENT_FACEBOOK = "football_ad_facebook";
    public static final String AD_GEO_NOT_NEPAL = "ad_geo_not_nepal";
    public static boolean s_alarmSchedule = false;
    public static int LIVE_COLOR = Color.parseColor("#429257");
    public static int REGULAR_COLOR = Color.parseColor("#7a7a7a");
    /**
     * A null value means Remote Config has not been read yet. Once set, the value is kept for the
     * life of the process.
     */
    private static Boolean showFootballCardFlag = null;

    /**
     * The captured bitmap is shorter than the view by the ad container's height. Drawing the whole
     * view into it crops the ad strip off the bottom. The view must be laid out: a width or
     * resulting height of zero makes Bitmap.createBitmap throw.
     */
    private static Bitmap getBitmapOfView(View v) {
        View adContainer = v.findViewById(R.id.ad_container);

        int paddingOfBottomContainer = 0;
        if (adContainer != null) {
            paddingOfBottomContainer = adContainer.getHeight();
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight() - paddingOfBottomContainer, Bitmap.Config.ARGB_8888);

        v.draw(new Canvas(returnedBitmap));

        return returnedBitmap;
    }

    /**
     * Turns minutes into match-clock text. For example, 0 gives "", 45 gives "45'", and 93 gives
     * "90'+3'" (stoppage time beyond 90).
     */
    public static String getElapsedTime(int time) {
        String retval = "";
        if (time < 1) {
            return "";
        }
        if (time > 90) {
            retval = "90'+" + (time - 90) + "'";
        } else {
            retval = time + "'";
        }
        return retval;
    }

    public static String getFormatedTime(Context context, Date date) {
        return LanguageUtility.formatDate(context, date, "hh:mm a", Locale.US);
    }

    public static Set<Match> getGamesInProgress() {
        Set<Match> matchSet = new HashSet<>();
        for (Match match : FootBallDataStoreImpl.getInstance().getAllMatchs()) {
            if (isGameInProgress(match)) {
                matchSet.add(match);
            }
        }
        return matchSet;
    }

    /**
     * The default window is 25 hours, so a countdown appears only for matches kicking off within
     * that span.
     */
    public static String getMatchRemaingTime(Context context, Match matchElement) {
        return getMatchRemaingTime(context, matchElement, 25 * DateUtils.HOUR_IN_MILLIS);
    }

    public static String getMatchRemaingTime(Context context, Match matchElement, long time) {
        long current = System.currentTimeMillis();
        Date date = matchElement.getDate();
        long remaining = date.getTime() - current;
        // Passing -1 removes the window. A match that has already kicked off (remaining ≤ 0) gives
        // "". For example, a kickoff in 3 hours with the default window goes to getRemainingUnit.
        if (remaining > 0 && (time == -1 || remaining < time)) {
            return getRemainingUnit(context, remaining);
        }
        return "";
    }

    public static String getMatchSnippet(Context context, Match match) {
        String snippet;
        // For a match not started, getRemainingUnit returns "" once kickoff has passed, and "Vs"
        // is shown instead of a countdown.
        if ("NS".equals(match.getMatchStatus())) {
            String remainingTime = getRemainingUnit(context, match.getDate().getTime() - System.currentTimeMillis());
            if (remainingTime != null && remainingTime.length() >= 1) {
                snippet = remainingTime;
            } else {
                snippet = "Vs";
            }
        } else {
            // Started matches show the score plus a status suffix. For example, "2 - 1 FT" or "2 -
            // 1 ( 67' )". Any status other than OV, IP or HT shows the bare score.
            String score = match.getTeam1_score() + " - " + match.getTeam2_score();
            if ("OV".equals(match.getMatchStatus())) {
                score += " " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_FT_LESS);
            } else if ("IP".equals(match.getMatchStatus())) {
                score += " ( " + getElapsedTime(match.getElapsedTime()) + " )";
            } else if ("HT".equals(match.getMatchStatus())) {
                score += " " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_HT_LESS);
            }
            snippet = score;
        }
        return snippet;
    }

    public static String getMatchSnippetForSharing(Context context, Match match) {
        String snippet;
        if ("NS".equals(match.getMatchStatus())) {
            String remainingTime = getRemainingUnit(context, match.getDate().getTime() - System.currentTimeMillis());
            if (remainingTime != null && remainingTime.length() >= 1) {
                snippet = " - " + remainingTime;
            } else {
                snippet = "";
            }
        } else {
            String score = match.getTeam1_score() + " - " + match.getTeam2_score();
            if ("OV".equals(match.getMatchStatus())) {
                score += " ( " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_FT) + " )";
            } else if ("IP".equals(match.getMatchStatus())) {
                score += " ( " + getElapsedTime(match.getElapsedTime()) + " )";
            } else if ("HT".equals(match.getMatchStatus())) {
                score += " ( " + LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_HT) + " )";
            }
            snippet = score;
        }
        // For example, "A Vs B 2 - 1 ( 67' )". A not-started match whose kickoff has passed leaves
        // an empty snippet and a trailing space.
        return match.getTeam1().getName() + " Vs " + match.getTeam2().getName() + " " + snippet;
    }

    public static long getMinutesUntilGame(Match matchElement) {
        long current = System.currentTimeMillis();
        // Long division truncates toward zero. A match 90 seconds past kickoff gives -1, and one
        // 59 seconds away gives 0.
        return (matchElement.getDate().getTime() - current) / 1000 / 60;
    }

    /**
     * Synchronized on the class, like setUpMatchAlarm. It walks the list until the first match
     * that has not kicked off, or that kicked off less than 150 minutes ago, which counts as live.
     * Every match passed on the way is treated as completed.
     */
    public static synchronized Match getMostRelaventMatch(Context context) {
        long current = System.currentTimeMillis();
        boolean liveMatchFound = false;
        Match returnValue = null;
        Match matchElement = null;
        Match lastCompletedMatchElement = null;
        for (final Iterator<Match> iterator = FootBallDataStoreImpl.getInstance().getAllMatchs().iterator(); iterator.hasNext(); ) {
            matchElement = iterator.next();
            long minutesUntilGame = (matchElement.getDate().getTime() - current) / 1000 / 60;
            //Upcoming games exist
            if (minutesUntilGame >= 0L) {
                break;
            }
            //the match has started within last 2.5 hours
            else if (minutesUntilGame + 150 > 0L) {
                liveMatchFound = true;
                break;
            }
            lastCompletedMatchElement = matchElement;
        }

        //No matches at all
        if (matchElement == null) {
            // If the loop ran to the end without breaking, matchElement and
            // lastCompletedMatchElement are both the last match. The else branch below then
            // returns that match.
            returnValue = null;
        }
        //live game found
        else if (liveMatchFound) {
            returnValue = matchElement;
        }
        //No live game found
        else {
            //No completed match yet (WORLD CUP IS YET TO START)
            if (lastCompletedMatchElement == null) {
                returnValue = matchElement;
            } else {
                long beforeUpcomingMatch = (matchElement.getDate().getTime() - current) / 1000 / 60;
                long afterJustCompletedMatch = (current - lastCompletedMatchElement.getDate().getTime()) / 1000 / 60;

                // This picks between the match just played and the next one. If the last match
                // kicked off more than 480 minutes ago, the next match wins. Otherwise the nearer
                // of the two wins: kicked off 200 minutes ago with the next in 120 minutes gives
                // the next match. Kicked off 200 minutes ago with the next in 300 minutes gives
                // the completed one.
                if (afterJustCompletedMatch > 8 * 60 || beforeUpcomingMatch < afterJustCompletedMatch) {
                    returnValue = matchElement;
                } else {
                    returnValue = lastCompletedMatchElement;
                }
            }
        }
        return returnValue;
    }

    /**
     * Formats a millisecond span as localized countdown text with localized digits. Negative input
     * gives "".
     */
    public static String getRemainingUnit(Context context, long time) {
        String result;
        if (time < 0) {
            return "";
        }
        if (time / DateUtils.DAY_IN_MILLIS != 0) {
            double days = (double) time / DateUtils.DAY_IN_MILLIS;
            String daysText;
            // Between one and two days, the extra hours are shown. For example, 30 hours gives
            // hours = 30 - 24 = 6, so "1 day 6 hr". From 24 up to just under 25 hours, hours is 0,
            // and the single-day wording is used.
            if (time / DateUtils.DAY_IN_MILLIS < 2) {
                int hours = (int) ((time) / DateUtils.MINUTE_IN_MILLIS / 60);

                hours = hours - 24;

                if (hours == 0) {
                    daysText = String.format("%s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) days), LanguageUtility.getLocalizedResource(context, R.string.days_after_single));
                } else {
                    daysText = String.format("%s %s %s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) days),
                            LanguageUtility.getLocalizedResource(context, R.string.day_after)
                            , LanguageUtility.getLocalizedNumberForCurrentLang(context, hours), LanguageUtility.getLocalizedResource(context, R.string.hr_after));
                }

            } else {
                // Two days or more shows whole days only. For example, 50 hours gives 2 days.
                daysText = String.format("%s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) days), LanguageUtility.getLocalizedResource(context, R.string.days_after));
            }
            return daysText;
        }
        long hours = time / DateUtils.MINUTE_IN_MILLIS;
        long minutes;
        long min = (time) / DateUtils.MINUTE_IN_MILLIS;

        // Hours are derived from whole minutes. More than 4 hours shows hours only: 5h10m gives "5
        // hr", while 4h59m falls through to "4:59 hr".
        hours = hours / 60;
        if (hours > 4) {
            result = String.format("%s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) hours), LanguageUtility.getLocalizedResource(context, R.string.hr_after));
        } else {
            String minutesStr;
            if (hours == 0) {
                // Under an hour, only minutes are shown. For example, 42 minutes gives "42 min".
                minutes = min;
                result = String.format("%s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) minutes), LanguageUtility.getLocalizedResource(context, R.string.min_after));
            } else {
                // For example, 2h5m gives min = 125 and minutes = 5. The padding below then makes
                // "2:05 hr".
                minutes = min -  hours * 60;

                minutesStr = LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) minutes);

                // pad single digit minutes with a localized zero
                if(minutesStr.length() < 2){
                    minutesStr = LanguageUtility.getLocalizedNumberForCurrentLang(context, 0) + minutesStr;
                }

                result = String.format("%s:%s %s", LanguageUtility.getLocalizedNumberForCurrentLang(context, (int) hours),minutesStr, LanguageUtility.getLocalizedResource(context, R.string.hr_after));
            }
        }
        return result;
    }

    /**
     * Writes FootBall-World.png to app-private files, replacing any earlier share image, and returns
     * its content URI from the app's file provider. Returns null if the file cannot be opened or
     * the save fails.
     */
    public static Uri getUriToShare(Context context, View view) {
        Uri uri = null;
        Bitmap bitmap = null;
        FileOutputStream stream = null;
        final String ImagePrefix = "FootBall-World";
        final String ImageSuffix = ".png";
        final String ImageFileName = ImagePrefix + ImageSuffix;
        try {
            bitmap = getBitmapOfView(view);
            // MODE_PRIVATE truncates any earlier file of the same name, so only one share image
            // exists at a time.
            stream = context.openFileOutput(ImageFileName, Context.MODE_PRIVATE);
            if (Utility.saveBitmap(bitmap, stream)) {
                // The authority must match a FileProvider declared for this package with the
                // ".fileprovider" suffix, or getUriForFile throws.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", context.getFileStreamPath(ImageFileName));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                // The bitmap is only needed until it is saved, so it is recycled whether or not
                // the save succeeded.
                bitmap.recycle();
            }
            if (stream != null) {
                try {
                    // A failure to close is ignored, and any URI already obtained is still
                    // returned.
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return uri;
    }

    public static boolean isGameInProgress(Match match) {
        boolean isGameInProgress = false;
        // Status codes are compared ignoring case, unlike the snippet methods, which match them
        // exactly.
        if ("IP".equalsIgnoreCase(match.getMatchStatus()) || "HT".equalsIgnoreCase(match.getMatchStatus())) {
            isGameInProgress = true;
        } else if ("OV".equalsIgnoreCase(match.getMatchStatus())) {
            isGameInProgress = false;
        } else {
            // With no decisive status, kickoff time decides. The window runs from 15 minutes
            // before kickoff to 2 hours after. For example, kickoff in 10 minutes gives diffTime =
            // -10 min, and -10 + 15 > 0, so the match counts as in progress.
            long diffTime = System.currentTimeMillis() - match.getDate().getTime();
            // lets assume match is gonna take 2 hr to finish
            if (diffTime + 15 * DateUtils.MINUTE_IN_MILLIS > 0 && diffTime < 2 * DateUtils.HOUR_IN_MILLIS) {
                isGameInProgress = true;
            }
        }
        return isGameInProgress;
    }

    public static boolean isGameInProgress(MatchUpdate matchUpdate) {
        boolean isGameInProgress = false;
        if ("IP".equalsIgnoreCase(matchUpdate.getMatch_status()) || "HT".equalsIgnoreCase(matchUpdate.getMatch_status())) {
            isGameInProgress = true;
        } else if ("OV".equalsIgnoreCase(matchUpdate.getMatch_status())) {
            isGameInProgress = false;
        } else {
            // MatchUpdate carries no kickoff time, so the match is looked up by id in the data
            // store to get its date.
            long diffTime = System.currentTimeMillis() - FootBallDataStoreImpl.getInstance().getMatchById(matchUpdate.getMatch_id()).getDate().getTime();
            // lets assume match is gonna take 2 hr to finish
            if (diffTime + 15 * DateUtils.MINUTE_IN_MILLIS > 0 && diffTime < 2 * DateUtils.HOUR_IN_MILLIS) {
                isGameInProgress = true;
            }
        }
        return isGameInProgress;
    }

    /**
     * Schedules at most one alarm. The first match not yet kicked off gets a pre-kickoff alarm,
     * and the loop stops without reaching the second check. A match that kicked off within the
     * last 2 hours, met earlier in the list, gets a score alarm instead. For example, kickoff 30
     * minutes ago schedules a score alarm; kickoff 3 hours ago is skipped.
     */
    public static synchronized void setUpMatchAlarm(Context context) {
        long current = System.currentTimeMillis();

        List<Match> list = FootBallDataStoreImpl.getInstance().getAllMatchs();
        for (int x = 0; x < list.size(); x++) {
            Match match = list.get(x);
            long time = match.getDate().getTime();

            if (current > time) {
                //match already started; do nothing
            } else {
                //upcoming match find the nearest and set notification for it
                setUpMatchAlarm(context, match);
                break;
            }

            // Only reached for matches already kicked off, because the branch above breaks for
            // upcoming ones.
            if (current > time + 2 * DateUtils.HOUR_IN_MILLIS) {
                //match started more than two hours ago
                //do nothing
            } else {
                //match which started within the last 2 hours
                //schedule notification for it
                setUpMatchAlarmScore(context, match);
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private static void setUpMatchAlarm(Context context, Match match) {
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", match.getId());
        bundle.putString("type", "pre_notification");
        Log.i("ALARM_UTIL", "Setting up alarm for " + "pre_notification" + " for matchId=" + match.getId());
        // The time argument is kickoff minus 15 minutes.
        new MatchAlarm(context, bundle, (match.getDate().getTime() - (15 * DateUtils.MINUTE_IN_MILLIS)), true, match.getId());
    }

    @SuppressLint("NewApi")
    private static void setUpMatchAlarmScore(Context context, Match match) {
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", match.getId());
        bundle.putString("type", "score_update");
        Log.i("ALARM_UTIL", "Setting up alarm for " + "score_update" + " for matchId=" + match.getId());
        // The time argument is kickoff plus 2 hours, when a match assumed to last 2 hours should
        // have ended.
        new MatchAlarm(context, bundle, (match.getDate().getTime() + (2 * DateUtils.HOUR_IN_MILLIS)), true, match.getId());
    }

    public static boolean shouldShowWorldCupCard() {
        if (showFootballCardFlag == null) {
            // Setting the default to true means the card shows when no fetched value exists.
            // getBoolean returns the default in that case. Values fetched after the first call are
            // not seen, because of the cached field.
            Map<String, Object> remoteFlags = new HashMap<>();
            remoteFlags.put(WORLD_CUP_CARD_REMOTE_CONFIG, true);
            FirebaseRemoteConfig.getInstance().setDefaults(remoteFlags);
            showFootballCardFlag = FirebaseRemoteConfig.getInstance().getBoolean(WORLD_CUP_CARD_REMOTE_CONFIG);
        }
        return showFootballCardFlag;
    }

    public static void showMainActivity(Context context) {

        final Intent notifyintent = new Intent(context, FootBallActivity.class);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // added here and in the other show methods.
        if (!(context instanceof Activity)) {
            notifyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(notifyintent);
        Analytics.logSelectContent("football_home", null, null);
    }

    public static void showMatchDetail(Context context, int matchId) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("matchId", matchId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Analytics.logSelectContent("match_detail", String.valueOf(matchId), null);

    }

    /**
     * Shares text only, through the system chooser.
     */
    public static void showShareIntent(Context context, String shareText, View item) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.putExtra(Intent.EXTRA_SUBJECT, "FootBall-World");
        context.startActivity(Intent.createChooser(share, "Share using"));
    }

    public static void showTeam(Context context, int teamId) {
        // Ids above 32 are ignored with no activity started and nothing logged. The id goes under
        // both the "teamId" and "team" extras.
        if(teamId<=32) {
            final Intent notifyintent = new Intent(context, TeamDetailActivity.class);
            notifyintent.putExtra("fragment", "team_fragment");
            notifyintent.putExtra("teamId", teamId);
            notifyintent.putExtra("team", teamId);

            if (!(context instanceof Activity)) {
                notifyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(notifyintent);
            Analytics.logSelectContent("team_detail", String.valueOf(teamId), null);
        }
    }
}
