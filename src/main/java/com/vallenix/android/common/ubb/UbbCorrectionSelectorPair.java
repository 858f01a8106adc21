/*
 * Runs a floating correction popup for a text selection bounded by two LayoutBox positions
 * (upPosition, downPosition), with the selected text held in lines. Callers set the positions,
 * scrollY and offsets, then call setState and layoutPopup. layoutPopup chooses a spot above or
 * below the selection, moves the arrow and adds or updates the popup window. One shared click
 * handler builds currentArea from that state. It either switches to EDIT, where submit finishes
 * the entry, or commits or cancels at once. commitArea asks the CorrectionHandler before placing
 * the area into areas, and reset hides the window and clears the selection state.
 */
package com.vallenix.android.common.ubb;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.theme.ThemePlugin;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseVersionStore;
import unnamed.ColorRes;
import unnamed.CorrectionHandler;
import unnamed.Dimens;
import unnamed.DimenUtils;
import unnamed.DrawableRes;
import unnamed.KeyboardUtils;
import unnamed.LayoutBox;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.OptionLabels;
import unnamed.SettingsManager;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.UiConstants;
import unnamed.ViewIds2;

public final class UbbCorrectionSelectorPair {
    /**
     * Screen metrics are read once from BaseVersionStore in the constructor, and layoutPopup
     * clamps against them.
     */
    private final int screenWidth,screenHeight,statusBarHeight;
    private final int barHeight, marginSmall, textSizeSmall, copyContainerWidth;
    /**
     * The window height is fixed at popupMainHeight + popupArrowHeight, and layoutPopup offsets
     * candidate y values by popupYOffset.
     */
    private final int popupYOffset, popupMainHeight, popupArrowHeight;
    private final float circleRadius;
    /**
     * A LayoutBox created here and never changed by this class; reset copies it into both
     * positions as the blank starting value.
     */
    private final LayoutBox tmpPosition;
    private Context context;
    /**
     * Intrinsic width of the below-arrow drawable, read in the constructor; layoutPopup uses half
     * of it to center the arrow on its anchor x.
     */
    private int arrowWidth;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ViewGroup popupView;
    private LinearLayout correctContainer, editContainer, refineContainer;
    private TextView btnModify, btnDelete, btnInsertBefore;
    TextView editLabel;
    EditText editBlank;
    private TextView btnDeleteModification;
    private ImageView arrowAbove, arrowBelow;
    private RelativeLayout.LayoutParams arrowAboveParams,arrowBelowParams;
    private Paint strokePaint,fillPaint;
    public Paint textPaint;
    /**
     * Stamped onto currentArea on each button click; reset sets it back to 0.
     */
    public int areaIndex;
    /**
     * The caller's list, changed in place by commitArea. It must be non-null whenever a listener
     * is set and a delete or submit commits.
     */
    public List<CorrectionArea> areas;
    public CorrectionHandler listener;
    public CorrectionArea currentArea;
    public CorrectSelectState selectState;
    public boolean hasChanged;
    public LayoutBox upPosition;
    public LayoutBox downPosition;

    /**
     * Chooses which of the two placement rule sets layoutPopup applies.
     */
    public boolean preferAbove = true;
    public float scrollY;
    /**
     * While true, layoutPopup returns without doing anything; reset clears it.
     */
    public boolean positioned = false;

    /**
     * Joined into the area source on each click. It needs at least one element, because the last
     * entry is read directly after the loop.
     */
    public StringBuilder[] lines;

    public boolean refining = false;
    public float lineSpace;

    public final void setBaseX(float scale) {
        upPosition.setBaseWidth(scale);
        downPosition.setBaseWidth(scale);
    }

    public final void setBaseY(float offset) {
        upPosition.setTopOffset(offset);
        downPosition.setTopOffset(offset);
    }

