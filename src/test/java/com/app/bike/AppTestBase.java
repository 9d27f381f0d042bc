package com.app.bike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.CookieHandler;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric against the backend replacement, started fresh for each test outside
 * Robolectric's class loader so that it keeps the real clock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(shadows = {LegacyGpsStatusShadow.class, DeviceGeocoderShadow.class})
public abstract class AppTestBase {
    // Typed Object because the server class comes from a separate class loader and is reached only
    // through reflection.
    protected Object server;
    protected int port;

    @Before
    public void startBackend() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // With lastStep at 0, the test's first step advances the looper clock by nothing.
        lastStep = 0;
        // Only target/classes is on this loader's path and its parent is the platform loader, so
        // the backend's classes load outside Robolectric's sandbox.
        ClassLoader loader = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()},
                ClassLoader.getPlatformClassLoader());
        Class<?> type = loader.loadClass("com.app.bike.backend.BackendServer");
        // Port 0 lets the system choose a free port; the chosen one is read back next.
        server = type.getMethod("start", int.class, String.class).invoke(null, 0, "stubs/riders.txt");
        port = (Integer) type.getMethod("port").invoke(server);
        // Both the app's API and its distance lookups go to the local backend.
        GlobalConfig.APP_WEBSERVICE_API_URL = "http://127.0.0.1:" + port + "/bike/index.php/";
        GlobalConfig.DISTANCE_MATRIX_API_URL = "http://127.0.0.1:" + port + "/maps/api/distancematrix";
        // The app's polling intervals, shortened so that each step of a trip shows within a second.
        GlobalConfig.pollingTimeForPillionCheckTrip = 1;
        GlobalConfig.pollingTimeForRiderCheckTrip = 1;
        GlobalConfig.pollingTimeForPillionHomeRiders = 1;
        // The device plays any sound the app gives it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        // Clears the places an earlier test added before adding this test's.
        DeviceGeocoderShadow.reset();
        DeviceGeocoderShadow.addPlace("Connaught Place, New Delhi", 28.6315, 77.2167);
        DeviceGeocoderShadow.addPlace("India Gate, New Delhi", 28.6129, 77.2295);
        DeviceGeocoderShadow.addPlace("Janpath, New Delhi", 28.6139, 77.2090);
        // Every test starts with a fix at the same coordinates as the Janpath place.
        setLocation(28.6139, 77.2090);
    }

    /** Static values that differ from the type's zero value, as the app's classes declare them. */
    private static final java.util.Map<String, Object> DECLARED = new java.util.HashMap<>();

    static {
        // Keys are the simple class name and the field name. A value must match the field's
        // declared initialiser and be of the field's boxed type, or the reset leaves the field
        // different from a new process.
        DECLARED.put("PillionOnTripScreen.isCamraChange", true);
        DECLARED.put("RiderHomeScreeen.isCamraChange", true);
        DECLARED.put("PillionSettingScreen.selected", 3);
        DECLARED.put("AppDialogUtils.mDisplaySeconds", 30);
        DECLARED.put("PillionTripHistory.lastTripID", "0");
        DECLARED.put("GlobalConfig.isApiCallFinish", true);
        DECLARED.put("GlobalConfig.isPillionRequestSent", true);
        DECLARED.put("GlobalConfig.mTripHistoryLimit", 10);
        DECLARED.put("GlobalConfig.pollingTimeForRiderCheckTrip", 5);
        DECLARED.put("GlobalConfig.pollingTimeForPillionCheckTrip", 5);
        DECLARED.put("GlobalConfig.pollingTimeForPillionHomeRiders", 5);
        DECLARED.put("GlobalConfig.pollingTimeForLocationUpdateOnRider", 4);
    }

    /**
     * Robolectric keeps static state from test to test: put every static field of the app's own
     * classes back to what a new process would have, cancelling timers left running.
     */
    private static void resetAppStatics() throws Exception {
        java.nio.file.Path root = java.nio.file.Paths.get("target/classes");
        java.util.List<java.nio.file.Path> files;
        // The backend's classes sit in the same tree; they are skipped below.
        try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(root.resolve("com/app/bike"))) {
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
        }
        for (java.nio.file.Path f : files) {
            String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (name.startsWith("com.app.bike.backend.") || name.matches("com\\.app\\.bike\\.(R|Manifest)(\\$.*)?")) {
                continue;
            }
            // Loaded through the test's own loader, so the Class objects are the ones the app code
            // runs against.
            Class<?> type = Class.forName(name, false, AppTestBase.class.getClassLoader());
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields cannot be reset and are skipped, as are synthetic ones.
                if (!java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isFinal(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object old = field.get(null);
                // A Timer or TimerTask held in the field is cancelled before the field is
                // replaced, so it stops firing once the field is cleared.
                if (old instanceof java.util.Timer) {
                    ((java.util.Timer) old).cancel();
                } else if (old instanceof java.util.TimerTask) {
                    ((java.util.TimerTask) old).cancel();
                }
                String key = type.getSimpleName() + "." + field.getName();
                Class<?> t = field.getType();
                Object value = DECLARED.get(key);
                // Fallback: primitives become zero, Strings "" except those of GlobalConfig, which
                // keep their current value. java.util collections and HashMap get a new empty
                // instance; every other type becomes null.
                if (value == null) {
                    if (t == boolean.class) value = false;
                    else if (t == int.class) value = 0;
                    else if (t == long.class) value = 0L;
                    else if (t == float.class) value = 0f;
                    else if (t == double.class) value = 0d;
                    else if (t == String.class) value = type == GlobalConfig.class ? old : "";
                    else if (t.getName().startsWith("java.util.") && java.util.Collection.class.isAssignableFrom(t)
                            || t == java.util.HashMap.class) value = t.getDeclaredConstructor().newInstance();
                }
                field.set(null, value);
            }
        }
    }

    /**
     * Cancels the timers the app left running (polling timers it keeps in local fields), as
     * Timer.cancel does, through each timer thread's queue.
     */
    private static void stopAppTimers() throws Exception {
        // Timer threads are found by their JDK class name. Reading its private fields needs
        // java.util opened to the tests on Java 9 and later.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().equals("java.util.TimerThread")) {
                continue;
            }
            java.lang.reflect.Field queueField = t.getClass().getDeclaredField("queue");
            java.lang.reflect.Field open = t.getClass().getDeclaredField("newTasksMayBeScheduled");
            queueField.setAccessible(true);
            open.setAccessible(true);
            Object queue = queueField.get(t);
            java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            // Done under the queue's lock, as Timer.cancel does: no new tasks, queue emptied, and
            // notify wakes the waiting thread so it sees both and ends.
            synchronized (queue) {
                open.setBoolean(t, false);
                clear.invoke(queue);
                queue.notify();
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        // Sources of new requests stop first, then the timers, then the server, so nothing new is
        // sent while replies drain.
        AppDialogUtils.stopPolling();
        if (BikerApplicationController.serialRequestQueue != null) {
            BikerApplicationController.serialRequestQueue.stop();
        }
        stopAppTimers();
        server.getClass().getMethod("stop").invoke(server);
        // Replies still on their way reach this test's screens, not the next test's.
        Thread.sleep(300);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException ignored) {
            // A late reply may find its screen gone, as on a device.
        }
        // Done after the idle, since callbacks it runs may write statics again.
        resetAppStatics();
        // The next test's application makes a fresh cookie store.
        CookieHandler.setDefault(null);
    }

    /** Starts the backend afresh on the same port (its state is lost, as after a server restart). */
    protected void restartBackend() throws Exception {
        // Restarted on the same port, so the URLs in GlobalConfig stay right.
        server.getClass().getMethod("stop").invoke(server);
        server = server.getClass().getMethod("start", int.class, String.class).invoke(null, port, "stubs/riders.txt");
    }

    /** Starts the app while the server is down, brings it back and taps retry; returns what the start opens. */
    protected Activity startDuringOutageThenRetry() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
        SplashScreen splash = launch(SplashScreen.class);
        View retry = splash.findViewById(R.id.splash_retry_layout);
        waitFor("the retry view", 25, retry::isShown);
        restartBackend();
        tap(retry);
        return awaitNext(splash, 10);
    }

    /**
     * Another device of the same account changes its password, so the stored one is refused at the
     * next start; returns the start, after the refusal's OK.
     */
    protected SplashScreen startAfterPasswordChangedElsewhere(String role, String email, String oldPassword, String newPassword) throws Exception {
        java.util.Map<String, String> other = new java.util.HashMap<>();
        // Both calls share one cookie map, so the password reset runs in the session the login
        // opened.
        otherDevice(other, role + "/" + role + "_login", "{\"username\":\"" + email + "\",\"password\":\"" + oldPassword + "\"}");
        otherDevice(other, role + "/" + role + "_reset_password", "{\"old_password\":\"" + oldPassword
                + "\",\"new_password\":\"" + newPassword + "\",\"confirm_password\":\"" + newPassword + "\"}");
        SplashScreen refused = launch(SplashScreen.class);
        ok(awaitDialog("Invalid username or password", 10));
        return refused;
    }

    /** Brings the stopped backend back with the state it had, as after an outage. */
    protected void resumeBackend() throws Exception {
        // Unlike restartBackend, the state from before the stop is kept.
        server.getClass().getMethod("resume", int.class).invoke(server, port);
    }

    /** Gives the device a GPS fix. */
    protected void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers are enabled; the fix is 5 m accurate and timestamped now.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    private static long lastStep;

    /** Runs the main looper with its clock kept in step with real time. */
    protected static void step() {
        long now = System.currentTimeMillis();
        // The looper clock moves by the real time since the last step, at most 500 ms: steps 20 ms
        // apart advance 20 ms, but a 3 s gap advances only 500 ms.
        long elapsed = lastStep == 0 ? 0 : Math.min(500, now - lastStep);
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    protected static void waitFor(String what, double seconds, Callable<Boolean> condition) {
        // The deadline is in real time, not in the looper's clock.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        try {
            while (true) {
                step();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so the condition gets one last
                // check in the step that passes it.
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                // The pause leaves time for the backend threads and network replies.
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void idle(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup runs create, start, resume and makes the activity visible.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        return c.get();
    }

    /** Starts the activity the given one started last, as the system would. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns; awaitNext only peeks, so this call
        // can still take it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("No activity started from " + from);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Built from the started intent itself, so its extras reach the new activity.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity starts another one, then starts it. */
    protected static Activity awaitNext(Activity from, double seconds) {
        final Intent[] found = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), seconds, () -> {
            found[0] = shadowOf(from).peekNextStartedActivity();
            return found[0] != null;
        });
        return next(from);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog d) {
        StringBuilder b = new StringBuilder();
        collectText(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collectText(View v, StringBuilder b) {
        // Only a TextView's own visibility is checked, not its parents'.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Waits for a showing dialog whose text contains the given text. */
    protected static Dialog awaitDialog(String text, double seconds) {
        final Dialog[] found = new Dialog[1];
        try {
            waitFor("a dialog with \"" + text + "\"", seconds, () -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // getShownDialogs also lists dialogs already closed, hence the isShowing
                    // check.
                    if (d.isShowing() && dialogText(d).contains(text)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            // The failure lists every dialog shown so far, its line breaks replaced with '|'.
            StringBuilder shown = new StringBuilder();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                shown.append(d.isShowing() ? "[showing] " : "[closed] ").append(dialogText(d).replace('\n', '|')).append('\n');
            }
            throw new AssertionError(e.getMessage() + "; dialogs:\n" + shown);
        }
        return found[0];
    }

    protected static void awaitToast(String text, double seconds) {
        // Only the latest toast is compared.
        waitFor("toast \"" + text + "\"", seconds, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Presses a view as a user would: only one that is on screen. */
    protected static void tap(View v) {
        // isShown needs the view and all its parents visible and attached to a window.
        org.junit.Assert.assertTrue("pressed while not shown: " + v, v.isShown());
        v.performClick();
    }

    /** Presses the button and expects the message dialog, then closes it. */
    protected static void expectMessage(Activity a, int button, String message) {
        tap(a.findViewById(button));
        ok(awaitDialog(message, 10));
    }

    /** A login screen's checks, in their order: email present and well formed, password present and long enough. */
    protected static void checkLoginFields(Activity login, int button, String email) {
        expectMessage(login, button, str(R.string.email_required));
        type(login, R.id.email_editText, email.substring(0, email.lastIndexOf('.')));
        expectMessage(login, button, str(R.string.email_error_msg));
        type(login, R.id.email_editText, email);
        expectMessage(login, button, str(R.string.pwd_required));
        // A 3-character password.
        type(login, R.id.password_editText, "abc");
        expectMessage(login, button, str(R.string.pwd_error_msg));
    }

    /** Presses the one button of the app's message dialog. */
    protected static void ok(Dialog d) {
        tap(d.findViewById(R.id.closeButtonView));
    }

    /** Presses a button of a platform alert dialog. */
    protected static void press(Dialog d, int which) {
        tap(((android.app.AlertDialog) d).getButton(which));
        // The step runs whatever the click posted to the main looper.
        step();
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    /** The start, the choice of pillion or rider, and that login screen. */
    protected static Activity openLogin(boolean pillion) {
        SplashScreen splash = launch(SplashScreen.class);
        waitFor("the choice", 5, () -> splash.findViewById(R.id.splash_choice_layout).isShown());
        tap(splash.findViewById(pillion ? R.id.splash_pillion_button : R.id.splash_rider_button));
        return next(splash);
    }

    /** Logs a pillion in from the start and waits for the pillion home. */
    protected static com.app.bike.pillion.PillionMainSliderView loginPillion(String email, String password) {
        Activity login = openLogin(true);
        type(login, R.id.email_editText, email);
        type(login, R.id.password_editText, password);
        tap(login.findViewById(R.id.pillion_login_layout));
        return toPillionHome(awaitNext(login, 10));
    }

    /** From the GPS/sync screen to the pillion home. */
    protected static com.app.bike.pillion.PillionMainSliderView toPillionHome(Activity gps) {
        org.junit.Assert.assertTrue(gps instanceof GpsSettingScreen);
        Activity home = awaitNext(gps, 10);
        // mFragmentStack is static; the wait ends when its top fragment is the pillion home.
        waitFor("the pillion home", 5, () -> com.app.bike.pillion.PillionMainSliderView.mFragmentStack.lastElement()
                instanceof com.app.bike.pillion.PillionHomeScreen);
        return (com.app.bike.pillion.PillionMainSliderView) home;
    }

    /**
     * A request made from another device: its own connection and session cookies, outside the
     * app's cookie store. Returns the reply's body.
     */
    protected String otherDevice(java.util.Map<String, String> cookies, String path, String json) throws Exception {
        byte[] body = json == null ? new byte[0] : json.getBytes("UTF-8");
        // Connection: close makes the server end the stream, which readAllBytes waits for.
        // Content-Length is always sent, 0 for a GET.
        StringBuilder head = new StringBuilder((json == null ? "GET " : "POST ") + "/bike/index.php/" + path + " HTTP/1.1\r\n"
                + "Host: 127.0.0.1:" + port + "\r\nConnection: close\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + body.length + "\r\n");
        if (!cookies.isEmpty()) {
            head.append("Cookie: ");
            for (java.util.Map.Entry<String, String> e : cookies.entrySet()) {
                head.append(e.getKey()).append('=').append(e.getValue()).append("; ");
            }
            head.append("\r\n");
        }
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            socket.getOutputStream().write((head + "\r\n").getBytes("UTF-8"));
            socket.getOutputStream().write(body);
            String reply = new String(socket.getInputStream().readAllBytes(), "UTF-8");
            // Headers end at the first blank line. Set-Cookie is matched in any case, only its
            // name=value before the first ';' is kept, and a later cookie of the same name
            // replaces the earlier one.
            for (String line : reply.substring(0, reply.indexOf("\r\n\r\n")).split("\r\n")) {
                if (line.toLowerCase().startsWith("set-cookie:")) {
                    String pair = line.substring(11).trim().split(";")[0];
                    cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            // The body is returned as received, without any transfer decoding.
            return reply.substring(reply.indexOf("\r\n\r\n") + 4);
        }
    }
}
