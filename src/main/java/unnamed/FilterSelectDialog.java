/*
 * Dialog fragment that lets the user pick a FilterType from a single-choice list. setup stores a
 * callback, fills the list with every FilterType in declaration order, sizes the list and checks
 * the row of the current type. Tapping a row turns its position back into a type, reports it
 * through the callback and dismisses the dialog. onDialogCreated sizes and offsets the top line
 * from the horizontal position that newArguments stored.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.ui.DialogTopLine;
import com.vallenix.android.gaozhong.ui.SingleChoiceListView;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterSelectDialog extends BaseDialogFragment2 {

    @InjectView(R.id.dialog_top_line)
    private DialogTopLine topLine;
    @InjectView(R.id.list_view)
    private SingleChoiceListView listView;

    /**
     * FilterListAdapter reads this when it binds rows, so it must be set before binding; setup
     * assigns it before it creates the adapter.
     */
    FilterSelectCallback callback;

    /**
     * Works on the injected listView, so it can only run once the views have been injected.
     */
    public void setup(FilterSelectCallback callback) {
        this.callback = callback;

        List<FilterType> items = new ArrayList<FilterType>();
        items.addAll(Arrays.asList(FilterType.values()));
        FilterListAdapter adapter = new FilterListAdapter(this, getActivity());
        this.listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position doubles as the FilterType value, which matches because the list
                // was filled from values() in order.
                FilterSelectDialog.this.callback.setFilterType(FilterType.fromValue(i));
                getDialog().dismiss();
            }
        });
        // The list shows every row when there are six or fewer; with more it is 6.3 rows tall, so
        // part of a seventh row shows. At 41 px per row, 8 items give (int)(41 * 6.3) = 258 px and
        // 4 items give 164 px.
        int height = ViewUtils.dipToPx(41.0f);
        if (items.size() > 6) {
            height = (int) (height * 6.3f);
        } else {
            height = height * items.size();
        }
        // -1 is MATCH_PARENT, so the list spans the full width at the computed height.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        adapter.setItems(items);

        // Falls back to the first row when the callback's current type is not in the list.
        int selectIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == this.callback.getFilterType()) {
                selectIndex = i;
                break;
            }
        }

        listView.setItemChecked(selectIndex, true);
    }

    @Override
    protected Dialog createDialog(Bundle bundle) {
        final Dialog dialog = new Dialog((FbActivity) this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) this.getActivity()).inflate(
                R.layout.dialog_select_marked_questions, null));

        final Dialog finalDialog = dialog;
        // Tapping the root container reports a cancel first and then closes the dialog.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCancelled();
                finalDialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        int x = getArguments().getInt("position_x", 0);
        int screenWidth = AppPreferences.getInstance().getScreenWidth();
        int windowWidth = getResources().getDimensionPixelSize(R.dimen.select_marked_questions_menu_width);
        // The line width is the menu width minus the distance from x to the right screen edge; a
        // 1080 px screen, x = 1000 and a 400 px menu give 400 - 80 = 320.
        topLine.setLineWidth(windowWidth - (screenWidth - x));
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topLine.getLineOffset(), 0, 0);
        topLine.setLayoutParams(lp);
    }

    /**
     * Stores the horizontal anchor under "position_x"; onDialogCreated reads it and treats a
     * missing value as 0.
     */
    public static Bundle newArguments(int x) {
        Bundle args = new Bundle();
        args.putInt("position_x", x);
        return args;
    }
}
