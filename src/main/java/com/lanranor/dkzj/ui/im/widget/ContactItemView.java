/*
 * Contact list row that inflates its layout into itself and fills the avatar, name and name colour
 * from styled XML attributes. It also shows or hides an unread-message badge. Both constructors go
 * through initAttributes, so the badge reference is set before showUnread or hideUnread can run.
 */
package com.lanranor.dkzj.ui.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.Attrs;
import com.lanranor.dkzj.R;

/**
 * 联系人列表页item控件
 */
public class ContactItemView extends LinearLayout {
    private TextView unreadMsgNumber;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public ContactItemView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The code-only constructor passes null attrs, so values come only from the theme and the
        // colour may fall back to the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.Styleable.ContactItemView);
        // 属性下标: 0 头像, 1 名称, 2 名称颜色
        String name = typedArray.getString(1);
        int nameColor = typedArray.getColor(2, Color.parseColor("#333333"));
        Drawable avatar = typedArray.getDrawable(0);
        // The three values are read before recycling, and plain values stay usable afterwards.
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
        ImageView imageView = (ImageView) findViewById(R.id.avatar);
        unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
        TextView nameTextView = (TextView) findViewById(R.id.name);
        // Without an avatar attribute, the image defined in the layout is kept.
        if (avatar != null) {
            imageView.setImageDrawable(avatar);
        }
        nameTextView.setText(name);
        nameTextView.setTextColor(nameColor);
    }

    /**
     * 设置已有消息
     */
    public void showUnread() {
        unreadMsgNumber.setVisibility(VISIBLE);
    }

    /**
     * 设置已读，无消息
     */
    public void hideUnread() {
        // INVISIBLE rather than GONE keeps the badge's space, so the row does not reflow.
        unreadMsgNumber.setVisibility(INVISIBLE);
    }
}
