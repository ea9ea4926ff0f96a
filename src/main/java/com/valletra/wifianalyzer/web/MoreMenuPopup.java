/*
 * Shows a three-item dropdown menu and dims the host activity's window while the menu is open.
 * Each item click passes the clicked view to the caller's listener and then dismisses the menu,
 * and losing focus also dismisses it. Showing and dismissing both run the same 200 ms animation.
 * The fadingIn flag flips at the end of every run and decides whether a run dims or restores, so
 * showing and dismissing must alternate.
 */
package com.valletra.wifianalyzer.web;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privatewifi.siqqa.R;

public class MoreMenuPopup extends PopupWindow {
    private final Activity activity;
    private View contentView;
    private OnMenuItemClickListener listener;
    private final AlphaAnimator alphaAnimator;
    /**
     * Last alpha written to the window. It stays between 0.9 and 1.
     */
    private float currentAlpha = 1.0f;
    /**
     * Starts false, so the first run, started by showBelow, dims the window. The end of that run
     * flips the flag, so the run started on dismiss restores it.
     */
    private boolean fadingIn = false;
    /**
     * Window attributes captured at construction and written back at the end of every animation
     * run.
     */
    private WindowManager.LayoutParams windowParams;

    public interface OnMenuItemClickListener {
        void onItemClick(View view);
    }

    /**
     * All three items share this listener. The caller's handler runs before dismissal starts the
     * restore animation.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) listener.onItemClick(view);
            dismiss();
        }
    };

    public MoreMenuPopup(Activity activity, OnMenuItemClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.push_layout_top_add, null);
        this.alphaAnimator = new AlphaAnimator();

        TextView copyItem = contentView.findViewById(R.id.tv_01);
        TextView reloadItem = contentView.findViewById(R.id.tv_02);
        TextView closeItem = contentView.findViewById(R.id.tv_03);
        copyItem.setOnClickListener(clickListener);
        reloadItem.setOnClickListener(clickListener);
        closeItem.setOnClickListener(clickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        windowParams = activity.getWindow().getAttributes();
        getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    dismiss();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                animateAlpha();
            }
        });
        setFocusable(true);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private void animateAlpha() {
        alphaAnimator.setValues(0.9f, 1f, 200);
        alphaAnimator.setUpdateListener(new AlphaAnimator.UpdateListener() {
            @Override
            public void onValueUpdated(float value) {
                // The animator always runs from 0.9 to 1. When fading in, the value is used as it
                // is. Otherwise 1.9 minus the value mirrors it: 0.9 gives 1.0 and 1.0 gives 0.9,
                // so the window dims from full to 0.9.
                currentAlpha = fadingIn ? value : (1.9f - value);
                setWindowAlpha(currentAlpha);
            }
        });
        alphaAnimator.setEndListener(new AlphaAnimator.EndListener() {
            @Override
            public void onAnimationEnded(Animator animator) {
                // If a dismiss starts before the show run has finished, AlphaAnimator cancels the
                // old run. That run's end still reaches this listener and flips the flag, so show
                // and dismiss stay paired.
                fadingIn = !fadingIn;
                activity.getWindow().setAttributes(windowParams);
            }
        });
        alphaAnimator.start();
    }

    public void showBelow(View anchor) {
        // The negative y offset lifts the popup by 20 dp, so it overlaps the bottom edge of the
        // anchor.
        showAsDropDown(anchor, 0, -1 * WebUtils.dpToPx(20, activity));
        animateAlpha();
    }
}
