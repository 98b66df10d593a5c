// Stand-in for com.github.florent37:viewanimator (not served here): chained view animations built on
// android.animation. Views joined by andAnimate run together as one step; thenAnimate starts the next
// step when this one ends. A view's duration is its own, else the last one given in its step.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final Step step;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private boolean dp;
    private long duration = -1;
    private long startDelay;

    private ViewAnimator(Step step, View... views) {
        this.step = step;
        this.views = views;
        step.parts.add(this);
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(new Step(null), views);
    }

    public ViewAnimator andAnimate(View... views) {
        return new ViewAnimator(step, views);
    }

    public ViewAnimator thenAnimate(View... views) {
        step.next = new Step(step.first);
        return new ViewAnimator(step.next, views);
    }

    public ViewAnimator dp() {
        dp = true;
        return this;
    }

    public ViewAnimator alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public ViewAnimator translationX(float... values) {
        return property(View.TRANSLATION_X, toPx(values));
    }

    public ViewAnimator translationY(float... values) {
        return property(View.TRANSLATION_Y, toPx(values));
    }

    public ViewAnimator scale(float... values) {
        property(View.SCALE_X, values);
        return property(View.SCALE_Y, values);
    }

    public ViewAnimator bounce() {
        // This stub's bounce scales the view to 1.25 and back, whereas the library's bounce moves
        // the view up and down with translationY.
        return scale(1, 1.25f, 0.9f, 1);
    }

    public ViewAnimator bounceIn() {
        alpha(0, 1, 1, 1);
        return scale(0.3f, 1.05f, 0.9f, 1);
    }

    public ViewAnimator bounceOut() {
        alpha(1, 1, 1, 0);
        return scale(1, 0.9f, 1.05f, 0.3f);
    }

    public ViewAnimator fadeIn() {
        return alpha(0, 1);
    }

    public ViewAnimator fadeOut() {
        return alpha(1, 0);
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        step.duration = duration;
        return this;
    }

    public ViewAnimator startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start start) {
        step.start = start;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stop) {
        step.stop = stop;
        return this;
    }

    public void start() {
        step.first.run();
    }

    private float[] toPx(float[] values) {
        if (dp) {
            float density = views[0].getResources().getDisplayMetrics().density;
            values = values.clone();
            for (int i = 0; i < values.length; i++) {
                values[i] *= density;
            }
        }
        return values;
    }

    private ViewAnimator property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    private static class Step {
        final Step first;
        final List<ViewAnimator> parts = new ArrayList<>();
        long duration = 300;
        AnimationListener.Start start;
        AnimationListener.Stop stop;
        Step next;

        Step(Step first) {
            this.first = first == null ? this : first;
        }

        void run() {
            List<Animator> all = new ArrayList<>();
            for (ViewAnimator part : parts) {
                for (Animator animator : part.animators) {
                    animator.setDuration(part.duration >= 0 ? part.duration : duration);
                    animator.setStartDelay(part.startDelay);
                    all.add(animator);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(all);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (start != null) start.onStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (stop != null) stop.onStop();
                    if (next != null) next.run();
                }
            });
            set.start();
        }
    }
}
