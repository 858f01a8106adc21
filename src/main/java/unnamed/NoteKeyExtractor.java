/*
 * Returns a Note's question id so that notes read in a batch can be matched to the requested
 * question ids.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.Note;

final class NoteKeyExtractor implements IntIdProvider {

    final NoteTable table;

    NoteKeyExtractor(NoteTable notetable) {
        table = notetable;
    }

    @Override
    public final int getId2(Object obj) {
        return ((Note)obj).getQuestionId();
    }
}
