/*
 * A scratch pad fragment that lets the user draw smoothed freehand strokes with one finger and
 * scroll with two, on a canvas five times the visible size. The canvas is built on the first
 * global layout, once the scroll view has a measured size. Strokes live in three parallel lists
 * (paths, pathPoints, pathBounds), and pathIndex counts how many of them are active. Undo and redo
 * only move pathIndex; a new stroke or a clear marker cuts off the entries above it. Saved
 * strokes, scroll position and index are read from ExerciseDataCache under the host's timestamp
 * and position, and are written back by a registered FragmentStateSaver.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.vallenix.android.gaozhong.data.exercise.ScratchPath;
import com.vallenix.android.gaozhong.ui.question.scratch.BothwayScrollView;
import com.vallenix.android.gaozhong.ui.question.scratch.ScratchBar;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScratchFragment extends BaseFragment
{
	/**
	 * Wrapper around scratchView that receives the touches; it is created on the first layout, not
	 * in the layout file.
	 */
	LinearLayout container;
	ScratchView scratchView;
	@InjectView(id = R.id.bar_scratch)
	ScratchBar scratchBar;
	@InjectView(id = R.id.scroll_scratch)
	BothwayScrollView scrollView;
	/**
	 * A quarter of the scaled paging touch slop; a move shorter than this on both axes does not
	 * extend the stroke.
	 */
	int touchSlop;
	Paint paint;
	ScratchHost host;
	/**
	 * Restored state: first holds the scroll x and y, and second holds the saved strokes and the
	 * saved pathIndex.
	 */
	Pair<Pair<Integer, Integer>, Pair<ScratchPath[], Integer>> state;
	/**
	 * The global layout listener fires on every layout, so this flag keeps the canvas from being
	 * built more than once.
	 */
	boolean firstLayout = true;
	/**
	 * 0 when idle and 1 while one finger draws; each extra pointer adds one and each lift takes
	 * one away, so 2 means a two-finger gesture.
	 */
	int touchState = 0;
	/**
	 * Count of active strokes; entries at this index and above form the redo tail and are not
	 * drawn.
	 */
	int pathIndex;
	/**
	 * Entry i of paths, pathPoints and pathBounds describes the same stroke, so every change must
	 * touch all three lists together.
	 */
	List<Path> paths;
	List<List<float[]>> pathPoints;
	// Marker entries for a cleared page
	public static final Path EMPTY_PATH = new Path();
	/**
	 * Markers are compared by identity, not content; the saver writes them as an empty
	 * ScratchPath, and restore turns a null xs back into these shared instances.
	 */
	public static final List<float[]> EMPTY_POINTS = new LinkedList<float[]>();
	/**
	 * The stroke being drawn; null when no single-finger stroke is in progress.
	 */
	Path currentPath;
	List<float[]> currentPoints;
	/**
	 * The last raw touch point, used as the quad control point for the next segment.
	 */
	float lastX;
	float lastY;
	/**
	 * Each entry is {minX, minY, maxX, maxY} in canvas coordinates; a live clear marker gets an
	 * empty array instead.
	 */
	List<float[]> pathBounds;
	/**
	 * Running bounds of the current stroke, reset by startPath.
	 */
	float minX;
	float minY;
	float maxX;
	float maxY;
	/**
	 * While true, the next getVisibility call uses the expected scroll position instead of the
	 * view's current one.
	 */
	boolean restoring = true;
	ScratchActions actions = new ScratchActions()
	{
		// Clears the page by adding a marker entry rather than deleting strokes, so undo can bring
		// the page back. Example: with 5 entries and pathIndex 3, slot 3 becomes the marker,
		// pathIndex becomes 4, and the lists are cut to 4, which drops the old redo entry.
		public final void onAddPath()
		{
			if (ScratchFragment.this.pathIndex < ScratchFragment.this.paths.size())
			{
				ScratchFragment.this.paths.set(ScratchFragment.this.pathIndex, ScratchFragment.EMPTY_PATH);
				ScratchFragment.this.pathPoints.set(ScratchFragment.this.pathIndex, ScratchFragment.EMPTY_POINTS);
				ScratchFragment.this.pathBounds.set(ScratchFragment.this.pathIndex, new float[0]);
				ScratchFragment.this.pathIndex += 1;
				// The shortened subList views replace the fields, so later size checks and appends
				// see only the kept entries.
				ScratchFragment.this.paths = ScratchFragment.this.paths.subList(0, ScratchFragment.this.pathIndex);
				ScratchFragment.this.pathPoints = ScratchFragment.this.pathPoints.subList(0, ScratchFragment.this.pathIndex);
				ScratchFragment.this.pathBounds = ScratchFragment.this.pathBounds.subList(0, ScratchFragment.this.pathIndex);
			}
			else if (ScratchFragment.this.pathIndex == ScratchFragment.this.paths.size())
			{
				ScratchFragment.this.paths.add(ScratchFragment.EMPTY_PATH);
				ScratchFragment.this.pathPoints.add(ScratchFragment.EMPTY_POINTS);
				ScratchFragment.this.pathBounds.add(new float[0]);
				ScratchFragment.this.pathIndex += 1;
			}
			else
			{
				// Reached when pathIndex is past the end of the list, which can happen when
				// restore skips a malformed path but keeps the saved index; the marker is appended
				// and pathIndex is set to the new size.
				ScratchFragment.this.paths.add(ScratchFragment.EMPTY_PATH);
				ScratchFragment.this.pathPoints.add(ScratchFragment.EMPTY_POINTS);
				ScratchFragment.this.pathBounds.add(new float[0]);
				ScratchFragment.this.pathIndex = ScratchFragment.this.paths.size();
			}
			ScratchFragment.this.scratchView.invalidate();
			// The bar gets the total entry count, the active count, and whether the newest active
			// entry is a clear marker.
			ScratchFragment.this.scratchBar.update(ScratchFragment.this.paths.size(), ScratchFragment.this.pathIndex, ScratchFragment.this.isLastPathEmpty());
		}

		// Brings back one undone entry; does nothing when there is no redo tail.
		public final void onRedo()
		{
			if (ScratchFragment.this.pathIndex < ScratchFragment.this.paths.size())
			{
				ScratchFragment.this.pathIndex += 1;
				ScratchFragment.this.scratchBar.update(ScratchFragment.this.paths.size(), ScratchFragment.this.pathIndex, ScratchFragment.this.isLastPathEmpty());
				ScratchFragment.this.scratchView.invalidate();
			}
		}

		// Hides the newest active entry; it stays in the lists for redo until a new stroke or
		// clear cuts it off.
		public final void onUndo()
		{
			if (ScratchFragment.this.pathIndex > 0)
			{
				ScratchFragment.this.pathIndex -= 1;
				ScratchFragment.this.scratchBar.update(ScratchFragment.this.paths.size(), ScratchFragment.this.pathIndex, ScratchFragment.this.isLastPathEmpty());
				ScratchFragment.this.scratchView.invalidate();
			}
		}
	};
	/**
	 * Visibility depends on the scroll offset, so each scroll triggers a redraw.
	 */
	ScrollListener scrollListener = new ScrollListener()
	{
		public final void onScrolled()
		{
			ScratchFragment.this.scratchView.invalidate();
		}
	};
	/**
	 * Gives ScratchView live access to the fragment's fields; each call reads the current state.
	 */
	ScratchModel drawModel = new ScratchModel()
	{
		public final Paint getPaint()
		{
			return ScratchFragment.this.paint;
		}

		public final List<Path> getPaths()
		{
			return ScratchFragment.this.paths;
		}

		// Returns one flag per path: true when the path's bounds overlap the viewport. Example:
		// viewport x 0..100 and y 0..200 with bounds [90,10,150,40] gives max(0,90)=90 ≤
		// min(100,150)=100 and 10 ≤ 40, so the path is visible. A missing bounds entry or one
		// shorter than 4 counts as visible.
		public final List<Boolean> getVisibility()
		{
			List<Boolean> visibilities = new LinkedList<Boolean>();
			float left = ScratchFragment.this.scrollView.getScrollX();
			float top = ScratchFragment.this.scrollView.getScrollY();
			// The first draw uses the restored (or initial) scroll position, the view has not scrolled there yet
			if (ScratchFragment.this.restoring)
			{
				ScratchFragment.this.restoring = false;
				if (ScratchFragment.this.state != null)
				{
					left = ScratchFragment.this.state.first.first.intValue();
					top = ScratchFragment.this.state.first.second.intValue();
				}
				else
				{
					// With no saved state, the first draw assumes an offset of one visible width
					// and height, the same values later passed to initScroll.
					left = ScratchFragment.this.scrollView.getMeasuredWidth();
					top = ScratchFragment.this.scrollView.getMeasuredHeight();
				}
			}
			float right = left + ScratchFragment.this.scrollView.getMeasuredWidth();
			float bottom = top + ScratchFragment.this.scrollView.getMeasuredHeight();
			for (int i = 0; i < ScratchFragment.this.paths.size(); i++)
			{
				if ((i < ScratchFragment.this.pathBounds.size()) && (ScratchFragment.this.pathBounds.get(i).length >= 4))
				{
					float pathLeft = ScratchFragment.this.pathBounds.get(i)[0];
					float pathTop = ScratchFragment.this.pathBounds.get(i)[1];
					float pathRight = ScratchFragment.this.pathBounds.get(i)[2];
					float pathBottom = ScratchFragment.this.pathBounds.get(i)[3];
					visibilities.add(Boolean.valueOf((Math.max(left, pathLeft) <= Math.min(right, pathRight)) && (Math.max(top, pathTop) <= Math.min(bottom, pathBottom))));
				}
				else
				{
					visibilities.add(Boolean.valueOf(true));
				}
			}
			return visibilities;
		}

		public final Path getCurrentPath()
		{
			return ScratchFragment.this.currentPath;
		}

		// Returns pathIndex rather than the list size, so the redo tail is not drawn.
		public final int getPathCount()
		{
			return ScratchFragment.this.pathIndex;
		}
	};

	/**
	 * Starts a new stroke at the point, and resets the last point and the bounds to it.
	 */
	private void startPath(float x, float y)
	{
		this.currentPath = new Path();
		this.currentPoints = new LinkedList<float[]>();
		this.currentPath.moveTo(x, y);
		this.currentPoints.add(new float[] { x, y });
		this.lastX = x;
		this.lastY = y;
		this.maxX = x;
		this.minX = x;
		this.maxY = y;
		this.minY = y;
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup parent)
	{
		return inflater.inflate(R.layout.question_fragment_scratch, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Without a host, no canvas, paint or touch handling is set up; only the state saver is
		// registered.
		if (this.host != null)
		{
			long timestamp = this.host.getTimestamp();
			int position = this.host.getPosition();
			state = ExerciseDataCache.getInstance().getScratchState(timestamp, position);
			// The canvas size comes from the scroll view's measured size, which is only known
			// after layout.
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (firstLayout) {
							firstLayout = false;
							final int width = scrollView.getMeasuredWidth();
							final int height = scrollView.getMeasuredHeight();
							container = new LinearLayout(getActivity());
							LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
									-2, -2);
							scratchView = new ScratchView(getActivity());
							// The drawing area is five times the visible size in each direction
							LinearLayout.LayoutParams canvasParams = new LinearLayout.LayoutParams(
									width * 5, height * 5);
							scratchView.setLayoutParams(canvasParams);
							container.addView(scratchView);
							scrollView.addView(container, containerParams);
							// Runs the initial scroll only when there is nothing to restore: no
							// state at all, or a saved path array that is empty. Restored scroll
							// is handled further below.
							if ((state == null)
									|| ((state.second != null)
											&& (state.second.first != null) && (state.second.first.length == 0)))
								scrollView.postDelayed(new Runnable() {

									@Override
									public void run() {
										scrollView.initScroll(width, height);

									}

								}, 300L);
							container.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View view, MotionEvent event) {
									float x = event.getX();
									float y = event.getY();
									// Keeps the scroll view from taking single-finger moves as
									// scrolls; a two-finger move turns this off again.
									ScratchFragment.this.scrollView.requestDisallowInterceptTouchEvent(true);
									// Masking with 0xFF removes the pointer index, leaving
									// ACTION_DOWN 0, UP 1, MOVE 2, POINTER_DOWN 5 and POINTER_UP
									// 6.
									switch (event.getAction() & 0xFF)
									{
									case 0:
										ScratchFragment.this.touchState = 1;
										ScratchFragment.this.startPath(x, y);
										ScratchFragment.this.scratchView.invalidate();
										break;
									// A stroke is committed only while the gesture is still
									// single-finger drawing.
									case 1:
										if (ScratchFragment.this.touchState == 1)
										{
											// currentPath is null here when a second finger
											// cleared the stroke and was lifted before this one,
											// so nothing is committed.
											if ((ScratchFragment.this.currentPath != null) && (ScratchFragment.this.currentPoints != null))
											{
												ScratchFragment.this.currentPath.lineTo(ScratchFragment.this.lastX, ScratchFragment.this.lastY);
												// The down point and this end point make two
												// entries, so at least one accepted move is needed
												// to reach the three-point minimum.
												ScratchFragment.this.currentPoints.add(new float[] { ScratchFragment.this.lastX, ScratchFragment.this.lastY });
												// Too short to count as a stroke
												if (ScratchFragment.this.currentPoints.size() < 3)
												{
													ScratchFragment.this.clearCurrentPath();
												}
												else
												{
													// Commits the stroke with the same three cases as
													// onAddPath: overwrite at pathIndex and cut the redo
													// tail, append at the end, or append and set
													// pathIndex to the size.
													if (ScratchFragment.this.pathIndex < ScratchFragment.this.paths.size())
													{
														ScratchFragment.this.paths.set(ScratchFragment.this.pathIndex, ScratchFragment.this.currentPath);
														ScratchFragment.this.pathPoints.set(ScratchFragment.this.pathIndex, ScratchFragment.this.currentPoints);
														ScratchFragment.this.pathBounds.set(ScratchFragment.this.pathIndex, new float[] { ScratchFragment.this.minX, ScratchFragment.this.minY, ScratchFragment.this.maxX, ScratchFragment.this.maxY });
														ScratchFragment.this.pathIndex = (1 + ScratchFragment.this.pathIndex);
														ScratchFragment.this.paths = ScratchFragment.this.paths.subList(0, ScratchFragment.this.pathIndex);
														ScratchFragment.this.pathPoints = ScratchFragment.this.pathPoints.subList(0, ScratchFragment.this.pathIndex);
														ScratchFragment.this.pathBounds = ScratchFragment.this.pathBounds.subList(0, ScratchFragment.this.pathIndex);
													}
													else if (ScratchFragment.this.pathIndex == ScratchFragment.this.paths.size())
													{
														ScratchFragment.this.paths.add(ScratchFragment.this.currentPath);
														ScratchFragment.this.pathPoints.add(ScratchFragment.this.currentPoints);
														ScratchFragment.this.pathBounds.add(new float[] { ScratchFragment.this.minX, ScratchFragment.this.minY, ScratchFragment.this.maxX, ScratchFragment.this.maxY });
														ScratchFragment.this.pathIndex = (1 + ScratchFragment.this.pathIndex);
													}
													else
													{
														ScratchFragment.this.paths.add(ScratchFragment.this.currentPath);
														ScratchFragment.this.pathPoints.add(ScratchFragment.this.currentPoints);
														ScratchFragment.this.pathBounds.add(new float[] { ScratchFragment.this.minX, ScratchFragment.this.minY, ScratchFragment.this.maxX, ScratchFragment.this.maxY });
														ScratchFragment.this.pathIndex = ScratchFragment.this.paths.size();
													}
													ScratchFragment.this.scratchBar.update(ScratchFragment.this.paths.size(), ScratchFragment.this.pathIndex, ScratchFragment.this.isLastPathEmpty());
													ScratchFragment.this.clearCurrentPath();
												}
											}
											ScratchFragment.this.scratchView.invalidate();
										}
										// After a single-finger stroke this returns touchState to
										// 0.
										ScratchFragment.this.touchState -= 1;
										break;
									// Extends the stroke only after the finger moves at least
									// touchSlop on either axis from the last point.
									case 2:
										if (ScratchFragment.this.touchState == 1)
										{
											float dx = Math.abs(x - ScratchFragment.this.lastX);
											float dy = Math.abs(y - ScratchFragment.this.lastY);
											if ((dx >= ScratchFragment.this.touchSlop) || (dy >= ScratchFragment.this.touchSlop))
											{
												if ((ScratchFragment.this.currentPath != null) && (!CollectionUtils.isEmpty(ScratchFragment.this.currentPoints)))
												{
													// The quad uses the last raw point as its control
													// and ends at the midpoint. Example: last (10,10)
													// and new (30,20) give control (10,10) and end
													// (20,15), which smooths the corners.
													ScratchFragment.this.currentPath.quadTo(ScratchFragment.this.lastX, ScratchFragment.this.lastY, (ScratchFragment.this.lastX + x) / 2.0F, (ScratchFragment.this.lastY + y) / 2.0F);
													ScratchFragment.this.currentPoints.add(new float[] { (ScratchFragment.this.lastX + x) / 2.0F, (ScratchFragment.this.lastY + y) / 2.0F });
													ScratchFragment.this.lastX = x;
													ScratchFragment.this.lastY = y;
													// lastX and lastY were just set to x and y, so these
													// expressions equal x and y, and the bounds grow to
													// the raw touch point.
													ScratchFragment.this.minX = Math.min(ScratchFragment.this.minX, (ScratchFragment.this.lastX + x) / 2.0F);
													ScratchFragment.this.minY = Math.min(ScratchFragment.this.minY, (ScratchFragment.this.lastY + y) / 2.0F);
													ScratchFragment.this.maxX = Math.max(ScratchFragment.this.maxX, (ScratchFragment.this.lastX + x) / 2.0F);
													ScratchFragment.this.maxY = Math.max(ScratchFragment.this.maxY, (ScratchFragment.this.lastY + y) / 2.0F);
												}
												else
												{
													// After a second finger cleared the stroke and was
													// lifted, further moves of the remaining finger
													// start a new stroke from here.
													ScratchFragment.this.startPath(x, y);
												}
											}
											ScratchFragment.this.scratchView.invalidate();
											break;
										}
										// Two fingers scroll the view instead of drawing
										if (ScratchFragment.this.touchState == 2)
										{
											// Returning false with interception allowed again lets
											// the scroll view handle the gesture.
											ScratchFragment.this.scrollView.requestDisallowInterceptTouchEvent(false);
											return false;
										}
										break;
									case 5:
										// A second finger discards the stroke in progress without
										// saving it.
										ScratchFragment.this.clearCurrentPath();
										ScratchFragment.this.touchState += 1;
										break;
									case 6:
										ScratchFragment.this.touchState -= 1;
										break;
									default:
										break;
									}
									return true;
								}
							});
							ScratchBar.setActions(scratchBar, actions);
							BothwayScrollView.setScrollListener(scrollView, scrollListener);
							scratchView.source = drawModel;
							getThemePlugin().applyBackgroundVariant(getActivity(), container,
									R.color.bg_scratch);
							// A no-op listener makes the root view clickable, so taps on it are
							// handled there.
							getView().setOnClickListener(new View.OnClickListener() {
								public final void onClick(View view) {}
							});
							// Fresh lists are created for each build; restored strokes are
							// appended to them below.
							paths = new ArrayList<Path>();
							pathPoints = new LinkedList<List<float[]>>();
							pathBounds = new LinkedList<float[]>();
							float[] xs;
							float[] ys;
							// Rebuilds each saved stroke with the same curve scheme as live
							// drawing: moveTo on the first point, quadTo to each midpoint, and
							// lineTo on the last point.
							if (state != null && state.second != null && !ArrayUtils.isEmpty(state.second.first)) {
								List<float[]> pps = null;
								Path path = null;
								float maxX = -1;
								float maxY = -1;
								float minX = -1;
								float minY = -1;
								for (ScratchPath pt : state.second.first) {
									path = new Path();
									pps = new LinkedList<float[]>();
									minX = -1;
									minY = -1;
									maxX = -1;
									maxY = -1;
									// A path with no x coordinates was saved from a clear marker,
									// so it becomes the shared marker again.
									if (pt.getXs() == null) {
										path = EMPTY_PATH;
										pps = EMPTY_POINTS;
									} else {
										xs = pt.getXs();
										ys = pt.getYs();
										// A path whose x and y counts differ is skipped, so the
										// entries after it move down one slot.
										if (xs.length != ys.length) {
											continue;
										}
										for (int i = 0; i < xs.length; i++) {
											if (i == 0) {
												path.moveTo(xs[i], ys[i]);
												minX = maxX = xs[i];
												minY = maxY = ys[i];
											} else {
												if (i == xs.length - 1) {
													path.lineTo(xs[i], ys[i]);
												} else {
													path.quadTo(xs[i - 1], ys[i - 1],
															(xs[i - 1] + xs[i]) / 2,
															(ys[i - 1] + ys[i]) / 2);
												}
												minX = Math.min(minX, xs[i]);
												minY = Math.min(minY, ys[i]);
												maxX = Math.max(maxX, xs[i]);
												maxY = Math.max(maxY, ys[i]);
											}
											pps.add(new float[] { xs[i], ys[i] });
										}
									}
									paths.add(path);
									pathPoints.add(pps);
									// Restored markers get bounds of -1s, while a live marker has
									// an empty array.
									pathBounds.add(new float[] { minX, minY, maxX, maxY });
									pathIndex++;
								}
								// The saved index replaces the counted one, so restored redo
								// entries stay hidden.
								pathIndex = state.second.second;
								final int rx = state.first.first;
								final int ry = state.first.second;
								// The first draw then uses the saved scroll position, before the
								// delayed scrollTo has moved the view.
								restoring = true;
								scrollView.postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView.scrollTo(rx, ry);
									}
								}, 300L);
							}
							scratchBar.update(paths.size(), pathIndex, isLastPathEmpty());
						}

					}
				});
			// The divisor 4 makes strokes follow smaller movements than the paging slop would
			// allow.
			touchSlop = (ViewConfigurationCompat
					.getScaledPagingTouchSlop(ViewConfiguration
							.get(getActivity())) / 4);
			// Round caps and joins on a 4-pixel stroke, in the themed text color.
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(ThemeUtils.getColor3(getActivity(), R.color.text_040));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(4.0F);
		}

		// Returns host.isFinished(), or false when there is no host. Nothing is written when the
		// canvas was never built (pathPoints null). Every entry, the redo tail included, becomes a
		// ScratchPath, and markers become one with no coordinates set. host.save() is called only
		// if the cache reports the state as saved.
		lifecycle.register(new FragmentStateSaver() {

			@Override
			public boolean saveState() {
				if ((host == null) || (pathPoints == null)) {
					return (host != null) ? host.isFinished() : false;
				}
				List<ScratchPath> scratchPaths = new LinkedList<ScratchPath>();
				for (List<float[]> points : pathPoints) {
					ScratchPath scratchPath = new ScratchPath();
					List<Float> xs = new LinkedList<Float>();
					List<Float> ys = new LinkedList<Float>();
					if (points == EMPTY_POINTS) {
						scratchPath = new ScratchPath();
					} else {
						for (float[] point : points) {
							xs.add(Float.valueOf(point[0]));
							ys.add(Float.valueOf(point[1]));
						}
						scratchPath.setXs(xs);
						scratchPath.setYs(ys);
					}
					scratchPaths.add(scratchPath);
				}
				long timestamp = host.getTimestamp();
				int position = host.getPosition();
				if (ExerciseDataCache.getInstance().saveScratchState(timestamp, position,
						scrollView.getScrollX(), scrollView.getScrollY(),
						scratchPaths.toArray(new ScratchPath[0]),
						pathIndex))
					host.save();

				return (host != null) ? host.isFinished() : false;
			}

		});
	}

	/**
	 * host.start() runs only if setHost was called before attach. While the fragment is attached,
	 * the sliding menu's touch mode is set to 2, and onDetach sets it back to 1.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (host != null) {
			host.start();
		}

		if ((getActivity() instanceof SlidingMenuHost)) {
			SlidingMenuHost slidingMenuHost = (SlidingMenuHost) getActivity();
			if (slidingMenuHost.isSlidingEnabled()) {
				slidingMenuHost.getSlidingMenu().setTouchModeAbove(2);

			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if ((getActivity() instanceof SlidingMenuHost)) {
			SlidingMenuHost slidingMenuHost = (SlidingMenuHost) getActivity();
			if (slidingMenuHost.isSlidingEnabled()) {
				slidingMenuHost.getSlidingMenu().setTouchModeAbove(1);

			}
		}
	}

	/**
	 * True when the newest active entry is a clear marker, checked by identity; false when there
	 * are no active entries.
	 */
	boolean isLastPathEmpty() {
		return (this.pathIndex != 0)
				&& (this.paths.get(this.pathIndex - 1) == EMPTY_PATH);
	}

	/**
	 * Drops the stroke in progress without adding it to the lists.
	 */
	void clearCurrentPath() {
		this.currentPath = null;
		this.currentPoints = null;
	}

	/**
	 * Must be called before onActivityCreated, or the drawing setup is skipped.
	 */
	public final void setHost(ScratchHost host) {
		this.host = host;
	}
}
