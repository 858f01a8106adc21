/*
 * Callback that PaperMetasLoadTask invokes after each group of metadata is merged.
 */
package unnamed;

public abstract class PaperLoadListener {

    public abstract void onLoaded();

}
