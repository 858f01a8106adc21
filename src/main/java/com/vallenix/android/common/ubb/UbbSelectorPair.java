/*
 * Keeps a text selection between two LayoutBox endpoints and drives a floating popup, added
 * through the WindowManager, that acts on it. The popup's copy row joins selectedLines into text
 * for the clipboard, or for the listener in note mode. Its right button otherwise adds a highlight
 * that absorbs the ones it overlaps, or cuts the selection out of a highlight that covers it. The
 * color row recolors or deletes the area chosen by selectHighlightArea. refreshHighlightButton
 * must run after the selection or highlightAreas change, because the right button trusts its
 * cached hasHighlight. reset ends a session by removing the popup and clearing the endpoints.
 */
package com.vallenix.android.common.ubb;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.theme.ThemePlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseVersionStore;
import unnamed.ColorRes;
import unnamed.Dimens;
import unnamed.DrawableRes;
import unnamed.HighlightListener;
import unnamed.LayoutBox;
import unnamed.LayoutIds;
import unnamed.SettingsManager;
import unnamed.ToastFactory;
import unnamed.ViewIds2;

public final class UbbSelectorPair
{
    /**
     * Blank box that reset copies into both endpoints; the shown code only reads from it.
     */
    private final LayoutBox emptyPosition;
    public final int screenWidth;
    public final int windowHeight;
    public final int verticalOffset;
    /**
     * When true, the right button hands the selected text to the listener instead of changing
     * highlights, and refreshHighlightButton labels it for that.
     */
    public boolean editingNote;
    public SelectState selectState;
    /**
     * Written together by setMaterialWrapperHeight and set back to zero by reset.
     */
    public int containerOffset;
    public int containerHeight;
    public HighlightListener highlightListener;
    public boolean useWindowBounds;
    public boolean highlightMode;
    public boolean dragging;
    public boolean moved;
    public float scrollOffset;
    /**
     * Changed in place by setCursorPosition, selectHighlightArea, setBaseX, setBaseY and reset,
     * never reassigned after construction. The right button copies them before building a new
     * area, so a stored area does not share them.
     */
    public LayoutBox startPosition;
    public LayoutBox endPosition;
    /**
     * Pixel sizes read once from dimension resources in the constructor and truncated to int.
     */
    public final int containerTop;
    public final int screenMargin;
    public final int textSmall;
    public final float handleRadius;
    public final int copyContainerWidth;
    public final int colorContainerWidth;
    public final int popupMargin;
    public final int popupHeight;
    public final int arrowHeight;
    public View popupView;
    ClipboardManager clipboardManager;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    private LinearLayout copyContainer;
    private LinearLayout colorContainer;
    public TextView rightButton;
    public ImageButton blueButton;
    public ImageButton greenButton;
    public ImageButton pinkButton;
    private ImageButton deleteButton;
    public ImageView arrowAboveView;
    public LinearLayout.LayoutParams arrowAboveParams;
    public ImageView arrowDownView;
    public LinearLayout.LayoutParams arrowDownParams;
    /**
     * One builder per selected line; the copy and note handlers join it with lineSeparate, so it
     * must be set before either is clicked.
     */
    public StringBuilder[] selectedLines;
    public int arrowWidth;
    /**
     * Must be set before the right button runs in highlight mode or before a color or delete
     * click, since those handlers read it without a null check.
     */
    public HighlightAreas highlightAreas;
    public int blueColor;
    public int blueNightColor;
    public int greenColor;
    public int greenNightColor;
    public int pinkColor;
    public int pinkNightColor;
    /**
     * Both paints get the same color; one strokes and one fills, for drawing handles along
     * handlePath.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    public Path handlePath;
    public HighlightArea selectedArea;
    /**
     * Cached by refreshHighlightButton and read by the right button to choose between cutting a
     * covering highlight and adding a new one.
     */
    boolean hasHighlight;
    public float lineSpace;
    /**
     * Held weakly so the selector does not keep the context alive; isOwnedBy compares against it.
     */
    private WeakReference<Context> contextRef;

