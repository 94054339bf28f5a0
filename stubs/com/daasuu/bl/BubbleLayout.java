package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for daasuu's BubbleLayout (not served by a registry): a FrameLayout drawn as a white
 * speech bubble with a grey border, whose arrow points up from the top edge at a given x.
 */
public class BubbleLayout extends FrameLayout {

    private static final int ARROW = 20;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float arrowPosition = ARROW;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        fill.setColor(Color.WHITE);
        border.setColor(Color.GRAY);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        setArrowDirection(ArrowDirection.TOP);
    }

    public void setArrowDirection(ArrowDirection direction) {
        setPadding(ARROW, 2 * ARROW, ARROW, ARROW);
        invalidate();
    }

    /** The arrow's x, in pixels from the bubble's left edge. */
    public void setArrowPosition(float x) {
        arrowPosition = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(1, ARROW, getWidth() - 1, getHeight() - 1), 12, 12, Path.Direction.CW);
        float x = Math.max(ARROW, Math.min(getWidth() - ARROW, arrowPosition));
        path.moveTo(x - ARROW / 2f, ARROW);
        path.lineTo(x, 1);
        path.lineTo(x + ARROW / 2f, ARROW);
        canvas.drawPath(path, fill);
        canvas.drawPath(path, border);
        super.onDraw(canvas);
    }
}
