/*
 * Tag flow layout for IdName items; each adapter it creates is a new IdNameAdapter bound to this
 * layout.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gaozhong.data.question.solution.IdName;

public final class IdNameFlowLayout extends TagFlowLayout<IdName> {

    public IdNameFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected final TagAdapter createAdapter(IdName[] items) {
        return new IdNameAdapter(this, items);
    }
}
