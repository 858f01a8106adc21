/*
 * Shows a question's material in a scroll view whose height the user can change by dragging a
 * handle, and reports the settled height and scroll offset to a QuestionPager. applyLayout
 * computes the layout from values read off measureHelper and from the material panel's measured
 * height. Those values fix the drag limit maxHeight and the collapsedHeight that a tap restores.
 * Gestures that start on the handle are intercepted and become height changes through
 * setContentHeight, which also pushes the height into two selector caches. After a drag ends or a
 * scroll settles, the clamped offset goes back through measureHelper.setPosition. setMeasureHelper
 * must be called before the first measure pass, and bindQuestion before getUbbView, because both
 * dereference those fields without a null check.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AbstractKeyValueStore;
import unnamed.CorrectionSelectorCache;
import unnamed.DimenUtils;
import unnamed.InputTagUtil;
import unnamed.LogUtils;
import unnamed.MediaPanelAware;
import unnamed.MediaPanelBase;
import unnamed.MediaPlayerController;
import unnamed.QuestionPager;
import unnamed.QuestionTypes;
import unnamed.ScrollChangedListener;
import unnamed.SelectionListener;
import unnamed.ToastUtils;
import unnamed.UbbSelectorCache;
import unnamed.UbbViewHolder;
import unnamed.ViewInject;
import unnamed.ViewInjector;

/**
 * Implements SelectionListener to forward text-size changes to the material panel, and
 * MediaPanelAware to receive the store used for the audio delegate.
 */
