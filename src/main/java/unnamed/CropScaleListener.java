/*
 * Handles pinch gestures on a CropImageView by directly editing its zoom, offset limits and image
 * matrix. Each step is clamped to 0.95–1.05 and to the view's zoom range. The step is applied
 * around the view center when the zoomed content fits the view in either dimension, and around the
 * fingers otherwise. Shrinking steps pull the image back inside the allowed offsets, and a result
 * that would leave the crop rectangle uncovered is rolled back entirely.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import com.vallenix.android.s.ui.misc.CropImageView;

public final class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CropImageView cropView;

    private CropScaleListener(CropImageView cropView) {
        this.cropView = cropView;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    public CropScaleListener(CropImageView cropView, byte flag) {
        this(cropView);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        cropView.touchMode = 2;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Clamps the detector's per-event factor, e.g. 1.2 becomes 1.05 and 0.8 becomes 0.95.
        float scale = (float) Math.min(
                Math.max(0.95F, detector.getScaleFactor()),
                1.05); // 控制在 1.0 +- 0.05 的伸缩
        // Copied before any change so the rollback at the end can restore the matrix.
        Matrix originMatrix = new Matrix(cropView.imageMatrix);
        float prevZoom = cropView.zoom; // 控制图片转换的数值
        cropView.zoom *= scale;
        // At a zoom bound the step is recomputed so prevZoom * scale lands exactly on the bound,
        // e.g. prevZoom 2.9, maxZoom 3 and scale 1.05 give zoom 3 and scale 3 / 2.9 ≈ 1.034.
        if (cropView.zoom > cropView.maxZoom) {
            cropView.zoom = cropView.maxZoom;
            scale = cropView.maxZoom / prevZoom;
        } else if (cropView.zoom < cropView.minZoom) {
            cropView.zoom = cropView.minZoom;
            scale = cropView.minZoom / prevZoom;
        }
        float prevOffsetX = cropView.maxOffsetX; // 控制照片左右偏移量的最大值
        float prevOffsetY = cropView.maxOffsetY; // 控制照片上下偏移量的最大值
        // Maximum pan is zoomed size minus view size minus twice the scaled inset, e.g. width
        // 1000, zoom 1.5 and offsetX 100 give 1500 - 1000 - 300 = 200.
        cropView.maxOffsetX = cropView.measuredWidth * cropView.zoom - cropView.measuredWidth -
                cropView.offsetX * 2.0F * cropView.zoom;
        cropView.maxOffsetY = cropView.measuredHeight * cropView.zoom - cropView.measuredHeight -
                cropView.offsetY * 2.0F * cropView.zoom;
        // 图片宽度小于等于视图宽度或图片高度小于等于视图高度时，以视图中心缩放
        if (cropView.contentWidth * cropView.zoom <= cropView.measuredWidth
                || cropView.contentHeight * cropView.zoom <= cropView.measuredHeight) {
            cropView.imageMatrix.postScale(scale, scale, cropView.measuredWidth / 2.0F,
                    cropView.measuredHeight / 2.0F);

            if (scale < 1.0f) {
                cropView.imageMatrix.getValues(cropView.matrixValues);
                float offsetX = cropView.matrixValues[Matrix.MTRANS_X];
                float offsetY = cropView.matrixValues[Matrix.MTRANS_Y];

                if (scale < 1.0f) {
                    // If the zoomed width is narrower than the view only the vertical position is
                    // corrected, otherwise only the horizontal one, keeping the translation within
                    // [-maxOffset, 0].
                    if (Math.round(cropView.contentWidth * cropView.zoom) < cropView.measuredWidth) {
                        if (offsetY < -cropView.maxOffsetY) {
                            cropView.imageMatrix.postTranslate(0.0f,
                                    -(offsetY + cropView.maxOffsetY));
                        } else if (offsetY > 0.0f) {
                            cropView.imageMatrix.postTranslate(0.0f, -offsetY);
                        }
                    } else {
                        if (offsetX < -cropView.maxOffsetX) {
                            cropView.imageMatrix.postTranslate(-(offsetX + cropView.maxOffsetX),
                                    0.0f);
                        } else if (offsetX > 0.0f) {
                            cropView.imageMatrix.postTranslate(-offsetX, 0.0f);
                        }
                    }
                }
            }
        } else {
            cropView.imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());

            cropView.imageMatrix.getValues(cropView.matrixValues);
            float offsetX = cropView.matrixValues[Matrix.MTRANS_X];
            float offsetY = cropView.matrixValues[Matrix.MTRANS_Y];

            if (scale < 1.0f) {
                // Keeps each axis within [-maxOffset, 0]: a translation beyond the negative limit
                // is moved back to the limit, and a positive one back to 0.
                if (offsetX < -cropView.maxOffsetX) {
                    cropView.imageMatrix.postTranslate(-(offsetX + cropView.maxOffsetX), 0.0f);
                } else if (offsetX > 0.0f) {
                    cropView.imageMatrix.postTranslate(-offsetX, 0.0f);
                }
                if (offsetY < -cropView.maxOffsetY) {
                    cropView.imageMatrix.postTranslate(0.0f, -(offsetY + cropView.maxOffsetY));
                } else if (offsetY > 0.0f) {
                    cropView.imageMatrix.postTranslate(0.0f, -offsetY);
                }
            }
        }

        // Re-reads the final translation after corrections to test crop coverage.
        cropView.imageMatrix.getValues(cropView.matrixValues);
        float offsetX = cropView.matrixValues[Matrix.MTRANS_X];
        float offsetY = cropView.matrixValues[Matrix.MTRANS_Y];
        float contentWidth = Math.round(cropView.contentWidth * cropView.zoom);
        float contentHeight = Math.round(cropView.contentHeight * cropView.zoom);

        // Any image edge touching or inside the matching crop edge means the crop rectangle would
        // not be fully covered; rounded content sizes are used.
        if (offsetX >= CropImageView.getCropRect(cropView).left ||
                offsetX + contentWidth <= CropImageView.getCropRect(cropView).right ||
                offsetY >= CropImageView.getCropRect(cropView).top ||
                offsetY + contentHeight <= CropImageView.getCropRect(cropView).bottom) {
            // Restores every value captured before scaling, so a rejected step leaves the view
            // unchanged. Returning false lets the detector keep accumulating the gesture.
            cropView.zoom = prevZoom;
            cropView.maxOffsetX = prevOffsetX;
            cropView.maxOffsetY = prevOffsetY;
            cropView.imageMatrix = originMatrix;
            cropView.imageMatrix.getValues(cropView.matrixValues);
            return false;
        }
        return true;
    }
}
