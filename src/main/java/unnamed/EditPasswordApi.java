/*
 * Sends a phone number, a verification code and a new password to the password URL, and turns
 * selected HTTP error codes into toasts. Status 400, 401 and 404 show a generic failure message.
 * Status 403 and 408 log a ChangePassword event and show the invalid-code or expired-code tip. Any
 * other code goes to the base handler.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class EditPasswordApi extends BaseApi
{

    public EditPasswordApi(String phone, String verification, String password)
    {
        super(AppApiUrls.getPasswordUrl(), new EditPasswordParams(phone, verification, password));
    }

    @Override
    protected final Object parseResponse(HttpResponse httpresponse)
    {
        return null;
    }

    @Override
    public final boolean onHttpStatusException(HttpStatusException httpstatusexception)
    {
        // Starts as true, so each explicitly handled status returns true; only the default branch
        // replaces it with the base handler's answer.
        boolean flag = true;
        switch (httpstatusexception.getStatusCode())
        {
        default:
            flag = super.onHttpStatusException(httpstatusexception);
            break;

        case 400:
        case 401:
        case 404:
            ToastUtils.showToast("\u4FEE\u6539\u5BC6\u7801\u5931\u8D25", false);
            break;

        case 403:
            FrogLogger.getInstance().logEvent("ChangePassword", "wrongcode");
            ToastUtils.showToast(R.string.tip_vericode_invalid, false);
            break;

        case 408:
            FrogLogger.getInstance().logEvent("ChangePassword", "expiredcode");
            ToastUtils.showToast(R.string.tip_vericode_outdate, false);
            break;
        }
        return flag;
    }

    @Override
    protected final String getApiName()
    {
        return "EditPasswordApi";
    }
}
