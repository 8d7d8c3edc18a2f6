/*
 * Draws a semicircular gauge and animates its needle toward values that callers set. Each setter
 * stores a scale setting and calls invalidate, so the change shows on the next onDraw. onDraw
 * paints the base arc, the colored ranges over it, the ticks and labels, and finally the needle,
 * reusing one Paint whose style and color are reset before each group. angleOf clamps a value to
 * 0..maxSpeed and maps it onto 180..360 degrees; the ranges, ticks and needle all go through it.
 * setSpeed moves the speed field with a ValueAnimator, and getSpeed returns whatever value the
 * animation has reached.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A half-dial gauge from 0 (left) to maxSpeed (right): the dial in the default color, colored
 * ranges over it, major ticks with labels, minor ticks between them, and an animated needle.
 */
public class SpeedometerView extends View {

    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private double maxSpeed = 100;
    private double speed = 0;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private int defaultColor = Color.GRAY;
    private LabelConverter labelConverter;
    /**
     * Each entry is {begin, end, color}, with the int color stored as a double and cast back when
     * drawing. Entries are never removed, and a range added later paints over earlier ones.
     */
    private final List<double[]> coloredRanges = new ArrayList<>();
    private ValueAnimator needleAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Labels are centered on the point that onDraw computes for them.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        coloredRanges.add(new double[]{begin, end, color});
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * Moves the needle from where it stands to the target over duration ms, after startDelay ms;
     * a move still running is cancelled first.
     */
    public void setSpeed(double target, long duration, long startDelay) {
        if (needleAnimator != null) {
            // Cancelling leaves speed at the value it had reached, so the new move starts from
            // that partial value and not from the old target.
            needleAnimator.cancel();
        }
        needleAnimator = ValueAnimator.ofFloat((float) speed, (float) target);
        needleAnimator.setDuration(duration);
        needleAnimator.setStartDelay(startDelay);
        needleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        needleAnimator.start();
    }

    /** Degrees on the canvas: 180 is the left end of the dial, 360 the right end. */
    private float angleOf(double value) {
        // With maxSpeed 300, a value of 150 gives 180 + 180 * 150 / 300 = 270, which points
        // straight up because canvas y grows downward. A value of 400 clamps to 300 and gives 360;
        // -5 clamps to 0 and gives 180.
        return (float) (180 + 180 * Math.max(0, Math.min(value, maxSpeed)) / maxSpeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // The center sits at 90% of the height so the upper half-circle fills the view. On a
        // 400x200 canvas, cx = 200, cy = 180 and radius = min(200, 180) * 0.8 = 144.
        float cy = getHeight() * 0.9f;
        float radius = Math.min(cx, cy) * 0.8f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 10);
        paint.setColor(defaultColor);
        canvas.drawArc(oval, 180, 180, false, paint);
        for (double[] range : coloredRanges) {
            paint.setColor((int) range[2]);
            // The sweep is the difference between the two angles, so a range from 0 to half of
            // maxSpeed covers 90 degrees starting at the left end.
            canvas.drawArc(oval, angleOf(range[0]), angleOf(range[1]) - angleOf(range[0]), false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setTextSize(radius / 10);
        paint.setColor(Color.WHITE);
        // With majorTickStep 2 and minorTicks 1 the step is 1, so a 0..300 scale gets 301 ticks.
        // Every (minorTicks + 1)-th index, here each even one, is a major tick and also gets a
        // label.
        double minorStep = majorTickStep / (minorTicks + 1);
        for (int i = 0; i * minorStep <= maxSpeed; i++) {
            double value = i * minorStep;
            boolean major = i % (minorTicks + 1) == 0;
            // Major ticks reach inward from the rim to 0.8 of the radius; minor ticks reach to
            // 0.9.
            drawRadial(canvas, cx, cy, angleOf(value), radius * (major ? 0.8f : 0.9f), radius);
            // Without a converter the ticks are still drawn, but no text is.
            if (major && labelConverter != null) {
                double rad = Math.toRadians(angleOf(value));
                canvas.drawText(labelConverter.getLabelFor(value, maxSpeed),
                        cx + (float) (radius * 0.65f * Math.cos(rad)),
                        cy + (float) (radius * 0.65f * Math.sin(rad)), paint);
            }
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(radius / 30);
        // The needle is drawn last so it lies over the scale, and it runs from the center out to
        // the rim.
        drawRadial(canvas, cx, cy, angleOf(speed), 0, radius);
    }

    /**
     * Draws a line along the given canvas angle, between the distances from and to measured out
     * from the center.
     */
    private void drawRadial(Canvas canvas, float cx, float cy, float angle, float from, float to) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        canvas.drawLine(cx + from * cos, cy + from * sin, cx + to * cos, cy + to * sin, paint);
    }
}
