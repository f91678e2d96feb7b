package com.brinotia.base.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.brinotia.base.util.AppUtils;
import com.brinotia.game.R;

/**
 * Confirmation, tick-to-confirm and tip dialogs.
 */
public class AiwordDialog {

    /**
     * OK calls listener.submit(); cancel calls cancelListener, if any. Both close the dialog.
     */
    public static void showDialog(Context context, String title, String message, String okText, String cancelText,
                                  DialogInterface.OnClickListener cancelListener, DialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> listener.submit())
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /**
     * Like showDialog, with a tick box labelled checkText. OK calls listener.submit(dialog, ticked)
     * and the dialog stays open until that method dismisses it.
     */
    public static void showCheckableDialog(Context context, String title, String message, String okText, String cancelText,
                                           String checkText, DialogInterface.OnClickListener cancelListener, DialogListener listener) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(checkText);
        FrameLayout container = new FrameLayout(context);
        int padding = AppUtils.dip2px(context, 20);
        container.setPadding(padding, 0, padding, 0);
        container.addView(checkBox);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(container)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog.show();
        // Replaced after show() so that a click does not close the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.submit(dialog, checkBox.isChecked()));
    }

    /**
     * A message with a single OK button.
     */
    public static void showTipDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.system_ok), null)
                .show();
    }

    public abstract static class DialogListener {

        public abstract void submit();

        /**
         * Called by the checkable dialog; by default submits whatever the tick and closes it.
         */
        public void submit(Dialog dialog, boolean checked) {
            submit();
            dialog.dismiss();
        }
    }
}
