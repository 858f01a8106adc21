/*
 * Gson type token for List<Integer>; onSaveInstanceState uses it to write the out-of-range
 * question ids as JSON.
 */
package com.vallenix.android.s.question.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class OutRangeIdListWriteToken extends TypeToken<List<Integer>>
{

    final QuestionActivity activity;

    OutRangeIdListWriteToken(QuestionActivity questionActivity)
    {
        super();
        activity = questionActivity;
    }
}
