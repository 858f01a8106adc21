/*
 * Animates a stroked arc from 0 toward a target angle, painted with a sweep gradient into a bitmap
 * that is cleared and redrawn on every frame. sweepTo works out a per-frame angle increment and
 * hands control to SweepHandler. The static accessors at the bottom let that handler read and
 * change the sweep state and notify the delegate. The canvas is rotated so the arc starts at the
 * bottom of the view and grows clockwise. When exposed, the view replays the same sweep from 0 as
 * long as a non-zero target was set.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArrayUtils;
import unnamed.Dimens2;
import unnamed.Exposable;
import unnamed.ImageUtils;
import unnamed.LogUtils;
import unnamed.StyleableIds;
import unnamed.SweepDelegate;
import unnamed.SweepHandler;
import unnamed.ThemeUtils;

/**
 * View to sweep smoothly with a specific impact effect.
 * 
 */
public class SweepMagicView extends View implements Exposable {
	
	private SweepHandler animator;
	
	private Paint paint;
	
	private int centerX, centerY;
	private float sweepAngle;
	private float targetAngle;
	
	// 动画播放的间隔
	private int steps;
	// 动画每刷屏一次动画播放的进度
	private float stepValue;	
	
	/**
	 * These colors are resolved once at construction; setColors can replace them, but nothing here
	 * resolves them again on a theme change.
	 */
	int[] colors = { ThemeUtils.getColor3(this.getContext(), R.color.bg_020),
            ThemeUtils.getColor3(this.getContext(), R.color.bg_021) };
	/**
	 * startSweep sets these gradient stops to 0 and target/360, so the full color range spans
	 * exactly the final arc.
	 */
	float[] positions = null;
	
	private static final float defaultStrokeWidth = 8 * Dimens2.oneDip;
	private float strokeWidth;
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private SweepDelegate delegate;
	
