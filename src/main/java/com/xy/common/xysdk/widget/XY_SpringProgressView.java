/*
 * A horizontal progress bar drawn as a light-blue rounded frame, a white inner fill, and a bar
 * whose length is currentCount/maxCount of the view width. Progress up to one third is a flat
 * light color, and beyond that a light-to-dark linear gradient spans the bar. onMeasure stores
 * mWidth and mHeight, which onDraw uses for all of its geometry. Callers set maxCount first and
 * then currentCount, which is capped at the maximum and triggers the redraw.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class XY_SpringProgressView extends View {
    /**
     * Set only in onMeasure, so both are 0 until the view has been measured.
     */
    private int mHeight, mWidth;

    private Paint mPaint;
    private float maxCount;
    private float currentCount;
    private Path path;
    /**
     * Eight values form x/y radius pairs for the four corners of the clip path, 20 px each.
     */
    protected float radii[] = new float[]{20, 20, 20, 20, 20
            , 20, 20, 20};//four corner setup

    public XY_SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    public XY_SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XY_SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Half the height gives pill-shaped ends; e.g. a 25 dp default at density 2 gives mHeight
        // 50 and radius 25.
        int radius = mHeight / 2;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        System.out.println("max=" + maxCount + "  current=" + currentCount);
        // The clip rectangle runs from the left padding to width minus both paddings, and from
        // half the height above the top padding down to mHeight; with no padding, a width of 300
        // and a height of 50, that is (0, -25, 300, 50).
        path.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop() - mHeight / 2, innerWidth, mHeight)
                , radii, Path.Direction.CW);
        mPaint.setColor(Color.rgb(213, 224, 255));
        //draw out frame
        RectF rectf = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rectf, radius, radius, mPaint);
        //draw inner fill
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        // Insetting by 2 px at the top-left and 3 px at the bottom-right leaves a thin light-blue
        // ring of the frame showing as a border.
        rectf = new RectF(2, 2, mWidth - 3, mHeight - 3);
        canvas.drawRoundRect(rectf, radius, radius, mPaint);

        //draw progress
        canvas.clipPath(path);
        // With maxCount 0 this yields NaN or an infinity, but the final drawRoundRect is then
        // skipped.
        float percent = currentCount / maxCount;
        // E.g. mWidth 300 with current 50 of max 100 gives a bar from x 5 to 148.5.
        RectF progressRect = new RectF(5, 3, (mWidth - 3) * percent, mHeight - 3);
        // A percent of exactly 0 uses a transparent paint, so nothing visible is drawn; up to one
        // third uses the lighter section color.
        if (percent <= 1.0f / 3.0f) {
            if (percent != 0) {
                mPaint.setColor(SECTION_COLORS[0]);
            } else {
                mPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            int[] colors = new int[2];
            System.arraycopy(SECTION_COLORS, 0, colors, 0, colors.length);
            float position[] = new float[2];
            position[0] = 0;
            position[1] = 1.0f - position[0];
            position[position.length - 1] = 1.0f;
            // Both section colors, spread evenly, run from (3, 3) to the bar's bottom-right tip,
            // so the darker color always sits at the bar's current end and the gradient stretches
            // as progress grows.
            LinearGradient lg = new LinearGradient(3, 3, (mWidth - 3) * percent,
                    mHeight - 3, colors, null, Shader.TileMode.MIRROR);

            mPaint.setShader(lg);
        }
        if (maxCount != 0) {
            canvas.drawRoundRect(progressRect, radius, radius, mPaint);
        }
    }

    //dp to px
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; e.g. 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25,
        // truncated to 69.
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    private static final int[] SECTION_COLORS = {Color.parseColor("#d4edff"), Color.parseColor("#33b0ff")};

    /**
     * Does not invalidate, so a new maximum shows only on the next redraw, such as the one
     * setCurrentCount triggers.
     */
    public void setMaxCount(float max) {
        this.maxCount = max;
    }

    public void setCurrentCount(float current) {
        this.currentCount = current;
        // Only the upper bound is enforced; negative values pass through unchanged.
        if (currentCount > maxCount) {
            currentCount = maxCount;
        }
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST take the offered width, while UNSPECIFIED gives a width of 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }
        // wrap_content (AT_MOST) and UNSPECIFIED fall back to 25 dp; only an exact height is taken
        // as given.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(25);
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    private void initView(Context context) {
    }
}
