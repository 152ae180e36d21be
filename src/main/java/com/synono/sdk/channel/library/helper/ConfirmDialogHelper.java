/*
 * Shows a modal two-button AlertDialog and routes both buttons through one DialogInterface
 * listener, which calls the matching View.OnClickListener with the pressed Button view.
 */
package com.synono.sdk.channel.library.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class ConfirmDialogHelper {

    private ConfirmDialogHelper() {
    }

    /**
     * Shows a dialog with two buttons that back and outside touches do not cancel.
     *
     * @param themeResId the dialog's theme, or -1 for the default
     */
    public static void showConfirmDialog(Activity activity, String title, String content, String leftText, String rightText,
                                         int themeResId, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        AlertDialog.Builder builder = themeResId == -1 ? new AlertDialog.Builder(activity) : new AlertDialog.Builder(activity, themeResId);
        // One handler serves both buttons: BUTTON_NEGATIVE goes to leftListener and any other
        // which value goes to rightListener, so the negative button is the left one.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            // The dialog passed in is the one that show() created, so getButton returns the button
            // view that was actually tapped.
            View button = ((AlertDialog) dialog).getButton(which);
            (which == DialogInterface.BUTTON_NEGATIVE ? leftListener : rightListener).onClick(button);
        };
        builder.setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(leftText, onClick)
                .setPositiveButton(rightText, onClick)
                .show();
    }
}
