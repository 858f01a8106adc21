/*
 * Gson type token for List<Integer>; restoreState uses it to read the saved out-of-range question
 * ids back.
 */
package com.vallenix.android.s.question.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class OutRangeIdListReadToken extends TypeToken<List<Integer>>
{

    final QuestionActivity activity;

    OutRangeIdListReadToken(QuestionActivity questionactivity)
    {
        super();
        activity = questionactivity;
    }
}
