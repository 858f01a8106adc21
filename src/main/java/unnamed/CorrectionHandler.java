/*
 * Notified when correction is toggled, and asked to add a correction area to a list.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.CorrectionArea;

import java.util.List;

public interface CorrectionHandler {
    public void onCorrectionToggled(boolean enabled);

    public boolean addCorrectionArea(List<CorrectionArea> areas, CorrectionArea area);
}