    public UbbSelectorPair(final Context context)
    {
        BaseVersionStore.getInstance();
        screenWidth = BaseVersionStore.getInstance().getScreenWidth();
        BaseVersionStore.getInstance();
        windowHeight = BaseVersionStore.getInstance().getScreenHeight();
        BaseVersionStore.getInstance();
        verticalOffset = BaseVersionStore.getInstance().getStatusBarHeight();
        emptyPosition = new LayoutBox();
        containerOffset = 0;
        containerHeight = 0;
        useWindowBounds = true;
        dragging = false;
        moved = false;
        contextRef = new WeakReference<>(context);
        containerTop = (int)context.getResources().getDimension(Dimens.bar_height);
        screenMargin = (int)context.getResources().getDimension(Dimens.margin_small);
        textSmall = (int)context.getResources().getDimension(Dimens.text_small);
        copyContainerWidth = (int)context.getResources().getDimension(Dimens.ubbselector_copy_container_base_width);
        colorContainerWidth = (int)context.getResources().getDimension(Dimens.ubbselector_color_container_width);
        popupMargin = (int)context.getResources().getDimension(Dimens.ubbselector_popup_view_y_offset);
        popupHeight = (int)context.getResources().getDimension(Dimens.ubbselector_popup_main_view_height);
        arrowHeight = (int)context.getResources().getDimension(Dimens.ubbselector_popup_arrow_view_height);
        handleRadius = (int)context.getResources().getDimension(Dimens.ubbselector_circle_radius);
        clipboardManager = (ClipboardManager)context.getSystemService("clipboard");
        windowManager = (WindowManager)context.getSystemService("window");
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = 2;
        windowParams.width = -2;
        // The fixed height leaves room for the body plus one arrow. Only one arrow is visible at a
        // time (see showBelow and showAbove).
        windowParams.height = popupHeight + arrowHeight;
        windowParams.format = -2;
        windowParams.gravity = 51;
        // The popup never takes input focus, and touches outside it go to the windows behind, so
        // the text underneath still gets drags.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Inflated without a parent; it only has one once it is added to the window, which
        // removePopup relies on.
        popupView = LayoutInflater.from(context).inflate(LayoutIds.view_ubbselector_popup, null);
        copyContainer = (LinearLayout)popupView.findViewById(ViewIds2.copy_container);
        colorContainer = (LinearLayout)popupView.findViewById(ViewIds2.color_container);
        // The color row starts hidden. setState swaps it with the copy row.
        colorContainer.setVisibility(8);
        final TextView copyButton = (TextView)popupView.findViewById(ViewIds2.btn_copy_to_clipboard);
        copyButton.setText("\u590d\u5236");
        copyButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                // Text goes to the clipboard before reset clears the selection.
                ToastFactory.makeToast(context, "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f").show();
                clipboardManager.setText(lineSeparate(selectedLines));
                reset();
            }
        });
        rightButton = (TextView)popupView.findViewById(ViewIds2.btn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                if (editingNote) {
                    if (highlightListener != null) {
                        // In note mode the text is the first argument and the areas are null, the
                        // reverse of the highlight path below.
                        highlightListener.onHighlight(lineSeparate(selectedLines), null);
                    }

                    reset();
                } else {
                    if (hasHighlight) {
                        // cut the selection out of the first highlight that covers it
                        HighlightArea coveredArea = null;
                        // With several covering areas only the first in list order is split.
                        for (final HighlightArea area : highlightAreas.getHighlightAreaList()) {
                            // True when the selection lies entirely inside the area.
                            if (isAreaDisjoint(area)) {
                                coveredArea = area;
                                break;
                            }
                        }
                        // If refreshHighlightButton ran before highlightAreas changed, no area may
                        // match; nothing is altered then, but the listener is still notified.
                        if (coveredArea != null) {
                            highlightAreas.delete(coveredArea);
                            highlightAreas.add(coveredArea.minus(UbbSelectorPair.this));
                        }
                    }
                    else {
                        // Copies keep area2 from sharing the endpoint objects that reset later
                        // clears.
                        final LayoutBox upPosition = startPosition.copy();
                        final LayoutBox downPosition = endPosition.copy();
                        BaseVersionStore.getInstance();
                        final HighlightArea area2 = new HighlightArea(upPosition, downPosition, BaseVersionStore.getHighlightColor());
                        // collect highlights overlapping the new one and stretch it over them
                        final List<HighlightArea> mergedAreas = new ArrayList<>();
                        // Each existing area is either absorbed whole or stretches one end of the
                        // new one. Example: selection 10..20, existing areas 5..12, 12..15 and
                        // 18..30. 5..12 contains the start, so the new area begins at 5; 12..15
                        // lies inside; 18..30 contains the end, so the new area ends at 30. All
                        // three are deleted and 5..30 is added.
                        for (final HighlightArea area3 : highlightAreas.getHighlightAreaList()) {
                            // Case where area3 lies entirely inside the selection. area3 is marked
                            // for removal without stretching the new area.
                            if (!startPosition.isAfter(area3.getUpUbbPosition()) && !area3.getDownUbbPosition().isAfter(endPosition)) {
                                mergedAreas.add(area3);
                                continue;
                            }
                            // An area containing the start skips the end check, so one area widens
                            // only one side.
                            if (area3.contain(area2.getUpUbbPosition())) {
                                area2.setUpUbbPosition(area3.getUpUbbPosition().copy());
                                mergedAreas.add(area3);
                                continue;
                            }
                            if (area3.contain(area2.getDownUbbPosition())) {
                                area2.setDownUbbPosition(area3.getDownUbbPosition().copy());
                                mergedAreas.add(area3);
                            }
                        }
                        int highlightAreaColor;
                        // With nothing merged, the stored default color is used; otherwise the
                        // loop below decides.
                        if (mergedAreas.size() == 0) {
                            BaseVersionStore.getInstance();
                            highlightAreaColor = BaseVersionStore.getHighlightColor();
                        }
                        else {
                            highlightAreaColor = mergedAreas.get(0).getHighlightColorIntValue();
                        }
                        // the longest merged highlight (earliest on ties) gives the color
                        int baseOffset = 0;
                        int maxLength = 0;
                        for (int i = 0; i < mergedAreas.size(); i++) {
                            final HighlightArea area3 = mergedAreas.get(i);
                            if (area3.getLength() > maxLength || (area3.getLength() == maxLength && area3.getUpUbbPosition().getEffectiveOffset() < baseOffset)) {
                                highlightAreaColor = area3.getHighlightColorIntValue();
                                maxLength = area3.getLength();
                                baseOffset = area3.getUpUbbPosition().getEffectiveOffset();
                            }
                        }
                        // Absorbed areas are removed before area2 is added, so the list keeps no
                        // overlapping duplicates of the merged span.
                        highlightAreas.delete(mergedAreas);
                        area2.setColor(highlightAreaColor);
                        highlightAreas.add(area2);
                    }
                    if (highlightListener != null) {
                        highlightListener.onHighlight(null, highlightAreas);
                    }
                    reset();
                }
            }
        });
        // Runs while highlightAreas is still null and editingNote is false, so the button starts
        // with the add label.
        refreshHighlightButton();
        pinkButton = (ImageButton)popupView.findViewById(ViewIds2.btn_color_pink);
        greenButton = (ImageButton)popupView.findViewById(ViewIds2.btn_color_green);
        blueButton = (ImageButton)popupView.findViewById(ViewIds2.btn_color_blue);
        deleteButton = (ImageButton)popupView.findViewById(ViewIds2.btn_color_delete);
        // The color and delete handlers need selectedArea (set by selectHighlightArea) and
        // highlightListener to be non-null when clicked.
        blueButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                selectState = SelectState.HIDE;
                removePopup();
                selectedArea.setColor(HighlightColor.BLUE.value());
                BaseVersionStore.getInstance();
                // The picked color also becomes the stored default that the right button reads for
                // new highlights. Unlike copy, no reset runs, so the selection endpoints stay as
                // they were.
                BaseVersionStore.setHighlightColor(HighlightColor.BLUE.value());
                highlightListener.onHighlight(highlightAreas);
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                selectState = SelectState.HIDE;
                removePopup();
                selectedArea.setColor(HighlightColor.GREEN.value());
                BaseVersionStore.getInstance();
                BaseVersionStore.setHighlightColor(HighlightColor.GREEN.value());
                highlightListener.onHighlight(highlightAreas);
            }
        });
        pinkButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                selectState = SelectState.HIDE;
                removePopup();
                selectedArea.setColor(HighlightColor.PINK.value());
                BaseVersionStore.getInstance();
                BaseVersionStore.setHighlightColor(HighlightColor.PINK.value());
                highlightListener.onHighlight(highlightAreas);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view)
            {
                selectState = SelectState.HIDE;
                removePopup();
                // Deletes the selected area itself; selectedArea keeps pointing at the removed
                // object afterwards.
                highlightAreas.delete(selectedArea);
                highlightListener.onHighlight(highlightAreas);
            }
        });
        arrowAboveView = (ImageView)popupView.findViewById(ViewIds2.img_ubbselector_popup_arrow_above);
        arrowAboveParams = (LinearLayout.LayoutParams)arrowAboveView.getLayoutParams();
        arrowDownView = (ImageView)popupView.findViewById(ViewIds2.image_ubbselector_arrow_down);
        arrowDownParams = (LinearLayout.LayoutParams)arrowDownView.getLayoutParams();
        // Read from the down arrow's drawable only; both arrows are assumed to share this width.
        arrowWidth = arrowDownView.getDrawable().getIntrinsicWidth();
        // These hold drawable resource ids for the buttons, not color values; each color has a day
        // and a night variant.
        blueColor = DrawableRes.btn_highlightarea_color_blue;
        blueNightColor = DrawableRes.btn_highlightarea_color_blue_night;
        greenColor = DrawableRes.btn_highlightarea_color_green;
        greenNightColor = DrawableRes.btn_highlightarea_color_green_night;
        pinkColor = DrawableRes.btn_highlightarea_color_pink;
        pinkNightColor = DrawableRes.btn_highlightarea_color_pink_night;
        startPosition = new LayoutBox();
        endPosition = new LayoutBox();
        selectState = SelectState.HIDE;
        editingNote = false;
        handlePath = new Path();
        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(ColorRes.paint_ubbselector));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth((int)context.getResources().getDimension(Dimens.ubbselector_paint_stroke_width));
        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(ColorRes.paint_ubbselector));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Joins the non-empty builders with newlines and skips the empty ones. Example: ["ab", "",
     * "cd"] gives "ab\ncd"; ["ab", ""] appends "ab\n" in the loop, then trims the newline, giving
     * "ab". It expects at least one element, since i ends at the last index.
     */
    private static String lineSeparate(final StringBuilder[] array) {
        final StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < array.length - 1; ++i) {
            if (array[i].length() != 0) {
                sb.append(array[i] + "\n");
            }
        }
        if (array[i].length() != 0) {
            sb.append(array[i]);
        }
        else if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public final void refreshHighlightButton() {
        if (editingNote) {
            rightButton.setText("\u590d\u5236\u5230\u7b14\u8bb0");
            return;
        }
        // The local shadows the field until the assignment below, so a note-mode call leaves the
        // cached value untouched.
        boolean hasHighlight = false;
        if (highlightAreas != null) {
            for (final HighlightArea area : highlightAreas.getHighlightAreaList()) {
                if (isAreaDisjoint(area)) {
                    hasHighlight = true;
                    break;
                }
            }
        }
        this.hasHighlight = hasHighlight;
        // Offers removal when an existing highlight covers the selection, and adding one
        // otherwise.
        rightButton.setText(this.hasHighlight ? "\u53d6\u6d88\u9ad8\u4eae" : "\u9ad8\u4eae");
    }

    /**
     * True when the area starts at or before startPosition and ends at or after endPosition,
     * meaning the area fully covers the selection.
     */
    final boolean isAreaDisjoint(HighlightArea area) {
        // Example: area 5..30 with selection 10..20 gives true; area 12..30 gives false because it
        // starts after 10.
        return !area.getUpUbbPosition().isAfter(startPosition) && !endPosition.isAfter(area.getDownUbbPosition());
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE. Exactly one arrow is shown: the upper one when the
     * popup sits below the selection, the lower one when it sits above.
     */
    public final void showBelow() {
        arrowAboveView.setVisibility(0);
        arrowDownView.setVisibility(8);
    }

    public final void showAbove() {
        arrowDownView.setVisibility(0);
        arrowAboveView.setVisibility(8);
    }

    /**
     * Collapses the selection to one point; both ends become copies of the same box.
     */
    public final void setCursorPosition(LayoutBox position) {
        startPosition.copyFrom(position);
        endPosition.copyFrom(position);
    }

    /**
     * Records the area that the color and delete buttons act on and spans the selection over it.
     */
    public final void selectHighlightArea(HighlightArea area) {
        selectedArea = area;
        startPosition.copyFrom(area.getUpUbbPosition());
        endPosition.copyFrom(area.getDownUbbPosition());
    }

    /**
     * HIGH_LIGHT shows the color row and every other state shows the copy row; highlightMode
     * mirrors the choice.
     */
    public final void setState(SelectState selectState) {
        this.selectState = selectState;
        if (selectState == SelectState.HIGH_LIGHT) {
            copyContainer.setVisibility(8);
            colorContainer.setVisibility(0);
            highlightMode = true;
        }
        else {
            copyContainer.setVisibility(0);
            colorContainer.setVisibility(8);
            highlightMode = false;
        }
    }

    public final void setBaseX(float baseWidth) {
        // Both endpoints always share the same base width and top offset, so they stay in the same
        // frame.
        startPosition.setBaseWidth(baseWidth);
        endPosition.setBaseWidth(baseWidth);
    }

    public final void setBaseY(float topOffset) {
        startPosition.setTopOffset(topOffset);
        endPosition.setTopOffset(topOffset);
    }

    /**
     * Both the container offset and height take the height the popup must stay within.
     */
    public final void setMaterialWrapperHeight(int containerOffset) {
        this.containerOffset = containerOffset;
        containerHeight = containerOffset;
    }

    /**
     * Euclidean distance from (x, y) to the point at trailingSpace across and leftPad plus topPad
     * down. Example: trailingSpace 3, leftPad 1, topPad 3 and touch at (0, 0) give sqrt(9 + 16) =
     * 5.
     */
    public static float distanceToPosition(LayoutBox layoutBox, float x, float y) {
        final float trailingSpace = layoutBox.getTrailingSpace();
        final float leftPad = layoutBox.getLeftPad();
        final float topPad = layoutBox.getTopPad();
        return (float)Math.sqrt((trailingSpace - x) * (trailingSpace - x) + (leftPad + topPad - y) * (leftPad + topPad - y));
    }

    public final boolean isSingleLine() {
        // Two endpoints whose outer heights are equal count as one line.
        return startPosition.getOuterHeight() == endPosition.getOuterHeight();
    }

    public final void removePopup() {
        // WindowManager.removeView throws for a view that was never added, so the parent check
        // makes repeated calls harmless.
        if (popupView.getParent() != null) {
            windowManager.removeView(popupView);
        }
    }

    public final void reset() {
        removePopup();
        startPosition.copyFrom(emptyPosition);
        // The current style from settings is applied again after copying the blank box, so the
        // cleared endpoints match the active style.
        startPosition.setStyle(SettingsManager.getInstance().getStyle());
        endPosition.copyFrom(emptyPosition);
        endPosition.setStyle(SettingsManager.getInstance().getStyle());
        // selectedArea, editingNote and highlightMode are not touched here and survive a reset.
        selectState = SelectState.HIDE;
        containerOffset = 0;
        containerHeight = 0;
        dragging = false;
        moved = false;
    }

    public final boolean isOwnedBy(Context context) {
        // Returns false once the context has been collected, even if the argument is null.
        return contextRef.get() != null && contextRef.get() == context;
    }

    /**
     * setState treats only HIGH_LIGHT specially; reset and the color and delete handlers return to
     * HIDE.
     */
    public enum SelectState
    {
        HIDE, UP_SELECTED, DOWN_SELECTED, RELEASED, HIGH_LIGHT
    }

    /**
     * value() is the small code stored in a highlight area and as the default color; getRealColor
     * turns it into a color int for the current theme.
     */
    public enum HighlightColor
    {
        BLUE(0),
        GREEN(1),
        PINK(2);
        
        private int value = 0;
        
        private HighlightColor(int defaultColor) {
            this.value = defaultColor;
        }
        
        public final int value() {
            return value;
        }
        
        public static int getRealColor(int color) {
            final boolean isDay = ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY;
            // Day and night get different ints for each code; any unknown code falls back to the
            // pair used for 0.
            switch (color) {
                case 0:
                    return isDay ? 1715788029 : 857777898;
                case 1:
                    return isDay ? 1717108138 : 859689834;
                case 2:
                    return isDay ? 1727962069 : 871314863;
                default:
                    return isDay ? 1715788029 : 857777898;
            }
        }
    }
}
