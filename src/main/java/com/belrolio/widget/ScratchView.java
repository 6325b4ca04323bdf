/*
 * A custom view that draws an opaque cover bitmap the size of the view. Each finger move draws a
 * line in CLEAR mode into that bitmap, which makes the stroke transparent. After each move, the
 * bitmap is sampled on a grid and the cleared share is passed to the listener. The cover bitmap
 * and its canvas are created in onSizeChanged, and touches are refused until then; after reveal()
 * the cover is no longer drawn and touches are refused again.
 */
package com.belrolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrolio.R;

/**
 * A cover over the views behind it that the user scratches away with a finger. While scratching,
 * the listener hears which share of the cover is gone; reveal() removes the rest.
 */
public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealPercentChangedListener(ScratchView sv, float percent);
    }

    /**
     * Pixel spacing of the sampling grid: one pixel is checked in each 8×8 block. For example, a
     * 400×200 view gives 50 × 25 = 1250 samples.
     */
    private static final int SAMPLE_STEP = 8;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private float lastX;
    private float lastY;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // CLEAR sets the touched pixels to fully transparent, which is exactly what
        // computeRevealPercent counts as scratched.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 32 dp wide, converted to pixels; at density 2 it is 64 px. The round cap
        // and join keep strokes smooth at their ends and turns.
        erasePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 32);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void reveal() {
        // The bitmap is not cleared. onDraw simply stops drawing it, onTouchEvent refuses further
        // touches, and the listener is not called.
        revealed = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, hence the guard. Each resize starts a fresh full
        // cover, so earlier scratches are lost.
        if (w > 0 && h > 0) {
            coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            coverCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.scratch_cover));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before the first sizing, or once revealed, lets the touch go to views
        // underneath or to the parent.
        if (revealed || coverCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Stops a parent, such as a scrolling container, from taking over the gesture
                // while the user scratches.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drawing from the previous point to the current one connects move events, so fast
                // swipes leave a continuous stroke. A tap with no move erases nothing.
                coverCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                lastX = x;
                lastY = y;
                invalidate();
                if (revealListener != null) {
                    // The listener hears on every move event, and each call scans the whole
                    // sampling grid.
                    revealListener.onRevealPercentChangedListener(this, computeRevealPercent());
                }
                return true;
            default:
                // Up, cancel and other actions are consumed but change nothing.
                return true;
        }
    }

    /**
     * The share of the cover already scratched away (0 to 1), counted on a coarse grid.
     */
    private float computeRevealPercent() {
        int total = 0;
        int cleared = 0;
        for (int y = 0; y < coverBitmap.getHeight(); y += SAMPLE_STEP) {
            for (int x = 0; x < coverBitmap.getWidth(); x += SAMPLE_STEP) {
                total++;
                // Only pixels with alpha exactly 0 count, so partly transparent anti-aliased
                // stroke edges stay uncounted.
                if (Color.alpha(coverBitmap.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        // For example, 500 cleared pixels out of 1250 samples gives 0.4. The total > 0 guard
        // returns 0 for a bitmap with no samples.
        return (total > 0) ? (float) cleared / total : 0f;
    }
}
