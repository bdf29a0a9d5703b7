/*
 * Drives WelrivanGame under Robolectric from a plain text script and prints what a user would see.
 * main passes the script path to the JUnit test as a system property. run sends each non-blank
 * line that does not start with # to Device.act, then saves a screenshot. Device holds the run's
 * state: the activity stack, a thread pool for AsyncTask work, and counters of the toasts,
 * dialogs, alarms and notifications already printed. After each line, settle pumps the main
 * looper, starts the activities the app asked for and waits for background work; report then
 * prints only what is new.
 */
package com.welrivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivan.game.WelrivanGame;
import com.welrivan.sdk.utils.Constants;
import com.welrivan.util.GameHttpUtil;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.HoyoSdk;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Android's part, played by Robolectric. Points the program at the stand-in server,
 * starts WelrivanGame as the launcher would, then acts out a file of lines as the native game and
 * the device would: {@code METHOD [ARG]} calls HoyoSdk.METHOD(ARG); {@code type VIEW TEXT} and
 * {@code click VIEW} act on the view with that id name in the top dialog or activity;
 * {@code alarm} fires the alarm that the app scheduled; {@code prefs NAME} prints those preferences.
 * After each line it prints what the device shows, and at the end it saves a PNG of the top window.
 * Settings (system properties): server, network (off: no network), screenshot; the file is the argument.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    /**
     * Needs the script path as args[0]. Failure traces are printed first, and the exit status is 0
     * only if the test passed.
     */
    public static void main(String[] args) {
        // JUnit builds the test class itself, so the path reaches run through a system property
        // rather than an argument.
        System.setProperty("script", args[0]);
        Result result = JUnitCore.runClasses(GameLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Android Log output goes to stdout, mixed in with the "> line" echoes and the report
        // lines.
        ShadowLog.stream = System.out;
        // The network is on unless the property is exactly "off". A missing server property leaves
        // the app's URLs unchanged.
        Device device = new Device(System.getProperty("server"), !"off".equals(System.getProperty("network")));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                device.act(line);
            }
        }
        // The screenshot property must be set; if it is null, FileOutputStream throws after every
        // line has already run.
        device.screenshot(System.getProperty("screenshot"));
    }

    /** The device: Android's part, up to a started WelrivanGame, and the lines it acts out. */
    public static class Device {

        /**
         * Two daemon workers with an unbounded queue run the app's AsyncTasks. Being daemons keeps
         * them from holding the JVM open, and because busy skips daemon threads, the pool is
         * tracked through its active count and queue instead.
         */
        private final ThreadPoolExecutor background = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, "async-task");
                    t.setDaemon(true);
                    return t;
                });
        /**
         * Activity stack: index 0 is the game and the last entry is on top.
         */
        private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Indexes into Robolectric's growing lists of toasts and notifications, so report prints
         * each entry once.
         */
        private int toastsSeen;
        private int notificationsSeen;
        /**
         * Trigger time of the alarm printed last; 0 means none has been printed yet.
         */
        private long alarmSeen;
        /**
         * Dialogs already printed, so a dialog that stays open is reported only once.
         */
        private final Set<Dialog> dialogsSeen = new HashSet<>();

        public WelrivanGame game;
        /** Every activity the app asked for, in order. */
        public final List<Intent> started = new ArrayList<>();

        /** serverUrl may be null when no line needs a server. */
        public Device(String serverUrl, boolean network) {
            // The base URLs are set before the activity is built, so requests made during startup
            // already use the given server.
            if (serverUrl != null) {
                GameHttpUtil.getInstance().setGameBaseUrl(serverUrl + "/guifeiServer");
                Constants.SDK_BASE_URL = serverUrl + "/gameServer";
            }
            // the device clock, which com.welrivan.util reads (robolectric.properties), starts at the real time
            SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            // AsyncTasks run on the real pool instead of Robolectric's own executor, so settle can
            // wait for them.
            ShadowPausedAsyncTask.overrideExecutor(background);
            // a phone's external storage is mounted; getSdcardPath and the downloads use it
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // the notification sound that AlarmRingReceiver plays
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
            // Clearing the active network makes connectivity checks such as
            // HoyoUtil.isNetworkAvailable report no network.
            if (!network) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            // setup takes the activity through create, start and resume and makes it visible.
            ActivityController<WelrivanGame> controller = Robolectric.buildActivity(WelrivanGame.class).setup();
            activities.add(controller);
            game = controller.get();
            // Threads running at this point count as old, so this first settle waits only on the
            // pool and the main looper, then prints the startup report.
            settle();
        }

        /** Acts out one line, then lets the device settle and prints what it shows. */
        public void act(String line) throws Exception {
            // The split makes at most three parts, so typed text keeps its spaces: "type name a b"
            // gives name and "a b".
            String[] words = line.trim().split(" ", 3);
            // Threads alive before the line count as old, so settle waits only for threads that
            // this line starts.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // With no third word, type clears the field.
            if (words[0].equals("type")) {
                ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click")) {
                view(words[1]).performClick();
            } else if (words[0].equals("alarm")) {
                fireAlarm();
            } else if (words[0].equals("prefs")) {
                // Prints the whole preference file as a map; an unknown name prints an empty map.
                System.out.println(words[1] + ": " + app.getSharedPreferences(words[1], Context.MODE_PRIVATE).getAll());
            } else {
                // Everything after the method name, trimmed, becomes the single argument, so JSON
                // with spaces arrives whole. An empty argument selects a method with no
                // parameters.
                callHoyoSdk(words[0], line.trim().substring(words[0].length()).trim());
            }
            settle(before);
        }

        /**
         * Picks the first public HoyoSdk method with that name and with 0 or 1 parameters,
         * depending on whether arg is empty. Among overloads with the same count, the choice
         * follows getMethods order, which is unspecified. Methods are invoked with a null target,
         * so only static ones work.
         */
        private void callHoyoSdk(String name, String arg) throws Exception {
            for (Method method : HoyoSdk.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == (arg.isEmpty() ? 0 : 1)) {
                    // A Message parameter gets Message.obtain with what 0 and the parsed
                    // JSONObject as obj, so the argument must be valid JSON. Any other
                    // one-parameter method receives the raw string.
                    Object value = arg.isEmpty() ? method.invoke(null)
                            : method.getParameterTypes()[0] == Message.class ? method.invoke(null, Message.obtain(null, 0, new JSONObject(arg)))
                            : method.invoke(null, arg);
                    // Return values of non-void methods are printed, with null shown as "null".
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned: " + value);
                    }
                    return;
                }
            }
            // The exception fails the test, which ends the run.
            throw new IllegalArgumentException("no HoyoSdk." + name + " taking " + (arg.isEmpty() ? "nothing" : "one argument"));
        }

        private void fireAlarm() {
            // Each alarm line fires only the earliest scheduled alarm.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
            if (alarm == null) {
                System.out.println("no alarm is scheduled");
                return;
            }
            // The clock moves forward to the trigger time but never back. If the clock reads
            // 09:00, an alarm for 10:30 moves it to 10:30, while one for 08:00 leaves it at 09:00.
            SystemClock.setCurrentTimeMillis(Math.max(alarm.triggerAtTime, ShadowSystem.currentTimeMillis()));
            // Instant prints in UTC, whatever the device's time zone.
            System.out.println("alarm fires at " + Instant.ofEpochMilli(alarm.triggerAtTime));
            alarms().fireAlarm(alarm);
        }

        public ShadowAlarmManager alarms() {
            return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        }

        /** The view with that id name (the app's, else android's) in the top dialog, else the top activity. */
        public View view(String idName) {
            // The app's own ids are tried first, then android's, such as button1. If neither
            // exists the id stays 0, no view is found, and the exception below is thrown.
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(idName, "id", "android");
            }
            // The top showing dialog is searched first because it covers the activity; if it lacks
            // the view, the search falls back to the top activity.
            Dialog dialog = topDialog();
            View view = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                view = topActivity().findViewById(id);
            }
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on the screen");
            }
            return view;
        }

        public Activity topActivity() {
            // The stack is never empty, because startRequestedActivities never removes the last
            // remaining entry.
            return activities.get(activities.size() - 1).get();
        }

        private Dialog topDialog() {
            // The list can hold dismissed dialogs, so it is scanned from newest to oldest for one
            // that is still showing.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing()) {
                    return shown.get(i);
                }
            }
            return null;
        }

        private void settle() {
            // The current threads are used as the old set.
            settle(Thread.getAllStackTraces().keySet());
        }

        /** Runs the main looper until the app's background work started since {@code before} is done. */
        public void settle(Set<Thread> before) {
            // Waits at most 60 seconds of real time; after that it stops waiting and reports
            // anyway.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
            do {
                // Runs every main-looper task due now, including results that background work has
                // posted back.
                shadowOf(Looper.getMainLooper()).idle();
                startRequestedActivities();
                // Idleness is confirmed twice. After a second pump the looper must be empty and no
                // work may have started in between, because a finishing task can post to the main
                // looper or start another task.
                if (!busy(before)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    if (shadowOf(Looper.getMainLooper()).isIdle() && !busy(before)) {
                        break;
                    }
                }
                try {
                    // Real time passes so that background threads and network calls can make
                    // progress; the device clock does not move.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            } while (System.nanoTime() < deadline);
            // The report runs whether the wait ended idle, timed out or was interrupted.
            report();
        }

        private boolean busy(Set<Thread> before) {
            // Pool workers are daemon threads, so they are checked here rather than in the thread
            // scan below.
            if (background.getActiveCount() > 0 || !background.getQueue().isEmpty()) {
                return true;
            }
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                // A new non-daemon thread that is not idle keeps the device busy. Threads that
                // existed before the line, and daemon threads, are ignored.
                if (!before.contains(thread.getKey()) && !thread.getKey().isDaemon() && !idle(thread.getKey(), thread.getValue())) {
                    return true;
                }
            }
            return false;
        }

        /** Waiting for good, or a pool's worker waiting for a task. */
        private static boolean idle(Thread thread, StackTraceElement[] stack) {
            // Only plain WAITING counts as idle, so a thread that is sleeping or in a timed wait
            // stays busy until it ends. A frame named getTask marks a pool worker waiting for its
            // next task, even when it has a keep-alive timeout.
            return thread.getState() == Thread.State.WAITING
                    || Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("getTask"));
        }

        /** Starts the app's own activities that it asked for; the top one is closed when it finishes. */
        private void startRequestedActivities() {
            // At most one finishing activity is closed per call; the settle loop calls again.
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            // The game at index 0 is never closed here, even when it is finishing.
            if (activities.size() > 1 && top.get().isFinishing()) {
                // Takes the finished activity through the rest of its lifecycle, then resumes the
                // activity below it.
                top.pause().stop().destroy();
                activities.remove(top);
                activities.get(activities.size() - 1).resume();
            }
            Intent intent;
            // Drains every intent the app has started since the last call.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(intent);
                System.out.println("started: " + intent + (intent.getData() == null ? "" : " " + intent.getData()));
                // Only explicit intents for the app's own package become activities; others, such
                // as a browser intent, are only recorded and printed.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    // The current top is paused before the new activity is created, as on a
                    // device.
                    activities.get(activities.size() - 1).pause();
                    activities.add(Robolectric.buildActivity(classOf(intent), intent).setup());
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(Intent intent) {
            try {
                // The component's class must be loadable here; otherwise the run fails with
                // IllegalStateException.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private void report() {
            List<Toast> toasts = shadowOf(app).getShownToasts();
            // Printing resumes from the last index seen, so each toast appears once.
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                System.out.println("toast: " + toastText(toasts.get(toastsSeen)));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Set.add returns false for a dialog that was already printed.
                if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                    System.out.println("dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
                }
            }
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
            // A line is printed when the next trigger time changes, so rescheduling to a new time
            // prints again but setting the same time again does not.
            if (alarm != null && alarm.triggerAtTime != alarmSeen) {
                alarmSeen = alarm.triggerAtTime;
                System.out.println("alarm set for " + Instant.ofEpochMilli(alarmSeen));
            }
            List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (; notificationsSeen < notifications.size(); notificationsSeen++) {
                Notification n = notifications.get(notificationsSeen);
                // A missing title or text extra prints as "null".
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }

        private static String toastText(Toast toast) {
            try {
                // The toast's text is held in a private field of ShadowToast and is read through
                // reflection; if the field does not exist, the run fails.
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                return (String) text.get(Shadow.extract(toast));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static List<String> texts(View view, List<String> out) {
            // Depth-first. A shown TextView with text, including buttons and edit fields, is taken
            // as a leaf. Empty or hidden ones are skipped, and layouts are searched child by child
            // in order.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
            return out;
        }

        /** Saves a PNG of the top window: the showing dialog, else the top activity. */
        public void screenshot(String path) throws Exception {
            Dialog dialog = topDialog();
            View window = (dialog == null ? topActivity().getWindow() : dialog.getWindow()).getDecorView();
            // Width and height are kept at 1 pixel or more, because createBitmap throws for 0, as
            // it would for a window not yet laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            // The class runs with native graphics, so draw renders real pixels into the bitmap.
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + path);
        }
    }
}