public class MaterialWrapper extends FbRelativeLayout implements
        SelectionListener, MediaPanelAware {

    @ViewInject(id = R.id.container_dragger)
    private ViewGroup containerDragger;
    @ViewInject(id = R.id.dragger_material)
    private TextView draggerView;
    @ViewInject(id = R.id.scroll_material)
    UniUbbScrollView scrollView;
    MaterialPanel materialPanel;

    /**
     * Slack of 10dp in pixels: it widens the handle's touch area upward, and it sets how close to
     * either drag limit a tap must land to restore the collapsed height.
     */
    private static final int dragMargin = DimenUtils.dipToPx(10);
    /**
     * Upper drag limit, set in applyLayout to the smaller of the material height and the container
     * height.
     */
    private int maxHeight;
    /**
     * Lower bound for every height set through setContentHeight, read from material_min_height in
     * each constructor.
     */
    private int minHeight;
    private float lastTouchY;
    /**
     * Paging touch slop scaled for the display; a move must exceed a quarter of it before a drag
     * starts.
     */
    private int touchSlop;
    private boolean dragging;
    private final int maxDragHeight = 10;
    /**
     * Reused buffer for the handle's on-screen position, refilled on each hit test.
     */
    private int[] draggerLocation = new int[2];
    QuestionPager measureHelper;
    /**
     * Height restored when the handle is tapped near either limit; updated only when applyLayout
     * actually changes the height.
     */
    private int collapsedHeight;
    /**
     * Material panel height at the last applyLayout; tryMeasure compares against it to skip
     * redundant layouts.
     */
    private int lastMaterialHeight;
    /**
     * True after the first applyLayout or after any touch-down on the handle; while the material
     * height is unchanged it makes tryMeasure a no-op, so a height the user dragged to is kept.
     */
    private boolean measured;
    private int contentHeight;
    /**
     * Stays -1 until bindQuestion stores the bound material's id; also the key for the correction
     * cache in setContentHeight.
     */
    private int materialId = -1;
    private AbstractKeyValueStore mediaPanelDelegate;

    public int getMaterialId() {
        return materialId;
    }

    /**
     * Static setter that stores the pager on the given wrapper and returns the same pager so calls
     * can be chained.
     */
    public static QuestionPager setMeasureHelper(MaterialWrapper wrapper, QuestionPager measureHelper) {
        wrapper.measureHelper = measureHelper;
        return measureHelper;
    }

    public MaterialWrapper(Context context) {
        super(context);
        minHeight = UniApplication.getInstance2().getResources().
                getDimensionPixelSize(R.dimen.material_min_height);
    }

    public MaterialWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        minHeight = UniApplication.getInstance2().getResources().
                getDimensionPixelSize(R.dimen.material_min_height);
    }

    public MaterialWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minHeight = UniApplication.getInstance2().getResources().
                getDimensionPixelSize(R.dimen.material_min_height);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet inAttributes) {
        super.initAttributes(context, inflater, inAttributes);
        // Views must be inflated and injected before the listeners below can use scrollView.
        inflater.inflate(R.layout.view_material_wrapper, this);
        ViewInjector.injectViews(this, this);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);

        // After the finger lifts, the scroll view may keep flinging, so this listener polls the
        // offset until it stops and only then reports the position.
        scrollView.setOnTouchListener(new OnTouchListener() {
            int lastScrollY = 0;
            // Random message id; handleMessage ignores any message with a different what value.
            int messageWhat = new Random().nextInt();
            Handler handler = new Handler() {
                @Override
                public final void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == messageWhat) {
                        int scrollY = scrollView.getScrollY();
                        // Two reads 10 ms apart with the same offset mean scrolling has settled;
                        // lastScrollY starts at 0, so a view that has not scrolled settles on the
                        // first check.
                        if (lastScrollY == scrollY) {
                            // Largest valid offset is the panel height minus the visible height,
                            // e.g. 1200 - 400 = 800; an offset of 900 is clamped to 800 and -5 to
                            // 0.
                            int max = (materialPanel.getMeasuredHeight()
                                    - getScrollLayoutHeight());
                            int v = (scrollY < 0) ? 0 :
                                    (scrollY > max) ? max : scrollY;
                            measureHelper.setPosition(getHeight(),
                                    v, true);
                        } else {
                            // Still moving: check again in 10 ms, comparing against this offset.
                            handler.sendMessageDelayed(createMessage(), 10);
                            lastScrollY = scrollY;
                        }
                    }
                }
            };

            final Message createMessage() {
                return handler.obtainMessage(messageWhat);
            }

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(createMessage(), 10);
                }
                // Returning false leaves normal scrolling to the scroll view.
                return false;
            }
        });

        scrollView.setScrollChangedListener(new ScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                // Scrolling sets the cache state back to false; a touch-down on the handle sets it
                // to true.
                InputTagUtil.applyCacheState(false);
            }
        });
        scrollView.setReady();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public UniUbbScrollView getMaterialScroll() {
        return scrollView;
    }

    public final boolean isMeasured() {
        return measured;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        tryMeasure();
    }

    /**
     * Lays out only when nothing has been laid out yet or the material height changed, and only
     * once the panel, the handle container and both measureHelper values are nonzero; returns
     * whether applyLayout ran.
     */
    public final synchronized boolean tryMeasure() {
        String.format("%d, %d, %d, %d %d", materialId,
                materialPanel == null ? 0 : materialPanel.getMeasuredHeight(),
                containerDragger.getMeasuredHeight(),
                measureHelper.getPageCount(), measureHelper.getCurrentPage());
        LogUtils.logTag(this);
        boolean b = measured && materialPanel != null
                && (lastMaterialHeight == materialPanel.getMeasuredHeight());
        if (!b && materialPanel != null
                && materialPanel.getMeasuredHeight() != 0
                && containerDragger.getMeasuredHeight() != 0
                && measureHelper.getPageCount() != 0
                && measureHelper.getCurrentPage() != 0) {
            // Forces the default height and notifies the pager, so a fresh measure ignores any
            // height stored in getAnsweredIndexes.
            applyLayout(true, true);
            return true;
        }
        return false;
    }

    public final void refreshLayout() {
        // Keeps a nonzero stored height from getAnsweredIndexes and does not notify measureHelper.
        applyLayout(false, false);
    }

    private void applyLayout(boolean notifyPosition, boolean forceDefaultHeight) {
        measured = true;
        int containerHeight = measureHelper.getPageCount();
        lastMaterialHeight = materialPanel.getMeasuredHeight();
        String message = "do measure: " + measureHelper.getTotalCount() + " containerHeight: "
                + containerHeight + " materialHeight: " + lastMaterialHeight;
        LogUtils.logTag(this);
        // Caps the drag limit at the container: material 800 in a container of 1000 gives 800,
        // material 1500 gives 1000.
        setMaxHeight(lastMaterialHeight > containerHeight
                ? containerHeight : lastMaterialHeight);

        // Default height is the whole material if it fits together with the getCurrentPage value,
        // else at most half the container; with a container of 1000 and getCurrentPage 300,
        // material 400 gives 400 and material 800 gives 500.
        int height = (lastMaterialHeight + measureHelper.getCurrentPage()
                > containerHeight) ? (lastMaterialHeight > containerHeight / 2
                ? containerHeight / 2 : lastMaterialHeight) : lastMaterialHeight;

        // Index 0 is used as a stored height and index 1 as a stored scroll offset.
        int[] result = measureHelper.getAnsweredIndexes();
        int firstAnsweredTo = result[0], firstAnsweredFrom = result[1];

        // A stored height of zero means nothing is saved, so the default is used.
        if (forceDefaultHeight || firstAnsweredTo == 0) {
            firstAnsweredTo = height;
        }

        int preHeight = getMeasuredHeight();
        int preScrollY = scrollView.getScrollY();

        boolean updated = false;
        // Compared with the current measured height, so an unchanged height causes no relayout and
        // no cache updates.
        if (firstAnsweredTo != preHeight) {
            collapsedHeight = height;
            setContentHeight(firstAnsweredTo);
            updated = true;
        }

        if (firstAnsweredFrom != preScrollY) {
            final int v = firstAnsweredFrom;
            // Posted, so the scroll runs on a later pass of the UI thread, after the height change
            // above has been requested.
            post(new Runnable() {
                @Override
                public final void run() {
                    scrollView.scrollTo(0, v);
                }
            });
            updated = true;
        }

        // The pager hears only of real changes, and only on calls from tryMeasure.
        if (notifyPosition && updated) {
            measureHelper.setPosition(
                    firstAnsweredTo, firstAnsweredFrom, false);
        }
    }

    /**
     * Reuses the panel across binds; the stored materialId comes from the question's material, not
     * from the long argument.
     */
    public final void bindQuestion(long materialId, Question question) {
        this.materialPanel = getOrCreateMaterialPanel();
        this.materialPanel.setMaterial(materialId, question);

        // Audio gets a player view only when the material carries an AudioAccessory.
        AudioAccessory accessory = QuestionTypes.findAccessory(
                question.getMaterial().getAccessories(), AudioAccessory.class);
        if (accessory != null) {
            audioView = new AudioView(getContext());
            audioView.setId(R.id.view_audio);
            // The delegate wraps the store passed in through setMediaPanelDelegate, which may
            // still be null at this point.
            MediaPanelBase delegate = new MediaPanelBase(mediaPanelDelegate) {

                @Override
                public final int getMediaType() {
                    return 2;
                }
            };
            audioView.setDelegate(delegate);
            audioView.setAudioAccessory(accessory);
            materialPanel.setOrientation(LinearLayout.VERTICAL);
            this.materialPanel.getContainerMaterial().addView(audioView);
            // Without a delegate the audio view has no player until setMediaPlayerControl is
            // called from outside.
            if (mediaPanelDelegate != null) {
                setMediaPlayerControl(mediaPanelDelegate.getEditor());
                mediaPanelDelegate.setMode(measureHelper.getTotalCount());
            }
        }
        this.materialId = question.getMaterial().getId();
    }

    /**
     * Lazily creates the single panel and adds it to the scroll view, so calling bindQuestion
     * again adds no second panel.
     */
    private MaterialPanel getOrCreateMaterialPanel() {
        if (materialPanel == null) {
            materialPanel = new MaterialPanel(getContext());
            scrollView.addView(materialPanel);
            materialPanel.setScrollView(scrollView);
        }
        return materialPanel;
    }

    private AudioView audioView;

    /**
     * Does nothing until bindQuestion has created an audio view; then it wires the player and
     * shows the first view with id view_audio.
     */
    public void setMediaPlayerControl(MediaPlayerController mediaPlayer) {
        if (audioView != null && mediaPlayer != null) {
            audioView.setMediaPlayControl(mediaPlayer);
            View audioIcon = findViewById(R.id.view_audio);
            mediaPlayer.isLoaded();
            audioIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void resumeAudio() {
        if (audioView != null) {
            audioView.play();
        }
    }

    public final void pauseAudio() {
        if (audioView != null) {
            audioView.resume();
        }
    }

    private void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Only shrinks the view: a target at or below zero ends up as minHeight through
     * setContentHeight, a target under the current layout height is applied, and anything larger
     * is ignored.
     */
    public final void adjustContentHeight(int targetHeight) {
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        if (targetHeight <= 0) {
            setContentHeight(0);
        } else if (targetHeight < lp.height) {
            setContentHeight(targetHeight);
        }
    }

    /**
     * Single path for every height change: it clamps to minHeight, records contentHeight, pushes
     * the value to both selector caches and recycles UbbViewHolder before setLayoutParams requests
     * a relayout.
     */
    private void setContentHeight(int targetHeight) {
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        targetHeight = targetHeight < minHeight ? minHeight : targetHeight;
        lp.height = targetHeight;
        contentHeight = targetHeight;
        UbbSelectorCache.getSelectorPair(getContext()).containerHeight = targetHeight;
        CorrectionSelectorCache.getPair(getContext(), materialId).setMaterialWrapperHeight(targetHeight);
        UbbViewHolder.getInstance().recycleView();
        scrollView.setLayoutParams(lp);
    }

    /**
     * The height requested for the scroll view, which can differ from its measured height until
     * the next layout.
     */
    final int getScrollLayoutHeight() {
        return scrollView.getLayoutParams().height;
    }

    public final int getContainerHeight() {
        return containerDragger.getMeasuredHeight();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Takes the whole gesture from the children only when it starts on the handle; all other
     * gestures reach the scroll view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return isInDragger(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches off the handle are ignored unless a drag is already running, so a drag continues
        // after the finger leaves the handle.
        boolean inDragger = isInDragger(event);
        if (!dragging && !inDragger) {
            return false;
        }
        float y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                InputTagUtil.applyCacheState(true);
                // Marks the height as user-driven, so tryMeasure stops resetting it while the
                // material height stays the same.
                measured = true;
                if (!dragging) {
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    y = event.getY();
                    float deltaY = y - lastTouchY;
                    // A drag starts after a move of more than a quarter of the touch slop, using
                    // integer division; with a slop of 16 px that means more than 4 px.
                    if (Math.abs(deltaY) > (touchSlop / 4)) {
                        dragging = true;
                        if (getScrollLayoutHeight() > minHeight + dragMargin) {
                            getScrollLayoutHeight();
                            int _max = maxHeight - dragMargin;
                        }
                        lastTouchY = y;
                    }
                }
                if (dragging) {
                    y = event.getY();
                    float deltaY = y - lastTouchY;
                    lastTouchY = y;

                    // The new height follows the finger and is clamped to the range
                    // minHeight..maxHeight.
                    float targetY = getScrollLayoutHeight() + deltaY;
                    if (targetY < minHeight) {
                        targetY = minHeight;
                    } else if (targetY > maxHeight) {
                        targetY = maxHeight;
                    }
                    int roundY = Math.round(targetY);
                    // Carries the rounding remainder into the next move: at height 300 a move of
                    // 2.4 px gives 302, and lastTouchY drops by 0.4 so the next delta includes the
                    // lost fraction.
                    lastTouchY += roundY - targetY;
                    setContentHeight(roundY);
                }
                break;
            case MotionEvent.ACTION_UP:
                InputTagUtil.applyCacheState(false);
                if (dragging) {
                    dragging = false;
                    // Reports the final height and offset once the resize has been laid out.
                    scheduleSnap();

                } else// clicked
                {
                    // if current height <= min height + margin
                    if (getScrollLayoutHeight() <= minHeight + dragMargin) {
                        setContentHeight(collapsedHeight);
                        scheduleSnap();
                    } else if (getScrollLayoutHeight() >= maxHeight - dragMargin) {
                        setContentHeight(collapsedHeight);
                        scheduleSnap();
                    } else {
                        // A tap in the middle of the range changes nothing and only shows a toast.
                        ToastUtils.showToast("\u62d6\u52a8\u8bd5\u8bd5~");
                    }
                }
                break;
            // Cancel ends the drag without reporting a position.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                }
                break;
        }
        return true;
    }

    /**
     * Posted, so the offset is read after the new height is laid out; it is clamped as in the
     * scroll-settle handler and reported with the current height.
     */
    private void scheduleSnap() {
        post(new Runnable() {
            @Override
            public final void run() {
                int scrollY = scrollView.getScrollY();
                int max = (materialPanel.getMeasuredHeight()
                        - getScrollLayoutHeight());
                int v = (scrollY < 0) ? 0 :
                        (scrollY > max) ? max : scrollY;
                measureHelper.setPosition(getHeight(),
                        v, true);
            }
        });
    }

    /**
     * Hit test in screen coordinates, with the top edge extended by dragMargin above the handle.
     */
    private boolean isInDragger(MotionEvent event) {
        draggerView.getLocationOnScreen(draggerLocation);
        return (event.getRawX() >= draggerLocation[0]
                && event.getRawX() <= draggerLocation[0] + draggerView.getWidth()
                && event.getRawY() >= draggerLocation[1] - dragMargin
                && event.getRawY() <= draggerLocation[1] + draggerView.getHeight());
    }

    /**
     * Requires bindQuestion first, because materialPanel is null until then.
     */
    public UniUbbView getUbbView() {
        return materialPanel.getMaterialView();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_material);
        getThemePlugin().applyBackground(draggerView, R.drawable.selector_dragger_material);
    }

    @Override
    public final void onSelected(int textSize) {
        if (materialPanel != null) {
            materialPanel.onSelected(textSize);
        }
    }

    @Override
    public void setMediaPanelDelegate(AbstractKeyValueStore delegate) {
        this.mediaPanelDelegate = delegate;
    }
}
