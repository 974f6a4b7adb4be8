/*
 * Callback reporting which button of an alert dialog was clicked.
 */
package com.torbenex.utility;

public interface IAlertDialogCallback {
    public void positiveButtonClicked();
    public void negativeButtonClicked();
}
