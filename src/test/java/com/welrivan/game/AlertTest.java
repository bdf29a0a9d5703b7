/*
 * Checks the game's alert handling through HoyoSdk.handleMessage. Head 2000 stores an alert in the
 * "welrivan" preferences and schedules an alarm, firing that alarm posts a notification, and head
 * 2001 removes the alarm. Once alerts (type 0) carry a date. Repeat alerts (type 1) carry none and
 * are scheduled again a day later. The clock is set to a fixed time so the expected trigger times
 * can be worked out.
 */
package com.welrivan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;

import com.welrivan.OnDevice;
import com.welrivan.sdk.utils.ResourceUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;

/** The device clock stands at 08:00 on 15 June of next year; alerts are for 10:30. */
public class AlertTest extends OnDevice {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private int year;
    private long at1030;

    @Before
    public void setClock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // Moving to next year keeps 15 June in the future, whatever today's date is.
        c.add(Calendar.YEAR, 1);
        c.set(Calendar.MONTH, Calendar.JUNE);
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        year = c.get(Calendar.YEAR);
        // 150 minutes after 08:00, or 9,000,000 ms, is 10:30 on the same day.
        at1030 = c.getTimeInMillis() + (150 * 60 * 1000L);
    }

    private void setAlert(int type, String date, String msg) throws Exception {
        // date is either empty or a JSON fragment ending in a comma, so the result is one object
        // such as {"head":2000,"type":1,"hour":10,"minute":30,"round":1,"msg":"…"}. msg is
        // inserted without escaping.
        act("handleMessage {\"head\":2000,\"type\":" + type + "," + date + "\"hour\":10,\"minute\":30,\"round\":1,\"msg\":\"" + msg + "\"}");
    }

    private String stored(String kind, String key) throws Exception {
        // Each kind's value is a JSON object keyed by alert time. A missing kind makes JSONObject
        // parse "" and throw JSONException, and a missing key throws the same.
        String alerts = device.game.getSharedPreferences("welrivan", Context.MODE_PRIVATE).getString(kind, "");
        return new JSONObject(alerts).getJSONObject(key).getString("msg");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) device.game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void onceAlertIsStoredScheduledAndNotified() throws Exception {
        // month 5 is expected to mean June, matching the zero-based Calendar.JUNE, because the
        // alarm must land on 15 June at 10:30.
        setAlert(0, "\"year\":" + year + ",\"month\":5,\"day\":15,", "体力已满");
        // Once alerts are keyed year-month-day-hour-minute.
        assertEquals("体力已满", stored("onceAlert", year + "-5-15-10-30"));
        assertEquals(at1030, device.alarms().peekNextScheduledAlarm().triggerAtTime);
        // The alarm line moves the clock to 10:30 before firing.
        act("alarm");
        Notification notification = notifications().get(0);
        assertEquals("飞玩", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("体力已满", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ResourceUtil.getDrawableId(device.game, "icon"), notification.icon);
    }

    @Test
    public void repeatAlertIsNotifiedAndScheduledAgainForTheNextDay() throws Exception {
        setAlert(1, "", "每日登录");
        // Repeat alerts carry no date, so the date fields of their key are zeros.
        assertEquals("每日登录", stored("repeatAlert", "0-0-0-10-30"));
        act("alarm");
        assertEquals(1, notifications().size());
        // After firing, the repeat alert is due again one day later, at 10:30 on 16 June.
        assertEquals(at1030 + DAY, device.alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void alertWithoutANotificationSoundIsStillNotified() throws Exception {
        // The notification sound's data source now throws IOException, so this checks that the
        // notification is still posted.
        ShadowMediaPlayer.addException(DataSource.toDataSource(device.game, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new IOException("no sound"));
        setAlert(1, "", "每日登录");
        act("alarm");
        assertEquals(1, notifications().size());
    }

    @Test
    public void secondOnceAlertUnderTheSameKeyDoesNotReplaceTheFirst() throws Exception {
        setAlert(0, "\"year\":" + year + ",\"month\":5,\"day\":15,", "first");
        setAlert(0, "\"year\":" + year + ",\"month\":5,\"day\":15,", "second");
        // The first message under a key wins; the second does not overwrite it.
        assertEquals("first", stored("onceAlert", year + "-5-15-10-30"));
    }

    @Test
    public void alarmInAMinuteWithoutAlertPostsNothingAndCancelRemovesTheAlarm() throws Exception {
        setAlert(1, "", "每日登录");
        // The broadcast is sent at 08:00, well before the stored 10:30 alert, and must not produce
        // a notification.
        device.game.sendBroadcast(new Intent("android.alarm.welrivan.gf.action"));
        // head 2001 must leave no alarm scheduled.
        act("handleMessage {\"head\":2001}");
        assertTrue(notifications().isEmpty());
        assertNull(device.alarms().peekNextScheduledAlarm());
    }
}
