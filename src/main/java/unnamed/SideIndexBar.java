/*
 * Touch-driven index strip over a ListView: labels come from an ItemTree, a touch's y position
 * maps to a label, and picking one jumps the list to that label's section. When the style allows
 * another level, the bar owns a child bar anchored to its left and refilled with the sub-tree of
 * the picked label. A state field and a Handler fade alpha in and out, and the listener hears the
 * state on release. layoutBar sets the bounds that hit tests and index lookup read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public final class SideIndexBar {
	
	public int state = 0;
	public int width;
	public int height;
	public float labelWidth;
	public float alpha;
	public float padding;
	public float edgePadding;
	public float density;
	public float scaledDensity;
	public ListView listView = null;
	public ItemTree adapter = null;
	public IndicatorStyle config;
	public List<String> labels = null;
	/**
	 * Set only on a child bar, to the parent's own bounds object, so in-place changes to the
	 * parent's bounds move the child's anchor.
	 */
	private RectF contentBounds;
	public RectF bounds = new RectF();
	public IndexStateListener listener;

    /**
     * List position this bar's selections are offset by; a child receives it from its parent in
     * selectItem.
     */
    private int scrollOffset;
	public int selectedIndex = -1;
	public int firstVisibleIndex;
	public String currentLabel;

	public SideIndexBar childBar;
	private boolean touching = false;
	/**
	 * Label index that last refreshed the child bar, so moving within the same label does not
	 * rebuild it.
	 */
	private int lastSelected = -1;
	public boolean rightAligned;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_APPEAR = 1;
    public static final int STATE_INDICATE = 2;
    public static final int STATE_VANISH = 3;

	public SideIndexBar(Context context, ListView listView, IndicatorStyle config) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		this.config = config;
		labelWidth = this.config.shapeStyle.size*density;
		padding = this.config.shapeStyle.strokeWidth*density;
		edgePadding = this.config.labelStyle.radius*density;
		labels = new ArrayList<String>();
		// A child bar is built with config.nextStyle when config.type exceeds 1; the child's own
		// type decides whether it nests further.
		if (this.config != null && this.config.type - 1 > 0) {
			childBar = new SideIndexBar(context, listView, config.nextStyle);
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		SideIndexBar sub = this;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch is taken only while this bar is not in STATE_NORMAL and lands inside it;
			// otherwise the child bar gets the event.
			if (state != STATE_NORMAL && sub.isInside(ev.getX(), ev.getY())) {
				sub.setState(STATE_INDICATE);
				ret = true;
				touching = true;
				sub.selectItem(sub.indexAt(ev.getY()));
				lastSelected = selectedIndex;
			} else if (sub.childBar != null) {
				sub = sub.childBar;
				ret = sub.onTouchEvent(ev);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Releasing outside a bar that has a child reports APPEAR, fades the child and lets it
			// finish its own touch; any other release reports NORMAL and clears the selection if
			// this bar was being dragged.
			if (sub.childBar != null && !sub.isInside(ev.getX(), ev.getY())) {
				if (sub.listener != null) {
					sub.listener.onStateChanged(STATE_APPEAR);
				}
				sub.finishTouch();
				ret = sub.childBar.onTouchEvent(ev);
			} else {
				if (sub.listener != null) {
					sub.listener.onStateChanged(STATE_NORMAL);
				}
				sub.finishTouch();
				if (sub.touching) {
					sub.touching = false;
					ret = true;
					sub.selectedIndex = -1;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
            if (sub.touching) {
                if (sub.isInside(ev.getX(), ev.getY())) {
                    sub.selectItem(sub.indexAt(ev.getY()));
                    ret = true;
                } else {
                    touching = false;
                }
                break;
            }
			if (sub.childBar != null) {
				sub.childBar.onTouchEvent(ev);
			}
			break;
		}
		return ret;
	}
	
	private void finishTouch() {
		if (childBar == null) {
			return;
		}
		if (childBar.state == STATE_INDICATE || childBar.state == STATE_APPEAR) {
			childBar.setState(STATE_VANISH);
		}
	}

	private void selectItem(int index) {
		if (index < 0 || index >= labels.size()) {
			return;
		}
		selectedIndex = index;
		int sectionStart = adapter.findIndexInGroup(selectedIndex, firstVisibleIndex, config.type);
		// The child is refreshed only for a new label or while it is hidden, then fades in from
		// APPEAR.
		if (childBar != null && (selectedIndex != lastSelected
				|| childBar.state == STATE_NORMAL)) {
			lastSelected = selectedIndex;
			childBar.currentLabel = labels.get(selectedIndex);
			childBar.firstVisibleIndex = sectionStart;
			childBar.scrollOffset = adapter.countFlagsUpTo(adapter
					.nextFlaggedIndex(sectionStart - firstVisibleIndex));
			childBar.setItemTree(adapter.subTree(selectedIndex, firstVisibleIndex,
					config.type));
			childBar.updateBounds();
			childBar.setState(STATE_APPEAR);
		}
		listView.smoothScrollBy(0, 0);
		listView.setSelection(scrollOffset + adapter.countFlagsUpTo(adapter.nextFlaggedIndex(sectionStart - firstVisibleIndex)));
	}
	
	public void layoutBar(int w,int h, int l,int t){
		width = w;
		height = h;
		// Strip at the right edge, labelWidth wide and inset by padding: w = 480, padding 2 and
		// labelWidth 20 give left 458, right 478, top 2 and bottom h − 2.
		bounds = new RectF(w-padding-labelWidth, padding,
				w-padding, h-padding);
		if (childBar != null) {
			childBar.layoutBar((int)(w-labelWidth), h, l, t);
			childBar.contentBounds = bounds;
		} 
		if(rightAligned&&listView!=null&&bounds!=null){
			updateBounds();
			listView.setPadding(0,0, (int)(labelWidth+padding), 0);
		}
	}

	public void setItemTree(ItemTree adapter) {
		if (adapter != null) {
			this.adapter = adapter;
			labels.clear();
			// Only SelectableItem entries become labels, so label indexes can differ from item
			// indexes.
			Object[] items = this.adapter.getEnabledItems(config.type);
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof SelectableItem) {
					labels.add(((SelectableItem) items[i]).text);
				}
			}
			updateBounds();
		}
	}

	private void updateBounds() {
		Paint paint = new Paint();
		paint.setTextSize(scaledDensity * config.shapeStyle.textSize);
		// Row height is the text height plus offset on both sides; labelWidth only grows to fit
		// the widest label and never shrinks.
		float labelHeight = paint.descent() - paint.ascent()
				+ config.shapeStyle.offset * density * 2;
		float maxWidth = paint.measureText(labels.size() > 0 ? labels.get(0)
				: "");
		float textWidth;

		for (int i = 1; i < labels.size(); i++) {
			textWidth = paint.measureText(labels.get(i));
			if (textWidth > maxWidth) {
				maxWidth = textWidth;
			}
		}
		float totalHeight = labelHeight * labels.size();
		labelWidth = (maxWidth > labelWidth) ? maxWidth : labelWidth;
		// On a child, the strip sits flush left of the parent and is centred on it vertically:
		// parent top 0, height 800, total 200 and padding 4 give top 296 and bottom 504.
		if (bounds != null && contentBounds != null) {
			bounds.set(contentBounds.left - labelWidth, contentBounds.top
					+ contentBounds.height() / 2 - totalHeight / 2 - padding,
					contentBounds.left, contentBounds.top
							+ contentBounds.height() / 2 - totalHeight / 2
							+ totalHeight + padding);
		} else if (rightAligned && bounds != null) {
			bounds.left = bounds.right - labelWidth;
			listView.setPadding(0, 0, (int) (labelWidth + padding), 0);
		}
	}

	public void setState(int state) {
        if (state < 0 || state > STATE_VANISH) {
            return;
        }
        this.state = state;
        // NORMAL and INDICATE stop pending frames; APPEAR starts from alpha 0 at once, while
        // VANISH holds alpha 1 for 3000 ms before fading.
        switch (this.state) {
            case STATE_NORMAL:
                alpha = 0;
                handler.removeMessages(0);
                break;
            case STATE_APPEAR:
                alpha = 0;
                scheduleFrame(0);
                break;
            case STATE_INDICATE:
                handler.removeMessages(0);
                break;
            case STATE_VANISH:
                alpha = 1.f;
                scheduleFrame(3000);
                break;
        }
	}

	private boolean isInside(float x, float y) {
		return x >= bounds.left
				&& y >= bounds.top
				&& y <= bounds.top + bounds.height();
	}

	/**
	 * Edges clamp to the first and last label, an empty list gives 0 (which selectItem rejects),
	 * and between them the inner height is split evenly. Top 100, height 420, padding 10, 4
	 * labels: slot 100, so y = 260 gives (260 − 110) / 100 = 1.
	 */
	private int indexAt(float y) {
		return labels == null || labels.size() == 0 || y < bounds.top + padding ? 0
				: y >= bounds.top + bounds.height() - padding ? labels.size() - 1
						: (int) ((y - bounds.top - padding) / ((bounds
								.height() - padding * 2) / labels.size()));
	}

	// animates alpha while the bar appears or vanishes
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (SideIndexBar.this.state) {
			// Each 10 ms frame closes 20% of the gap to 1 (0.2, 0.36, …), passing 0.9 on the 11th
			// frame, when alpha snaps to 1 and the bar indicates.
			case STATE_APPEAR:
				alpha += (1-alpha)*0.2;
				if (alpha > 0.9) {
					alpha = 1;
					setState(STATE_INDICATE);
				}
				listView.invalidate();
				scheduleFrame(10);
				break;
			case STATE_VANISH:
				// Fading keeps 70% each frame and drops below 0.1 on the 7th, then snaps to 0 and
				// returns to NORMAL.
				alpha -= alpha*0.3;
				if (alpha < 0.1) {
					alpha = 0;
					setState(STATE_NORMAL);
				}
				listView.invalidate();
				scheduleFrame(10);
				break;

			}
		}

	};

	/**
	 * Dropping the pending message first keeps at most one frame queued; the Handler runs on the
	 * thread that created this bar.
	 */
	public void scheduleFrame(long millisec) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millisec);
	}
}
