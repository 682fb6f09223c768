package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.activities.MatchDetailActivity;
import java.time.Instant;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Match detail and alarms on a tournament day: the clock stands at 2018-07-01 18:45 UTC (pom.xml), when
 * match 51 (kickoff 14:00 UTC) is in progress, 52 (18:00 UTC) at half time and 53 (2 July, 14:00
 * UTC) the next to start.
 */
@RunWith(BackendRunner.class)
public class MatchDayClockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    private static Bundle reminder(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getBundleExtra("MyReminderBundle");
    }

    /** Delivers the one scheduled alarm as the AlarmManager does when it is due. */
    private void fire(ScheduledAlarm alarm) throws Exception {
        alarmManager.cancel(alarm.operation);
        alarm.operation.send();
        Host.settle();
    }

    @Test
    public void anUpcomingMatchCountsDownToItsKickoff() throws Exception {
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class,
                new Intent(app, MatchDetailActivity.class).putExtra("matchId", 53)).setup().get();
        Host.settle();
        assertEquals("19 hr", DetailScreensTest.text(activity, R.id.title2));
        assertEquals("02:00 PM", DetailScreensTest.text(activity, R.id.time1));
        // No events yet: the timeline says how long until kickoff.
        View timeline = activity.findViewById(R.id.empty_item);
        assertEquals(List.of("19 hr"), DetailScreensTest.texts(timeline));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_item).getVisibility());
    }

    @Test
    public void theMatchInProgressGetsTheScoreAlarmWhichChainsUntilFullTime() throws Exception {
        // At start the app set one alarm: the score of match 52, two hours after its kickoff.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("score_update", reminder(alarm).getString("type"));
        assertEquals(52, reminder(alarm).getInt("match_id"));
        assertEquals(Instant.parse("2018-07-01T20:00:00Z").toEpochMilli(), alarm.triggerAtTime);

        // Turning notifications off and on again sets it again.
        alarmManager.cancel(alarm.operation);
        GenericResultActivity settings = Robolectric.buildActivity(GenericResultActivity.class,
                new Intent(app, GenericResultActivity.class).putExtra("fragment", "settings_fragment")).setup().get();
        settings.findViewById(R.id.n_row1).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        settings.findViewById(R.id.n_row1).performClick();
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals("score_update", reminder(alarm).getString("type"));

        // Fired, it syncs the summary and asks for the score a minute later.
        long now = System.currentTimeMillis();
        fire(alarm);
        assertEquals("HT", FootBallDataStoreImpl.getInstance().getMatchById(52).getMatchStatus());
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals("show-score", reminder(alarm).getString("type"));
        assertEquals(52, reminder(alarm).getInt("match_id"));
        assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

        // Still half time: no score to tell; the score alarm is set again.
        fire(alarm);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("score_update", reminder(alarms.peekNextScheduledAlarm()).getString("type"));
    }
}
