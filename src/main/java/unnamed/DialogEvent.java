/*
 * Dialog events carried on an intent. The protected constructor stores the dialog class name and a
 * component hash as extras. matches checks both against an activity or fragment, so only the
 * component that owns the dialog handles the event.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.vallenix.android.common.activity.FbActivity;

/**
 * 对话框的事件
 */
public class DialogEvent extends ActionEvent
{
	public DialogEvent(final Intent intent)
	{
		super(intent);
	}

	protected <T extends BaseDialogFragment2> DialogEvent(final String action,
														  final int componentHash, final Class<T> clazz)
	{
		super(action);
		// Writes into the intent field inherited from ActionEvent, which super(action) must set up
		// first.
		intent.putExtra("BUNDLE_DIALOG_CLASS", clazz.getName());
		intent.putExtra("component_hash", componentHash);
	}

	public final <T extends BaseDialogFragment2> boolean matches(final FbActivity activity,
																 final Class<T> clazz)
	{
		return matches((Object) activity, clazz);
	}

	public final <T extends BaseDialogFragment2> boolean matches(final Fragment fragment,
																 final Class<T> clazz)
	{
		return matches((Object) fragment, clazz);
	}

	/**
	 * Both must agree: the stored class name must equal clazz's name, and the object's hashCode
	 * must equal the stored hash. An intent without these extras never matches, because a null
	 * stored name never equals a class name.
	 */
	private <T extends BaseDialogFragment2> boolean matches(final Object object,
															final Class<T> clazz)
	{
		return clazz.getName()
					.equals(intent.getStringExtra("BUNDLE_DIALOG_CLASS"))
			   && object.hashCode() ==
				  intent.getIntExtra("component_hash", 0);
	}
}
