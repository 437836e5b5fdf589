/*
 * Loads the typeface at the given asset path and applies it to each TextView passed in, creating
 * it anew for every view.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {


	public static void setFont(Context context, String asset, TextView... tvs) {

		int i = 0;
		while (i < tvs.length) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), asset);
			tvs[i].setTypeface(typeface);
			i++;
		}


	}

}
