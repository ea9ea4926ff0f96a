/*
 * Runs a float animation from a start value to an end value over a set duration, and passes each
 * frame's value and the finish to optional listeners. Callers set the values and listeners, then
 * call start. Each start replaces any earlier run, so one instance drives one animation at a time.
 */
package com.valletra.wifianalyzer.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AlphaAnimator {
    /**
     * The defaults animate from 0 to 1 over 1000 milliseconds until setValues replaces them.
     * Values set after start only affect the next start.
     */
    private float startValue = 0f;
    private float endValue = 1f;
    private long duration = 1000;
    /**
     * Set to linear in the constructor and reused for every run, so the value moves at an even
     * rate over time.
     */
    private Interpolator interpolator;
    private ValueAnimator animator;
    private UpdateListener updateListener;
    private EndListener endListener;

    public interface UpdateListener {
        void onValueUpdated(float value);
    }

    public interface EndListener {
        void onAnimationEnded(Animator animator);
    }

    public AlphaAnimator() {
        interpolator = new LinearInterpolator();
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setValues(float startValue, float endValue, long duration) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
    }

    /**
     * Every call cancels the running ValueAnimator, which reports its end, and builds a new one from
     * the current values. Listeners are read at each callback, so they may be set or replaced after
     * start.
     */
    public void start() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener == null) return;
                // ofFloat makes getAnimatedValue return a Float, so this cast unboxes it. For
                // example, a run from 0.9 to 1 over 200 ms reports about 0.95 at 100 ms.
                float value = (float) animation.getAnimatedValue();
                updateListener.onValueUpdated(value);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener == null) return;
                endListener.onAnimationEnded(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }
}
