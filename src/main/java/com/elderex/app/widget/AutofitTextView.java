package com.elderex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elderex.app.R;

/**
 * TextView that shrinks its text size to fit the available width on a single line.
 */
public class AutofitTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;

    // Text size that will be set on first layout call
    private float currentTextSize;

    // Paint variable for text size measure tests
    private Paint paint;

    public AutofitTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Binary search between startSize and endSize for the largest size whose measured width fits
     * textWidth. Example: start 0, end 40, precision 0.5 narrows by halves until the gap is under
     * 0.5 and returns the lower bound, which leans toward fitting.
     */
    private static float searchTextSize(Resources res, String text, float textWidth, float startSize, float endSize, float precision, Paint paint) {
        float midSize = (startSize + endSize) / 2;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, midSize, res.getDisplayMetrics()));

        float size = paint.measureText(text);

        if (endSize - startSize < precision) {
            return startSize;
        } else if (size > textWidth) {
            return searchTextSize(res, text, textWidth, startSize, midSize, precision, paint);
        } else if (size < textWidth) {
            return searchTextSize(res, text, textWidth, midSize, endSize, precision, paint);
        } else {
            return midSize;
        }
    }

    /**
     * Resizes this view's text size with respect to its client width and the given text and paint object.
     */
    private void refitText() {
        // Runs during construction before the view is laid out; width is then 0, so nothing
        // happens until onSizeChanged.
        String text = getText().toString();
        int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (clientWidth > 0) {
            Context context = getContext();
            Resources res = Resources.getSystem();
            float size = currentTextSize;

            if (context != null) {
                res = context.getResources();
            }

            // Copies the live paint into the scratch paint so typeface and style match what is
            // drawn, without changing the real paint during measuring.
            paint.set(getPaint());
            paint.setTextSize(size);
            // Text is only shrunk, never grown past currentTextSize.
            if (paint.measureText(text) > clientWidth) {
                size = searchTextSize(res, text, clientWidth, 0f, size, precision, paint);
                // Make sure this value is between minTextSize and current text size
                if (size < minTextSize) {
                    // Below minTextSize the text may still overflow; the END ellipsize set in
                    // initAttributes then truncates it.
                    size = minTextSize;
                }
            }

            // Calls super to draw at the fitted size without overwriting currentTextSize, which
            // the overridden setTextSize would do.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Error threshold that specifies how precisely text size should match the view's dimensions.
     * <p/>
     * <p>Example: 1 means that the text will either fit into the container or be too big at least by 1 pixel.
     */
    private float precision;

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Default minimum is 8 scaled pixels; the density is cast to int before multiplying, so
        // 2.75 becomes 2, giving 16.
        int minTextSize = (int) context.getResources().getDisplayMetrics().scaledDensity * 8;
        float precision = 0.5f;

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            // Styleable indices 0 and 1 must follow the attribute order declared for
            // AutofitTextView.
            minTextSize = attributes.getDimensionPixelSize(0, minTextSize);
            precision = attributes.getFloat(1, precision);
        }

        paint = new Paint();

        // Max Lines must always be 1.
        this.setCurrentTextSize(super.getTextSize());
        this.setMinTextSize(minTextSize);
        this.setPrecision(precision);
        this.setMaxLines(1);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Returns the minimum size (in pixels) of the text in this view.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Gets the precision (in pixels) threshold for the text auto-fit mechanism.
     * <p/>
     * <p>Example: 1 means that the view's text size might be off by at most 1 pixel.
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Returns the requested size, not the shrunken drawn size, so callers reading and setting the
     * size do not shrink it step by step.
     */
    @Override
    public float getTextSize() {
        return currentTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change the fit; height changes are ignored.
        if (w != oldw) {
            refitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }

    private void setCurrentTextSize(float size) {
        if (size != currentTextSize) {
            currentTextSize = size;
            refitText();
        }
    }

    /**
     * Sets the minimum size (in pixels) of the text in this view.
     */
    public void setMinTextSize(int minTextSize) {
        if ((float) minTextSize != this.minTextSize) {
            this.minTextSize = (float) minTextSize;
            refitText();
        }
    }

    /**
     * Set the precision (in pixels).
     */
    public void setPrecision(float precision) {
        if (precision != this.precision) {
            this.precision = precision;
            refitText();
        }
    }

    /**
     * Converts any unit to pixels and keeps it as the requested size; actual drawing goes through
     * refitText.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Context context = getContext();
        Resources res = Resources.getSystem();

        if (context != null) {
            res = context.getResources();
        }

        setCurrentTextSize(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
    }
}
