/*
 * Base params that always send show_guide as false and the stored register count.
 */
package unnamed;

public class RegisterGuideParams extends BaseParams {

	public RegisterGuideParams() {
		addParam("show_guide", false);
		addParam("register_count", AppPreferences.getInstance().getRegisterCount());
	}
}
