/*
 * Drives each screen of the pillion side menu: trip history with paging, refresh and a support
 * ticket, profile editing and photo upload, password change, rate card, settings and about. top
 * and openMenu are the shared path. top returns the view of the fragment at the end of
 * PillionMainSliderView's static fragment stack, and openMenu taps that view's header to open the
 * menu, then taps an entry and waits for its fragment. drag sends synthetic touch sequences to
 * trigger the list's load-more and the swipe refresh. Contacts answers the contacts query of the
 * SOS pick with one number.
 */
package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bike.AboutUs;
import com.app.bike.AppTestBase;
import com.app.bike.R;
import com.app.bike.RiderDevice;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.pulltorefresh.LoadMoreListView;
import com.app.bike.utils.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class PillionMenuTest extends AppTestBase {

    private static View top() {
        // Reads the static stack on every call, so after a navigation it returns the new top
        // screen's view and not one captured earlier.
        return PillionMainSliderView.mFragmentStack.lastElement().getView();
    }

    /** Opens the side menu and one of its screens. */
    static void openMenu(PillionMainSliderView host, int item, Class<?> screen) {
        // The header's left button is found in whichever fragment is on top, so openMenu works
        // from any screen; it returns only once a fragment of the requested class is on top.
        tap(top().findViewById(R.id.header_left_rl));
        tap(host.findViewById(item));
        waitFor(screen.getSimpleName(), 10, () -> screen.isInstance(PillionMainSliderView.mFragmentStack.lastElement()));
    }

    private static String text(View root, int id) {
        // The view is cast to TextView, so id must name a TextView or a subclass of it such as
        // EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tripHistoryPagesRefreshesAndTakesASupportTicket() throws Exception {
        // With a page size of two and three trips, the first page holds two rows and the second
        // page holds one.
        GlobalConfig.mTripHistoryLimit = 2;
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        arjun.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        for (int i = 1; i <= 3; i++) {
            // The rides cover 1500, 2500 and 3500 metres, and the first row shows the latest one,
            // which is why it reads 3.50 Km.
            PillionTripTest.rideWith(host, arjun, 1000 * i + 500);
        }
        openMenu(host, R.id.pillion_tripHistory_layout, PillionTripHistory.class);
        LoadMoreListView list = top().findViewById(R.id.trip_history_list);
        waitFor("the first page", 10, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View row = list.getChildAt(0);
        assertEquals("Arjun Mehta", text(row, R.id.driver_name));
        assertTrue(text(row, R.id.trip_fare_tv).contains("Rs."));
        assertEquals("3.50 Km", text(row, R.id.trip_distance_tv));

        // Two upward drags reach the end of the list and load the next page. The expected count
        // adds the footer views because the list's adapter counts footer rows as well.
        drag(list, 0.9f, 0.1f);
        drag(list, 0.9f, 0.1f);
        waitFor("the next page", 10, () -> list.getAdapter().getCount() == 3 + list.getFooterViewsCount());
        // More drags past the last page ask the server again and get the no-more-history toast.
        for (int i = 0; i < 4; i++) {
            drag(list, 0.9f, 0.1f);
        }
        awaitToast("No More History available", 10);

        // Eight downward drags bring the list back to the top, so the swipe layout will take the
        // pull that follows.
        for (int i = 0; i < 8; i++) {
            drag(list, 0.1f, 0.9f);
        }
        android.support.v4.widget.SwipeRefreshLayout swipe = top().findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull from 5 % to 95 % of the height starts a refresh, which reloads only the first
        // page of two rows.
        drag(swipe, 0.05f, 0.95f);
        waitFor("the refreshed first page", 10, () -> !swipe.isRefreshing() && list.getAdapter().getCount() == 2 + list.getFooterViewsCount());

        tap(list.getChildAt(0).findViewById(R.id.support_icon_layout));
        waitFor("the support screen", 5, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionSupportScreen);
        tap(top().findViewById(R.id.support_rl_fare_submit));
        awaitToast(str(R.string.comment_required), 5);
        ((EditText) top().findViewById(R.id.support_fare_comment)).setText("Charged twice");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the submit fails locally with the network-error toast. Restoring
        // a connected Wi-Fi network lets the same comment go through to the server's success
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(top().findViewById(R.id.support_rl_fare_submit));
        awaitToast(str(R.string.network_error), 5);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        tap(top().findViewById(R.id.support_rl_fare_submit));
        ok(awaitDialog("Support successfully submitted", 10));
    }

    /** A finger drag across the view, from and to the given fractions of its height. */
    static void drag(View v, float from, float to) {
        // Every event shares the down time t. The ten moves are 20 ms apart and the up comes at
        // 400 ms. For example, a drag from 0.9 to 0.1 on a view 1000 px high sends y values of
        // 900, then 820, 740 and so on down to 100.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, v.getHeight() * from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x,
                    v.getHeight() * (from + (to - from) * i / 10), 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, v.getHeight() * to, 0));
        // step is called after the gesture so that the caller's checks come after it.
        step();
    }

    @Test
    public void aNewPillionHasNoHistory() {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_tripHistory_layout, PillionTripHistory.class);
        // A pillion with no trips gets the no-history dialog, and the empty-text view stays shown
        // after it is dismissed.
        ok(awaitDialog("No history found", 10));
        assertTrue(top().findViewById(R.id.noDataText).isShown());
    }

    @Test
    public void profileEditChecksTheFieldsAndSavesTheChange() {
        PillionMainSliderView host = loginPillion("neha@pillions.example", "neha1234");
        openMenu(host, R.id.pillion_slider_pic_layout, PillionViewProfile.class);
        View profile = top();
        waitFor("the profile", 10, () -> text(profile, R.id.email_id).equals("neha@pillions.example"));
        // The header's right button switches between editing and saving. Two taps save with
        // nothing changed and show the no-data dialog; after a failed check the screen stays in
        // edit mode, so each later tap saves again.
        tap(profile.findViewById(R.id.header_right_rl));
        tap(profile.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.no_data_to_update), 5));
        tap(profile.findViewById(R.id.header_right_rl));
        ((EditText) profile.findViewById(R.id.user_name)).setText("");
        tap(profile.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.username_required), 5));
        ((EditText) profile.findViewById(R.id.user_name)).setText("V");
        tap(profile.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.username_error_msg), 5));
        ((EditText) profile.findViewById(R.id.user_name)).setText("Neha R Gupta");
        ((EditText) profile.findViewById(R.id.mobile_number)).setText("98");
        tap(profile.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.phone_error_msg), 5));
        ((EditText) profile.findViewById(R.id.mobile_number)).setText("9820000099");
        tap(profile.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.pillion_profile_updated), 10));
        // A successful save updates the name in the slider menu header and stores the new number
        // in the session.
        assertEquals("Neha R Gupta", ((TextView) host.findViewById(R.id.pillion_name)).getText().toString());
        assertEquals("9820000099", SessionManager.getInstance(host).getUserDetails().get(com.app.bike.prefrence.PreferenceHelper.KEY_MOBILE_NO));
    }

    @Test
    public void aPickedPhotoIsUploadedAndServedBack() throws Exception {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_slider_pic_layout, PillionViewProfile.class);
        View profile = top();
        waitFor("the profile", 10, () -> text(profile, R.id.email_id).equals("vikram@pillions.example"));
        // The stored image path from before the upload is kept, so the new address served back can
        // be told apart from it.
        String before = SessionManager.getInstance(host).getImagePath();
        tap(profile.findViewById(R.id.header_right_rl));
        tap(profile.findViewById(R.id.user_img));
        // In edit mode, tapping the photo starts a chooser for a result. The test answers it with
        // a file URI to a 40×40 PNG it writes to the cache directory.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ok(awaitDialog("Profile pic updated.", 10));
        tap(profile.findViewById(R.id.header_right_rl));
        // The image path changes only after the profile is reloaded, which going home and back to
        // the profile does.
        openMenu(host, R.id.pillion_home_layout, PillionHomeScreen.class);
        openMenu(host, R.id.pillion_slider_pic_layout, PillionViewProfile.class);
        waitFor("the new photo's address", 10, () -> !SessionManager.getInstance(host).getImagePath().equals(before));
    }

    @Test
    public void changePasswordChecksEachRuleAndTheNextLoginNeedsTheNewOne() throws Exception {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_slider_pic_layout, PillionViewProfile.class);
        tap(top().findViewById(R.id.change_pwd_layout));
        waitFor("the password screen", 5, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionChangePassword);
        View screen = top();
        // Each row gives the old, new and confirm passwords and the dialog expected. The rows run
        // in order, and only the last one changes the password.
        String[][] steps = {
                {"", "", "", str(R.string.old_pwd_req)},
                {"vikram12", "", "", str(R.string.new_pwd_req)},
                {"vikram12", "abc", "", str(R.string.pwd_error_msg)},
                {"vikram12", "vikram34", "", str(R.string.cond_pwd_req)},
                {"vikram12", "vikram34", "vikram35", str(R.string.pwd_match)},
                {"vikram12", "vikram12", "vikram12", str(R.string.old_new_pwd_match)},
                {"wrongpass", "vikram34", "vikram34", "Incorrect old password"},
                {"vikram12", "vikram34", "vikram34", "Password Updated"}};
        for (String[] s : steps) {
            ((EditText) screen.findViewById(R.id.old_pwd_editxt)).setText(s[0]);
            ((EditText) screen.findViewById(R.id.new_pwd_editxt)).setText(s[1]);
            ((EditText) screen.findViewById(R.id.confirm_pwd_editxt)).setText(s[2]);
            tap(screen.findViewById(R.id.header_right_rl));
            ok(awaitDialog(s[3], 10));
        }
        assertEquals("vikram34", SessionManager.getInstance(host).getUserDetails().get("password"));
        String login = "pillion/pillion_login";
        // Afterwards the backend refuses the old password with msg 123 and accepts the new one
        // with msg 121.
        assertTrue(otherDevice(new java.util.HashMap<>(), login, "{\"username\":\"vikram@pillions.example\",\"password\":\"vikram12\"}").contains("\"msg\":123"));
        assertTrue(otherDevice(new java.util.HashMap<>(), login, "{\"username\":\"vikram@pillions.example\",\"password\":\"vikram34\"}").contains("\"msg\":121"));
    }

    @Test
    public void rateCardShowsTheFares() {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_ratecard_layout, PillionRateCardScreen.class);
        View card = top();
        waitFor("the fares", 10, () -> card.findViewById(R.id.rate_view).isShown());
        // The rate card must show these values as the backend serves them.
        assertEquals("Rs. 20", text(card, R.id.base_fare_value_tv));
        assertEquals("First 2 Km", text(card, R.id.base_fare_tv));
        assertEquals("Rs. 6/Km", text(card, R.id.rate_fare_value_tv));
        assertEquals("Rs. 1/Min", text(card, R.id.wait_fare_value_tv));
    }

    /** The device's contacts: one person with a phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection, and for any query returns a one-row cursor
         * with only the phone number column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"9811122233"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void settingsSaveTheSosContactAndRiderPreference() {
        // Contacts is registered under the contacts authority before login, so the query for the
        // picked phone URI reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_setting_layout, PillionSettingScreen.class);
        View settings = top();
        waitFor("the settings", 10, () -> text(settings, R.id.prefrence_value_tv).equals(str(R.string.dont_care)));
        // The same switch as on the profile: two taps save with nothing changed, and a third tap
        // enters edit mode before the SOS number and the preference are changed.
        tap(settings.findViewById(R.id.header_right_rl));
        tap(settings.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.no_data_to_update), 5));
        tap(settings.findViewById(R.id.header_right_rl));
        tap(settings.findViewById(R.id.sos_layout));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("9811122233", text(settings, R.id.sos_value_tv));
        tap(settings.findViewById(R.id.choose_prefs_layout));
        tap(latestDialog().findViewById(R.id.female_prefrence_select));
        tap(settings.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.pillion_settings_updated), 10));
        assertEquals("9811122233", SessionManager.getInstance(host).getSOSNumber());
    }

    @Test
    public void aboutShowsTheVersionAndOpensContactAndPages() {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        openMenu(host, R.id.pillion_about_us_rl, AboutUs.class);
        View about = top();
        // Only checks that some version text is shown, not what it says.
        assertTrue(text(about, R.id.version_number).length() > 0);
        tap(about.findViewById(R.id.website_rl));
        // The website entry must open GlobalConfig.LOGIN_WEBSITE_API_URL, and the legal entry must
        // start a view intent.
        assertEquals(GlobalConfig.LOGIN_WEBSITE_API_URL, shadowOf(host).getNextStartedActivity().getDataString());
        tap(about.findViewById(R.id.legal_rl));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        tap(about.findViewById(R.id.contact_us_rl));
        tap(latestDialog().findViewById(R.id.call_us_rl));
        assertEquals("tel:" + GlobalConfig.number, shadowOf(host).getNextStartedActivity().getDataString());
        tap(about.findViewById(R.id.contact_us_rl));
        tap(latestDialog().findViewById(R.id.email_ll));
        // The email choice is wrapped in a chooser, so the mail intent is taken from EXTRA_INTENT,
        // and the scheme-specific part of its data must equal the configured address.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(GlobalConfig.emailId, mail.getData().getSchemeSpecificPart());
    }
}
