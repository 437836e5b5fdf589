/*
 * Tag variant that inflates tag_view_right1 into itself and binds the label and icons by id. It
 * hides brandIcon, then starts the loop on it.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class TagViewRight extends TagView {
    public TagViewRight(Context context) {
        this(context, null);
    }

    public TagViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tag_view_right1, this);
        label = (TextView) findViewById(R.id.text);
        separator = findViewById(R.id.view);
        label.setVisibility(View.VISIBLE);

        blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.brandIcon);
        geoIcon = (ImageView) findViewById(R.id.geoIcon);
        brandIcon.setVisibility(View.GONE);
        activeIcon = brandIcon;
        // With data still null, refresh leaves brandIcon hidden; only a later setData makes it
        // visible again for non-marked types.
        refresh();
        label.setTextSize(10);
    }
}
