/*
 * Callback for the single positive button of an alert dialog.
 */
package com.app.bike.iHelper;

public interface AlertDialogClickListener {
    public void onClickOfAlertDialogPositive();
}
