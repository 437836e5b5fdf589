/*
 * Clickable tag view that shows a TagInfo's bname and loops a three-step icon animation.
 * Subclasses inflate a layout and assign the label and icon fields. setData stores the TagInfo and
 * calls refresh, which picks geoIcon or brandIcon as activeIcon by type, sets the label, then
 * stops and restarts the loop. The running flag is shared by all steps: startLoop sets it, and
 * stopAnimations clears it so the chain halts at the next animation end. Clicks go to the
 * registered TagViewListener along with the current data.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TagInfo;
import com.app.utils.LogUtil;

public class TagView extends RelativeLayout implements View.OnClickListener {
    public TagInfo getData() {
        return data;
    }

    /**
     * Null until setData is called; refresh skips the label and icon choice while it is null, and
     * onClick passes it on unchanged.
     */
    private TagInfo data;
    protected TextView label;
    public ImageView blackIcon1;
    public ImageView blackIcon2;
    protected View separator;
    protected ImageView brandIcon;
    protected ImageView geoIcon;
    public ImageView activeIcon;
    public boolean running = false;
    /**
     * Bound to the Looper of the thread that constructs the view, so each delayed loop step runs
     * on that thread.
     */
    private Handler handler = new Handler();
    public Animation firstAnim;
    public Animation secondAnim;
    public Animation whiteAnim;
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first and second steps load separate instances of the same resource, so each keeps
        // its own listener and reset state.
        firstAnim = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        secondAnim = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        whiteAnim = AnimationUtils.loadAnimation(context, R.anim.white_anim);
        setOnClickListener(this);
    }

    public TagView(Context context) {
        this(context, null);
    }

    /**
     * Needs blackIcon1, blackIcon2 and activeIcon already assigned by the subclass.
     */
    public final void stopAnimations() {
        blackIcon1.clearAnimation();
        this.blackIcon2.clearAnimation();
        this.activeIcon.clearAnimation();
        this.running = false;
    }

    // The three animate methods chain into each other (white -> first -> second -> white) while running.
    public final void animateFirst(final ImageView icon) {
        // The listener is replaced on every call so that it captures the icon passed in, because
        // an Animation holds only one listener.
        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                if (running) {
                    // The next step is posted 10 ms later instead of being started inside the end
                    // callback.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            icon.clearAnimation();
                            firstAnim.reset();
                            animateSecond(blackIcon2);
                        }
                    }, 10);
                }
            }
        });
        icon.clearAnimation();
        icon.startAnimation(firstAnim);
    }

    public final void animateSecond(final ImageView icon) {
        secondAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                if (running) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            icon.clearAnimation();
                            secondAnim.reset();
                            animateWhite(activeIcon);
                        }
                    }, 10);
                }
            }
        });
        icon.clearAnimation();
        icon.startAnimation(secondAnim);
    }

    public final void animateWhite(final ImageView icon) {
        whiteAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                if (running) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            icon.clearAnimation();
                            whiteAnim.reset();
                            // The chain always resumes on blackIcon1 here, whatever icon the white
                            // step played on.
                            animateFirst(blackIcon1);
                        }
                    }, 10);
                }
            }
        });
        icon.clearAnimation();
        icon.startAnimation(whiteAnim);
    }

    /**
     * Marked-point types (CustomPoint, OfficalPoint) show and animate geoIcon; every other type
     * shows and animates brandIcon. Without data or label only the animation is restarted.
     */
    protected final void refresh() {
        // Either branch touches both geoIcon and brandIcon, so both must already be assigned.
        if (label != null && data != null) {
            if (TagInfo.Type.CustomPoint != data.type && TagInfo.Type.OfficalPoint != data.type) {
                activeIcon = brandIcon;
                geoIcon.setVisibility(View.GONE);
                brandIcon.setVisibility(View.VISIBLE);
            } else {
                activeIcon = geoIcon;
                geoIcon.setVisibility(View.VISIBLE);
                brandIcon.setVisibility(View.GONE);
            }

            int width = (int)label.getPaint().measureText(data.bname);
            LogUtil.logError("textview width", ""+width);
            label.setText(data.bname);
            label.setVisibility(View.VISIBLE);
        }

        // Clearing running first lets startLoop pass its guard, so the loop restarts on the newly
        // chosen activeIcon.
        stopAnimations();
        startLoop();
    }

    public void startLoop() {
        // Keeps a second chain from starting while one is already scheduling itself.
        if (running) return;
        running = true;
        animateWhite(activeIcon);
    }

    public void setData(TagInfo data) {
        this.data = data;
        refresh();
    }

    public interface TagViewListener {
        void onTagClick(View view, TagInfo data);
    }

    private TagViewListener listener;
    public void setTagViewListener(TagViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (listener != null) {
            listener.onTagClick(v, data);
        }
    }

}
