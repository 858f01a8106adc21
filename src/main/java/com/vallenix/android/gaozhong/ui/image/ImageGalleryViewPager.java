/*
 * Gallery ViewPager that decides, event by event, whether the pager may turn pages or the current
 * zoomed image keeps the gesture for panning. onTouchEvent and onInterceptTouchEvent apply the
 * same rule. The event goes to the pager when no image exists yet, when the image is idle, or when
 * the image sits at an edge and the finger moves past it. Otherwise they return false. The image
 * comes from the hosting ImageGalleryActivity's current fragment, and its edge flags are the ones
 * TouchImageView.translateBy maintains.
 */
package com.vallenix.android.gaozhong.ui.image;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

import unnamed.GalleryImageFragment;

public class ImageGalleryViewPager extends FbViewPager {
    public ImageGalleryViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageGalleryViewPager(Context context) {
        super(context);
    }

    /**
     * Position of the first pointer at the last ACTION_DOWN; deltas are measured from here, not
     * from the previous move.
     */
    PointF lastPoint;
    /**
     * Returns null for ACTION_DOWN and for any action other than move or up. Example: down at
     * (300, 100), then a move to (250, 110), gives {-50, 10}.
     */
    private float[] computeTouchDelta(MotionEvent event) {
        float[] delta = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK ) {
                case MotionEvent.ACTION_DOWN:
                lastPoint = new PointF(event.getX(0),event.getY(0));
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    PointF point = new PointF(event.getX(0), event.getY(0));
                    delta = new float[]{point.x - lastPoint.x, point.y - lastPoint.y};
            break;
        }
        return delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The release always reaches the pager first, even when this method ends by returning
        // false, so the pager sees every gesture end.
        if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] delta = computeTouchDelta(ev);

        TouchImageView currentImageView = getCurrentImageView();
        // not init yet:
        if (currentImageView == null) {
            return super.onTouchEvent(ev);
        }

        // scale 1:
        if (currentImageView.isIdle()) {
            return super.onTouchEvent(ev);
        }
        // edge and move right
        else if (delta != null && currentImageView.atLeftEdge && delta[0] < 0) {
            // A negative x delta means the finger has moved left of its down point.
            return super.onTouchEvent(ev);
        }
        // edge and move left
        else if (delta != null && currentImageView.atRightEdge && delta[0] > 0) {
            return super.onTouchEvent(ev);
        }
        //edge
        else if (delta == null && (currentImageView.atRightEdge || currentImageView.atLeftEdge)) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        float[] delta = computeTouchDelta(ev);

        TouchImageView currentImageView = getCurrentImageView();
        // not init yet:
        if (currentImageView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // scale 1:
        if (currentImageView.isIdle()) {
            return super.onInterceptTouchEvent(ev);
        }
        // edge and move right
        else if (delta != null && currentImageView.atLeftEdge && delta[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // edge and move left
        else if (delta != null && currentImageView.atRightEdge && delta[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        }
        //edge
        else if (delta == null && (currentImageView.atRightEdge || currentImageView.atLeftEdge)) {
            return super.onInterceptTouchEvent(ev);
        }

        // Not intercepting lets the event continue to the image view, which pans the image.
        return false;
    }
    private TouchImageView getCurrentImageView() {
        // The cast requires this pager to be hosted directly in an ImageGalleryActivity; a null
        // fragment means there is no image yet.
        GalleryImageFragment fragment = ((ImageGalleryActivity) getContext()).getCurrentFragment();

        if (fragment == null) {
            return null;
        }

        return fragment.getTouchImageView();
    }

}
