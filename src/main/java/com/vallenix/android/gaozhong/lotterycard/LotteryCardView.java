/*
 * Scratch card view that draws the card picture, then an opaque mask with a hint text on top, and
 * burns each finger path into the mask as transparent strokes. Points arrive through scratch in
 * dialog coordinates. They are mapped into the view, counted on a grid of square cells and added
 * to a path that onDraw applies. Past 30 percent of the cells, the mask is no longer drawn and the
 * callback is told the card is revealed.
 */
package com.vallenix.android.gaozhong.lotterycard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.LotteryCardCallback;
import unnamed.LotteryCardDialog;
import unnamed.ThemeUtils;

/**
 * 刮卡的视图。在卡片图片上覆盖一层遮罩，刮动时对遮罩进行镂空处理，露出下面的卡片。
 */
public class LotteryCardView extends ImageView {
    /**
     * Held until onMeasure hands it to the base class, because setImageDrawable here only stores
     * it.
     */
    private Drawable cardDrawable;
    /**
     * False by default, so scratch ignores all input until enableScratch is called.
     */
    private boolean scratchEnabled;

    // 是否已经刮开了，刮开后不再计数，并且只显示卡片图片
    private boolean revealed;

    private final float threshold = 0.3f;

    // 把视图分割成若干格，刮到这些格子里才计数，用于判断刮到的比例是否超过阈值。
    private boolean[] filledCells;
    private int totalCells; // 总格数
    private int filledCount; // 刮到的格子
    private int columns; // 列数
    private final int cellSize = LotteryCardDialog.DIALOG_WIDTH / 10; // 一个格子的边长，格子是正方形的
    private final int textSize = LotteryCardDialog.DIALOG_WIDTH / 15; // 遮罩层文字的大小

    // 前一个轨迹点的坐标
    private int lastX;
    private int lastY;

    /**
     * 使用 Bitmap 和 Canvas 作为刮的镂空遮罩层。在 Canvas 上绘制提示文字，
     * 在刮的过程中通过设置 Paint 的 xfermode 属性进行镂空处理。
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Path scratchPath; // 刮的总轨迹路径
    private Paint scratchPaint; // 处理镂空的画刷
    private Paint textPaint; // 绘制提示文字的画刷
    private boolean pathStarted; // 路径追踪是否已经开始了，用于标识 moveTo 是否已调用

    /**
     * Must be set before the first accepted scratch, since scratch calls it without a null check.
     */
    private LotteryCardCallback callback;

    public LotteryCardView(Context context) {
        super(context);
    }

    public LotteryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLotteryCardCallback(final LotteryCardCallback callback) {
        this.callback = callback;
    }

    /**
     * 允许刮。
     */
    public final void enableScratch() {
        this.scratchEnabled = true;
    }

    /**
     * 不允许刮。
     */
    public final void disableScratch() {
        this.scratchEnabled = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredHeight() == 0) { // not measured yet
            return;
        }

        // 在视图大小确定后完成额外的必要的变量初始化
        super.setImageDrawable(cardDrawable);

        scratchPath = new Path();

        // The mask size comes from the view width and height dimension resources, not from the
        // measured size.
        maskBitmap = Bitmap.createBitmap((int) getResources().getDimension(R.dimen.lotterycard_view_width),
                (int) getResources().getDimension(R.dimen.lotterycard_view_height), Bitmap.Config.ARGB_8888);

        scratchPaint = new Paint();
        scratchPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        scratchPaint.setAntiAlias(true);
        scratchPaint.setDither(true);
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeWidth(cellSize);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        // 此 xfermode 是刮出镂空的关键
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With DST_IN the mask keeps its pixels scaled by the paint's alpha, so an alpha of 0
        // turns every stroked pixel transparent and shows the card beneath.
        scratchPaint.setAlpha(0);

        maskCanvas = new Canvas(maskBitmap);

