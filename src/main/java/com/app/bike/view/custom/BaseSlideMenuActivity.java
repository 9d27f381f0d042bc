package com.app.bike.view.custom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.bike.R;

import me.tangke.slidemenu.SlideMenu;

/**
 * A host whose content is a slide menu: the content holder in the content role and a menu
 * layout as the primary (left) menu.
 */
public class BaseSlideMenuActivity extends FragmentActivity {

    private SlideMenu mSlideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu exists before super.onCreate runs, so getSlideMenu is never null from then on.
        mSlideMenu = new SlideMenu(this);
        super.onCreate(savedInstanceState);
        setContentView(mSlideMenu);
    }

    /** Adds a layout to the slide menu: the content holder as content, any other as the primary menu. */
    public void setSlideRole(int layoutResId) {
        // The slide menu is passed as parent only for layout parameters; the view is not attached
        // until one of the setters below places it.
        View view = getLayoutInflater().inflate(layoutResId, mSlideMenu, false);
        // Only this layout gets the content role; every other layout goes into the primary menu.
        if (layoutResId == R.layout.slider_menu_holder) {
            mSlideMenu.setContentView(view);
        } else {
            mSlideMenu.setPrimaryMenu(view);
        }
    }

    public SlideMenu getSlideMenu() {
        return mSlideMenu;
    }
}
