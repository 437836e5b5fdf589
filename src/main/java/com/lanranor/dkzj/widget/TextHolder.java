/*
 * Holds one mutable string value; the constructor's context argument is not kept.
 */
package com.lanranor.dkzj.widget;

import android.content.Context;

public class TextHolder {
    public String value;

    public TextHolder(Context context, String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
