/*
 * Wraps one padded EditText in an AlertDialog; the listener is called only from the positive
 * button, so cancelling or dismissing reports nothing.
 */
package com.brinotia.base.component;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.util.AppUtils;
import com.brinotia.game.R;

/**
 * A dialog with one text box; OK hands the text to the listener as select(text, 0).
 */
public class InputDialog extends AlertDialog {

    public InputDialog(Context context, String title, String hint, CallbackListener<String> listener) {
        super(context);
        EditText editText = new EditText(context);
        editText.setHint(hint);
        // Converts 20 dp to pixels for the screen density, e.g. 60 px at density 3.0 (20 × 3 +
        // 0.5, truncated).
        int padding = AppUtils.dip2px(context, 20);
        setTitle(title);
        setView(editText, padding, 0, padding, 0);
        setButton(BUTTON_POSITIVE, context.getString(R.string.system_ok),
                (dialog, which) -> listener.select(editText.getText().toString(), 0));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.system_cancel), (dialog, which) -> {
        });
    }
}
