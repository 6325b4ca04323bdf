/*
 * Draws a round progress indicator in three layers: a filled background disc, a full guide ring,
 * and a progress arc that starts at twelve o'clock and runs clockwise. The constructor reads
 * colors, range, initial progress and stroke width from XML attributes, and library resources
 * supply the defaults. onLayout fits both rectangles into a square of the smaller side, anchored
 * top-left. onDraw turns the stored progress into a sweep angle on each pass, and the setters only
 * update state and paints before calling invalidate.
 */
package com.zenvitec.buzzresource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import kotlin.math.min

@SuppressLint("ClassNamePrefixIssue")
class BuzzCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val maxProgressLimit = 100
    private var defaultMinProgress: Int = 0
    /**
     * Recomputed on every draw from progress, minProgress and maxProgress, so the setters never
     * touch it.
     */
    private var sweepAngle = 0.0f
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Bounding rectangle for the progress arc, inset by half the stroke width.
    private val progressBounds = RectF()

    // Bounding rectangle for the filled background circle.
    private val backgroundBounds = RectF()

    @ColorInt private var progressColor: Int
    @ColorInt private var progressGuideColor: Int
    @ColorInt private var backgroundColor: Int

    private var minProgress: Int
    private var maxProgress: Int
    private var progress: Int
    private val strokeWidth: Float

    init {
        // Library color resources are read first and then serve as defaults for the matching XML
        // attributes below.
        progressColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
        progressGuideColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
        backgroundColor = ContextCompat.getColor(context, android.R.color.transparent)

        val ta =
                context.theme.obtainStyledAttributes(attrs, R.styleable.BuzzCircleProgressView, 0, 0)
        minProgress = ta.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_min_progress, defaultMinProgress)
        maxProgress = ta.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_max_progress, maxProgressLimit)
        progress = ta.getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_progress, 0)
        progressColor = ta.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress, progressColor)
        progressGuideColor = ta.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress_guide, progressGuideColor)
        backgroundColor = ta.getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_background, backgroundColor)

        // Pixel width shared by both ring paints; half of it is also the inset of the ring
        // rectangle in onLayout.
        strokeWidth = ta.getDimension(
                R.styleable.BuzzCircleProgressView_bz_cpv_stroke_width,
                ta.resources.getDimensionPixelSize(R.dimen.bz_circle_progress_view_stroke_border).toFloat()
        )

        progressPaint.apply {
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
        }

        guidePaint.apply {
            color = progressGuideColor
            style = Paint.Style.STROKE
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
        }

        backgroundPaint.apply { color = backgroundColor }

        setProgress(progress)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // Example with range 0 to 100 and progress 25: 360 * 25 / 100 = 90 degrees.
            sweepAngle = 360 * ((progress - minProgress).coerceAtLeast(0).toFloat() / (maxProgress.toFloat() - minProgress.toFloat()))
            drawArc(backgroundBounds, 0.0f, 360.0f, true, backgroundPaint)
            drawArc(progressBounds, 0.0f, 360.0f, false, guidePaint)
            // Canvas angles start at three o'clock and grow clockwise, so -90 puts the arc's start
            // at the top.
            drawArc(progressBounds, -90.0f, sweepAngle, false, progressPaint)
        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val size = min(width, height)

        // The stroke is centered on the arc path, so insetting by half its width keeps it inside
        // the square; with size 100 and stroke 8 the rectangle spans 4 to 96.
        progressBounds.set(
                0.0f + strokeWidth / 2.0f,
                0.0f + strokeWidth / 2.0f,
                size.toFloat() - strokeWidth / 2.0f,
                size.toFloat() - strokeWidth / 2.0f
        )

        backgroundBounds.set(0.0f, 0.0f, size.toFloat(), size.toFloat())
    }

    /**
     * For a 0 to 100 range, -5 becomes 0, 150 becomes 100 and 40 stays 40.
     */
    fun setProgress(newProgress: Int) {
        progress = if (newProgress <= minProgress) {
                0
            } else if (newProgress >= maxProgress) {
                maxProgress
            } else {
                newProgress
            }

        invalidate()
    }

    fun setProgressBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
        backgroundPaint.color = backgroundColor
        invalidate()
    }

    @JvmOverloads
    fun setProgressColor(@ColorInt colorProgress: Int, @ColorInt colorProgressGuide: Int? = null) {
        progressColor = colorProgress
        progressPaint.color = colorProgress

        colorProgressGuide?.let {
            progressGuideColor = it
            guidePaint.color = it
        }

        invalidate()
    }

    /**
     * Changes the range without clamping the stored progress again; the next draw derives the
     * sweep from the stored value.
     */
    fun setProgressSettings(minProgress: Int, maxProgress: Int) {
        this.minProgress = minProgress
        this.maxProgress = maxProgress
        invalidate()
    }
}
