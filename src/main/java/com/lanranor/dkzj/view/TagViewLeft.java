/*
 * Tag variant that inflates tag_view_left1 into itself, binds the label and icons by id, and
 * starts the animation loop on brandIcon.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class TagViewLeft extends TagView {
    public TagViewLeft(Context context) {
        this(context, null);
    }

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tag_view_left1, this);
        label = (TextView) findViewById(R.id.text);
        separator = findViewById(R.id.view);
        label.setVisibility(View.VISIBLE);

        blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.brandIcon);
        geoIcon = (ImageView) findViewById(R.id.geoIcon);
        activeIcon = brandIcon;
        // The private data field is still null here, so refresh only starts the loop and leaves
        // visibilities as inflated.
        refresh();
        // setTextSize with a bare float uses sp units.
        label.setTextSize(10);
    }
}
