/*
 * RadioButton that draws a red dot near its top-right corner while showRedPoint is true.
 * setShowRedPoint calls invalidate so the change redraws immediately.
 */
package com.eltator.mobile.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右上角可显示未读小红点的RadioButton
 */
@SuppressLint("AppCompatCustomView")
public class CustomRadioButton extends RadioButton {
    private boolean showRedPoint = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            // The radius is 4dp in pixels. At density 3 it is 12px, and the dot is centred 24px in
            // from the right and 24px down, so it sits fully inside the view.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
