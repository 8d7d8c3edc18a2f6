// Replacement for the audio visualizer library, which is not served here: the waveform as lines
// around a circle, or as points at their tips when line drawing is off.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.gauravk.audiovisualizer.base.BaseVisualizer;

public class CircleLineVisualizer extends BaseVisualizer {
    private boolean drawLine;

    public CircleLineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    @Override
    protected void drawSpoke(Canvas canvas, float startX, float startY, float endX, float endY) {
        if (drawLine) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        } else {
            canvas.drawPoint(endX, endY, paint);
        }
    }
}
