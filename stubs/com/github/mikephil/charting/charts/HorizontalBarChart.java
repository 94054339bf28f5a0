// Stand-in for MPAndroidChart v2's HorizontalBarChart (not served by a registry): a plain view that keeps the data it
// is given and draws one horizontal bar per entry, its label beside it and its value at its end.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;
    private String description = "";
    private float maxValue;
    private float phase = 1f;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the value range and the legend from the data. */
    public void notifyDataSetChanged() {
        maxValue = 0;
        if (data == null) {
            return;
        }
        for (BarEntry entry : data.getDataSet().getEntries()) {
            maxValue = Math.max(maxValue, entry.getVal());
        }
        legend.computeLegend(data.getDataSet());
    }

    /** Grows the bars from nothing to their length over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // The real chart runs separate X and Y animations, each over its own duration; this stub
        // drives one phase for bar length only, over the longer duration, so with 500 and 1000
        // every bar grows for 1000 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** This plain view does not zoom, so there is nothing to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no entries this stub draws nothing, where the real chart shows its
        // no-data text.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        List<String> labels = data.getXVals();
        paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().density);
        float text = paint.getTextSize();
        float bottom = getHeight() - (legend.isEnabled() || !description.isEmpty() ? text * 1.5f : 0);
        float labelWidth = getWidth() / 4f;
        boolean labelsLeft = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float barsLeft = labelsLeft ? labelWidth : 0;
        float barsRight = getWidth() - labelWidth * (labelsLeft ? 0.5f : 1.5f);
        float rowHeight = bottom / entries.size();

        paint.setColor(Color.LTGRAY);
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            // Five evenly spaced lines (k = 0 to 4) stand in for the real value axis's computed
            // grid, and no value labels are drawn on either axis.
            for (int k = 0; k <= 4; k++) {
                float x = barsLeft + (barsRight - barsLeft) * k / 4;
                canvas.drawLine(x, 0, x, bottom, paint);
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float rowTop = rowHeight * entry.getXIndex();
            float end = barsLeft + (maxValue > 0 ? (barsRight - barsLeft) * entry.getVal() / maxValue * phase : 0);
            float baseline = rowTop + rowHeight / 2 + text / 3;
            paint.setColor(set.getColor(i));
            canvas.drawRect(barsLeft, rowTop + rowHeight * 0.1f, end, rowTop + rowHeight * 0.9f, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(entry.getVal()), end + text / 4, baseline, paint);
            if (entry.getXIndex() >= 0 && entry.getXIndex() < labels.size()) {
                canvas.drawText(labels.get(entry.getXIndex()), labelsLeft ? 0 : barsRight + labelWidth * 0.5f, baseline, paint);
            }
        }
        float x = 0;
        if (legend.isEnabled()) {
            for (int i = 0; i < legend.getColors().length && i < labels.size(); i++) {
                paint.setColor(legend.getColors()[i]);
                canvas.drawRect(x, getHeight() - text, x + text, getHeight(), paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(labels.get(i), x + text * 1.3f, getHeight() - text / 6, paint);
                x += text * 1.6f + paint.measureText(labels.get(i));
            }
        }
        canvas.drawText(description, getWidth() - paint.measureText(description), getHeight() - text / 6, paint);
    }
}
