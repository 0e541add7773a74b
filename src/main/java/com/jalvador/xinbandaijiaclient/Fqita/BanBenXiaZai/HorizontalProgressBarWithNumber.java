/*
 * Draws a standard horizontal progress bar and writes the percentage in a strip on its right. The
 * constructor adds the width of "100%" plus a gap to the right padding, so the bar never runs
 * under the text. onMeasure makes the view at least as tall as the text. onDraw draws the integer
 * percentage inside that strip.
 */
package com.jalvador.xinbandaijiaclient.Fqita.BanBenXiaZai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，在进度条右侧显示百分比（如 "37%"）
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textWidth;
    private int gap;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        gap = (int) (6 * density);
        // Measured on "100%", the widest text shown, so the strip fits every value.
        textWidth = (int) paint.measureText("100%") + gap;
        // 右侧留出文字的位置，进度条画在其余部分
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + textWidth, getPaddingBottom());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int textHeight = (int) (paint.descent() - paint.ascent());
        // Keeps the measured height when it is already taller than the text plus vertical padding.
        setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), textHeight + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division truncates: progress 37 with max 120 gives 3700 / 120 = 30%. Math.max
        // turns a max of 0 into 1, which avoids dividing by zero.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the text sits centered vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // The text starts one gap into the reserved strip, so there is a gap between the bar and
        // the number.
        canvas.drawText(text, getWidth() - textWidth + gap, y, paint);
    }
}
