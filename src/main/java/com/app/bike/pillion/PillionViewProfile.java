/*
 * Shows the signed-in pillion's profile and lets the user edit the name, mobile number, country
 * code and picture. The screen first fills its fields from the SessionManager cache and a locally
 * saved JPEG, then fetches the profile from the server and refreshes both the session and the
 * fields. The header's right button switches between view mode and edit mode through isEditable,
 * and on "done" it sends a text-only edit. A picked picture is written to a private PNG in
 * imageFile, validated after a 200 ms timer, and then sent as a multipart upload. After a
 * successful upload the picture is saved to external storage, and after a failed one the previous
 * bitmap is restored. Across these steps the fragment keeps shared state in isEditable, the
 * name/number/code snapshot taken by enableEditing, imageFile and mPerviousUserImage.
 */
package com.app.bike.pillion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.ImagePicker;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.pillion.control.PillionLeftSlidingMenuControl;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.AppUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.MultipartRequest;
import com.app.bike.webservice.PillionEditProfileAPIHandler;
import com.app.bike.webservice.PillionFetchProfileAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PillionViewProfile extends Fragment {
    /**
     * Held statically so that code outside the fragment can reach the profile image view;
     * initViews assigns it again each time the view is created.
     */
    public static RoundedImageView user_img;
    public static PillionViewProfile mPillionViewProfileInstance;
    /**
     * Passed by clickPictureUsingCamera, but onActivityResult has no case for this code, so such
     * results reach its default branch and go to the superclass.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 1;
    private String TAG = PillionViewProfile.class.getSimpleName();
    private View mView;
    private Activity mActivity;
    byte[] hash = null;
    EditText country_code, mobile_number, email_id, user_name;
    RelativeLayout change_pwd_layout, view_profile_parent;
    /**
     * Raw image URL from the fetch response (arguments[3]), before spaces are encoded.
     */
    String imageUrl ="";
    /**
     * Session detail map loaded by setPillionInfo; the fetch success listener compares its
     * "imagepath" entry with the fetched URL.
     */
    HashMap<String, String> user;
    String edit_userName, edit_email, edit_mobile_number, edit_image_path, edit_country_code;
    /**
     * "0" marks a text-only edit sent through PillionEditProfileAPIHandler; uploadPicToServer sets
     * "1" for the multipart request that carries imageFile.
     */
    String image_type = "0";
    /**
     * True while the fields are open for editing; it picks the header's right label ("done" or
     * "edit") and what a tap on that button does.
     */
    Boolean isEditable = false;
    private ProgressBar imageLoading;
    /**
     * Bitmap shown before the latest pick, kept so a failed upload can put it back; it is cleared
     * after it is restored.
     */
    private Bitmap mPerviousUserImage = null;
    private static final int PICK_IMAGE_ID = 231;
    /**
     * Written by persistImage and read by uploadPicToServer as the file part of the multipart
     * request.
     */
    private File imageFile = null;
    private String countrycode;
    String imageStringBase64;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first because it sets mActivity and the view fields that the next
        // three calls use; disableEditing last makes the screen start read-only.
        mView = inflater.inflate(R.layout.view_profile, container, false);
        initViews();
        assignClicks();
        manageHeaderOfScreen();
        disableEditing();
        return mView;
    }

    /**
     * Sets up the shared header for this screen; it is also called from onResume, so the header is
     * rebuilt whenever the fragment resumes, with the right label taken from isEditable.
     */
    public void manageHeaderOfScreen() {
        // A null view is only logged; the header calls below still run with it.
        if (mView == null) {
            VVDNAndroidAppUtils.showLog(TAG, "mView == null");
        }
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.profile), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
        if (isEditable) {
            HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.done));
        } else {
            HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
        }
    }

    /**
     * Interface to listen click of header of all screen used
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        // In view mode the right button opens editing. In edit mode it validates, leaves edit
        // mode, reads the trimmed values and compares name, country code and number
        // case-insensitively with the snapshot taken by enableEditing, so changing "abc" to "ABC"
        // counts as no change. Email is not compared because it is never editable.
        HeaderViewClickListener mListener = new HeaderViewClickListener() {
            @Override
            public void onClickOfHeaderRightView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                VVDNAndroidAppUtils.showLog(TAG, isEditable + " isEditable");
                if (isEditable) {
                    if (isValid()) {
                        isEditable = false;
                        disableEditing();
                        VVDNAndroidAppUtils.showLog(TAG, "Done SET ");
                        HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
                        edit_userName = user_name.getText().toString().trim();
                        edit_email = email_id.getText().toString().trim();
                        edit_country_code = country_code.getText().toString().trim();
                        edit_mobile_number = mobile_number.getText().toString().trim();
                        image_type = "0";
                        // The stored image path is sent unchanged with type "0", since new
                        // pictures go through uploadPicToServer instead.
                        edit_image_path = SessionManager.getInstance(mActivity).getImagePath();
                        VVDNAndroidAppUtils.showLog(TAG + "checking...", "name" + name + number + c_code);
                        // When nothing changed, only a dialog is shown; editing was already turned
                        // off above, so the user has to tap edit again to continue.
                        if (name.equalsIgnoreCase(edit_userName) && c_code.equalsIgnoreCase(edit_country_code) && number.equalsIgnoreCase(edit_mobile_number)) {

                            AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.no_data_to_update), mActivity.getResources().getString(R.string.ok), null);
                        } else {
                            new PillionEditProfileAPIHandler(mActivity, edit_userName, edit_mobile_number, edit_country_code, edit_image_path, image_type, ApiResponseListenerOnEdit());
                        }
                    }
                } else {
                    isEditable = true;
                    enableEditing();
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.done));
                    VVDNAndroidAppUtils.showLog(TAG, "Done SET ");
                }

            }

            @Override
            public void onClickOfHeaderLeftView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                // The left header button opens the sliding menu kept statically by
                // PillionMainSliderView.
                PillionMainSliderView.mSlideMenu.open(false, true);
            }
        };
        return mListener;
    }

    private void initViews() {
        // The activity comes from PillionMainSliderView's static field, not from getActivity, and
        // it must be set before any resource or dialog call in this class.
        mActivity = PillionMainSliderView.mActivity;
        user_img = (RoundedImageView) mView.findViewById(R.id.user_img);
        user_name = (EditText) mView.findViewById(R.id.user_name);
        email_id = (EditText) mView.findViewById(R.id.email_id);
        mobile_number = (EditText) mView.findViewById(R.id.mobile_number);
        country_code = (EditText) mView.findViewById(R.id.country_code);
        change_pwd_layout = (RelativeLayout) mView.findViewById(R.id.change_pwd_layout);
        view_profile_parent = (RelativeLayout) mView.findViewById(R.id.view_profile_parent);
        imageLoading = (ProgressBar) mView.findViewById(R.id.imageLoading);
        imageLoading.setVisibility(View.GONE);
        // Keeps "<" and ">" out of the name field; see disableSpecialChar.
        disableSpecialChar(user_name);
        user_name.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the "enter" key, move focus to the mobile number with the cursor at its end
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    user_name.clearFocus();
                    mobile_number.requestFocus();
                    int position = mobile_number.length();
                    Editable etext = mobile_number.getText();
                    Selection.setSelection(etext, position);

                    // Returning true consumes both the down and up events of Enter, so the name
                    // field never receives the key itself.
                    return true;
                }
                return false;
            }
        });

        // Cached session values appear at once; the fetch request then overwrites them through
        // ApiResponseListener if it succeeds.
        setPillionInfo();
        new PillionFetchProfileAPIHandler(mActivity, ApiResponseListener());
    }

    /**
     * Fills the fields from the session map and picks the picture. The local JPEG is shown only
     * when the session has a non-empty imagepath and the file exists; otherwise the default user
     * drawable is used. The edit failure listener also calls this to put the fields back to their
     * stored values.
     */
    public void setPillionInfo()
    {

        user = new HashMap<String, String>();
        user = SessionManager.getInstance(mActivity).getUserDetails();
        email_id.setText(user.get("emailId"));
        user_name.setText(user.get("name"));
        mobile_number.setText(user.get("mobile_no"));
        country_code.setText(user.get("country_code"));
        String image = user.get("imagepath");

        if (image != null && !image.isEmpty())
        {
            // Same folder and file name that updateProfilePicIntoLocalStorage writes.
            File file = new File(Environment.getExternalStorageDirectory() + "/.Pick_Up/pillion", "pillion_profile_image.jpg");
            if (file.exists())
            {
                VVDNAndroidAppUtils.showLog(TAG , "pic from image_folder"+file);
                Bitmap bmp= BitmapFactory.decodeFile(file.getAbsolutePath());
                user_img.setImageBitmap(bmp);
            }
            else
            {
                VVDNAndroidAppUtils.showLog(TAG , "setting image from drawable in inits");
                user_img.setImageDrawable(getResources().getDrawable(R.drawable.user));

            }
        } else

        {
            VVDNAndroidAppUtils.showLog(TAG , "setting image from inits");
            user_img.setImageDrawable(getResources().getDrawable(R.drawable.user));
        }
    }
    private void assignClicks() {
      
        // Leaving for the change-password screen ends edit mode. The header label is not changed
        // here; manageHeaderOfScreen sets it from isEditable the next time it runs.
        change_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                if (isEditable) {
                    isEditable = false;
                    disableEditing();
                }
                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionChangePassword());
            }
        });
        // Any touch on the background hides the keyboard, and returning true consumes the touch.
        view_profile_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });
    }

    /**
     * Builds a two-choice listener where the positive choice starts the camera and the negative
     * choice opens the gallery.
     */
    private ChoiceDialogClickListener ImageSelectionManager() {

        ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {
            @Override
            public void onClickOfPositive() {
                clickPictureUsingCamera();
            }

            @Override
            public void onClickOfNegative() {
                selectImageFromGallery();
            }
        };
        return mClickListener;
    }

    /**
     * Checks the username's presence, then the username's length, then the phone number, and shows
     * a dialog only for the first check that fails. Only these three results decide the return
     * value; the email calls do not enter it.
     */
    private boolean isValid() {
        boolean valid = false;
        boolean username_value = Validation.hasText(user_name);

        Validation.hasText(email_id);
        Validation.isEmailAddress(email_id, true);

        boolean mobile_value = Validation.isPhoneNumber(mobile_number, true);

        boolean username_length = Validation.checkUsernameLength(user_name);
        if (!username_value)
        {
            AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.username_required), mActivity.getResources().getString(R.string.ok), null);
        } else if (!username_length)
        {
            AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.username_error_msg), mActivity.getResources().getString(R.string.ok), null);

        } else if (!mobile_value)
        {
            AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.phone_error_msg), mActivity.getResources().getString(R.string.ok), null);
        } else
        {
            valid = true;
        }
        return valid;
    }

    private void clickPictureUsingCamera() {
        // Exceptions from starting the camera, such as no app handling the intent, are printed and
        // swallowed.
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Select Product Image from Gallery
     */
    private void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses request code 1, which onActivityResult does not handle, so the result goes to its
        // default branch.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Handles the profile fetch, whose success arguments are positional: name, email, mobile,
     * image URL and country code.
     */
    private WebAPIResponseListener ApiResponseListener()
    {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments)
            {
                edit_userName = arguments[0].toString();
                edit_email = arguments[1].toString();
                edit_mobile_number = arguments[2].toString();
                imageUrl = arguments[3].toString();
                edit_country_code = arguments[4].toString();

                // Encode spaces in the image url
                String pillionimgUrl = imageUrl.replace(" ", "%20");
                // The session stores name, number and country code; email is not part of this
                // update.
                SessionManager.getInstance(mActivity).updateSessionOnEdit(edit_userName, edit_mobile_number, edit_country_code);

                // The session image is replaced and the image handler is started only when no path
                // is stored or the stored path differs from the encoded URL, so an unchanged
                // picture is not requested again.
                String old_image_path = user.get("imagepath");
                if (old_image_path == null) {
                    SessionManager.getInstance(mActivity).updateUserImage(pillionimgUrl);
                    new GetUserImageAPIHandler(mActivity, pillionimgUrl, "" , false, null);
                } else {
                    if (!user.get("imagepath").equals(pillionimgUrl)) {
                        SessionManager.getInstance(mActivity).updateUserImage(pillionimgUrl);
                        new GetUserImageAPIHandler(mActivity, pillionimgUrl, "", false, null );
                    }
                }

                // The fields are filled only if this fragment is still on top of the fragment
                // stack, because the user may have moved on while the request was running.
                if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionViewProfile)
                {
                    user_name.setText(edit_userName);
                    mobile_number.setText(edit_mobile_number);
                    email_id.setText(edit_email);
                    country_code.setText(edit_country_code);

                } else
                {
                    VVDNAndroidAppUtils.showLog(TAG, "current view has been replaced");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments)
            {
                // The retry dialog follows the same top-of-stack rule, so a screen the user has
                // moved to is not interrupted.
                if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionViewProfile) {
                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                } else {
                    VVDNAndroidAppUtils.showLog(TAG, "current view has been replaced");
                }
            }
        };
        return mListener;
    }

    /**
     * Handles the text edit. On success, arguments[0] is the raw JSON body; the "updated" dialog
     * is shown before parsing, and each field inside "data" is read only if present. A JSON error
     * is printed and leaves the remaining values null.
     */
    private WebAPIResponseListener ApiResponseListenerOnEdit() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments)
            {
                VVDNAndroidAppUtils.showLog(TAG, "" + arguments[0]);
                AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pillion_profile_updated), mActivity.getResources().getString(R.string.ok), null);
                String response = arguments[0].toString();
                String updated_imagePath = null;
                String updated_mobileNumber = null;
                String updated_userName = null;
                String updated_countryCode = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject mDataJsonObject = jsonObject.getJSONObject("data");
                    if (mDataJsonObject.has("pillion_image")) {
                        updated_imagePath = mDataJsonObject.getString("pillion_image");
                    }
                    if (mDataJsonObject.has("pillion_phone")) {
                        updated_mobileNumber = mDataJsonObject.getString("pillion_phone");
                    }
                    if (mDataJsonObject.has("pillion_country_code")) {
                        updated_countryCode = mDataJsonObject.getString("pillion_country_code");
                    }
                    if (mDataJsonObject.has("pillion_name")) {
                        updated_userName = mDataJsonObject.getString("pillion_name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The session changes only when all four fields came back. An empty image path is
                // stored as is, and the sliding menu name is refreshed; a non-empty path first
                // goes through validUpdatedImageUrl, and this branch leaves the menu unchanged. If
                // any field is missing, nothing is updated.
                if ((updated_userName != null) && (updated_countryCode != null) && (updated_imagePath != null) && (updated_mobileNumber != null) && updated_imagePath.isEmpty()) {
                    PillionLeftSlidingMenuControl.mSlidingMenuControl.updateDataOnSlidingMenu(updated_userName);
                    SessionManager.getInstance(mActivity).updateSessionOnEdit(updated_userName, updated_mobileNumber, updated_countryCode);
                    SessionManager.getInstance(mActivity).updateUserImage(updated_imagePath);
                } else if ((updated_userName != null) && (updated_countryCode != null) && (updated_imagePath != null) && (updated_mobileNumber != null) && !updated_imagePath.isEmpty()) {
                    String updated_validImageUrl = VVDNAndroidAppUtils.validUpdatedImageUrl(updated_imagePath);
                    SessionManager.getInstance(mActivity).updateSessionOnEdit(updated_userName, updated_mobileNumber, updated_countryCode);
                    SessionManager.getInstance(mActivity).updateUserImage(updated_validImageUrl);
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments)
            {
                // On failure the fields return to the session values. Message code 125 is treated
                // as an expired session; any other message is shown as a dialog. A null message,
                // or a null or empty argument, shows nothing.
                if (arguments[0] != null && !arguments[0].toString().isEmpty())
                {
                    setPillionInfo();
                    int msg_code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                    String msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString());
                    if (msg != null) {
                        if (msg_code == 125) {
                            AppDialogUtils.onSessionExpired(mActivity);
                        } else {
                            AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
                        }
                    }
                }
            }
        };
        return mListener;
    }
    /**
     * Snapshot of the fields taken when editing starts; the done handler compares against it to
     * detect changes.
     */
    String name, number, c_code;

    /**
     * Only the name and mobile become typeable. The country code changes through a picker dialog
     * and the picture through onPickImage. The snapshot is retaken on every call, including the
     * call after a cancelled pick, so it always holds the text present at that moment.
     */
    @SuppressLint("ResourceAsColor")
    public void enableEditing() {
        user_name.setFocusable(true);
        user_name.setFocusableInTouchMode(true);
        user_name.setClickable(true);
        user_name.setEnabled(true);
        mobile_number.setFocusable(true);
        mobile_number.setFocusableInTouchMode(true);
        mobile_number.setClickable(true);
        mobile_number.setEnabled(true);
        email_id.setTextColor(mActivity.getResources().getColor(R.color.gray));
        name = user_name.getText().toString().trim();
        number = mobile_number.getText().toString().trim();
        c_code = country_code.getText().toString().trim();
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickImage();
            }
        });
        country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogUtils.selectCountryCodeDialog(mActivity, country_code,null);
            }
        });
    }

    /**
     * Locks the name, mobile and email fields and removes the picture and country-code listeners,
     * so those taps do nothing in view mode.
     */
    public void disableEditing() {
        user_name.setFocusable(false);
        user_name.setFocusableInTouchMode(false);
        user_name.setClickable(false);
        user_name.setEnabled(false);
        mobile_number.setFocusable(false);
        mobile_number.setFocusableInTouchMode(false);
        mobile_number.setEnabled(false);
        email_id.setFocusable(false);
        email_id.setFocusableInTouchMode(false);
        email_id.setEnabled(false);
        email_id.setTextColor(mActivity.getResources().getColor(R.color.white));
        country_code.setOnClickListener(null);
        user_img.setOnClickListener(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        VVDNAndroidAppUtils.showLog(TAG, "onResume");
        manageHeaderOfScreen();

    }

    /**
     * Disable special character such as <>
     */
    private void disableSpecialChar(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source is the inserted chunk, and the chunk is dropped only if its whole text
                // appears in "<>": typing "<" or ">" is blocked, but pasting "a<b" is accepted.
                // Returning null keeps the input; setFilters replaces the field's whole filter
                // array.
                if (source != null && "<>".contains("" + source)) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * To Pick image
     */
    public void onPickImage() {
        // ImagePicker builds the chooser; its result comes back under PICK_IMAGE_ID.
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(mActivity);
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
    }
    /**
     * Handles the picked image and uploads it as the new profile picture
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE_ID:
                // Remembers the current picture so that the error path of uploadPicToServer can
                // restore it.
                if ((BitmapDrawable) user_img.getDrawable() != null) {
                    mPerviousUserImage = ((BitmapDrawable) user_img.getDrawable()).getBitmap();
                }
                final Bitmap bitmap = ImagePicker.getImageFromResult(mActivity, resultCode, data);
                VVDNAndroidAppUtils.showErrorLog(TAG, "bitmap is null :" + bitmap);
                // A non-null bitmap is shown at once as a preview with the loading spinner on,
                // before any upload.
                if (bitmap != null) {
                    imageLoading.setVisibility(View.VISIBLE);
                    user_img.setImageBitmap(bitmap);
                    Random rand = new Random();
                    // nextInt(935) yields 0 to 934, so adding 65 gives 65 to 999; the file is
                    // named from "USER_65.png" to "USER_999.png" in the app's files directory.
                    int profileImageRandNumber = rand.nextInt(935) + 65;
                    persistImage(bitmap, "USER_" + profileImageRandNumber);
                    // The task first runs after 200 ms and cancels itself in that run, so it acts
                    // once. It posts to the UI thread because views may not be touched from the
                    // timer thread. If validation fails, its dialog shows and nothing is uploaded.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            cancel();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isValid()) {
                                        isEditable = false;
                                        disableEditing();
                                        HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.edit));
                                        edit_userName = user_name.getText().toString().trim();
                                        edit_email = email_id.getText().toString().trim();
                                        edit_country_code = country_code.getText().toString().trim();
                                        edit_mobile_number = mobile_number.getText().toString().trim();
                                        uploadPicToServer(bitmap);

                                    }
                                }
                            });
                        }
                    };
                    timer.scheduleAtFixedRate(timerTask, 200L, 200L);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "bitmap is null :" + bitmap);
                    isEditable = true;
                    enableEditing();
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.done));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }


    }
    /**
     * uploadimage to the Server
     */
    private void uploadPicToServer(final Bitmap mNewProfileBitmap) {
        image_type = "1";
        MultipartRequest mMultipartRequest = new MultipartRequest((GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/edit_profile").trim(), edit_userName, edit_mobile_number, edit_country_code, image_type, imageFile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "response :" + response);

                imageLoading.setVisibility(View.GONE);

                if (PillionLeftSlidingMenuControl.pillion_image != null) {
                    PillionLeftSlidingMenuControl.pillion_image.setImageBitmap(mNewProfileBitmap);
                }
                if (PillionChangePassword.user_img != null) {
                    PillionChangePassword.user_img.setImageBitmap(mNewProfileBitmap);
                }
                user_img.setImageBitmap(mNewProfileBitmap);
                AppUtils.profilePicBitmap = null;
                AppDialogUtils.showMessageToUser(mActivity, "Profile pic updated.");
                updateProfilePicIntoLocalStorage(mNewProfileBitmap);
                // This task cancels itself on its first run, 200 ms after scheduling, and does
                // nothing else.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        cancel();
                    }
                };
                timer.scheduleAtFixedRate(timerTask, 200L, 200L);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showErrorLog(TAG, "response :" + error);
                imageLoading.setVisibility(View.GONE);
                // The restore happens only if a previous picture was captured, and the field is
                // cleared afterwards so a later failure cannot reuse it.
                if (mPerviousUserImage != null) {
                    user_img.setImageBitmap(mPerviousUserImage);
                    if (PillionLeftSlidingMenuControl.pillion_image != null) {
                        PillionLeftSlidingMenuControl.pillion_image.setImageBitmap(mPerviousUserImage);
                    }
                    if (PillionChangePassword.user_img != null) {
                        PillionChangePassword.user_img.setImageBitmap(mPerviousUserImage);
                    }
                    updateProfilePicIntoLocalStorage(mPerviousUserImage);
                    mPerviousUserImage = null;
                }
                AppDialogUtils.showMessageToUser(mActivity, "Profile pic fail please try again.");
            }
        }, mActivity);
        // Requests are queued under the tag "upload_profile_image".
        BikerApplicationController.getInstance().addToRequestQueue(mMultipartRequest, "upload_profile_image");

        // A 20000 ms timeout, 0 retries and a backoff multiplier of 1.0 mean one attempt of up to
        // 20 seconds.
        mMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
    }

    /**
     * update the image in local storage
     */
    private void updateProfilePicIntoLocalStorage(Bitmap pillionProfileImage) {
        // Creates the folder if needed and overwrites the same "pillion_profile_image.jpg" each
        // time at JPEG quality 90. Errors are printed and swallowed, and setPillionInfo then falls
        // back to the default drawable.
        String root = Environment.getExternalStorageDirectory().toString();
        VVDNAndroidAppUtils.showErrorLog(TAG, "make profile image folder");
        File myDir = new File(root + "/.Pick_Up/pillion");
        myDir.mkdirs();
        String fname = "pillion_profile_image.jpg";
        File file = new File(myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            pillionProfileImage.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To convert bitmap into file
     */
    private File persistImage(Bitmap bitmap, String name) {
        // Writes a PNG, a lossless format for which the quality value of 100 is ignored, into the
        // app's private files directory. imageFile is assigned before the write, so after a write
        // failure it still names that path while this method returns null.
        File file = null;
        File filesDir = mActivity.getFilesDir();
        imageFile = new File(filesDir, name + ".png");
        try {
            OutputStream os;
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            file = imageFile;
        } catch (Exception e) {
            VVDNAndroidAppUtils.showErrorLog(TAG, "Error writing bitmap" + e);
        }
        return file;
    }
}
