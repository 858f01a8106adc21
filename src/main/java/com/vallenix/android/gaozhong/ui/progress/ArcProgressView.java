/*
 * Draws a circular progress ring: a full track circle, then an arc for the current percentage that
 * starts at the top and sweeps counterclockwise. initPaints must run before the first draw,
 * because it builds both stroke paints. onSizeChanged builds the arc rectangle inset by half the
 * stroke width, and onMeasure forces the content area to be square. setProgress turns a value/max
 * pair into a whole percentage and redraws.
 */
package com.vallenix.android.gaozhong.ui.progress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressView extends View {
	private int trackColor;
	private int trackStrokeWidth;
	private int progressColor;
	private int progressStrokeWidth;

	private Paint trackPaint;
	private Paint progressPaint;

	private RectF arcBounds;
	private float strokeInset;
	private int progress;

	public ArcProgressView(Context context) {
		super(context);
	}

	public ArcProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void initPaints(Context context, int trackColor,
			int progressColor) {
		Resources resources = context.getResources();

		// The two int parameters are color resource ids; they are resolved here into color values
		// for the paints.
		this.trackColor = resources.getColor(trackColor);
		trackStrokeWidth = 2;

		this.progressColor = resources.getColor(progressColor);
		progressStrokeWidth = 2;
		// The instance initializer sets the stroke options both paints share. Color and width are
		// applied after construction from the fields above.
		trackPaint = new Paint() {
			{
				setDither(true);
				setStyle(Paint.Style.STROKE);
				setStrokeCap(Paint.Cap.BUTT);
				setStrokeJoin(Paint.Join.BEVEL);
				setAntiAlias(true);
			}
		};
		trackPaint.setColor(this.trackColor);
		trackPaint.setStrokeWidth(trackStrokeWidth);
		progressPaint = new Paint() {
			{
				setDither(true);
				setStyle(Paint.Style.STROKE);
				setStrokeCap(Paint.Cap.BUTT);
				setStrokeJoin(Paint.Join.BEVEL);
				setAntiAlias(true);
			}
		};
		progressPaint.setColor(this.progressColor);
		progressPaint.setStrokeWidth(progressStrokeWidth);
		// A stroke is centered on the arc's path, so the rectangle is pulled in by half the stroke
		// width to keep the full line inside the view. With width 2 the inset is 1 pixel on each
		// side.
		strokeInset = trackStrokeWidth / 2.0F;
		// Until setProgress is called, the ring shows 20 percent.
		progress = 20;
	}

	/**
	 * Integer math truncates: progress 7 of max 9 gives 700 / 9 = 77 percent. A max of zero yields
	 * 0 instead of dividing by zero.
	 */
	public final void setProgress(int progress, int max) {
		if (max == 0)
			this.progress = 0;
		else
			this.progress = (progress * 100) / max;
		invalidate();
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In Canvas angles, 270 degrees is the top of the circle, so the track is a full
		// 360-degree ring starting there.
		canvas.drawArc(arcBounds, 270F, 360F, false, trackPaint);
		float angle = (progress / 100F) * 360F;
		// A negative sweep goes counterclockwise. At 25 percent the angle is 90, so the arc runs
		// from the top to the 9 o'clock position.
		canvas.drawArc(arcBounds, 270F, -angle, false, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int originalWidth = getMeasuredWidth();
		int originalHeight = getMeasuredHeight();
		int width = originalWidth;
		int height = originalHeight;
		int widthSize;
		// If one side measures to zero it borrows the other side, so a view whose height is
		// unconstrained becomes square.
		if (height == 0) {
			widthSize = width;
			height = widthSize;
		}
		if (width == 0) {
			widthSize = height;
			width = widthSize;
		}
		// The content side is the smaller of the padded width and height. For 200x150 with 10 px
		// padding all round, that is min(180, 130) = 130, so the measured size becomes 150x150.
		int size = width - getPaddingLeft() - getPaddingRight();
		int heightSize = height - getPaddingTop() - getPaddingBottom();
		if (size > heightSize)
			widthSize = heightSize;
		else
			widthSize = size;
		int viewSize;
		viewSize = widthSize;
		setMeasuredDimension(getPaddingLeft() + viewSize + getPaddingRight(),
				getPaddingTop() + viewSize + getPaddingBottom());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the final size; because onMeasure made the content area square, these bounds
		// describe a circle.
		arcBounds = new RectF(strokeInset + getPaddingLeft(), strokeInset
				+ getPaddingTop(), w - strokeInset - getPaddingRight(), h
				- strokeInset - getPaddingBottom());
	}
}
