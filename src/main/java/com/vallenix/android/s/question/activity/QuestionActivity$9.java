package com.vallenix.android.s.question.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Element type used to read the id list back.
 */
final class QuestionActivity$9 extends TypeToken<List<Integer>>
{

    final QuestionActivity activity;

    QuestionActivity$9(QuestionActivity questionactivity)
    {
        super();
        activity = questionactivity;
    }
}
