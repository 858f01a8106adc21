/*
 * Collects the phone, verification code and new password as the three parameters of the password
 * change request.
 */
package unnamed;

public final class EditPasswordParams extends BaseParams
{
    public EditPasswordParams(String phone, String verification, String password)
    {
        addParam("phone", phone);
        addParam("verification", verification);
        addParam("password", password);
    }
}
