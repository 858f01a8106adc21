/*
 * Tag flow layout for NameDesc items; each adapter it creates is a new NameDescAdapter bound to
 * this layout.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gaozhong.data.question.NameDesc;

public final class NameDescFlowLayout extends TagFlowLayout<NameDesc> {

    public NameDescFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected final TagAdapter createAdapter(NameDesc[] items) {
        return new NameDescAdapter(this, items);
    }
}