        int colorId = ThemeUtils.getColorId(getContext(), R.color.bg_lotterycard_view);
        maskCanvas.drawColor(getResources().getColor(colorId));

        textPaint = new Paint();
        colorId = ThemeUtils.getColorId(getContext(), R.color.text_lotterycard_view);
        textPaint.setColor(getResources().getColor(colorId));
        textPaint.setTextSize(textSize);
        // Roughly centres the four hint characters, each about textSize wide; width 300 and
        // textSize 20 give x = 110, with the text ending near 190.
        int x = getMeasuredWidth() / 2 - 2 * textSize;
        int y = getMeasuredHeight() / 2 + textSize / 2;
        maskCanvas.drawText("刮刮试试", x, y, textPaint);

        // The +1 covers a partial last column and row. Width 250, height 150 and cellSize 30 give
        // 9 columns, 6 rows and 54 cells, so the reveal comes at the 17th touched cell, since 17 >
        // 16.2.
        columns = getMeasuredWidth() / cellSize + 1;
        totalCells = columns * (getMeasuredHeight() / cellSize + 1);
        filledCells = new boolean[totalCells];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // maskCanvas is null until onMeasure has run; after the reveal only the card image is
        // drawn.
        if (!revealed && maskCanvas != null) {
            // Drawing the whole path into the mask bitmap makes the holes permanent, so a later
            // reset of the path does not cover scratched areas again.
            maskCanvas.drawPath(scratchPath, scratchPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    /**
     * 暂存图片，待 onMeasure 中视图大小确定后再设置到视图上。
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        this.cardDrawable = drawable;
    }

    /**
     * 重置当前的刮动轨迹。
     */
    public final void reset() {
        // 重置绘制路径
        scratchPath.reset();
        pathStarted = false;
    }

    /**
     * 刮事件的响应，每次手指滑动都会被调用到，被划过的沿途点坐标会被传入，进行处理。
     */
    public final void scratch(final int action, int x, int y) {
        if (!scratchEnabled) {
            return;
        }

        // 只在触屏有效区域接受处理事件
        if (!(Math.abs(x - LotteryCardDialog.DIALOG_WIDTH / 2) <= getWidth() / 2
                && Math.abs(y - LotteryCardDialog.DIALOG_HEIGHT / 2) <= getHeight() / 2)) {
            reset(); // 移出有效区域时重置轨迹
            return;
        }

        // 通知外层正在刮
        this.callback.onScratch();

        // The view is taken to be centred in the dialog, so removing half the size difference maps
        // dialog coordinates to view coordinates; a dialog width of 400 and view width of 300 give
        // an offset of 50, turning x = 60 into 10.
        x -= (LotteryCardDialog.DIALOG_WIDTH - getWidth()) / 2;
        y -= (LotteryCardDialog.DIALOG_HEIGHT - getHeight()) / 2;

        // 完全展开了就不再记录刮到的格子了,图已经刮完了
        if (!revealed) {
            // 如果此格没刮过，标记为刮过
            if (!filledCells[x / cellSize + columns * (y / cellSize)]) {
                // The cell index is column plus columns times row; x = 70, y = 40 with cellSize 30
                // and 9 columns gives 2 + 9 = 11.
                filledCells[x / cellSize + columns * (y / cellSize)] = true;
                filledCount += 1;
                if (filledCount > totalCells * threshold) {
                    revealed = true;
                    this.callback.onRevealed();
                }
            }
        }

        // A move on a started path adds a quadratic segment with the previous point as control
        // point. Any other action, or the first point after a reset, starts a new subpath.
        if (action == MotionEvent.ACTION_MOVE && pathStarted) {
            scratchPath.quadTo(lastX, lastY, x, y);
        } else {
            pathStarted = true;
            scratchPath.moveTo(x, y);
        }

        // 更新轨迹点的坐标记录
        lastX = x;
        lastY = y;

        // postInvalidate allows this call from a non-UI thread; the next onDraw burns the updated
        // path into the mask.
        postInvalidate();
    }
}
