/*
 * Stand-in for the SlideMenu view group library (not served by any reachable registry): a view
 * group holding a content view and a primary (left) menu. open() shows the menu beside the
 * shifted content, close() hides it, and a swipe to the right opens it while bit 2 of the slide
 * direction is set.
 */
package me.tangke.slidemenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {
    private static final int FLAG_DIRECTION_RIGHT = 2;

    private View content;
    private View primaryMenu;
    private boolean open;
    private int slideDirection = FLAG_DIRECTION_RIGHT;
    private float downX;

    public SlideMenu(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void setPrimaryMenu(View view) {
        if (primaryMenu != null) {
            removeView(primaryMenu);
        }
        primaryMenu = view;
        addView(view, new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                LayoutParams.MATCH_PARENT));
        update();
    }

    /**
     * Ignores both arguments: the primary menu shows at once with no slide, whereas the library
     * animates the move when isAnimated is true; close() likewise skips the animation.
     */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        open = primaryMenu != null;
        update();
    }

    public void close(boolean isAnimated) {
        open = false;
        update();
    }

    public boolean isOpen() {
        return open;
    }

    public int getSlideDirection() {
        return slideDirection;
    }

    public void setSlideDirection(int slideDirection) {
        this.slideDirection = slideDirection;
    }

    private void update() {
        if (primaryMenu != null) {
            primaryMenu.setVisibility(open ? VISIBLE : GONE);
            primaryMenu.bringToFront();
        }
        if (content != null) {
            content.setTranslationX(open && primaryMenu != null ? primaryMenu.getLayoutParams().width : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return open && primaryMenu != null && ev.getX() > primaryMenu.getLayoutParams().width
                || ev.getAction() == MotionEvent.ACTION_MOVE && !open && (slideDirection & FLAG_DIRECTION_RIGHT) != 0
                && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (open) {
                close(true);
            } else if ((slideDirection & FLAG_DIRECTION_RIGHT) != 0 && ev.getX() > downX) {
                open(false, true);
            }
        }
        return true;
    }
}
