/*
 * Callback pair for the positive and negative buttons of a choice dialog.
 */
package com.app.bike.iHelper;

public interface ChoiceDialogClickListener {
	public void onClickOfPositive();
	public void onClickOfNegative();
}
