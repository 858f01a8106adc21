/*
 * Shows a vertical list of chapter panels, each with a title and an answer grid, fed by an
 * AnswerCardSource from setDelegate. setChapterCount reuses child panels by index, creates missing
 * ones and removes extras. Each panel gets a shared forwarding delegate plus an adapter carrying
 * its chapter index and the overall position of its first item. Title height and colors come from
 * styled attributes read in initAttributes.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AnswerCardDelegate;
import unnamed.AnswerCardSource;
import unnamed.AnswerItem;
import unnamed.ChapterAnswerAdapter;
import unnamed.ChapterPanelView;
import unnamed.DimenUtils;
import unnamed.StyleableIds;

public class ChapterAnswerCard extends FbLinearLayout {
	private static final int defaultTitleHeight = DimenUtils.dipToPx(30.0F);

	AnswerCardSource adapter;
	private int titleHeight;
	private int titleTextColor;
	private int titleBackgroundColor;

	/**
	 * Every call is forwarded to the current adapter field, so panels pick up a later setDelegate
	 * without being rebuilt.
	 */
	private AnswerCardDelegate itemListener = new AnswerCardDelegate() {
		@Override
		public final void onItemSelected(int position) {
			adapter.onItemSelected(position);
		}

		@Override
		public final boolean isAvailable() {
			return adapter.isAvailable();
		}

		@Override
		public final int getSectionCount(int chapterIndex) {
			return adapter.getSectionCount(chapterIndex);
		}

		@Override
		public final String getTitle(int chapterIndex) {
			return adapter.getTitle(chapterIndex);
		}

		@Override
		public final AnswerItem getAnswerItem(int position) {
			return adapter.getAnswerItem(position);
		}
	};

	public ChapterAnswerCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChapterAnswerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChapterAnswerCard(Context context) {
		super(context);
	}

	@Override
	protected final void initAttributes(Context context,
			LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.ChapterAnswerCard, 0, 0);
		// Styleable index 0 is the title height, 1 the background color and 2 the text color. Each
		// falls back to a default when the attribute is absent.
		titleHeight = (int) typedArray.getDimension(0, defaultTitleHeight);
		titleTextColor = typedArray.getResourceId(2,
				R.color.text_answer_card_chapter_title);
		titleBackgroundColor = typedArray.getResourceId(1,
				R.color.bg_answer_card_chapter_title);
		typedArray.recycle();
	}

	/**
	 * Requires setDelegate to have been called, since section counts are read from the adapter.
	 */
	public final void setChapterCount(int chapterSize) {
		int currentPos = 0;
		for (int i = 0; i < chapterSize; ++i) {
			// Reuses the child at the chapter's index; every child is assumed to be a
			// ChapterPanelView.
			ChapterPanelView chapter = (ChapterPanelView) getChildAt(i);
			if (chapter == null) {
				chapter = new ChapterPanelView(getContext(), titleHeight,
						titleTextColor, titleBackgroundColor);
				addView(chapter, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			chapter.setDelegate(itemListener);

			// An empty chapter is hidden but kept, so child indexes keep matching chapter indexes.
			if (chapter.delegate.getSectionCount(i) == 0) {
				chapter.setVisibility(View.GONE);
			} else {
				chapter.setVisibility(View.VISIBLE);

				if (chapter.delegate.isAvailable()) {
					DimenUtils.show(chapter.chapterTitle);
					chapter.chapterTitle.setText(chapter.delegate.getTitle(i));
				} else {
					DimenUtils.hide(chapter.chapterTitle);
				}

				// currentPos is the sum of section counts of earlier chapters: counts 5, 0, 7 give
				// start positions 0, 5, 5.
				chapter.answerCard.setAdapter(new ChapterAnswerAdapter(chapter,
						i, currentPos));
			}

			currentPos += adapter.getSectionCount(i);
		}

		// remove from the end so that the indexes of the remaining extra views do not shift
		for (int i = getChildCount() - 1; i >= chapterSize; --i) {
			removeViewAt(i);
		}
	}

	public void setDelegate(AnswerCardSource adapter) {
		this.adapter = adapter;
	}
}
