/*
 * A single-choice option view whose labels come from AnswerDisplayUtil.correctnessText by position
 * alone, ignoring the option text and correctness flag; it reports the TRUE_OR_FALSE option type.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gaozhong.ui.question.OptionItem;

public final class TrueOrFalseOptionView extends SingleChoiceOptionView
{
	@Override
	protected final String formatOption(int position, String option, boolean correct)
	{
		return AnswerDisplayUtil.correctnessText(position);
	}

	@Override
	protected final OptionItem.OptionType getOptionType()
	{
		return OptionItem.OptionType.TRUE_OR_FALSE;
	}

	public TrueOrFalseOptionView(Context context)
	{
		super(context);
	}
}
