/*
 * Shows the pillion's SOS number and rider gender preference. It loads both from the server when
 * the view is created and lets the user change them through an Edit/Done toggle in the header.
 * Edit unlocks the two rows and snapshots their current text. Done compares the rows against that
 * snapshot and sends the change API only when something differs. A successful save copies the
 * values into SessionManager and returns the screen to read-only. The isEditable flag, the
 * snapshot strings and the two value TextViews are the state that the header listener, the pickers
 * and the API listeners share.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionChangePreferenceAPIHandler;
import com.app.bike.webservice.PillionFetchSettingAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class to show the pillion's settings: SOS number and rider gender preference
 */
public class PillionSettingScreen extends Fragment implements View.OnClickListener {
    /**
     * Log tag used with VVDNAndroidAppUtils throughout the screen.
     */
    private String TAG = PillionSettingScreen.class.getSimpleName();
    private View mView;
    private Activity mActivity;
    RelativeLayout sos_layout, choose_prefs_layout;
    /**
     * Preference index passed to the dialog: 1 for male, 2 for female and 3 for anything else. It
     * is recomputed from the label on every tap before the dialog opens, so its earlier value
     * never matters.
     */
    private static int selected = 3;
    TextView sos_value_tv, prefrence_value_tv;
    /**
     * False means read-only and the header reads Edit. True means the rows accept taps and the
     * header reads Done.
     */
    boolean isEditable = false;
    /**
     * The prev value is captured in enableEditing. The updated value is read when Done is pressed,
     * and the two are compared to decide whether an update call is needed.
     */
    String sos_prev_text = "", sos_updated_text = "";
    String prev_choose_pref = "", updated_choose_pref = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields must be looked up after inflation and before the header is set up, because
        // both steps read from mView.
        mView = inflater.inflate(R.layout.setting_screen, container, false);
        initViews();
        manageHeaderOfScreen();
        return mView;
    }

    private void initViews() {
        // Takes the activity from PillionMainSliderView's static field. Every later resource
        // lookup, dialog and API handler in this screen uses this reference.
        mActivity = PillionMainSliderView.mActivity;
        sos_layout = (RelativeLayout) mView.findViewById(R.id.sos_layout);
        choose_prefs_layout = (RelativeLayout) mView.findViewById(R.id.choose_prefs_layout);
        sos_value_tv = (TextView) mView.findViewById(R.id.sos_value_tv);
        prefrence_value_tv = (TextView) mView.findViewById(R.id.prefrence_value_tv);
        // Left blank until the fetch response supplies a gender code. Until then a tap on the row
        // treats it as the third option, don't care.
        prefrence_value_tv.setText("");
        // The handler object is not kept. Its result reaches this screen only through
        // fetchSettingsAPIResponseListener.
        new PillionFetchSettingAPIHandler(mActivity, fetchSettingsAPIResponseListener());
        // Starts read-only, so neither row reacts to taps until Edit is pressed.
        disableEditing();
    }

    private void manageHeaderOfScreen() {
        // Binds the header views to a fresh listener built by ClickOfHeaderLeftRightView.
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.setting), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
        // The right header slot starts with the Edit text. The listener switches it between Edit
        // and Done as isEditable changes.
        HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
    }

    /**
     * Handles header clicks: the left view opens the slide menu, the right view toggles edit mode and saves changes
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        HeaderViewClickListener mListener = new HeaderViewClickListener() {
            @Override
            public void onClickOfHeaderRightView() {
                // True here means this tap is Done, so the visible values are checked for changes
                // and possibly saved.
                if (isEditable) {
                    sos_updated_text = sos_value_tv.getText().toString().trim();
                    updated_choose_pref = prefrence_value_tv.getText().toString().trim();
                    VVDNAndroidAppUtils.showErrorLog(TAG, updated_choose_pref);
                    // Comparison ignores case. For example, a snapshot of Male with an updated
                    // Male and the same number skips the API and only shows the no-data message.
                    if (sos_prev_text.equalsIgnoreCase(sos_updated_text) && prev_choose_pref.equalsIgnoreCase(updated_choose_pref)) {
                        isEditable = false;
                        disableEditing();
                        // Rebinds the header with a new listener before setting the label back to
                        // Edit, the same sequence the save-success path uses.
                        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                        HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
                        AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.no_data_to_update),
                                mActivity.getResources().getString(R.string.ok), null);
                    } else {
                        // Converts the label into the server code. Female becomes F, Male becomes
                        // M and the dont_care string becomes N. Any other text leaves the code
                        // empty.
                        String prefix_rider_gender_pref = "";
                        if (updated_choose_pref.equals("Female")) {
                            prefix_rider_gender_pref = "F";
                        } else if (updated_choose_pref.equals("Male")) {
                            prefix_rider_gender_pref = "M";
                        } else if (updated_choose_pref.equals(mActivity.getResources().getString(R.string.dont_care))) {
                            prefix_rider_gender_pref = "N";
                        }
                        // Edit mode stays on here. Only the success listener turns it off and
                        // stores the values, so a failed call leaves the user's changes on screen.
                        new PillionChangePreferenceAPIHandler(mActivity, prefix_rider_gender_pref, sos_updated_text, changePrefAPIResponseListener());
                        VVDNAndroidAppUtils.showLog(TAG, "settings values updated");
                    }
                } else {
                    // First tap: turns on editing. enableEditing also takes the snapshot that Done
                    // compares against.
                    isEditable = true;
                    enableEditing();
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.done));
                    VVDNAndroidAppUtils.showLog(TAG, "Done SET ");
                }
            }

            @Override
            public void onClickOfHeaderLeftView() {
                // Opens the slide menu and then hides the soft keyboard.
                PillionMainSliderView.mSlideMenu.open(false, true);
                VVDNAndroidAppUtils.keyboardDown(mActivity);
            }
        };
        return mListener;
    }

    @Override
    public void onClick(View v) {
        // Only called while editing, because enableEditing is the only place that installs this
        // fragment as the rows' click listener.
        switch (v.getId()) {
            case R.id.sos_layout:
                // Asks the system to pick a contact, restricted to phone-number entries by the
                // type. Request code 121 must match the check in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 121);
                break;
            case R.id.choose_prefs_layout:
                // Maps the current label to an index so the dialog can highlight the matching
                // option.
                String prefrence = prefrence_value_tv.getText().toString().trim();
                if (prefrence.equals(mActivity.getResources().getString(R.string.male))) {
                    selected = 1;
                } else if (prefrence.equals(mActivity.getResources().getString(R.string.female))) {
                    selected = 2;
                } else {
                    selected = 3;
                }
                choosePreferenceDialog(mActivity, selected);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with this request code is handled. A cancelled pick or any other
        // request just logs.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            VVDNAndroidAppUtils.showErrorLog(TAG, "On Activity result");
            // Queries the picked phone entry for its number column and reads the first row. The
            // cursor is closed before the text is used.
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = mActivity.getContentResolver().query(contactUri, projection, null, null, null);
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String number = cursor.getString(column);
            cursor.close();
            VVDNAndroidAppUtils.showLog(TAG, "selected phone number  " + number);
            // Only the label changes here. The number is sent to the server and saved only when
            // Done is pressed and the change call succeeds.
            sos_value_tv.setText(number);
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "On Activity result false");
        }
    }

    /**
     * Dialog to Choose the rider Prefers
     */
    private void choosePreferenceDialog(final Activity mActivity, final int selected) {
        // Builds a title-less dialog with a transparent window background, 80% background dimming,
        // and outside taps that do not dismiss it.
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.choose_prefrences_view, null, false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.80f;
        mDialog.getWindow().setAttributes(lp);

        ImageView view1 = (ImageView) mDialog.findViewById(R.id.cancel_prefrence);
        RelativeLayout male_pref_layout = (RelativeLayout) mDialog.findViewById(R.id.male_pref_layout);
        RelativeLayout female_pref_layout = (RelativeLayout) mDialog.findViewById(R.id.female_pref_layout);
        RelativeLayout dont_care_pref_layout = (RelativeLayout) mDialog.findViewById(R.id.dont_care_pref_layout);
        RelativeLayout rl_cancel_gender_pref = (RelativeLayout) mDialog.findViewById(R.id.rl_cancel_gender_pref);
        final ImageView male_prefrence_select = (ImageView) mDialog.findViewById(R.id.male_prefrence_select);
        final ImageView female_prefrence_select = (ImageView) mDialog.findViewById(R.id.female_prefrence_select);
        final ImageView dont_care_prefrence_select = (ImageView) mDialog.findViewById(R.id.dont_care_prefrence_select);
        // Pre-selects one of the three indicators from the index. Any value other than 1 or 2
        // highlights don't care.
        if (selected == 1) {
            male_prefrence_select.setBackgroundResource(R.drawable.pref_select);
            female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
            dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
        } else if (selected == 2) {
            male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
            female_prefrence_select.setBackgroundResource(R.drawable.pref_select);
            dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
        } else {
            male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
            female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
            dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_select);
        }

        // The cancel row closes the dialog without touching the preference label.
        rl_cancel_gender_pref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The touch listener ignores the event type, so the first touch event on the row already
        // sets the label and dismisses the dialog. Returning true consumes the event.
        male_pref_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.male));
                male_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                mDialog.dismiss();
                return true;
            }
        });
        // The indicator icon also accepts clicks, with the same effect as touching its row.
        male_prefrence_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.male));
                male_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                mDialog.dismiss();
            }
        });
        // Same pattern as the male row: sets the female label, moves the highlight and dismisses
        // on the first touch.
        female_pref_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.female));
                female_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                mDialog.dismiss();
                return true;
            }
        });
        female_prefrence_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.female));
                female_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                mDialog.dismiss();
            }
        });
        // Same pattern for don't care: sets the dont_care label, moves the highlight and
        // dismisses.
        dont_care_pref_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.dont_care));
                male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                mDialog.dismiss();
                return true;
            }
        });
        dont_care_prefrence_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefrence_value_tv.setText(mActivity.getResources().getString(R.string.dont_care));
                male_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                female_prefrence_select.setBackgroundResource(R.drawable.pref_de_select);
                dont_care_prefrence_select.setBackgroundResource(R.drawable.pref_select);
                mDialog.dismiss();
            }
        });
        // Any exception from show, including BadTokenException when the activity window cannot
        // host the dialog, is printed and the dialog is simply not shown.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the click listeners, not only disabling the rows, guarantees taps reach neither
     * onClick branch while the screen is read-only.
     */
    public void disableEditing() {
        sos_layout.setFocusable(false);
        sos_layout.setClickable(false);
        sos_layout.setEnabled(false);
        sos_layout.setOnClickListener(null);

        choose_prefs_layout.setFocusable(false);
        choose_prefs_layout.setEnabled(false);
        choose_prefs_layout.setClickable(false);
        choose_prefs_layout.setOnClickListener(null);
    }

    /**
     * Installs this fragment as the click handler for both rows, so onClick starts receiving their
     * taps.
     */
    public void enableEditing() {
        sos_layout.setFocusable(true);
        sos_layout.setClickable(true);
        sos_layout.setEnabled(true);
        sos_layout.setOnClickListener(this);

        choose_prefs_layout.setFocusable(true);
        choose_prefs_layout.setEnabled(true);
        choose_prefs_layout.setClickable(true);
        choose_prefs_layout.setOnClickListener(this);
        // The snapshot is taken at the moment Edit is pressed. Values loaded by the fetch before
        // that point become the baseline for Done.
        sos_prev_text = sos_value_tv.getText().toString().trim();
        prev_choose_pref = prefrence_value_tv.getText().toString().trim();
    }

    // WebServiceAPI  response handling
    private WebAPIResponseListener changePrefAPIResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // Acts only if this screen is still on top of the fragment stack, so a response
                // that arrives after navigating away changes no UI or session state.
                if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionSettingScreen) {
                    VVDNAndroidAppUtils.showLog(TAG, "" + arguments[0]);
                    AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pillion_settings_updated), mActivity.getResources().getString(R.string.ok), null);
                    // Stores what the labels show, so the preference is saved as its display text,
                    // for example Male, rather than a code letter.
                    SessionManager.getInstance(mActivity).setSOSNumber(sos_value_tv.getText().toString().trim());
                    SessionManager.getInstance(mActivity).setPillionPrefrenceOfRider(prefrence_value_tv.getText().toString().trim());
                    isEditable = false;
                    disableEditing();
                    // Restores read-only mode and the Edit label through the same sequence as the
                    // no-change branch.
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionSettingScreen) {
                    // A non-empty response body is parsed for both a message code and a message. A
                    // null or empty body falls through to the generic try-again dialog.
                    if (arguments[0] != null && !arguments[0].toString().isEmpty()) {
                        int msg_code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                        String msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString());
                        // When no message can be extracted, nothing is shown, whatever the code.
                        if (msg != null) {
                            // Code 125 is routed to AppDialogUtils.onSessionExpired instead of a
                            // plain message dialog.
                            if (msg_code == 125) {
                                AppDialogUtils.onSessionExpired(mActivity);
                            } else {
                                AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
                            }
                        }
                    } else {
                        AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                    }
                }
            }
        };
        return mListener;
    }

    //WebserviceAPI Handler
    private WebAPIResponseListener fetchSettingsAPIResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // The response is expected to be a JSON object with a data object holding optional
                // gender_prefer and sos keys.
                String response = arguments[0].toString();
                VVDNAndroidAppUtils.showLog(TAG, "response of fetch settings api:" + response);
                String gender_prefer = null;
                String sos = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject mDataJsonObject = jsonObject.getJSONObject("data");
                    // A missing key leaves its variable null, and the matching label keeps its
                    // current text.
                    if (mDataJsonObject.has("gender_prefer")) {
                        gender_prefer = mDataJsonObject.getString("gender_prefer");
                    }
                    if (mDataJsonObject.has("sos")) {
                        sos = mDataJsonObject.getString("sos");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any non-null sos, even an empty one, is written to the session and the label.
                if (sos != null) {
                    SessionManager.getInstance(mActivity).setSOSNumber(sos);
                    sos_value_tv.setText(sos);
                }
                // An empty gender code is ignored. A non-empty one is saved as the raw code, and
                // only F, M or N change the label. Any other code is stored but the label stays
                // blank.
                if (gender_prefer != null && !gender_prefer.isEmpty()) {
                    VVDNAndroidAppUtils.showLog(TAG, gender_prefer + sos);
                    SessionManager.getInstance(mActivity).setPillionPrefrenceOfRider(gender_prefer);
                    if (gender_prefer.equals("F")) {
                        prefrence_value_tv.setText(mActivity.getResources().getString(R.string.female));
                    } else if (gender_prefer.equals("M")) {
                        prefrence_value_tv.setText(mActivity.getResources().getString(R.string.male));
                    } else if (gender_prefer.equals("N")) {
                        prefrence_value_tv.setText(mActivity.getResources().getString(R.string.dont_care));
                    }
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // Failure messages have underscores turned into spaces and their first letter
                // capitalized. For example, invalid_request would be shown as Invalid request.
                if (arguments[0] != null && !arguments[0].toString().isEmpty()) {
                    String msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()).replaceAll("_", " ");
                    msg = StringUtils.capitalize(msg);
                    AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
                } else {
                    // A null or empty failure body shows the generic try-again text.
                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                }
            }
        };
        return mListener;
    }
}
