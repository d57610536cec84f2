/*
 * Turns the horizontal ViewPager into a vertical one. Every touch event has its x and y swapped
 * before the pager's own drag logic sees it. A page transformer then cancels the pager's
 * horizontal slide and moves pages along y instead. Over-scroll glow is turned off.
 */
package com.renlaro.videodownloader.extend_class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    /**
     * position is the page's offset from the current page: 0 is centred, -1 is one page before, 1
     * is one page after.
     */
    private static class VerticalPageTransformer implements PageTransformer{

        private static float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            int w = page.getWidth(), h = page.getHeight();
            if(position<-1){
                page.setAlpha(0);
            }else if(position<=0){
                page.setAlpha(1);
                page.setScaleX(1);
                page.setScaleY(1);
                // This undoes the pager's horizontal shift and slides the page up instead. For
                // example, with h=1000 and position -0.5 the page moves up by 500.
                page.setTranslationY(h*position);
                page.setTranslationX(-1*w*position);
            }else if(position <=1){
                page.setAlpha(1-position);
                page.setTranslationX(-1*w*position);

                // At position 0.5 the scale is 0.75+0.25*0.5=0.875 and alpha is 0.5. At position 1
                // the scale reaches MIN_SCALE.
                float scaleFactor = MIN_SCALE + (1-MIN_SCALE)*(1-Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }else{
                page.setAlpha(0);
            }
        }
    }

    /**
     * Each axis is mapped proportionally onto the other, and the event is changed in place. On a
     * 1080x1920 view, a touch at (0,1920) becomes (1080,0).
     */
    private MotionEvent swapXY(MotionEvent ev){
        float w = getWidth(), h = getHeight();
        float newX = ev.getY()/h*w, newY = ev.getX()/w*h;
        ev.setLocation(newX, newY);
        return ev;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the swap again restores the original coordinates, so children that get this
        // event when it isn't intercepted see the real touch point.
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
