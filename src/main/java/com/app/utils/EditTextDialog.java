package com.app.utils;

import android.content.Context;

/**
 * The full-screen text-input dialog under the name most callers use; see {@link ImageListAdapter}.
 */
public class EditTextDialog extends ImageListAdapter {

    public EditTextDialog(Context context, String subject) {
        // Passes context and subject on; everything else is inherited.
        super(context, subject);
    }
}
