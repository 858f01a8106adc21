/*
 * Supplies the saving-user-info string as its loading message.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class UserInfoSavingDialog extends PlainActivityFragment
{
	@Override
	protected final String getLoadingMessage()
	{
		return getString(R.string.tip_user_info_saving);
	}
}
