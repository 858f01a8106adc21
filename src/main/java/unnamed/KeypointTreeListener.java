/*
 * Action listener for keypoint trees. It adds onSelectionChanged, which KeypointTreeView calls
 * after each node click, and makes onPrimary and onSecondary default to doing nothing.
 */
package unnamed;

import com.vallenix.android.s.data.keypoint.BaseKeypoint;

public abstract class KeypointTreeListener<K extends BaseKeypoint<K>> extends ActionListener {

    public abstract void onSelectionChanged();

    @Override
    public void onPrimary() {

    }

    @Override
    public void onSecondary() {

    }
}
