package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.norvofen.football.activities.MatchDetailActivity;
import com.norvofen.library.sync.KeyValueUtil;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Match alarms the morning after a match day: the clock stands at 2018-07-02 08:00 UTC (pom.xml), no match
 * is on, and match 53 (Brazil - Mexico, 14:00 UTC) is the next to start.
 */
@RunWith(BackendRunner.class)
public class MatchAlarmNextDayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theNextMatchIsAnnouncedAQuarterHourBeforeKickoff() throws Exception {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("pre_notification", reminder.getBundleExtra("MyReminderBundle").getString("type"));
        assertEquals(53, reminder.getBundleExtra("MyReminderBundle").getInt("match_id"));
        assertEquals(Instant.parse("2018-07-02T13:45:00Z").toEpochMilli(), alarm.triggerAtTime);

        // The teams of the slot are known once the summary has been synced.
        KeyValueUtil.requestKeyUpdate(app, FootBallUtil.BACKEND_URL, FootBallDataStore.MATCH_SUMMARY, false, false);
        Host.settle();
        alarmManager.cancel(alarm.operation);
        alarm.operation.send();
        Host.settle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Brazil Vs Mexico", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(53, open.getIntExtra("matchId", 0));
        // The alarm after it looks again half an hour after kickoff.
        assertEquals(Instant.parse("2018-07-02T14:30:00Z").toEpochMilli(),
                shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
    }
}
