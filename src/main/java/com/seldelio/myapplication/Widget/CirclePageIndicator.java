/*
 * Draws one circle per pager page in a row centred across the view, filling the current page's
 * circle and outlining the others. setViewPager links a pager and redraws on every page selection,
 * onMeasure derives the height from the radius, and onDraw reads the page count and current item
 * from the pager on each draw.
 */
package com.seldelio.myapplication.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot per page of the pager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {
    ViewPager viewPager;
    float radius = 8;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the diameter plus 4 pixels of room for the 2-pixel stroke, plus vertical
        // padding; radius 8 gives 20. The width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (radius * 2 + 4) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float step = radius * 3;
        // This centres the row. Circle centres are radius*3 apart, so a width of 300, radius 8 and
        // 3 pages give a step of 24, a first x of (300-48)/2 = 126, and centres at 126, 150 and
        // 174.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
