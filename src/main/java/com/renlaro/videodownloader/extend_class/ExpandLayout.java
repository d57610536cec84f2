/*
 * Both public methods go through setExpanded, which records the wanted state first and then either
 * switches visibility at once or runs one ValueAnimator that drives the layout-params height. A
 * new request cancels any running slide; cancel still fires onAnimationEnd, which puts back the
 * saved height and applies the visibility of the latest state.
 */
package com.renlaro.videodownloader.extend_class;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout that shows (expand) or hides (collapse) its content; with animate its height slides
 * between 0 and the content height. isExpanded tells the state asked for last.
 */
public class ExpandLayout extends FrameLayout {
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandLayout(Context context) {
        super(context);
        // Read after super, so a visibility given in the layout file decides the starting state.
        expanded = getVisibility() == VISIBLE;
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = getVisibility() == VISIBLE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        expanded = expand;
        if (animator != null) {
            animator.cancel();
        }
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params or a parent there is nothing to resize or measure against, so the
        // change is instant.
        if (!animate || params == null || getParent() == null) {
            setVisibility(expand ? VISIBLE : GONE);
            return;
        }
        // The height in the layout is put back when the slide ends or is cancelled.
        final int height = params.height;
        // A slide that is reversed part way starts from the current height; a hidden view starts
        // from 0.
        int from = getVisibility() == VISIBLE ? getHeight() : 0;
        // Parent width exact and height unbounded gives the full content height; e.g. content
        // needing 240 px makes to 240 when expanding.
        measure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int to = expand ? getMeasuredHeight() : 0;
        // Made visible even when collapsing so the shrink can be seen; GONE is applied only when
        // the slide ends.
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the saved height, such as wrap_content, so the view sizes itself
                // normally after the slide.
                params.height = height;
                // Reads the field, not the argument, so a slide cancelled by a newer request ends
                // in the newer state.
                setVisibility(expanded ? VISIBLE : GONE);
                requestLayout();
            }
        });
        animator.start();
    }
}
