/*
 * Static helpers for alert dialogs hosted by the given activity. Both showSimpleAlert forms and
 * showAndLogSimpleAlert end in showAlert, passing null for the neutral and negative buttons and
 * for the dismiss listener. Each helper returns the dialog already shown, so a caller can keep it
 * and dismiss it later.
 */
package com.rentaria.elevate.mobile.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Builds and shows the app's alert dialogs: a title (none when null), a body and up to three
 * buttons, each given by its text and listener. A button whose text is null is left out.
 */
public class BaseMessage {

    private static final String TAG = ApplicationUtils.getTag(BaseMessage.class);

    /**
     * Shows a dialog with a positive, a neutral and a negative button; a null listener lets the
     * button just close the dialog.
     */
    protected static AlertDialog showAlert(Activity activity, String title, String body, boolean cancelable,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String neutralText, DialogInterface.OnClickListener neutralListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnDismissListener dismissListener) {
        // With cancelable false, the back key and taps outside do not close the dialog, so only a
        // button can.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(cancelable);
        // Each button is added only when its text is not null. With all three texts null, the
        // dialog has no buttons at all.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Runs however the dialog closes: by a button, by cancel, or by dismiss().
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        // show() creates the dialog, displays it and returns it in one step.
        return builder.show();
    }

    /**
     * A dialog with one button that only closes it.
     */
    protected static AlertDialog showSimpleAlert(Activity activity, String title, String body, boolean cancelable,
                                                 String buttonText) {
        // Passes a null listener, so the button only closes the dialog.
        return showSimpleAlert(activity, title, body, cancelable, buttonText, null);
    }

    protected static AlertDialog showSimpleAlert(Activity activity, String title, String body, boolean cancelable,
                                                 String buttonText, DialogInterface.OnClickListener listener) {
        // Fills only the positive slot. The other texts are null, so those buttons are left out.
        return showAlert(activity, title, body, cancelable, buttonText, listener, null, null, null, null, null);
    }

    /**
     * Like showSimpleAlert, and also writes the title and body to the log, so every error shown to
     * the user is recorded.
     */
    protected static AlertDialog showAndLogSimpleAlert(Activity activity, String title, String body, boolean cancelable,
                                                       String buttonText) {
        // Logged at warning level before the dialog is built. A null title or body appears as
        // "null" in the log line.
        Log.w(TAG, "Alert shown: " + title + " - " + body);
        return showSimpleAlert(activity, title, body, cancelable, buttonText);
    }
}
