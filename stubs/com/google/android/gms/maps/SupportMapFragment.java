/*
 * Stand-in for Google Maps' SupportMapFragment: a support-library Fragment whose view is a plain
 * placeholder. As in the real map's view tree, it holds a view with id 1 whose parent also holds
 * the my-location button with id 2, laid out with RelativeLayout.LayoutParams.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);
    private View myLocationButton;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * Always returns a map here, whereas the real getMap() can return null when the map is not
     * ready.
     */
    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(inflater.getContext());
        root.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xD8));
        View compass = new View(inflater.getContext());
        compass.setId(1);
        root.addView(compass, new RelativeLayout.LayoutParams(1, 1));
        ImageView button = new ImageView(inflater.getContext());
        button.setId(2);
        button.setBackgroundColor(Color.WHITE);
        button.setVisibility(map.isMyLocationEnabled() ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.myLocationButtonClickListener != null) {
                    // Ignores the listener's result; when it is false the real map centres the
                    // camera on the user, which never happens here.
                    map.myLocationButtonClickListener.onMyLocationButtonClick();
                }
            }
        });
        int size = (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        root.addView(button, params);
        myLocationButton = button;
        return root;
    }

    void showMyLocationButton(boolean shown) {
        if (myLocationButton != null) {
            myLocationButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    int mapWidth() {
        View v = getView();
        return v == null || v.getWidth() == 0 ? 480 : v.getWidth();
    }

    int mapHeight() {
        View v = getView();
        return v == null || v.getHeight() == 0 ? 800 : v.getHeight();
    }
}
