/*
 * Refills the correction-area list taken from a UniUbbView. It either copies answered
 * error-correction answers directly, or grades each user answer against its result answer. Each
 * area is built from the first inner answer of an ErrorCorrectionAnswer. Grading sets a
 * CorrectState and, when question indexes are shown, prefixes the target with a numbered label.
 * The graded list is then sorted by index and handed to the view's selector pair.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.CorrectionArea.CorrectOperation;
import com.vallenix.android.common.data.UbbView.CorrectionArea.CorrectState;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer.InnerAnswer;
import com.vallenix.android.gaozhong.ui.UniUbbView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class CorrectionAreaManager {
	/**
	 * Weak, so the manager does not keep the view alive; this field and areas both stay null when
	 * the constructor gets a null view.
	 */
	private WeakReference<UniUbbView> viewRef;
	public List<CorrectionArea> areas;

	public CorrectionAreaManager(UniUbbView ubbContentView) {
		if (ubbContentView != null) {
			this.viewRef = new WeakReference<UniUbbView>(ubbContentView);
			this.areas = ubbContentView.getCorrectionAreaList();
		}
	}

	/**
	 * Returns early for null or empty input or a missing list. Otherwise it clears the list and
	 * adds one entry per answer so positions stay aligned: answered entries become areas, and null
	 * or unanswered ones become null placeholders.
	 */
	public final void buildAreas(List<ErrorCorrectionAnswer> correctAnswers) {
		if (CollectionUtils.isEmpty(correctAnswers) || this.areas == null) {
			return;
		}
		this.areas.clear();
		for (ErrorCorrectionAnswer ca : correctAnswers) {
			if (ca != null && ca.isAnswered()) {
				this.areas.add(toCorrectionArea(ca));
			} else {
				this.areas.add(null);
			}
		}
	}

	/**
	 * Returns without touching the areas unless all three answer and index lists have equal sizes
	 * and the area list exists. correctUserAnswer and disableAreaIndices must be non-null once the
	 * size check is reached.
	 */
	public final void buildAreasFromResults(
			List<ErrorCorrectionAnswer> resultCorrectAnswer,
			List<ErrorCorrectionAnswer> correctUserAnswer,
			List<Pair<Integer, Boolean>> correctionIndices,
			List<Integer> disableAreaIndices, boolean ifShowWrongNotFound) {
		if (CollectionUtils.isEmpty(resultCorrectAnswer)
				|| CollectionUtils.isEmpty(correctionIndices)) {
			return;
		}
		if (resultCorrectAnswer.size() != correctionIndices.size()
				|| resultCorrectAnswer.size() != correctUserAnswer.size()
				|| this.areas == null) {
			return;
		}
		this.areas.clear();
		CorrectionArea ca = null;
		for (int i = 0; i < resultCorrectAnswer.size(); i++) {
			ErrorCorrectionAnswer rca = resultCorrectAnswer.get(i);
			ErrorCorrectionAnswer cua = correctUserAnswer.get(i);
			Pair<Integer, Boolean> ci = correctionIndices.get(i);
			// Items with no result answer are skipped entirely, so the output can hold fewer areas
			// than there are inputs.
			if (rca == null || CollectionUtils.isEmpty(rca.getAnswers())) {
				continue;
			}
			// Stays NOTANSWER unless the user's answer is done.
			CorrectState resultCorrect = CorrectState.NOTANSWER;
			// 是否已填空
			if (cua != null && cua.isDone()) {
				// 答案与人提交答案对比
				boolean correctExist = false;
				boolean wrongExist = false;
				// Compares each result inner answer with the user's first inner answer. A
				// differing index gives NOTFIND and a differing operation gives WRONG. With a
				// matching index and operation, DELETE counts as right. The first RIGHT stops the
				// loop.
				for (ErrorCorrectionAnswer.InnerAnswer ia : rca.getAnswers()) {
					ErrorCorrectionAnswer.InnerAnswer resultia = cua
							.getAnswers().get(0);
					if (resultia == null || !resultia.isDone()) {
						resultCorrect = CorrectState.NOTANSWER;
					} else {
						if (ia.getIndex() != resultia.getIndex()) {
							resultCorrect = CorrectState.NOTFIND;
						} else {
							// operation不同肯定错误
							if (ia.getOperation() != resultia.getOperation()) {
								resultCorrect = CorrectState.WRONG;
							} else {
								// operation不需要target判断
								if (ia.getOperation() == CorrectOperation.DELETE
										.getValue()) {
									resultCorrect = CorrectState.RIGHT;
								} else if (ia.getOperation() == CorrectOperation.REPLACE
										.getValue()
										|| ia.getOperation() == CorrectOperation.INSERT
												.getValue()) {
									boolean isRight = false;
									if (StringUtils.isNotBlank(ia.getTarget())) {
										// Result targets may list alternatives split on "/", e.g.
										// "is/was" accepts either "is" or "was"; matching uses
										// exact, case-sensitive equals.
										String[] corrrectAnswerList = ia
												.getTarget().split("/");
										if (corrrectAnswerList != null) {
											for (String caitem : corrrectAnswerList) {
												if (caitem.equals(resultia
														.getTarget())) {
													isRight = true;
													break;
												}
											}
										}
									}
									if (isRight) {
										resultCorrect = CorrectState.RIGHT;
									} else {
										resultCorrect = CorrectState.WRONG;
									}
								} else {
									// An operation code that is none of DELETE, REPLACE or INSERT
									// counts as not found.
									resultCorrect = CorrectState.NOTFIND;
								}
							}
						}
					}
					if (resultCorrect == CorrectState.RIGHT) {
						correctExist = true;
						break;
					} else if (resultCorrect == CorrectState.WRONG) {
						wrongExist = true;
					}
				}
				// Folds the per-answer outcomes: any RIGHT wins, then any WRONG, else NOTFIND. A
				// done user answer therefore never ends as NOTANSWER here, even when its inner
				// answer was not done.
				if (correctExist) {
					resultCorrect = CorrectState.RIGHT;
				} else if (wrongExist) {
					resultCorrect = CorrectState.WRONG;
				} else {
					resultCorrect = CorrectState.NOTFIND;
				}
			}
			// Graded answers are drawn at the user's position, and unfound or unanswered ones at
			// the result answer's position. cua is non-null and done whenever the state is RIGHT
			// or WRONG.
			if (resultCorrect == CorrectState.RIGHT
					|| resultCorrect == CorrectState.WRONG) {
				ca = toCorrectionArea(cua);
			} else {
				ca = toCorrectionArea(rca);
			}
			ca.setQuestionIndex(ci.first);
			ca.setIsQuestionIndexShown(ci.second);
			// A disabled index overrides only the displayed state; resultCorrect keeps the grade
			// for the NOTFIND check below.
			ca
					.setState(disableAreaIndices.contains(i) ? CorrectState.DISABLED
							: resultCorrect);
			// 显示题序
			if (ca.isQuestionIndexShown() && ca.isValidQuestionIndex()) {
				// Labels are one-based. For question index 2, an INSERT target "the" becomes "(3)
				// 加the", a DELETE becomes "(3)", and a not-found or unanswered area becomes "(3)
				// 未找出".
				int index = ca.getQuestionIndex() + 1;
				final CorrectState state = ca.getState();
				if (state == CorrectState.RIGHT
						|| state == CorrectState.WRONG
						|| state == CorrectState.DISABLED) {
					if (ca.getOperation() == CorrectOperation.INSERT.getValue()) {
						ca.setTarget(String.format("(%d) 加%s", index,
								ca.getTarget()));
					} else if (ca.getOperation() == CorrectOperation.DELETE
							.getValue()) {
						ca.setTarget(String.format("(%d)", index));
					} else {
						ca.setTarget(String.format("(%d) %s", index, ca
								.getTarget()));
					}
				} else if (state == CorrectState.NOTFIND
						|| state == CorrectState.NOTANSWER) {
					ca.setTarget(String.format("(%d) %s", index, "未找出"));
				}
			}
			this.areas.add(ca);
			// 如果不显示，不添加错误答案的重选Area了
			if (resultCorrect == CorrectState.NOTFIND && ifShowWrongNotFound) {
				CorrectionArea wca = toCorrectionArea(cua);
				// 未找到错误答案记做错误，而不是未找出
				wca.setState(CorrectState.WRONG);
				this.areas.add(wca);
			}
		}
		// Sorting places the extra user areas by index among the rest; this path cleared the list
		// and added no nulls, so the comparator never sees one.
		Collections.sort(this.areas, new CorrectionAreaComparator(this));
		// The view may already have been collected, in which case the sorted list is kept only
		// here.
		if (this.viewRef.get() != null) {
			this.viewRef.get().getCorrectionSelectorPair().areas = this.areas;
		}
	}

	/**
	 * Copies index, source, target and operation from the first inner answer only; an empty
	 * answers list throws.
	 */
	private static CorrectionArea toCorrectionArea(ErrorCorrectionAnswer ca) {
		InnerAnswer ia = ca.getAnswers().get(0);
		CorrectionArea area = new CorrectionArea();
		area.setIndex(ia.getIndex());
		area.setSource(ia.getSource());
		area.setTarget(ia.getTarget());
		area.setOperation(ia.getOperation());
		return area;
	}

	/**
	 * Counts only non-null areas whose question index is not -1, so index picks the n-th numbered
	 * area. For example, with areas [numbered, unnumbered, numbered] and index 1, it returns the
	 * third area's rect.
	 */
	public final Bounds getAreaRect(int index) {
		if (CollectionUtils.isEmpty(this.areas) || index < 0
				|| index >= areas.size()) {
			return null;
		}
		int i = -1;
		for (CorrectionArea area : areas) {
			if (area == null) {
				continue;
			}
			if (area.getQuestionIndex() != -1) {
				i++;
			}
			if (i == index) {
				return area.getfRect();
			}
		}
		return null;
	}
}
