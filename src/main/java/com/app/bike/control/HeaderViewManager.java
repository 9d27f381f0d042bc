package com.app.bike.control;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.R;
import com.app.bike.iHelper.HeaderViewClickListener;

/**
 * Binds the shared header (left button, title, right button) of the screen that initialised it
 * last; later calls change that same header.
 */
public class HeaderViewManager {
    /**
     * There is a single instance. Its fields point at the views of the screen initialised last,
     * and the setters throw until InitializeHeaderView has run once.
     */
    private static final HeaderViewManager INSTANCE = new HeaderViewManager();

    private RelativeLayout leftLayout;
    private ImageView leftImage;
    private TextView title;
    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;

    public static HeaderViewManager getInstance() {
        return INSTANCE;
    }

    /** Looks the header up in the activity when one is given, else in the view. */
    public void InitializeHeaderView(Activity activity, View view, final HeaderViewClickListener listener) {
        // The activity takes precedence and its whole window is searched. A fragment passes a null
        // activity and its own view.
        View root = activity != null ? activity.getWindow().getDecorView() : view;
        leftLayout = (RelativeLayout) root.findViewById(R.id.header_left_rl);
        leftImage = (ImageView) root.findViewById(R.id.header_left_image);
        title = (TextView) root.findViewById(R.id.header_title);
        rightLayout = (RelativeLayout) root.findViewById(R.id.header_right_rl);
        rightImage = (ImageView) root.findViewById(R.id.header_right_image);
        rightText = (TextView) root.findViewById(R.id.header_right_text);
        // A null listener is allowed; clicks are then ignored.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOfHeaderLeftView();
                }
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOfHeaderRightView();
                }
            }
        });
    }

    public void setHeading(Activity activity, boolean isVisible, String heading, boolean isTripTitle) {
        // INVISIBLE keeps the title's space, so the layout around it does not shift.
        title.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        title.setText(heading);
    }

    /** The left side shows its image when the first flag is set; the left side has no text. */
    public void setLeftSideHeaderView(boolean isImageVisible, boolean isTextVisible, int imageResId, String text) {
        // The text flag and text are ignored, because the left side shows only an image.
        leftLayout.setVisibility(isImageVisible ? View.VISIBLE : View.GONE);
        if (isImageVisible) {
            leftImage.setImageResource(imageResId);
        }
    }

    /** The right side shows its image or its text by the two flags. */
    public void setRightSideHeaderView(boolean isImageVisible, boolean isTextVisible, int imageResId, String text) {
        rightLayout.setVisibility(isImageVisible || isTextVisible ? View.VISIBLE : View.GONE);
        rightImage.setVisibility(isImageVisible ? View.VISIBLE : View.GONE);
        if (isImageVisible) {
            rightImage.setImageResource(imageResId);
        }
        rightText.setVisibility(isTextVisible ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so an empty string clears any earlier text.
        rightText.setText(text);
    }
}
