/*
 * Base fragment naming each page by its runtime class's simple name.
 */
package unnamed;

public class PageBase extends BaseFragment {
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }
}
