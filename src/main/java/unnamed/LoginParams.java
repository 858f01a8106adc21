/*
 * The account goes under email only for the EMAIL type and under phone for any other type; the
 * secret is named by login type.
 */
package unnamed;

import com.vallenix.android.common.util.ApeRegUtils;

public final class LoginParams extends BaseParams {

	public LoginParams(final ApeRegUtils.AccountType accountType, final String account,
			final ApeRegUtils.LoginType loginType, final String tokenOrPassword) {
		if (accountType == ApeRegUtils.AccountType.EMAIL) {
			addParam("email", account);
		} else {
			addParam("phone", account);
		}

		// A login type outside these three cases adds no credential parameter.
		switch (loginType) {
		case PASSWORD:
			addParam("password", tokenOrPassword);
			break;

		case VERICODE:
			addParam("verification", tokenOrPassword);
			break;

		case TOKEN:
			addParam("token", tokenOrPassword);
			break;
		}
	}
}
