/*
 * Builds a fan-shaped menu: tapping a centre button at the bottom flies stacked item frames out
 * along an upward arc and spins their images, and closing pulls them back. setImages fixes the
 * item count and rebuilds every child view through initMenu, which adds the item frames first and
 * the two centre images last, so child index i is item i. Per-item open and rotate animators are
 * created alongside the frames and reused by openMenu and closeMenu, which share the open flag and
 * the origin recorded on opening. Tapping an item closes the menu with a zoom-out, rebuilds the
 * views and then reports the item's position to PathMenuListener.
 */
package com.lanranor.dkzj.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lanranor.dkzj.R;
import com.app.utils.ConfirmDialog;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 以中心按钮为原点向上呈扇形展开的菜单控件
 * 包含一个中心按钮和可选个数的子按钮,子按钮显示图片资源或按地址加载的图片
 */
public class PathMenu extends RelativeLayout {

    // 子item按钮的个数
    private int itemCount = 0;
    // 中心按钮
    private ImageView centerButton;
    // 子按钮的位移动画
    private List<ViewPropertyAnimator> openAnimators;
    /**
     * 子按钮的集合
     */
    private ArrayList<FrameLayout> itemFrames = new ArrayList<FrameLayout>();
    /**
     * Filled with the same frame objects as itemFrames, in the same order.
     */
    private ArrayList<FrameLayout> itemLayouts = new ArrayList<FrameLayout>();
    private Context context;
    /**
     * Animators for the ImageView inside each frame, indexed like openAnimators.
     */
    private List<ViewPropertyAnimator> rotateAnimators;
    private int spreadAngle = 120;//扇形角度
    /**
     * Replaced by 100 dp in pixels every time initMenu runs.
     */
    private int radius = 180;//外圈半径
    /**
     * 菜单执行时的回调函数
     */
    private PathMenuListener listener;
    /**
     * 菜单当前打开/关闭状态
     */
    private boolean open = false;
    /**
     * Position of the first frame when the menu opened; closeMenu animates every frame back here.
     */
    private int originX;
    private int originY;
    /**
     * Each entry is either an Integer drawable resource id or any other object whose toString is
     * loaded as an image address.
     */
    private List<?> items;

    public PathMenu(Context context) {
        this(context, null);
    }

