/*
 * Renders a short, line-capped rich-text preview of a marked item: a question stem with its
 * options, a material passage, or a note. Content reaches the view in one of two ways:
 * setSolutionText sets it directly, or loadItem runs a MarkedQuestionUbbTask on a shared pool, and
 * buildItemText turns an item into markup using the delegate given to setDelegate. Once markup is
 * set, refreshHelpers restarts formula rendering and SVG preloading for this view.
 * refreshHighlightAreas, which also runs on detach, cancels the load task and both helpers and
 * drops the helpers so the next refresh builds new ones.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.gaozhong.ui.question.OptionItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.gaokao.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArrayUtils;
import unnamed.AnswerDisplayUtil;
import unnamed.AccessoryUtils;
import unnamed.DeviceUtils;
import unnamed.ImageSizeConstants;
import unnamed.InputTagUtil;
import unnamed.LatexImageLoader;
import unnamed.MarkedQuestionSource;
import unnamed.MarkedQuestionUbbTask;
import unnamed.OptionLabels;
import unnamed.OptionTypeHolder;
import unnamed.QuestionTypes;
import unnamed.StringUtils;
import unnamed.SvgPreloader;
import unnamed.UbbTags;
import unnamed.UbbTextUtils;

public class ThumbnailUbbView extends UniUbbView {
	/**
	 * One pool of three threads shared by every instance, so at most three load tasks run at once
	 * across all thumbnails and later ones queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	/**
	 * Holds the last task started by loadItem, kept so refreshHighlightAreas can cancel it.
	 */
	private AsyncTask loadTask;
	private LatexImageLoader formulaHelper;
	private SvgPreloader svgHelper;
	private MarkedQuestionSource delegate;

	public ThumbnailUbbView(Context context) {
		super(context);
	}

	public ThumbnailUbbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailUbbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final boolean isPreview() {
		return true;
	}

	@Override
	protected final void parseUbb() {
		// Fixes the style of every thumbnail: thumbnail mode, question text colour, a text size
		// from the padding constant with half of it as line spacing, and at most 12 lines.
		this.setDisplayMode(FUbbView.DisplayMode.THUMBNAIL);
		this.setTextColorId(R.color.text_question);
		this.setTextSize(ImageSizeConstants.DEFAULT_PADDING);
		this.setLineSpace(ImageSizeConstants.DEFAULT_PADDING * 0.5f);
		this.setMaxLines(12);
	}

	public final void setSolutionText(QuestionWithSolution question) {
		StringBuilder builder = new StringBuilder();
		// A question with material shows only the material passage with its source and leaves out
		// the options; otherwise it shows the stem followed by the options.
		if (question.getMaterial() == null) {
			appendStemText(builder, question, false);
			appendOptions(builder, question);
		} else {
			appendStemText(builder, question, true);
		}

		// An empty build falls back to "无", so the view is never given empty content; input tags
		// are replaced before the content is set.
		String text = InputTagUtil.replaceInputTags(builder.length() == 0 ? "无"
				: builder.toString());
		this.setUbbContent(text);

		// Must come after setUbbContent, because the helpers work from the view's current content.
		this.refreshHelpers();
	}

	public final void loadItem(MarkedQuestionBaseItem item) {
		// executeOnExecutor exists only from API 11, so older devices fall back to execute().
		if (DeviceUtils.getSdkVersion() < 11) {
			loadTask = new MarkedQuestionUbbTask(this, item)
					.execute();
		} else {
			loadTask = new MarkedQuestionUbbTask(this, item)
					.executeOnExecutor(threadPool);
		}
	}

	/**
	 * Static so it can build markup from a view's data outside the view; it reads ubbView.delegate
	 * without a null check, so setDelegate must already have been called for question, material
	 * and note items. Missing data yields "..." and an unknown item type yields "无".
	 */
	public static String buildItemText(ThumbnailUbbView ubbView,
			MarkedQuestionBaseItem item) {
		StringBuilder builder = new StringBuilder();
		if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
			QuestionWithSolution questionWithSolution = ubbView.delegate
					.getQuestion(item.getId());
			boolean succ = false;
			if (questionWithSolution != null) {
				appendStemText(builder, questionWithSolution, false);
				appendOptions(builder, questionWithSolution);
				succ = true;
			}
			if (!succ) {
				builder.append("...");
			}
		} else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
			MaterialItem materialItem = (MaterialItem) item;
			boolean succ = false;
			// A material item is shown through its first flagged question, using that question's
			// material content; a question without material counts as a failure and yields "...".
			if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
				QuestionWithSolution questionWithSolution = ubbView.delegate
						.getQuestion(materialItem.getQuestionFlags()[0].getQuestionId());
				if (questionWithSolution != null
						&& questionWithSolution.getMaterial() != null) {
					appendStemText(builder, questionWithSolution, true);
					succ = true;
				}
			}
			if (!succ) {
				builder.append("...");
			}
		} else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
			NoteItem noteItem = (NoteItem) item;
			Note note = ubbView.delegate.getNote(noteItem
					.getNoteQuestionId());
			if (note != null && !StringUtils.isBlank(note.getContent())) {
				// Each note line is wrapped in its own marker pair, so "a\nb" becomes two wrapped
				// segments.
				String[] lines = note.getContent().split("\n");
				for (String line : lines) {
					builder.append(UbbTags.toOpenMarker(11));
					builder.append(line);
					builder.append(UbbTags
							.toCloseMarker(11));
				}
			} else {
				builder.append("...");
			}
		} else {
			builder.append("无");
		}
		return builder.toString();
	}

	private static void appendStemText(StringBuilder builder,
			QuestionWithSolution questionWithSolution, boolean isMaterial) {
		// Takes the material content when isMaterial is true and the question content otherwise,
		// then collapses underlines. A non-blank short source is wrapped in an em tag and inserted
		// after the stem's prefix.
		String stem = isMaterial ? questionWithSolution.getMaterial()
				.getContent() : questionWithSolution.getContent();
		stem = UbbTextUtils.collapseUnderlines(stem);
		List<String> sources = new LinkedList<String>();
		if (StringUtils.isNotBlank(questionWithSolution.getShortSource())) {
			sources.add(0, questionWithSolution.getShortSource());
		}
		if (sources.size() > 0) {
			stem = InputTagUtil.insertAfterPrefix(stem, new StringBuilder()
					.append("[em=@2131165585](")
					.append(StringUtils.join(sources, " "))
					.append(")[/em] ")
					.toString());
		}
		builder.append(stem);
	}

	private static void appendOptions(StringBuilder builder,
			QuestionWithSolution questionWithSolution) {
		// Defaults are filled in by question type; if several option accessories are present, the
		// options of the last one are used.
		Accessory[] accessories = AccessoryUtils.fillDefaultAccessories(
				questionWithSolution.getType(),
				questionWithSolution.getAccessories());
		String[] options = null;
		if (!ArrayUtils.isEmpty(accessories)) {
			int type = questionWithSolution.getType();
			for (Accessory accessory : accessories) {
				if (accessory instanceof OptionAccessory) {
					options = ((OptionAccessory) accessory).getOptions();
				} else if (accessory instanceof RichOptionAccessory) {
					options = ((RichOptionAccessory) accessory).getOptions();
				}
			}
			if (options != null && !ArrayUtils.isEmpty(options)) {
				// make sure the given option labels equal to built-in labels
				boolean optionsLabeled = true;
				// optionsLabeled stays true only if every trimmed option equals the built-in label
				// for its index, and that result is passed to normalizeAnswerText for each option.
				for (int i = 0; i < options.length; i++) {
					String label = options[i].trim();
					if (!OptionLabels.getLabel(i).equals(label)) {
						optionsLabeled = false;
						break;
					}
				}
				for (int i = 0; i < options.length; i++) {
					// A blank option is skipped but keeps its index, so with options ["x", "",
					// "z"] the third is still labelled by index 2.
					if (StringUtils.isBlank(options[i])) {
						continue;
					}
					String optionText = options[i].trim();
					OptionTypeHolder optionTypeHolder = new OptionTypeHolder();
					if (QuestionTypes.isTypeFour(type)
							|| QuestionTypes.isTypeOneFourOrSix(type)) {
						optionTypeHolder.optionType = OptionItem.OptionType.SINGLE;
						optionText = AnswerDisplayUtil.normalizeAnswerText(i, optionText,
								optionsLabeled);
					} else if (QuestionTypes.isTypeTwo(type)
							|| QuestionTypes.isTypeThree(type)) {
						optionTypeHolder.optionType = OptionItem.OptionType.MULTI;
						optionText = AnswerDisplayUtil.normalizeAnswerText(i, optionText,
								optionsLabeled);
					} else if (type == 5) {
						optionTypeHolder.optionType = OptionItem.OptionType.TRUE_OR_FALSE;
						// For type 5 the stored text is replaced by the correctness text for the
						// index, and the label below is left empty.
						optionText = AnswerDisplayUtil.correctnessText(i);
					}
					String labelText = optionTypeHolder.optionType == OptionItem.OptionType.TRUE_OR_FALSE ? ""
							: AnswerDisplayUtil.optionLabel(i) + ".";
					// An option already wrapped in the marker pair is unwrapped first, so the
					// rewrap below does not nest markers.
					if (optionText.startsWith(UbbTags.toOpenMarker(11))
							&& optionText.endsWith(UbbTags.toCloseMarker(11))) {
						StringBuilder t = new StringBuilder(optionText);
						t.delete(optionText.lastIndexOf(UbbTags.toCloseMarker(11)), t.length());
						t.delete(0, UbbTags.toOpenMarker(11).length());
						optionText = t.toString();
					}
					final String TWO_LINE = "%s %s";
					// A label L and text x give "L. x"; for true/false the empty label leaves a
					// leading space before the text.
					String fullText = String.format(TWO_LINE, labelText, optionText);
					StringBuilder textBuilder = new StringBuilder();
					if (!StringUtils.isBlank(fullText)) {
						textBuilder.append(UbbTags.toOpenMarker(11));
						textBuilder.append(fullText);
						textBuilder.append(UbbTags.toCloseMarker(11));
					}
					builder.append(textBuilder.toString());
				}
			}
		}
	}

	private void refreshHelpers() {
		// The helpers take a list of views, so this view is wrapped in a one-element list.
		List<UniUbbView> ubbViews = new ArrayList<UniUbbView>(1);
		ubbViews.add(this);
		this.formulaHelper = this.getOrCreateUniFormulaHelper();
		this.formulaHelper.render(ubbViews, ImageSizeConstants.DEFAULT_PADDING);

		this.svgHelper = this.getOrCreateUniSvgHelper();
		this.svgHelper.preloadSvg(ubbViews);
	}

	private LatexImageLoader getOrCreateUniFormulaHelper() {
		// Created lazily and then reused; cancelAll runs on every call, so a new render drops any
		// pending formula work from the previous content.
		if (this.formulaHelper == null) {
			this.formulaHelper = new LatexImageLoader();
		}
		this.formulaHelper.cancelAll();
		return this.formulaHelper;
	}

	private SvgPreloader getOrCreateUniSvgHelper() {
		// Created lazily and then reused; cancel runs on every call for the same reason as the
		// formula helper.
		if (this.svgHelper == null) {
			this.svgHelper = new SvgPreloader();
		}
		this.svgHelper.cancel();
		return this.svgHelper;
	}

	public final void refreshHighlightAreas() {
		if (this.loadTask != null) {
			// cancel(true) allows a running task to be interrupted. Setting the helpers to null
			// below makes the next refreshHelpers create fresh ones.
			this.loadTask.cancel(true);
		}
		if (this.formulaHelper != null) {
			this.formulaHelper.cancelAll();
			this.formulaHelper = null;
		}
		if (this.svgHelper != null) {
			this.svgHelper.cancel();
			this.svgHelper = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		refreshHighlightAreas();
	}

	public void setDelegate(MarkedQuestionSource delegate) {
		this.delegate = delegate;
	}

	/**
	 * Static entry points to refreshHelpers and the delegate, for code that holds only a reference
	 * to the view.
	 */
	public static void refresh(ThumbnailUbbView view) {
		view.refreshHelpers();
	}

	public static MarkedQuestionSource getDelegate(ThumbnailUbbView view) {
		return view.delegate;
	}
}
