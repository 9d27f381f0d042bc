/*
 * Drives the app's push path end to end under Robolectric and checks what each push leads to on
 * screen. push turns key/value pairs into a Bundle, sends it as the push receive broadcast and
 * asserts that the receiver started GcmIntentService, then runs that service by hand with the same
 * intent. The tests build on this with a fake pillion device, login helpers from other test
 * classes and the shared backend. They then wait for dialogs, notifications or the top of the
 * static fragment stacks. pushNotified finds the posted notification by comparing the list before
 * and after, and opens reads which activity it would launch.
 */
package com.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.bike.GoogleCloudMessaging.GcmIntentService;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.pillion.PillionOnTripScreen;
import com.app.bike.pillion.PillionPushHandlingScreen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderTripTest;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class PushTest extends AppTestBase {

    /**
     * Every helper here goes through this for the package name and for system services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as the push service does: to the receiver, which starts the service. */
    private static void push(String... keysAndValues) {
        // Arguments are read in pairs, key at even index and value at the next one, so
        // ("type","1","message","Hi") gives two string extras; an odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        Bundle extras = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The category is the app's own package name, so the broadcast is addressed to this app's
        // receiver and no other.
        Intent delivered = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName()).putExtras(extras);
        app().sendOrderedBroadcast(delivered, null);
        // The receiver must get a chance to run before its started service can be read, so step
        // comes between sending and reading.
        step();
        // Returns null if the receiver started nothing, in which case the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built here
        // from the captured intent and onStartCommand is called with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
    }

    private static void appInBackground() {
        // Importance is set on the next line, so this single entry first only names the app's
        // package and process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, new String[]{app().getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Replaces the whole process list with this one background entry, so any code that asks
        // ActivityManager whether the app is in front sees it as not in front.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Delivers a push and returns the notification it posts. */
    private static Notification pushNotified(String... keysAndValues) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Copied, so the later comparison is against the list as it stood before the push rather
        // than a view that could change.
        List<Notification> before = new java.util.ArrayList<>(shadowOf(nm).getAllNotifications());
        push(keysAndValues);
        // Requires exactly one more notification than before; a push that posts two never
        // satisfies this and times out after 10.
        waitFor("a notification", 10, () -> shadowOf(nm).getAllNotifications().size() == before.size() + 1);
        // The first notification not present in the snapshot is the one this push posted.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!before.contains(n)) {
                return n;
            }
        }
        throw new AssertionError("no new notification");
    }

    private static String opens(Notification n) {
        // Reads the component class of the intent saved in the content PendingIntent; a
        // notification without contentIntent or an intent without a component throws here.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** The notification's tap on the single-top pillion host that is already open. */
    private static void tapNotification(PillionMainSliderView host) {
        // onNewIntent is protected, so it is called reflectively; this hands the open host a fresh
        // intent the way a notification tap reaches a single-top activity, without creating a
        // second instance.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(host, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(app(), PillionMainSliderView.class)));
    }

    private static void pushRequest(String requestDate) {
        // A full request push with pickup and drop details; requestDate is seconds since the epoch
        // as text, as produced by now.
        push("type", "1", "request_status", "1001", "rider_trip_mode", "a", "message", "New ride request",
                "pillion_name", "Vikram Shah", "pillion_phone", "9820000002", "pillion_request_origin_address", "Janpath, New Delhi",
                "pillion_request_pillion_lat", "28.6139", "pillion_request_pillion_long", "77.209", "pillion_dest_add", "India Gate",
                "pillion_dest_lat", "28.6129", "pillion_dest_long", "77.2295", "request_date", requestDate);
    }

    private static String now(int secondsAgo) {
        // Epoch seconds minus the offset, as a string; at 1,000,500 ms with secondsAgo 60 this
        // gives 1000 - 60 = "940".
        return String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo);
    }

    /**
     * A rider who is on the About screen still gets the request dialog and the cancellation
     * dialog, a request dated a minute back is reported as missed, and sliding the seekbar on a
     * fresh one is seen by the pillion's poll.
     */
    @Test
    public void aRiderOnAMenuScreenGetsTheRequestAndTheCancellationByPush() throws Exception {
        RiderMainSliderView host = RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        tap(RiderTripTest.top().findViewById(R.id.header_left_rl));
        tap(host.findViewById(R.id.about_us_rl));
        waitFor("the about screen", 5, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof AboutUs);
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        vikram.request();
        pushRequest(now(0));
        awaitDialog(str(R.string.pick_up_addres) + "Janpath, New Delhi", 10);
        vikram.cancel();
        push("type", "1", "request_status", "1008", "rider_trip_mode", "a", "message", "Trip cancelled");
        ok(awaitDialog(str(R.string.trip_cancelled_by_pillion), 10));

        // Same request dated 60 seconds earlier; the test expects the app to judge it by its date
        // and show the slow-connection message instead of the request.
        pushRequest(now(60));
        ok(awaitDialog(str(R.string.request_missed_due_to_slow_internet_connection), 10));

        vikram.request();
        pushRequest(now(0));
        tap(awaitDialog(str(R.string.pick_up_addres) + "Janpath, New Delhi", 10).findViewById(R.id.seekbar));
        // Acceptance is checked from the pillion side, by polling until its feed carries the exact
        // marker string.
        waitFor("the request accepted", 10, () -> vikram.poll().contains("\"msg\":1002"));
    }

    @Test
    public void inTheBackgroundAPushBecomesANotificationThatOpensTheRightScreen() throws Exception {
        RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        appInBackground();
        // With the app marked as in the background the push is expected to post a notification
        // instead of showing a dialog.
        Notification n = pushNotified("type", "1", "request_status", "1001", "rider_trip_mode", "a", "message", "New ride request", "request_date", now(0));
        assertEquals(str(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New ride request", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The sound is a resource URI built from the package and the raw tone's id.
        assertEquals("android.resource://com.app.bike/" + R.raw.request_tone, n.sound.toString());
        assertEquals(RiderMainSliderView.class.getName(), opens(n));
        assertEquals(PillionMainSliderView.class.getName(), opens(pushNotified("type", "2", "request_status", "1003",
                "message", "Your rider has arrived")));
        // With the request queue stopped and cleared, the same pillion push is expected to open
        // SplashScreen instead of the pillion host, so the target depends on this static field
        // being set.
        BikerApplicationController.serialRequestQueue.stop();
        BikerApplicationController.serialRequestQueue = null;
        assertEquals(SplashScreen.class.getName(), opens(pushNotified("type", "2", "request_status", "1003",
                "message", "Your rider has arrived")));
    }

    @Test
    public void aLiteRidersNotificationOpensTheLiteHost() {
        // chooseMode with true picks lite mode for the logged-in rider; the push then carries
        // rider_trip_mode "l" and must open the lite host.
        com.app.bike.rider.RiderAccountTest.chooseMode(com.app.bike.rider.RiderAccountTest.loginRider("kabir@riders.example", "kabir123"), true);
        appInBackground();
        assertEquals(RiderLiteModeMainSliderView.class.getName(), opens(pushNotified("type", "1", "request_status", "1001",
                "rider_trip_mode", "l", "message", "New ride request", "request_date", now(0))));
    }

    @Test
    public void thePushHandlingScreenRechecksTheTripAndLinksToRiderRegistration() throws Exception {
        // The rider goes online and polls once before the pillion logs in.
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        arjun.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        // Tapping the notification on the open host is expected to push PillionPushHandlingScreen
        // onto the fragment stack.
        tapNotification(host);
        waitFor("the push screen", 5, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionPushHandlingScreen);
        tap(PillionMainSliderView.mFragmentStack.lastElement().getView().findViewById(R.id.header_right_rl));
        // Confirming the register-as-rider alert is expected to start a view intent, checked on
        // the next line.
        press(awaitDialog(str(R.string.register_driver_alert), 5), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        waitFor("home", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);

        new PillionDevice(this, "neha@pillions.example", "neha1234");
        waitFor("the rider on the map", 15, () -> PillionHomeScreen.mGoogleMapView != null && !PillionHomeScreen.mGoogleMapView.getMarkers().isEmpty());
        com.app.bike.pillion.PillionBookingTest.requestClosestRider(host);
        com.app.bike.pillion.PillionBookingTest.awaitRequestText(R.string.request_first_rider);
        // After the rider accepts, the same notification tap now leads to the trip screen instead
        // of home.
        arjun.accept();
        tapNotification(host);
        waitFor("the trip screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen);
    }

    /**
     * With both location providers off, the stored position zeroed and the backend stopped, the
     * push screen offers the location settings and then a try-again dialog; once the backend is
     * back, try again reaches home.
     */
    @Test
    public void withoutServerOrLocationThePushScreenOffersTryAgainAndTheSettings() throws Exception {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        android.location.LocationManager lm = (android.location.LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // The stored coordinates are set to 0 after the providers are turned off.
        com.app.bike.Model.UpdateLatLngModel.getInstance().setCurrent_latitude(0);
        com.app.bike.Model.UpdateLatLngModel.getInstance().setCurrent_longitude(0);
        // stop is looked up and invoked by reflection on whatever object server holds.
        server.getClass().getMethod("stop").invoke(server);
        tapNotification(host);
        press(awaitDialog("GPS is not enabled. Do you want to go to settings menu?", 10), AlertDialog.BUTTON_POSITIVE);
        // The positive button is expected to open the location settings for a result, not as a
        // plain start.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        android.app.Dialog tryAgain = awaitDialog(str(R.string.try_again), 10);
        // Every dialog still on screen is checked, and any that is showing must not say
        // "Loading...".
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue("the progress is closed", !d.isShowing() || !dialogText(d).contains("Loading..."));
        }
        // The backend is resumed before try again is pressed.
        resumeBackend();
        ok(tryAgain);
        waitFor("home", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);
    }
}
