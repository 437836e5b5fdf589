/*
 * Keeps at most one RadioButton checked anywhere in the layout's subtree and reports the checked
 * id. Buttons are found by walking the tree when inflation finishes and whenever a child is added.
 * Each button gets a shared listener that turns a user check into setCheckedId, which stores the
 * id, unchecks every other button and notifies the listener. The protectFromCheckedChange flag is
 * raised around programmatic setChecked calls so those calls do not re-enter setCheckedId.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that keeps one RadioButton checked among all the radio buttons inside it, however
 * deeply they are nested (a plain RadioGroup only sees its direct children).
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * View.NO_ID while nothing is checked, and again after clearCheck.
     */
    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private CheckedChangeListener checkedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecks, including those made by uncheckOthers, are ignored; only a button
                    // becoming checked selects a new id.
                    if (protectFromCheckedChange || !isChecked) {
                        return;
                    }
                    setCheckedId(buttonView.getId());
                }
            };

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only children added directly to this layout fire this; the added child's whole subtree
        // is walked at that moment.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attachButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachButtons(this);
    }

    private void attachButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // uncheckOthers tells buttons apart by id, so a button without one gets a generated
            // id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // When several buttons start checked, each one found calls setCheckedId in turn, so
            // the last one walked stays checked.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the radio button with this id and clears the one checked before.
     */
    public void check(int id) {
        // Checking the id already checked does nothing; NO_ID is never skipped, so a repeated
        // clear still runs.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        View button = findViewById(id);
        if (button instanceof RadioButton) {
            // Raised so the child listener does not also call setCheckedId, which would notify the
            // listener twice.
            protectFromCheckedChange = true;
            ((RadioButton) button).setChecked(true);
            protectFromCheckedChange = false;
        }
        // Runs even when id names no RadioButton: every button is then unchecked and the listener
        // still gets that id.
        setCheckedId(id);
    }

    /**
     * Clears every radio button in the group.
     */
    public void clearCheck() {
        setCheckedId(View.NO_ID);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        uncheckOthers(this, id);
        protectFromCheckedChange = false;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(View view, int keepId) {
        if (view instanceof RadioButton) {
            if (view.getId() != keepId) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), keepId);
            }
        }
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
