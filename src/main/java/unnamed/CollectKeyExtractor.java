/*
 * Returns a Collect's question id so that results fetched in bulk can be matched to the requested
 * ids.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.Collect;

final class CollectKeyExtractor implements IntIdProvider {

    final CollectTable table;

    CollectKeyExtractor(CollectTable collecttable) {
        table = collecttable;
    }

    @Override
    public final int getId2(Object obj) {
        return ((Collect)obj).getQuestionId();
    }
}
