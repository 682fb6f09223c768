/*
 * Schedules match alarms and handles them when they fire, driving a chain of steps through the
 * type stored in the alarm's bundle. "pre_notification" shows a reminder and schedules
 * "re_schedule" for 30 minutes after kickoff. "score_update" requests a match summary sync and
 * schedules "show-score" a minute later. "show-score" and "re_schedule" hand back to
 * FootBallUtil.setUpMatchAlarm to plan the next alarm. Notifications open MatchDetailActivity for
 * the match.
 */
package com.norvofen.football;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;
import android.util.Log;

import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;

public class MatchAlarm extends BroadcastReceiver {
    private static final String TAG = "MatchAlarm";
    /**
     * Extra name under which the scheduling bundle travels inside the alarm intent.
     */
    private final String REMINDER_BUNDLE = "MyReminderBundle";

    @SuppressLint("NewApi")
    public MatchAlarm(Context context, Bundle bundle, long time, boolean isExact, int requestCode) {
        boolean enableNotification = LanguageUtility.getBoolean(context, "notification", true);
        Log.i("ALARM", "is Enabled= " + enableNotification);
        if (bundle != null) {
            LogUtils.log(TAG, "Setting alarm " + bundle.toString());
            LogUtils.log(TAG, "Setting alarm for " + time);
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MatchAlarm.class);
        intent.putExtra(REMINDER_BUNDLE, bundle);
        // Request code 0 and the same target class give every alarm an equal PendingIntent, since
        // extras are ignored when intents are compared. FLAG_CANCEL_CURRENT therefore cancels any
        // alarm set earlier this way, and only the newest stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Inexact set() is used when exactness is not asked for, or before KitKat where set()
        // already fires at the given time.
        if (!isExact || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }

    }

    private String getKVServerUrl() {
        return AppConfig.baseUrl + "wc2018";
    }

    /**
     * The system builds the receiver through this no-argument constructor when a broadcast
     * arrives.
     */
    public MatchAlarm() {
        super();
    }

    private void showPreMatchNotification(Context context, int matchId) {
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(matchId);

        // Produces a title such as "A Vs B", with the text made from the weekday, day and month
        // name plus the formatted kickoff time. The notification does not auto-cancel.
        String title = match.getTeam1().getName() + " Vs " + match.getTeam2().getName();
        String date = LanguageUtility.formatDate(context, match.getDate(), "EEEE dd MMMM");
        String time = FootBallUtil.getFormatedTime(context, match.getDate());
        date += " - " + time;
        showNotification(context, match.getTeam1().getFlag_url(), title, date, null, true, matchId, false);
    }

    private void showScore(Context context, int matchId) {
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
        // A notification appears only for finished matches (status "OV"); otherwise nothing is
        // shown. An example title is "A  2 - 1  B".
        if ("OV".equals(match.getMatchStatus())) {
            String title = match.getTeam1().getName() + "  " + match.getTeam1_score() + " - " + match.getTeam2_score() + "  " + match.getTeam2().getName();
            String date = LanguageUtility.getLocalizedResource(context, R.string.MATCH_STATUS_FT);
            showNotification(context, match.getTeam1().getFlag_url(), title, date, null, true, matchId, true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra(REMINDER_BUNDLE);
        int matchId = bundle.getInt("match_id");
        String type = bundle.getString("type");
        Log.i("ALARM", "Recieved type = " + type + " match id= " + matchId);
        // A match id of 0 means the bundle held no match, so these branches stop without
        // scheduling anything further.
        if ("pre_notification".equals(type)) {
            if (matchId == 0)
                return;
            showPreMatchNotification(context, matchId);
            Bundle reScheduleBundle = new Bundle();
            reScheduleBundle.putInt("match_id", matchId);
            reScheduleBundle.putString("type", "re_schedule");
            Match match = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
            // 30 minutes (1800000 ms) after the match start time.
            new MatchAlarm(context, reScheduleBundle, match.getDate().getTime() + 30 * DateUtils.MINUTE_IN_MILLIS, false, matchId * 100);
            Log.i("ALARM", "Sheduling another alarm for 30 minutes");
        } else if ("re_schedule".equals(type)) {
            FootBallUtil.setUpMatchAlarm(context);
        } else if ("score_update".equals(type)) {
            if (matchId == 0)
                return;
            // Interval 0 asks for the match summary sync straight away, so fresh scores are in the
            // database before the follow-up alarm shows them.
            SyncManager.getInstance().autoSyncKeyValue(context, getKVServerUrl(), "match_summary_2018", 0L, false);
            Bundle showScoreBundle = new Bundle();
            showScoreBundle.putInt("match_id", matchId);
            showScoreBundle.putString("type", "show-score");
            LogUtils.log(TAG, "Request match summary");
            // 60000 ms from now.
            long afterOneMinute = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS;
            new MatchAlarm(context, showScoreBundle, afterOneMinute, false, matchId);
        } else if ("show-score".equals(type)) {
            if (matchId == 0)
                return;
            showScore(context, matchId);
            // Rescheduling after the score keeps the alarm chain going, since each new alarm
            // replaced the previous one.
            FootBallUtil.setUpMatchAlarm(context);
        }

    }

    @SuppressWarnings("deprecation")
    public void showNotification(Context context, String iconUrl, String title, String message, String subtitle, boolean importantNotification, int matchId, boolean isFinished) {
        try {
            // The setting defaults to true when it was never stored.
            boolean enableNotification = LanguageUtility.getBoolean(context, "notification", true);

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo("com.norvofen", 0);
                // Any notification is skipped when the package looked up here is installed at
                // version code 260 or higher. If it is not installed, the exception is logged and
                // the notification goes ahead.
                if (packageInfo.versionCode >= 260) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            if (enableNotification) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Auto-cancel follows isFinished, so a score notification disappears when tapped
                // and a reminder stays.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon_football_notification)
                        .setContentTitle(title)
                        .setContentText(message).setAutoCancel(isFinished);

                // Sound is added only when the separate sound setting, default true, is on.
                if (LanguageUtility.getBoolean(context, "notification_sound", true)) {
                    mBuilder.setSound(defaultSoundUri);
                }

                // Tapping opens the match detail screen with the match id and a flag marking the
                // launch as coming from a notification.
                Intent resultIntent = new Intent(context, MatchDetailActivity.class);
                resultIntent.putExtra("matchId", matchId);
                resultIntent.putExtra("isNotificaton", true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(FootBallActivity.class);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // mId allows you to update the notification later on.
                mNotificationManager.notify(1, mBuilder.build());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
