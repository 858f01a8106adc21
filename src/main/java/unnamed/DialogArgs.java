/*
 * Button-click event for a dialog fragment, tagged with the fragment's class and component hash so
 * receivers can match it.
 */
package unnamed;

import android.content.Intent;

/**
 * 对话框按钮点击事件
 */
public final class DialogArgs extends DialogEvent
{
	public DialogArgs(Intent intent)
	{
		super(intent);
	}

	public DialogArgs(BaseDialogFragment2 fragment)
	{
		super("DIALOG_BUTTON_CLICKED", fragment.getComponentHash(), fragment.getClass());
	}
}
