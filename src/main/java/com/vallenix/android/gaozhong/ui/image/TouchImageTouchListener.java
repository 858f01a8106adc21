/*
 * Touch handler on TouchImageView that turns raw events into changes of the view's matrix and
 * shared fields. Every event first goes to the scale detector. A single finger then drags through
 * translateBy, and a second finger switches to zoom mode. On release the handler computes a fling
 * velocity and detects taps, and a second tap within 600 ms toggles between maxScale and minScale
 * when double click is enabled. It always pushes the matrix, redraws and returns false.
 */
package com.vallenix.android.gaozhong.ui.image;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Timer;

import unnamed.TouchImageTimerTask;

public final class TouchImageTouchListener implements View.OnTouchListener {
	final TouchImageView view;

	TouchImageTouchListener(TouchImageView touchimageview) {
		this.view = touchimageview;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// The detector sees each event before the switch, and the cached translation is refreshed
		// afterwards so the branches read the matrix as left by the detector.
		this.view.scaleDetector.onTouchEvent(motionEvent);
		this.view.updateMatrixValues();
		PointF point = new PointF(motionEvent.getX(), motionEvent.getY());

		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			// init the velocity tracker:
			TouchImageView.resetVelocityTracker(this.view);
			this.view.activePointerId = motionEvent.getPointerId(0);
			this.view.velocityTracker.addMovement(motionEvent);
			this.view.flinging = false;

			// save the matrix:
			this.view.savedMatrix.set(this.view.matrix);
			this.view.lastTouch.set(motionEvent.getX(), motionEvent.getY());

			// set downPoint, which will be used in doubleClick check:
			this.view.downPoint.set(this.view.lastTouch);

			// set touch mode to drag:
			this.view.touchMode = 1;
			break;

		case MotionEvent.ACTION_UP:
			// get velocity
			VelocityTracker tracker = this.view.velocityTracker;
			// Velocity is measured in pixels per second and capped at maxFlingVelocity; the
			// tracker is recycled right after reading it.
			tracker.computeCurrentVelocity(1000,
					this.view.maxFlingVelocity);
			this.view.velocityY = ((int) tracker
					.getYVelocity(this.view.activePointerId));
			this.view.velocityX = ((int) tracker
					.getXVelocity(this.view.activePointerId));
			this.view.activePointerId = -1;
			TouchImageView.releaseVelocityTracker(this.view);

			this.view.flinging = true;
			this.view.touchMode = 0;

			// A release within touchSlop of the down point on both axes counts as a tap.
			int xDiff = (int) Math.abs(motionEvent.getX() - this.view.downPoint.x);
			int yDiff = (int) Math.abs(motionEvent.getY() - this.view.downPoint.y);

			// move not far, then treat it as a click:
			if ((xDiff < this.view.touchSlop) && (yDiff < this.view.touchSlop)) {
				long now = System.currentTimeMillis();
				// if is double click:
				if (this.view.supportDoubleClick
						&& now - this.view.lastTapTime <= 600L) {
					if (this.view.timer != null) {
						this.view.timer.cancel();
					}

					float scaleFactor;
					// From the fitted scale the image zooms to maxScale, a factor of 3 with the
					// defaults. An axis keeps the view centre as pivot only while the enlarged
					// fitted size still fits; for example, fitWidth 400 × 3 = 1200 > viewWidth 480
					// uses the tap x instead.
					if (this.view.currentScale == 1.0F) {
						scaleFactor = this.view.maxScale / this.view.currentScale;

						float pivotX = this.view.fitWidth * scaleFactor <= this.view.viewWidth ? this.view.viewWidth / 2.0F
								: this.view.downPoint.x;
						float pivotY = this.view.fitHeight * scaleFactor <= this.view.viewHeight ? this.view.viewHeight / 2.0F
								: this.view.downPoint.y;
						this.view.matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
						this.view.currentScale = this.view.maxScale;
					} else {
						// Any other scale returns to minScale about the view centre; for example,
						// from 2.5 with minScale 1 the factor is 0.4.
						scaleFactor = this.view.minScale / this.view.currentScale;
						this.view.matrix.postScale(scaleFactor, scaleFactor,
								this.view.viewWidth / 2.0F,
								this.view.viewHeight / 2.0F);
						this.view.currentScale = this.view.minScale;
					}

					// Bounds must follow the new scale before translateBy(0, 0) clamps the
					// translation and recomputes the edge flags.
					this.view.updateBounds();
					this.view.translateBy(0.0F, 0.0F);

					// Resetting the time makes a third quick tap start a new pair instead of
					// counting as another double tap.
					this.view.lastTapTime = 0L;

				} else {
					// it's simple click:
					this.view.lastTapTime = now;
					this.view.timer = new Timer();
					this.view.timer.schedule(
							new TouchImageTimerTask(this.view, (byte) 0), 700L);
				}

				if (this.view.currentScale == this.view.minScale) {
					// recenter:
					TouchImageView.recenter(this.view);
				}
			} else {
				this.view.invalidate();
			}

			break;

		case MotionEvent.ACTION_MOVE:

			this.view.flinging = false;
			// Only drag mode pans; after a second finger the mode is 2 and moves are ignored here.
			if ((this.view.touchMode != 1))
				break;
			this.view.velocityTracker.addMovement(motionEvent);
			float dx = point.x - this.view.lastTouch.x;
			float dy = point.y - this.view.lastTouch.y;
			this.view.translateBy(dx, dy);
			this.view.lastTouch.set(point.x, point.y);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			this.view.pinchDistance = TouchImageView.distanceBetween(motionEvent);
			if (this.view.pinchDistance > 10.0F) {
				this.view.savedMatrix.set(this.view.matrix);
				TouchImageView.midPoint(this.view.pinchMidpoint, motionEvent);
				// set touch mode to zoom:
				this.view.touchMode = 2;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of several fingers ends both modes, so the remaining finger does not pan
			// until a new down.
			this.view.touchMode = 0;
			this.view.velocityY = 0.0F;
			this.view.velocityX = 0.0F;
			this.view.savedMatrix.set(this.view.matrix);
			this.view.pinchDistance = TouchImageView.distanceBetween(motionEvent);
		}

		this.view.setImageMatrix(this.view.matrix);
		this.view.invalidate();
		return false;
	}
}
