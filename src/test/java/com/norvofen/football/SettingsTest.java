/*
 * Drives the settings screen under BackendRunner and checks that a language pick, a time-zone pick
 * and the notification rows reach the other screens and the match alarms. An activity started for
 * a result is built by hand from the intent the shadow recorded, and its result is handed back by
 * hand. So startForResult must follow the click that starts an activity, and returnResult must
 * follow the click that finishes one. Host.settle runs after each start, result or alarm so that
 * later asserts see loaded data. The @After method resets the language and zone that
 * LanguageUtility keeps between tests.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import com.norvofen.football.activities.FootBallActivity;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.football.activities.ZoneList;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.util.LanguageUtility;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The settings screen, time zones and match notifications. */
@RunWith(BackendRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application, used to build intents and to reach the alarm and notification
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** LanguageUtility keeps the language and zone in static fields, which outlive a test's preferences. */
    @After
    public void restoreLanguageAndZone() {
        // Undoes the Nepali pick of the language test, so tests after it start in English.
        LanguageUtility.setLanguage(app, "en");
        // Undoes the Kathmandu pick, so later tests see kickoff times in the JVM's default zone.
        LanguageUtility.setTimeZone(app, TimeZone.getDefault().getID());
    }

    /**
     * Takes the activity that `from` last started for a result, checks that it has class `cls`,
     * and builds it with the same intent. The one-slot array hands the recorded start back to the
     * caller, which needs it for returnResult. If nothing was started, started[0] is null and the
     * next line fails.
     */
    private static <T extends Activity> T startForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] started)
            throws Exception {
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started[0].intent).setup().get();
        // Lets the new activity finish its loading before the caller asserts on its views.
        Host.settle();
        return activity;
    }

    /** Ends the activity started for a result, handing its result back as Android does. */
    private static void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity to) throws Exception {
        // A result only counts once the activity has called finish, so an activity that is still
        // open fails here rather than passing silently.
        assertTrue(from.isFinishing());
        // Feeds the finished activity's result code and intent to `to`'s onActivityResult, matched
        // to the original request by its intent.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        // Shares the view-text lookup with DetailScreensTest.
        return DetailScreensTest.text(activity, id);
    }

    @Test
    public void nepaliShowsNepaliTitlesAndDigitsOnTheMainScreen() throws Exception {
        // The main screen first comes up in the default language, so its title is in English.
        ActivityController<FootBallActivity> main = Robolectric.buildActivity(FootBallActivity.class).setup();
        Host.settle();
        assertEquals("World Cup 2018", main.get().getTitle().toString());

        // Opening settings from the menu starts GenericResultActivity for a result, which
        // startForResult then picks up.
        shadowOf(main.get()).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GenericResultActivity settings = startForResult(main.get(), GenericResultActivity.class, started);
        // The first language row starts ticked, and row3 is the row whose pick switches the labels
        // to Nepali.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.icon1).getVisibility());
        settings.findViewById(R.id.row3).performClick();
        // The tick and the screen's own labels follow at once.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.icon3).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.icon1).getVisibility());
        assertEquals("सूचनाहरू", text(settings, R.id.title_notification));
        // OK sets RESULT_OK, and returnResult then delivers it to the main screen, which rebuilds
        // its texts in the new language.
        settings.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        returnResult(settings, started[0], main.get());

        // Recreated: titles, tabs, team names and dates in Nepali, with Nepali digits.
        List<String> shown = Screen.visibleTexts(main.get());
        // The year is written in Nepali digits as well as the words.
        assertEquals("विश्वकप २०१८", main.get().getTitle().toString());
        // The assert message prints every shown text, so a failure shows what the screen held
        // instead.
        assertTrue(shown.toString(), shown.containsAll(List.of("होम", "खेलहरु", "ग्रुपहरु", "मनपरेका", "स्पेन", "रुस")));
        // The date row uses Nepali digits for the day number, and the weekday and month are named
        // in Nepali.
        assertTrue(shown.toString(), shown.contains("शनिबार १४ जुलाई"));
    }

    @Test
    public void aPickedZoneMovesTheShownKickoffTime() throws Exception {
        // The same match-53 intent is reused for the detail screens built before the zone pick,
        // after it and after the switch back, so only the zone differs between them.
        Intent match = new Intent(app, MatchDetailActivity.class).putExtra("matchId", 53);
        MatchDetailActivity before = Robolectric.buildActivity(MatchDetailActivity.class, match).setup().get();
        Host.settle();
        // The kickoff time as shown in the JVM's default zone, before any zone is picked.
        assertEquals("02:00 PM", text(before, R.id.time1));

        // The settings screen is opened straight through its fragment extra rather than through
        // the main screen's menu.
        GenericResultActivity settings = Robolectric.buildActivity(GenericResultActivity.class,
                new Intent(app, GenericResultActivity.class).putExtra("fragment", "settings_fragment")).setup().get();
        // The custom-zone row starts ZoneList for a result.
        settings.findViewById(R.id.t_row2).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ZoneList zones = startForResult(settings, ZoneList.class, started);
        // Only the low 16 bits are compared, so bits that the host activity adds to a request made
        // from a fragment don't affect the check.
        assertEquals(111, started[0].requestCode & 0xffff);
        ListView list = zones.findViewById(R.id.list);
        // Searches the adapter for the Kathmandu ID, so the test does not depend on the list's
        // order. If the ID were absent, the loop would run past the end of the adapter.
        int kathmandu = 0;
        while (!"Asia/Kathmandu".equals(list.getAdapter().getItem(kathmandu))) {
            kathmandu++;
        }
        // The item click picks the zone and finishes ZoneList with RESULT_OK.
        shadowOf(list).performItemClick(kathmandu);
        assertEquals(Activity.RESULT_OK, shadowOf(zones).getResultCode());
        returnResult(zones, started[0], settings);

        // The settings screen ticks the custom zone, names it, and reports a change.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.t_icon2).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.t_icon1).getVisibility());
        // The expected name is built from the JDK's English display name, so the assert follows
        // whatever the JDK calls that zone.
        assertEquals(TimeZone.getTimeZone("Asia/Kathmandu").getDisplayName(new java.util.Locale("en")),
                text(settings, R.id.timeZone2));
        // Settings itself reports RESULT_OK, so whatever opened it learns that the zone changed.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // A detail screen built after the pick reads the zone again: 02:00 PM becomes 07:45 PM,
        // which is 5 h 45 min later.
        MatchDetailActivity after = Robolectric.buildActivity(MatchDetailActivity.class, match).setup().get();
        Host.settle();
        assertEquals("07:45 PM", text(after, R.id.time1));
        // The match date in the title is computed in the picked zone as well.
        assertEquals("Monday 02 July", text(after, R.id.title));

        // Back to the local zone.
        settings.findViewById(R.id.t_row1).performClick();
        // Clicking the local row ticks it at once, with no result round trip.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.t_icon1).getVisibility());
        // Built without settle, and only its time is compared with the first screen's, which must
        // match once the local zone is back.
        MatchDetailActivity local = Robolectric.buildActivity(MatchDetailActivity.class, match).setup().get();
        assertEquals(text(before, R.id.time1), text(local, R.id.time1));
    }

    /** Schedules an alarm of the type as FootBallUtil does, and fires it as the AlarmManager would. */
    private void fireAlarm(int matchId, String type) throws Exception {
        // The bundle carries the match id and the alarm type that the alarm will act on when it
        // fires.
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", matchId);
        bundle.putString("type", type);
        // Schedules the alarm a minute ahead. The test fires it itself below rather than waiting.
        new MatchAlarm(app, bundle, System.currentTimeMillis() + 60000, true, matchId);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // getNextScheduledAlarm takes the alarm off the shadow's list, and sending its
        // PendingIntent runs the app's alarm handling as a real alarm would.
        alarms.getNextScheduledAlarm().operation.send();
        Host.settle();
    }

    @Test
    public void notificationsFollowTheSettingsAndOpenTheMatch() throws Exception {
        // Loads the match summary from the backend first, so the alarms find the teams and scores
        // they post.
        KeyValueUtil.requestKeyUpdate(app, FootBallUtil.BACKEND_URL, FootBallDataStore.MATCH_SUMMARY, true, false);
        Host.settle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);

        // After full time, the score; then, the tournament being over, no further alarm.
        fireAlarm(50, "show-score");
        // Both kinds of alarm post under id 1, so each new notification replaces the one before
        // it.
        Notification score = notifications.getNotification(1);
        assertEquals("Uruguay  1 - 1  Portugal", shadowOf(score).getContentTitle().toString());
        assertEquals("Full Time", shadowOf(score).getContentText().toString());
        // peek does not remove anything: it shows that handling the score alarm scheduled no new
        // alarm.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        fireAlarm(53, "pre_notification");
        Notification notification = notifications.getNotification(1);
        assertEquals("Brazil Vs Mexico", shadowOf(notification).getContentTitle().toString());
        // With the default settings, the pre-match notification carries a sound.
        assertNotNull(notification.sound);
        // Its tap opens the match; Back from there goes to the main screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(53, open.getIntExtra("matchId", 0));
        MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, open).setup().get();
        // Back from a detail screen opened this way starts the main screen rather than just
        // closing.
        detail.onBackPressed();
        assertEquals(FootBallActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        GenericResultActivity settings = Robolectric.buildActivity(GenericResultActivity.class,
                new Intent(app, GenericResultActivity.class).putExtra("fragment", "settings_fragment")).setup().get();
        // The second notification row keeps notifications but drops their sound, as the next
        // assert shows.
        settings.findViewById(R.id.n_row2).performClick();
        // Clears what was posted before, so the checks below see only the new alarm's
        // notification.
        manager.cancelAll();
        fireAlarm(54, "pre_notification");
        assertNull(notifications.getNotification(1).sound);

        // The first notification row turns notifications off: neither the pre-match alarm nor the
        // score alarm posts anything.
        settings.findViewById(R.id.n_row1).performClick();
        manager.cancelAll();
        fireAlarm(55, "pre_notification");
        fireAlarm(50, "show-score");
        assertEquals(0, notifications.size());
    }
}
