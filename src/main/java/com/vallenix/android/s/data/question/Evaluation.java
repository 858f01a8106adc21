package com.vallenix.android.s.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * The marking of a text; the "type" field (65 composition) picks the subclass when parsed.
 */
public class Evaluation extends BaseData {
    /**
     * Has no getter; it serves only to pick the subclass when parsing, and 65 gives
     * CompositionEvaluation.
     */
    private int type;
    private Text text;

    public Text getText() {
        return text;
    }

    /**
     * An evaluation of a type this version does not know.
     */
    public static class UnknownTypeEvaluation extends Evaluation {
    }
}