	public SweepMagicView(Context context) {
		this(context, null);
	}
	public SweepMagicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SweepMagicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, StyleableIds.SweepMagicView);
		if (typedArray != null) {
			strokeWidth = typedArray.getDimension(0, defaultStrokeWidth);
		}
		typedArray.recycle();
		
		animator = new SweepHandler(this, (byte) 0);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
	}
	
	/**
	 * @param colors array of colors for impact gradient.
	 */
	public void setColors(int[] colors) {
		if (!ArrayUtils.isEmpty(colors)) {
			this.colors = colors;
		}
	}

	
	/**
	 * Initiate a sweep to the given angle.
	 * @param targetAngle sweep angle
	 */
	public final void sweepTo(float targetAngle) {
	    startSweep(targetAngle);
	}
	
    private void startSweep(float targetAngle) {
        // target
        this.targetAngle = targetAngle;

        // The stop is capped at 1, so targets beyond 360 degrees still give a valid gradient stop.
        positions = new float[] { 0, Math.min(this.targetAngle * 1.f / 360, 1) };
        
        // Any running sweep is stopped before the angle is reset to 0.
        animator.cancel();
        
        sweepAngle = 0;

        // Only a target of 0 or less takes this branch: it jumps straight to the target, redraws
        // once and notifies the delegate.
        if (sweepAngle >= this.targetAngle) {
            sweepAngle = this.targetAngle;
            invalidate();
            notifyDelegate();
        } else {
            // 以绘制的百分制来创建动画
            int tempTarget = Math.max(1, (int) (this.targetAngle / 360 * 100));

            // 每 step 的进度(范围为整个进度条 0 - 100)
            float value = tempTarget - sweepAngle;
            // 根据总动画时长，计算步骤
            int tempSteps = Math.round(800.0f / value);
            tempSteps = tempSteps < 25 ? 25 : tempSteps;
            // 计算每 tempSteps 包含的进度
            float temp = Math.round(tempSteps * value / 800.0f);
            temp = temp < 1 ? 1 : temp;

            // Example for target 180: tempTarget is 50 and value is 50; tempSteps is round(800/50)
            // = 16, raised to 25; temp is round(25*50/800) = 2. That gives steps 25 and stepValue
            // 180*2/50 = 7.2 degrees. For 360: tempTarget is 100 and temp is round(3.125) = 3, so
            // stepValue is 10.8.
            this.steps = tempSteps;
            this.stepValue = this.targetAngle * temp / tempTarget;

            // 执行动画自我调用
            animator.scheduleStep(sweepAngle);
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The center is updated only for a positive measured size; otherwise the last good values
		// are kept.
		if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
			centerX = getMeasuredWidth() / 2;
			centerY = getMeasuredHeight() / 2;
		}
	}
	
    @Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetAngle <= 0) {
            return;
        }
        
        int bitmapWidth  = getMeasuredWidth();
        int bitmapHeight = getMeasuredHeight();
        
        // The bitmap is created once at the measured size. If that fails, cacheCanvas stays null
        // and every draw returns early.
        if (cacheBitmap == null) {
            try {
                ImageUtils.recycleBitmap(cacheBitmap);

                cacheBitmap = Bitmap
                        .createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                cacheCanvas = new Canvas(cacheBitmap);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        }
        if (cacheCanvas == null) {
            return;
        }
        // The bitmap is reused, so it has to be cleared before the arc is redrawn from scratch at
        // the new sweepAngle.
        cacheCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        
        cacheCanvas.save();
        // Rotating 90 degrees clockwise moves the arc's 0-degree start from the right side to the
        // bottom. The gradient is drawn in the same rotated space, so both start together.
        cacheCanvas.rotate(90, centerX, centerY);
        Path path = new Path();
        // The arc rectangle is inset by the padding plus the stroke width on each side, so the
        // rounded stroke stays inside the view.
        float lpadding = this.getPaddingLeft() + strokeWidth;
        float rpadding = this.getWidth() - this.getPaddingRight() - strokeWidth;
        float botpadding = this.getHeight() - this.getPaddingBottom() - strokeWidth;
        float hpadding = getPaddingTop() + strokeWidth;
        
        // The arc starts at 1 degree and spans sweepAngle - 1; forceMoveTo starts a new contour
        // there.
        path.arcTo(new RectF(lpadding, hpadding, rpadding, botpadding), 1, sweepAngle - 1, true);
        SweepGradient sg = new SweepGradient(centerX, centerY, colors, positions);
		paint.setShader(sg);
		cacheCanvas.drawPath(path, paint);
	
		cacheCanvas.restore();
        
        if(cacheBitmap != null){ 
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }

	private void notifyDelegate() {
		if (delegate != null) {
			delegate.onSweepComplete();
		}
	}
	
	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public final void onExposed() {
		if (isExposable()) {
			startSweep(targetAngle);
		}
	}
	
	@Override
	public final boolean isExposable() {
		// Any non-zero target counts, so a sweep set before exposure can be replayed.
		return targetAngle != 0;
	}
	
	@Override
	public final int getExposeOffset() {
		return 0;
	}
	
	public void setDelegate(SweepDelegate delegate) {
		this.delegate = delegate;
	}

	// accessors used by the sweep animation handler
	public static float setSweepAngle(SweepMagicView view, float sweepAngle) {
		view.sweepAngle = sweepAngle;
		return sweepAngle;
	}

	public static int getSteps(SweepMagicView view) {
		return view.steps;
	}

	public static float getSweepAngle(SweepMagicView view) {
		return view.sweepAngle;
	}

	public static float addSweepAngle(SweepMagicView view, float delta) {
		return view.sweepAngle += delta;
	}

	public static float getTargetAngle(SweepMagicView view) {
		return view.targetAngle;
	}

	public static void notifyDelegateOf(SweepMagicView view) {
		view.notifyDelegate();
	}

	public static float getStepValue(SweepMagicView view) {
		return view.stepValue;
	}
}
