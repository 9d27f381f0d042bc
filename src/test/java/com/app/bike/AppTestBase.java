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
import java.lang.reflect.Method;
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
@org.robolectric.annotation.Config(shadows = LegacyGpsStatusShadow.class)
public abstract class AppTestBase {
    protected Object server;
    protected int port;

    @Before
    public void startBackend() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        lastStep = 0;
        ClassLoader loader = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()},
                ClassLoader.getPlatformClassLoader());
        Class<?> type = loader.loadClass("com.app.bike.backend.BackendServer");
        server = type.getMethod("start", int.class, String.class).invoke(null, 0, "stubs/riders.txt");
        port = (Integer) type.getMethod("port").invoke(server);
        GlobalConfig.APP_WEBSERVICE_API_URL = "http://127.0.0.1:" + port + "/bike/index.php/";
        GlobalConfig.DISTANCE_MATRIX_API_URL = "http://127.0.0.1:" + port + "/maps/api/distancematrix";
        GlobalConfig.mActivityStack = new ArrayList<>();
        setLocation(28.6139, 77.2090);
    }

    @After
    public void stopBackend() throws Exception {
        AppDialogUtils.stopPolling();
        if (BikerApplicationController.serialRequestQueue != null) {
            BikerApplicationController.serialRequestQueue.stop();
            BikerApplicationController.serialRequestQueue = null;
        }
        server.getClass().getMethod("stop").invoke(server);
        // The next test's application makes a fresh cookie store.
        CookieHandler.setDefault(null);
    }

    /** Gives the device a GPS fix. */
    protected void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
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
        long elapsed = lastStep == 0 ? 0 : Math.min(500, now - lastStep);
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    protected static void waitFor(String what, double seconds, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        try {
            while (true) {
                step();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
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
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        return c.get();
    }

    /** Starts the activity the given one started last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("No activity started from " + from);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
        waitFor("a dialog with \"" + text + "\"", seconds, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && dialogText(d).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void awaitToast(String text, double seconds) {
        waitFor("toast \"" + text + "\"", seconds, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Calls a no-argument method of the backend (for building state the app's own handlers can't reach). */
    protected Object backend(String method) throws Exception {
        Method m = server.getClass().getMethod(method);
        return m.invoke(server);
    }
}
