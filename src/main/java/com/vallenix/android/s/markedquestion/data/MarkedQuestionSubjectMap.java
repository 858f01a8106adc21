package com.vallenix.android.s.markedquestion.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Marked entry counts keyed by subject id.
 */
public class MarkedQuestionSubjectMap extends HashMap<Integer, MarkedQuestionItemCount> {

    /**
     * Copies the mappings, so later puts or removals on counts do not show in this map.
     */
    public MarkedQuestionSubjectMap(Map<Integer, MarkedQuestionItemCount> counts) {
        super(counts);
    }
}