    public PathMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        openAnimators = new ArrayList<ViewPropertyAnimator>();
        rotateAnimators = new ArrayList<ViewPropertyAnimator>();
        this.context = context;
        initMenu();
    }

    /**
     * Rebuilds from scratch: item frames first, then the centre images, so the centre button is
     * drawn above the items. Clicks are bound only once a listener exists; setPathListener binds
     * them otherwise.
     */
    private void initMenu() {
        removeAllViews();
        radius = DensityUtils.dip2px(getContext(),100f);
        addMenuItems();
        addCenterButtons();
        if (listener != null) {
            bindItemClicks();
        }
    }

    /**
     * items就是扇形菜单中显示的图标，图标id
     */
    public void setImages(List<?> items) {
        // The list must not be null, because size() is read directly; changing it rebuilds every
        // child view.
        this.items = items;
        itemCount = items.size();
        initMenu();
    }

    /**
     * 添加可选子item按钮
     */
    @SuppressWarnings("deprecation")
    private void addMenuItems() {
        // With no items, the frame lists and animators are left as they are and only the centre
        // images are added.
        if (itemCount != 0) {
            LayoutParams params = getMenuParams();
            itemFrames.clear();
            itemLayouts.clear();
            // 遍历，添加子按钮到布局容器中
            for (int i = 0; i < itemCount; i++) {
                ImageView iv = new ImageView(getContext());
                if (items.get(i) instanceof Integer) {//判断，可以显示图片
                    iv.setImageResource((Integer) items.get(i));
                } else {
                    //按地址加载图片
                    ImageLoader.displayMyAvatar(iv,items.get(i).toString());
                }
                FrameLayout fl = new FrameLayout(getContext());
                fl.addView(iv);
                // Every frame shares one params object, so all frames stack at the same
                // bottom-centre spot until opened.
                fl.setLayoutParams(params);
                itemFrames.add(fl);
                itemLayouts.add(fl);
                addView(fl);
            }
            openAnimators.clear();
            rotateAnimators.clear();
            // 动画效果,ViewPropertyAnimator类在nineoldandroids这个开源库中
            for (int i = 0; i < itemCount; i++) {
                // Child index i is frame i only because the frames were just added to an emptied
                // layout, before the centre images.
                ViewGroup layout = (ViewGroup) getChildAt(i);
                ViewPropertyAnimator openAnimator = ViewPropertyAnimator
                        .animate(layout);
                openAnimator.setDuration(400);
                openAnimators.add(openAnimator);

                ViewPropertyAnimator rotateAnimator = ViewPropertyAnimator
                        .animate(layout.getChildAt(0));
                rotateAnimator.setDuration(400);
                rotateAnimators.add(rotateAnimator);
            }
        }
    }

    /**
     * 添加中心按钮
     */
    private void addCenterButtons() {
        // Two centre images are stacked: a 54 dp background and a 30 dp button above it, both
        // bottom-centred, with margins of 10 and 22 dp so the smaller one sits roughly in the
        // middle of the larger.
        LayoutParams params = getCenterButtonParams();
        LayoutParams params2 = getCenterButtonParams2();

        ImageView centerButton0 = new ImageView(getContext());
        centerButton0.setLayoutParams(params);
        centerButton0.setImageResource(R.drawable.fengche_bj);
        centerButton0.setScaleType(ImageView.ScaleType.FIT_XY);
        centerButton = new ImageView(getContext());
        centerButton.setLayoutParams(params2);
        centerButton.setImageResource(R.drawable.fengche_x);
        centerButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The centre button is the only built-in way to open or close the menu.
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        addView(centerButton0);
        addView(centerButton);
    }

    /**
     * 中心按钮布局参数
     */
    private LayoutParams getCenterButtonParams() {
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(getContext(),54f), DensityUtils.dip2px(getContext(),54f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = DensityUtils.dip2px(getContext(),10f);
        return params;
    }

    private LayoutParams getCenterButtonParams2() {
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(getContext(),30f), DensityUtils.dip2px(getContext(),30f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = DensityUtils.dip2px(getContext(),22f);
        return params;
    }

    /**
     * 获取菜单事件的回调函数
     */
    public PathMenuListener getPathListener() {
        return listener;
    }

    /**
     * 设置菜单事件的回调函数
     */
    public void setPathListener(PathMenuListener listener) {
        // Binds clicks at once, using the current itemCount; frames built later get their clicks
        // from initMenu.
        this.listener = listener;
        bindItemClicks();
    }

    /**
     * 监听点击事件管理
     */
    private void bindItemClicks() {
        // Only the first five frames get handlers, matching the five item callbacks; frames from
        // index 5 on stay unclickable.
        for (int i = 0; i < itemCount; i++) {
            switch (i) {
                case 0:
                    itemFrames.get(0).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View itemClick) {
                            // Clicks act only while the menu is open; clearing the flag first
                            // stops a second tap during the animation from firing again.
                            if (open) {
                                open = false;
                                // Uses the platform View.animate() to zoom the tapped frame to 4x
                                // and fade it out over 400 ms, and the listener fires once that
                                // finishes.
                                itemClick.animate().scaleX(4.0f).scaleY(4.0f)
                                        .alpha(0.0f).setDuration(400)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                setBackgroundResource(android.R.color.transparent);
                                                // Rebuilding discards the scaled, faded and moved
                                                // frames and restores the closed layout before the
                                                // listener is told which item was chosen.
                                                rebuild();
                                                listener.onFirstItemClick(itemClick);
                                            }
                                        });
                                // Every other frame shrinks to nothing through its own open
                                // animator, while the tapped one keeps its zoom-out.
                                for (int j = 0; j < itemCount; j++) {
                                    ViewPropertyAnimator animator = openAnimators
                                            .get(j);
                                    if (j != 0) {
                                        animator.scaleX(0f).scaleY(0f)
                                                .setInterpolator(
                                                        new LinearInterpolator())
                                                .setDuration(400);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 1:
                    itemFrames.get(1).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View itemClick) {
                            if (open) {
                                open = false;
                                itemClick.animate().scaleX(4.0f).scaleY(4.0f)
                                        .alpha(0.0f).setDuration(400)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                setBackgroundResource(android.R.color.transparent);
                                                rebuild();
                                                listener.onSecondItemClick(itemClick);
                                            }
                                        });
                                for (int j = 0; j < itemCount; j++) {
                                    ViewPropertyAnimator animator = openAnimators
                                            .get(j);
                                    if (j != 1) {
                                        animator.scaleX(0f).scaleY(0f)
                                                .setInterpolator(
                                                        new LinearInterpolator())
                                                .setDuration(400);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 2:
                    itemFrames.get(2).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View itemClick) {
                            if (open) {
                                open = false;
                                itemClick.animate().scaleX(4.0f).scaleY(4.0f)
                                        .alpha(0.0f).setDuration(400)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                setBackgroundResource(android.R.color.transparent);
                                                rebuild();
                                                listener.onThirdItemClick(itemClick);
                                            }
                                        });
                                for (int j = 0; j < itemCount; j++) {
                                    ViewPropertyAnimator animator = openAnimators
                                            .get(j);
                                    if (j != 2) {
                                        animator.scaleX(0f).scaleY(0f)
                                                .setInterpolator(
                                                        new LinearInterpolator())
                                                .setDuration(400);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 3:
                    itemFrames.get(3).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View itemClick) {
                            if (open) {
                                open = false;
                                itemClick.animate().scaleX(4.0f).scaleY(4.0f)
                                        .alpha(0.0f).setDuration(400)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                setBackgroundResource(android.R.color.transparent);
                                                rebuild();
                                                listener.onFourthItemClick(itemClick);
                                            }
                                        });
                                for (int j = 0; j < itemCount; j++) {
                                    ViewPropertyAnimator animator = openAnimators
                                            .get(j);
                                    if (j != 3) {
                                        animator.scaleX(0f).scaleY(0f)
                                                .setInterpolator(
                                                        new LinearInterpolator())
                                                .setDuration(400);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 4:
                    itemFrames.get(4).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(final View itemClick) {
                            if (open) {
                                open = false;
                                itemClick.animate().scaleX(4.0f).scaleY(4.0f)
                                        .alpha(0.0f).setDuration(400)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                setBackgroundResource(android.R.color.transparent);
                                                rebuild();
                                                listener.onFifthItemClick(itemClick);
                                            }
                                        });
                                for (int j = 0; j < itemCount; j++) {
                                    ViewPropertyAnimator animator = openAnimators
                                            .get(j);
                                    if (j != 4) {
                                        animator.scaleX(0f).scaleY(0f)
                                                .setInterpolator(
                                                        new LinearInterpolator())
                                                .setDuration(400);
                                    }
                                }
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
        // Clearing the listener and clickability leaves the whole menu area unable to take taps
        // until openMenu sets its close-on-tap listener.
        setOnClickListener(null);
        setClickable(false);
    }

    // 重绘菜单View
    public void rebuild() {
        // initMenu also clears all views, so rebuild and initMenu end up with the same children.
        removeAllViews();
        initMenu();
    }

    public void openMenu() {
        // With no items, a message dialog is shown instead, with its cancel button hidden and an
        // OK button that only dismisses it.
        if (itemCount == 0){
            final ConfirmDialog dialog = new ConfirmDialog(context,"没有可执行计划");
            dialog.show();
            dialog.cancelButton.setVisibility(View.GONE);
            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else{
            if (itemCount == 1) {
                spreadAngle = 0;
            } else {
                // The fan widens by 24 degrees per item, for example 72 for three items and 120
                // for five; a single item gets 0 so it goes straight up.
                spreadAngle =  itemCount*24;
            }
            if (!open) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (open) {
                            closeMenu();
                        }
                    }
                });

                open = true;
                // The listener is called without a null check, so setPathListener must come before
                // opening a non-empty menu.
                listener.onMenuOpen();

                // Add background overlay
                setBackgroundColor(Color.parseColor("#66000000"));

                // A view animation from 0 to -180 degrees that holds its last frame through
                // fillAfter; closeMenu runs a separate 0 to 180 animation.
                RotateAnimation rw = new RotateAnimation(0, -180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rw.setInterpolator(new OvershootInterpolator());
                rw.setDuration(400);
                rw.setFillAfter(true);
                centerButton.startAnimation(rw);
                // 初始的偏移角度
                int offset = (180 - spreadAngle) / 2;

                // The arc is centred on vertical, since offset is (180 - spreadAngle) / 2. With
                // three items, spread 72 gives offset 54 and a step of 36, so the items sit at 54,
                // 90 and 126 degrees.
                int perAngle;
                if (itemCount == 1) {
                    perAngle = spreadAngle;// 单个子按钮，角度就是扇形角度
                } else {
                    perAngle = spreadAngle / (itemCount - 1);
                }

                // All frames share the first frame's position, so this one point is the origin for
                // every item.
                originX = itemFrames.get(0).getLeft();
                originY = itemFrames.get(0).getTop();
                for (int i = 0; i < itemCount; i++) {
                    double radian = (perAngle * i + offset) * Math.PI / 180;
                    // Negating cos and sin sends angles under 90 to the left and every item
                    // upward: at 54 degrees the item moves about 0.59 r left and 0.81 r up, and at
                    // 90 it moves r straight up.
                    double translateX = -Math.cos(radian) * radius;
                    double translateY = -Math.sin(radian) * radius;
                    ViewPropertyAnimator animator = openAnimators.get(i);
                    // x() and y() target absolute positions, so the origin is added back to the
                    // offsets.
                    animator.setInterpolator(new OvershootInterpolator()).x(
                            (float) (translateX + originX)).y(
                            (float) (translateY + originY));
                    // Each image spins one full turn backwards while its frame flies out;
                    // closeMenu turns it back to 0.
                    rotateAnimators.get(i).rotation(-360 * 1);
                }
            }
        }

	}

	private LayoutParams getMenuParams() {
		LayoutParams params = new LayoutParams(DensityUtils.dip2px(getContext(),36f), DensityUtils.dip2px(getContext(),36f));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = DensityUtils.dip2px(getContext(),20f);
		return params;
	}

	/**
	 * Like openMenu, this calls the listener directly and assumes the menu has been opened,
	 * because originX and originY are only set there.
	 */
	public void closeMenu() {
		setOnClickListener(null);
		setClickable(false);
		open = false;
		listener.onMenuClose();
		setBackgroundResource(android.R.color.transparent);
		RotateAnimation rw = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rw.setInterpolator(new OvershootInterpolator());
		rw.setDuration(400);
		rw.setFillAfter(true);
		centerButton.startAnimation(rw);
		for (int i = 0; i < itemCount; i++) {
			ViewPropertyAnimator animator = openAnimators.get(i);
			// AnticipateInterpolator pulls each frame slightly outward before it returns to the
			// shared origin.
			animator.setInterpolator(new AnticipateInterpolator()).x(originX)
					.y(originY);
			rotateAnimators.get(i).rotation(0);
		}
	}

	// 子项的点击事件响应
	public interface PathMenuListener {
		/**
		 * The five item callbacks correspond to frame positions 0 to 4 in bindItemClicks.
		 */
		public void onMenuOpen();

		public void onFirstItemClick(View view);

        public void onMenuClose();

		public void onSecondItemClick(View view);

		public void onThirdItemClick(View view);

		public void onFourthItemClick(View view);

		public void onFifthItemClick(View view);

	}

	public boolean isMenuOpen() {
		return open;
	}

	/**
	 * 切换菜单的开与关
	 */
	public void toggleMenu() {
		// Decides only from the open flag, so a value forced through setIsOpen changes which
		// branch runs.
		if (open) {
			closeMenu();
		} else {
			openMenu();
		}
	}

    /**
     * Sets the flag without running any animation or changing the overlay.
     */
    public void setIsOpen(boolean isOpen) {
        this.open = isOpen;
    }
}
