// Replacement for the audio visualizer library, which is not served here: attaches an
// android.media.audiofx.Visualizer to an audio session and draws its last waveform capture as
// spokes around a circle.
package com.gauravk.audiovisualizer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseVisualizer extends View {
    private static final int SPOKES = 60;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Attaches a new Visualizer to the session, releasing any earlier one. */
    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        // The largest capture size that Android's visualizer effect allows.
        visualizer.setCaptureSize(1024);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes.clone();
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Each spoke rises from the circle by the loudness of its sample (8-bit, 128 is silence). */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) / 2f;
        for (int i = 0; i < SPOKES; i++) {
            int sample = waveform[i * waveform.length / SPOKES] & 0xFF;
            float length = radius * Math.abs(sample - 128) / 128f;
            double angle = 2 * Math.PI * i / SPOKES;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            drawSpoke(canvas, cx + radius * cos, cy + radius * sin,
                    cx + (radius + length) * cos, cy + (radius + length) * sin);
        }
    }

    protected abstract void drawSpoke(Canvas canvas, float startX, float startY, float endX, float endY);
}
