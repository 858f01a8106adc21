/*
 * Maps a cursor row to an Evaluation parsed from the JSON in its first column, returning null and
 * logging when parsing throws.
 */
package unnamed;

import android.database.Cursor;

import com.vallenix.android.s.data.question.Evaluation;

public final class EvaluationCursorMapper implements CursorMapper
{
    @Override
    public final Object read(Cursor cur)
    {
        return parseEvaluation(cur);
    }
    
    private static Evaluation parseEvaluation(Cursor cur)
    {
        Evaluation evaluation = null;
        // Index 0 relies on the query selecting the json column first, as EvaluationTable's
        // queries do.
        String jsonStr = cur.getString(0);
        try
        {
            evaluation = (Evaluation) JsonUtils
                    .fromJson2(jsonStr, Evaluation.class);
        }
        catch (Exception e)
        {
            Logger2.logErrorWithThrowable("CompositionEvaluationTable", "", e);
        }
        
        return evaluation;
    }
}
