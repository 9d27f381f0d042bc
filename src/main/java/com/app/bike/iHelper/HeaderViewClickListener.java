/*
 * Callback pair for taps on the left and right header views.
 */
package com.app.bike.iHelper;

public interface HeaderViewClickListener
{
    public void onClickOfHeaderRightView();
	public void onClickOfHeaderLeftView();
}
