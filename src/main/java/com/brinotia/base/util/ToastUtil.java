/*
 * Shows the given text as a long system toast; there is no state, and no check on the context or
 * the text.
 */
package com.brinotia.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showSystemLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
