/*
 * Orders correction areas by ascending getIndex for CorrectionAreaManager's sort. The manager
 * passed in is stored but compare never reads it, so the order depends on the indexes alone.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.CorrectionArea;

import java.util.Comparator;

final class CorrectionAreaComparator implements Comparator {
	final CorrectionAreaManager manager;

	CorrectionAreaComparator(CorrectionAreaManager correctionAreaManager) {
		this.manager = correctionAreaManager;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		CorrectionArea ca1 = (CorrectionArea) o1;
		CorrectionArea ca2 = (CorrectionArea) o2;
		return ca1.getIndex() - ca2.getIndex();
	}
}
