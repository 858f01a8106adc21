/*
 * Dialog-canceled event: wraps an incoming intent, or builds one with action DIALOG_CANCELED
 * tagged with the dialog class and component hash.
 */
package unnamed;

import android.content.Intent;

/**
 * 对话框取消事件
 */
public final class ComponentEvent extends DialogEvent
{
	public ComponentEvent(Intent intent)
	{
		super(intent);
	}

	public <T extends BaseDialogFragment2> ComponentEvent(final int componentHash,
														  final Class<T> clazz)
	{
		super("DIALOG_CANCELED", componentHash, clazz);
	}

}
