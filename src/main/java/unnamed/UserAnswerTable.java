/*
 * Keeps each user's answer to a question as JSON, in a table keyed by userId and questionId. Reads
 * parse the json column with UserAnswerCursorMapper. The batch read puts the results back in
 * request order through UserAnswerKeyExtractor, and batch writes run inside one transaction. Rows
 * can be removed for selected questions of a user, or for the whole user.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.Iterator;
import java.util.List;

public final class UserAnswerTable extends DbTable implements UserDeletable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"questionId", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", "NOT NULL"}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "questionId"
    };

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public UserAnswerTable() {
        super(YuantikuDbHelper.getInstance(), 0);
    }

    @Override
    public final String getTableName() {
        return "table_user_answer";
    }

    @Override
    public final int getVersion() {
        return 3;
    }

    @Override
    protected final String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected final String[][] getColumnDefs() {
        return COLUMN_DEFS;
    }

    @Override
    protected final String[] getKeyColumns() {
        return KEY_COLUMNS;
    }

   public final UserAnswer getUserAnswer(int i, int j) {
        return querySingle(buildSelectSql("json", buildWhereClause(new String[] {
               "userId", "questionId"
        })), new UserAnswerCursorMapper((byte) 0), new Object[] {
               Integer.valueOf(i), Integer.valueOf(j)
        });
    }

    /**
     * Returns one slot per requested id, in request order, and skips the query when the list is
     * empty. The user id is bound, and the question ids are written into the SQL after the
     * generated select.
     */
    public final UserAnswer[] getUserAnswers(int i, List<Integer> list) {
       if (CollectionUtils.isEmpty(list)) {
           return new UserAnswer[0];
      }
      List list1 = queryList((new StringBuilder()).append(buildSelectSql("json", buildWhereClause(new String[]{"userId"}))).append(" AND questionId IN ").append(ToStringUtils.formatCollection(list)).toString(), new UserAnswerCursorMapper((byte) 0), new Object[] {
                Integer.valueOf(i)
      });
        // Any slot the resolver does not set keeps Java's default null.
        UserAnswer auseranswer[] = new UserAnswer[list.size()];
        IdResolverUtils.resolveByIntIdList(list1, list, auseranswer, new UserAnswerKeyExtractor(this));
      return auseranswer;
   }

   public final void saveUserAnswers(int i, List<UserAnswer> list) {
        // This must be paired with the endTransaction after the loop. The loop's update clause
        // runs insertOrReplace after each next(), so each answer is written with its own question
        // id and the caller's user id.
        beginTransaction();
        UserAnswer useranswer;
       for (Iterator iterator = list.iterator(); iterator.hasNext(); insertOrReplace(new Object[] {
              Integer.valueOf(i), Integer.valueOf(useranswer.getQuestionId()), useranswer.writeJson()
       })) {
            useranswer = (UserAnswer) iterator.next();
        }
        endTransaction();
   }

    public final void deleteByQuestionIds(int i, int[] ai) {
        // Only the user id is bound; the question id array is formatted into the SQL text after
        // the delete.
        execSql((new StringBuilder()).append(buildDeleteSql(buildWhereClause(new String[]{"userId"}))).append(" AND questionId IN ").append(ToStringUtils.formatArray(ai)).toString(), new Object[] {
               Integer.valueOf(i)
        });
    }

   @Override
   public final void deleteByUser4(int i) {
       execSql(buildDeleteSql(buildWhereClause(new String[]{"userId"})), new Object[] {
              Integer.valueOf(i)
      });
   }
}