    /**
     * Both are set together by setMaterialWrapperHeight. In the preferAbove branch, anchorOffset +
     * y - windowOffset then reduces to y, while anchorOffset alone acts as the top limit.
     * anchorOffset is public, so callers may set it apart from windowOffset.
     */
    private int windowOffset = 0;
    public int anchorOffset = 0;
    public final void setMaterialWrapperHeight(int offset) {
    	windowOffset = offset;
    	anchorOffset = offset;
    }

    public UbbCorrectionSelectorPair(Context context) {
        screenWidth = BaseVersionStore.getInstance().getScreenWidth();
        screenHeight = BaseVersionStore.getInstance().getScreenHeight();
        statusBarHeight = BaseVersionStore.getInstance().getStatusBarHeight();
        tmpPosition = new LayoutBox();
        this.context = context;

        barHeight = (int) context.getResources().getDimension(Dimens.bar_height);
        marginSmall = (int) context.getResources().getDimension(Dimens.margin_small);
        textSizeSmall = (int) context.getResources().getDimension(Dimens.text_small);
        copyContainerWidth = (int) context.getResources().getDimension(Dimens.ubbselector_copy_container_base_width);
        popupYOffset = (int) context.getResources().getDimension(Dimens.ubbselector_popup_view_y_offset);
        popupMainHeight = (int) context.getResources().getDimension(Dimens.ubbselector_popup_main_view_height);
        popupArrowHeight = (int) context.getResources().getDimension(Dimens.ubbselector_popup_arrow_view_height);
        circleRadius = (int) context.getResources().getDimension(Dimens.ubbselector_circle_radius);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // An attached-dialog window with FLAG_NOT_TOUCH_MODAL, so touches outside the popup still
        // reach the windows behind it.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = popupMainHeight + popupArrowHeight;
        windowParams.format = PixelFormat.TRANSPARENT;
        // LEFT|TOP gravity makes windowParams.x and y absolute offsets from the top-left corner,
        // which layoutPopup computes directly.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        popupView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.view_ubbcorrectionselector_popup, null);
        correctContainer = (LinearLayout) popupView.findViewById(ViewIds2.correct_container);
        editContainer = (LinearLayout) popupView.findViewById(ViewIds2.edit_container);
        refineContainer = (LinearLayout) popupView.findViewById(ViewIds2.refine_container);
        // Only the operation-choice container starts out visible; showContainer switches among the
        // three containers later.
        editContainer.setVisibility(View.GONE);
        refineContainer.setVisibility(View.GONE);

        btnModify = (TextView) popupView.findViewById(ViewIds2.btn_modify);
        btnDelete = (TextView) popupView.findViewById(ViewIds2.btn_delete);
        btnInsertBefore = (TextView) popupView.findViewById(ViewIds2.btn_insert_before);

        editLabel = (TextView) popupView.findViewById(ViewIds2.edit_label);
        editBlank = (EditText) popupView.findViewById(ViewIds2.edit_blank);

        btnDeleteModification = (TextView) popupView.findViewById(ViewIds2.btn_delete_modification);

        arrowAbove = (ImageView) popupView.findViewById(ViewIds2.img_ubbselector_popup_arrow_above);
        arrowAboveParams = (RelativeLayout.LayoutParams) arrowAbove.getLayoutParams();

        arrowBelow = (ImageView) popupView.findViewById(ViewIds2.image_ubbselector_arrow_down);
        arrowBelowParams = (RelativeLayout.LayoutParams) arrowBelow.getLayoutParams();
        arrowWidth = arrowBelow.getDrawable().getIntrinsicWidth();

        // A single handler serves all four buttons and branches on the view id. Every click first
        // copies both positions, areaIndex and the joined text into currentArea.
        View.OnClickListener onChooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // An existing currentArea is reused, and its index, positions and source are
                // overwritten.
                if (currentArea == null) {
                    currentArea = new CorrectionArea();
                }
                currentArea.setIndex(areaIndex);
                currentArea.setUpUbbPosition(upPosition.copy());
                currentArea.setDownUbbPosition(downPosition.copy());
                // Non-empty lines are joined with newlines and empty ones are skipped. Example:
                // ["ab","","cd"] gives "ab\ncd". For ["ab","cd",""], the loop builds "ab\ncd\n"
                // and the trailing newline is removed, giving "ab\ncd". If every line is empty,
                // the result is "".
                StringBuilder sb = new StringBuilder();
                int k = 0;
                for (; k < lines.length - 1; k++) {
                	if (lines[k].length() != 0) {
                		sb.append(lines[k] + "\n");
                	}
                }
                if (lines[k].length() != 0) {
                	sb.append(lines[k]);
                } else if (sb.length() != 0) {
                	sb.deleteCharAt(sb.length() - 1);
                }
                currentArea.setSource(sb.toString());
                // -1 means no operation was applied and the listener is not notified
                int operation = -1;
                boolean needNotify = false;
                if (id == ViewIds2.btn_modify) {
                    operation = CorrectionArea.CorrectOperation.REPLACE.getValue();
                } else if (id == ViewIds2.btn_insert_before) {
                    operation = CorrectionArea.CorrectOperation.INSERT.getValue();
                }

                // Replace and insert are not committed yet. The label shows the source in one of
                // two templates, and the state moves to EDIT; submit later supplies the target
                // text and commits.
                if (id == ViewIds2.btn_modify || id == ViewIds2.btn_insert_before) {
                     currentArea.setOperation(operation);

                    editLabel.setText("");
                    editLabel.setText(String.format((id == ViewIds2.btn_modify) ? "将%s改成" : "在%s之前添加", currentArea.getSource()));
                    editBlank.requestFocus();
                    setState(CorrectSelectState.EDIT);
                } else if (id == ViewIds2.btn_delete) {
                    operation = CorrectionArea.CorrectOperation.DELETE.getValue();
                    currentArea.setOperation(operation);
                    commitArea();
                    reset();
                    needNotify = true;
                } else if (id == ViewIds2.btn_delete_modification) {
                    if (areas != null && areas.contains(currentArea)) {
                        operation = CorrectionArea.CorrectOperation.CANCEL.getValue();
                        currentArea.setOperation(operation);
                        currentArea.setTarget("");
                        reset();
                        needNotify = true;
                    }
                }
                // needNotify is false for replace and insert, which are still waiting on submit,
                // and true for delete and cancel.
                if(listener != null && operation != -1) {
                    listener.onCorrectionToggled(needNotify);
                }
            }
        };

        btnModify.setOnClickListener(onChooseListener);
        btnDelete.setOnClickListener(onChooseListener);
        btnInsertBefore.setOnClickListener(onChooseListener);
        btnDeleteModification.setOnClickListener(onChooseListener);

        upPosition = new LayoutBox();
        downPosition = new LayoutBox();
        selectState = CorrectSelectState.HIDE;
        hasChanged = false;

        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(ColorRes.paint_ubbselector));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);  //此设置表示只画外圈
        int w = (int) context.getResources().getDimension(Dimens.ubbselector_paint_stroke_width);
        strokePaint.setStrokeWidth(w);

        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(ColorRes.paint_ubbselector));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(ColorRes.text_error_correction));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);  //此设置表示只画外圈
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

    }

    /**
     * 0 shows the operation buttons, 1 the edit field, and any other value the refine container;
     * exactly one is visible afterwards.
     */
    private void showContainer(int flag){
        if (flag == 0) {
            correctContainer.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
            refineContainer.setVisibility(View.GONE);
        } else if (flag == 1) {
            correctContainer.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);
            refineContainer.setVisibility(View.GONE);
        } else {
            correctContainer.setVisibility(View.GONE);
            editContainer.setVisibility(View.GONE);
            refineContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blank or whitespace-only input discards the pending area through reset, with no commit and
     * no notification. Otherwise the text is encoded with OptionLabels, stored as the target and
     * committed. The field is then cleared, the state reset and the listener notified. If
     * currentArea is null, only the keyboard is hidden.
     */
    public final void submit() {
        KeyboardUtils.hideKeyboard(context, editBlank);
        String text = editBlank.getText().toString().trim();
        if (StringUtils.isBlank(text)) {
            reset();
            return;
        }
        if (currentArea != null) {
            int operation = currentArea.getOperation();
            String correction = OptionLabels.encode(text);
            currentArea.setTarget(correction);
            commitArea();
            editBlank.setText("");
            reset();
            if (listener != null) {
                listener.onCorrectionToggled(true);
            }
        }
    }
    /**
     * Nothing changes unless the listener approves. It receives a new ArrayList copy of areas, so
     * edits it makes to that list do not reach areas. If it declines, currentArea stays set.
     */
    final void commitArea() {
        if (listener != null) {
            if (listener.addCorrectionArea(new ArrayList<CorrectionArea>(areas), currentArea)) {
                if (currentArea != null) {
                    // replace the first empty or cancelled slot, otherwise append
                    int i = 0;
	                // Example: for [A(REPLACE), B(CANCEL), C], the scan stops at index 1 and B is
	                // replaced. If every entry is non-null and not cancelled, i equals the size
	                // and the area is appended. A null entry also counts as a free slot.
	                for (CorrectionArea a : areas) {
	                    if (a != null && a.getOperation() != CorrectionArea.CorrectOperation.CANCEL.getValue()) {
	                    	i++;
	                    } else {
	                    	break;
	                    }
	                }
                    if (i == areas.size()) {
                        areas.add(currentArea);
                        currentArea = null;
                    } else {
                    	areas.remove(i);
                        areas.add(i, currentArea);
                        currentArea = null;
                    }
                }
            }
        }
    }
    /**
     * Used when the popup is placed at downY, below the selection; showBelowArrow is used for the
     * upY placement above it.
     */
    private void showAboveArrow() {
        arrowAbove.setVisibility(View.VISIBLE);
        arrowBelow.setVisibility(View.GONE);
        updateArrows(true);
    }
    private void showBelowArrow() {
        arrowBelow.setVisibility(View.VISIBLE);
        arrowAbove.setVisibility(View.GONE);
        updateArrows(false);
    }
    /**
     * In EDIT, the arrows take themed drawables. A -1.5dp margin makes the edit container overlap
     * the arrow side, and bringToFront draws the arrow over that overlap. Other states only reset
     * to the fixed drawables and leave the margins as they were.
     */
    private void updateArrows(boolean aboveWord) {
        if (selectState == CorrectSelectState.EDIT) {
            arrowAbove.setImageResource(ThemeUtils.getDrawableId(context, DrawableRes.img_ubbcorrectionselector_popup_arrow_above));
            arrowBelow.setImageResource(ThemeUtils.getDrawableId(context, DrawableRes.img_ubbcorrectionselector_popup_arrow_below));

            RelativeLayout.LayoutParams editLayout = (RelativeLayout.LayoutParams) editContainer.getLayoutParams();
            if (aboveWord) { // 在上方
                editLayout.setMargins(0, - DimenUtils.dpToPx(1.5f), 0, 0);
                arrowAbove.bringToFront();
            } else {
                editLayout.setMargins(0,0,0, - DimenUtils.dpToPx(1.5f));
                arrowBelow.bringToFront();
            }
            popupView.requestLayout();
            popupView.invalidate();
        } else {
            arrowAbove.setImageResource(DrawableRes.img_ubbselector_popup_arrow_above);
            arrowBelow.setImageResource(DrawableRes.img_ubbselector_popup_arrow_below);
        }
    }

    public enum CorrectSelectState {
        CORRECT, EDIT, REFINE, HIDE
    }

    /**
     * Only EDIT shows the keyboard and lays out the popup here. CORRECT and REFINE just switch
     * containers, so the caller must call layoutPopup. HIDE only records the state and does not
     * remove the window.
     */
    public final void setState(CorrectSelectState selectState) {
        this.selectState = selectState;
        if (selectState == CorrectSelectState.CORRECT) {
            showContainer(0);
        } else if (selectState == CorrectSelectState.REFINE){
            showContainer(2);
        } else if (selectState == CorrectSelectState.EDIT){
            showContainer(1);
            KeyboardUtils.showKeyboard(context, editBlank);
            layoutPopup();
        }
    }

    /**
     * A null type, UNKNOWN and CORRECT all keep the error-correction color. RIGHT and DISABLED get
     * their own colors, and any other constant falls to the default color.
     */
    public final int getStateColor(CorrectionArea.CorrectState type){
        int textStyle = ThemeUtils.getColor3(context, ColorRes.text_error_correction);
        if (type != null) {
            switch (type) {
                case RIGHT:
                    textStyle = ThemeUtils.getColor3(context,
                            ColorRes.text_answer_correct);
                    break;
                case UNKNOWN:
                case CORRECT:
                    break;
                case DISABLED:
                    textStyle = ThemeUtils.getColor3(context,
                            ColorRes.text_answer_disable);
                    break;
                default:
                    textStyle = ThemeUtils.getColor3(context,
                            ColorRes.text_answer_wrong);
                    break;
            }
        }
        return textStyle;
    }

    /**
     * Euclidean distance from (x, y) to a point built from the box: getTrailingSpace gives x, and
     * getLeftPad + getTopPad gives y. Example: a point at (3, 4) against (0, 0) gives 5.
     */
    public static float distanceBetween(LayoutBox box,float x,float y){
        float cx = box.getTrailingSpace();
        float cy = box.getLeftPad() + box.getTopPad();
        float d = (float) Math.sqrt((cx - x) * (cx - x) + (cy - y) * (cy - y));
        return d;
    }

	/**
	 * Candidate x values are computed for placement above (sx1), below (sx2), when both positions
	 * share a row (sxManyLine), and at screen center (sxU). Whenever isSameLine is true,
	 * sxManyLine is used instead of the other three. A null pos means no position fits, and the
	 * window is left as it is.
	 */
	public final void layoutPopup() {
		if (!positioned) {
			float sx1 = (upPosition.getOuterWidth() + upPosition.getLength()) / 2.0f
			        - UiConstants.dotRadius - arrowWidth / 2;
			float sx2 = (downPosition.getOuterWidth()) / 2.0f - UiConstants.dotRadius
			        - arrowWidth / 2;

			float sxManyLine = (upPosition.getOuterWidth() + downPosition.getOuterWidth())
			        / 2.0f - UiConstants.dotRadius - arrowWidth / 2;
			float sxU = screenWidth / 2;

			// upY puts the popup's top above the selection. Example: outerHeight 600, status bar
			// 50, scrollY 0, arrow 20, main 80, offset 10 give 600-50-20-80-10 = 440. downY puts
			// it just under the selection's extent.
			float upY = upPosition.getOuterHeight() - statusBarHeight
			        + scrollY - popupArrowHeight - popupMainHeight - popupYOffset;
			float downY = downPosition.getOuterHeight() - statusBarHeight
			        + scrollY + downPosition.getExtent() + popupYOffset;
			Pair<Float, Float> pos;
			// Placement is given up when the below spot would fall under the bar or the above spot
			// is too low on the screen. Otherwise the popup goes above if it clears the bar, then
			// below if it fits on screen. As a last resort, it is centered between the bar and the
			// screen bottom.
			if (preferAbove) {
				if (anchorOffset + downY - windowOffset < anchorOffset + barHeight
				        || upY > screenHeight - downPosition.getExtent() - popupMainHeight
				        - popupArrowHeight) {
					pos = null;
				} else if (anchorOffset+upY - windowOffset -(float) barHeight >anchorOffset) {
					showBelowArrow();
					pos = new Pair<Float, Float>((!isSameLine()) ? sx1 : sxManyLine, anchorOffset+upY
					        - windowOffset);
				} else if (anchorOffset+downY - windowOffset + downPosition.getExtent()
				        + popupMainHeight < screenHeight
				        && anchorOffset+downY - windowOffset - (float) barHeight > anchorOffset) {
					showAboveArrow();
					pos = new Pair<Float, Float>((!isSameLine()) ? sx2 : sxManyLine, anchorOffset+downY
					        - windowOffset);
				} else {
					showBelowArrow();
					pos = new Pair<Float, Float>((!isSameLine()) ? sxU : sxManyLine,
					        (barHeight + anchorOffset + screenHeight) / 2.0f);
				}
			} else {
				// Here anchorOffset acts as the lower bound of the usable area instead of a top
				// offset, and the raw upY and downY are used.
				if (downY < barHeight + popupArrowHeight
				        || upY > anchorOffset + barHeight - popupArrowHeight
				        - popupMainHeight - popupYOffset) {
					pos = null;
				} else if (upY - barHeight > 0f) {
					showBelowArrow();
					pos = new Pair<Float, Float>((!isSameLine()) ? sx1 : sxManyLine, upY);
				} else if (downY - barHeight + downPosition.getExtent() + popupMainHeight
				        + popupArrowHeight / 2 < anchorOffset) {
					showAboveArrow();
					pos = new Pair<Float, Float>((!isSameLine()) ? sx2 : sxManyLine, downY);
				} else {
					// anchorOffset / 2 is integer division, so 101 gives 50. The arrow is taken
					// from whichever of the two edges lies nearer this center.
					float centerY = barHeight + anchorOffset / 2;
					if (centerY - upY < downY - centerY) {
						showBelowArrow();
					} else {
						showAboveArrow();
					}
					pos = new Pair<Float, Float>((!isSameLine()) ? sxU : sxManyLine, centerY);
				}
			}
			
			// A final range check on y: a position outside the allowed band hides the popup
			// instead of showing it.
			if (pos != null) {
				if ((preferAbove && (pos.second < anchorOffset + barHeight || pos.second > screenHeight
				        - downPosition.getExtent() - popupMainHeight))
				        || (!preferAbove && (pos.second < barHeight || pos.second > anchorOffset
				                + barHeight))) {
					hidePopup();
				} else {
					if (selectState == CorrectSelectState.EDIT) {
						ThemePlugin.getInstance().applyBackground(editContainer,
						        DrawableRes.bg_ubbcorrectionselector_popup_main);
						ThemePlugin.getInstance().applyTextColor(editLabel, ColorRes.text_hint);
						ThemePlugin.getInstance()
						        .applyHintTextColor(editBlank, ColorRes.text_hint);
						ThemePlugin.getInstance().applyTextColor((TextView) editBlank, ColorRes.text_emph);
					}

					// The anchor x is clamped so the arrow and selection dots stay fully on screen
					// near both edges.
					int param1 = (int) (float) pos.first;
					if (param1 < arrowWidth / 2 + UiConstants.dotRadius * 2.5f) { // 确保边缘显示完全
						param1 = (int) (arrowWidth / 2 + UiConstants.dotRadius * 2.5f);
					} else if (param1 > screenWidth - UiConstants.dotSpacing * 2.5f - arrowWidth / 2) {
						param1 = (int) (screenWidth - UiConstants.dotSpacing * 2.5f - arrowWidth / 2);
					}

					if (selectState == CorrectSelectState.CORRECT
					        || selectState == CorrectSelectState.REFINE) {
						// The measured width is 0 before the first layout, so the width is
						// estimated from label length times textSizeSmall plus edge margins.
						// Example: three 2-character labels at 30px give 180 plus six margin_edge
						// plus 2dp.
						int pw;
						if (selectState == CorrectSelectState.REFINE) {
							if (refineContainer.getMeasuredWidth() == 0) { // 计算宽度
								pw = (int) ((btnDeleteModification.getText().length()) * textSizeSmall)
								        + (int) (context.getResources().getDimension(
								                Dimens.margin_edge) * 2.0f);
							} else {
								pw = refineContainer.getMeasuredWidth();
							}
						} else {
							if (correctContainer.getMeasuredWidth() == 0) { // 计算宽度
								pw = (int) ((btnModify.getText().length()
								        + btnInsertBefore.getText().length() + btnDelete.getText()
								        .length()) * textSizeSmall)
								        + (int) (context.getResources().getDimension(
								                Dimens.margin_edge) * 3.0f * 2.0f)
								        + DimenUtils.dpToPx(2.0f);
							} else {
								pw = correctContainer.getMeasuredWidth();
							}
						}

						// The window is centered on the anchor, then kept at least marginSmall
						// from each screen edge.
						windowParams.x = param1 - pw / 2 + arrowWidth / 2;
						if (windowParams.x < marginSmall) {
							windowParams.x = marginSmall;
						} else if (windowParams.x + pw >= screenWidth - marginSmall) {
							windowParams.x = screenWidth - marginSmall - pw;
						}

						windowParams.y = (int) (float) pos.second;
						windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					} else if (selectState == CorrectSelectState.EDIT) {
						windowParams.x = (int) (marginSmall + UiConstants.dotRadius * 2.5f);
						windowParams.y = (int) (float) pos.second;
						windowParams.width = (int) (screenWidth - UiConstants.dotRadius * 2.5f
						        - UiConstants.dotSpacing * 2.5f - marginSmall * 2);
					}

					// The arrow margins are relative to the window's left edge, so the arrow lands
					// on param1 whatever clamping moved the window.
					arrowAboveParams.setMargins(param1 - windowParams.x, 0, 0, 0);
					arrowAbove.setLayoutParams(arrowAboveParams);
					arrowBelowParams.setMargins(param1 - windowParams.x, 0, 0, 0);
					arrowBelow.setLayoutParams(arrowBelowParams);
					
					// An attached popup is moved in place. Otherwise it is added, and a failed add
					// is logged rather than thrown.
					if (popupView.getParent() != null) {
					    windowManager.updateViewLayout(popupView, windowParams);
					} else {
						try {
							windowManager.addView(popupView, windowParams);
						} catch (Exception e) {
							Logger2.logErrorWithThrowable(this, "", e);
						}
					}
				}
			}
		}
	}
    
    /**
     * Positions count as one row when their outerHeight values are equal.
     */
    private boolean isSameLine() {
        return upPosition.getOuterHeight() == downPosition.getOuterHeight();
    }

	/**
	 * removeView is called only while the popup is attached, so repeated calls are harmless.
	 */
	public final void hidePopup() {
		if (popupView.getParent() != null) {
            windowManager.removeView(popupView);
        }
	}

    /**
     * Restores both positions from tmpPosition with the current style and clears the offsets,
     * flags and pending area. This allows layoutPopup to place the popup again.
     */
    public final void reset() {
        hidePopup();
        upPosition.copyFrom(tmpPosition);
		upPosition.setStyle(SettingsManager.getInstance().getUbbStyle());
		downPosition.copyFrom(tmpPosition);
		downPosition.setStyle(SettingsManager.getInstance().getUbbStyle());
        selectState = CorrectSelectState.HIDE;
        
        windowOffset = 0;
		anchorOffset = 0;
        positioned = false;
        refining = false;
        
        currentArea = null;
        areaIndex = 0;
    }

    /**
     * Identity comparison, not equals, so only the exact Context passed to the constructor
     * matches.
     */
    public final boolean isContextMatch(Context context) {
        return this.context == context;
    }
}
