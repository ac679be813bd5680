package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the MaterialDesign library's Button (library not served): a platform button (text
 * from android:text) that draws a ripple from the touch point, growing by rippleSpeed px a frame.
 */
public class Button extends android.widget.Button {

    float rippleSpeed = 10f;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, rippleRadius = -1;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(0x33000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            rippleX = event.getX();
            rippleY = event.getY();
            rippleRadius = 0;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rippleRadius < 0) {
            return;
        }
        canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        rippleRadius += rippleSpeed;
        if (rippleRadius > Math.hypot(getWidth(), getHeight())) {
            rippleRadius = -1;
        }
        postInvalidateOnAnimation();
    }
}
