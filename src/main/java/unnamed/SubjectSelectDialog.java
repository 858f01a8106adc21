/*
 * Subject picker popup: a single-choice list with an "all" entry followed by the callback's
 * subjects, drawn under a top line aimed at the tapped position. createDialog builds the
 * translucent dialog and onDialogCreated sizes the top line from position_x. setup needs the list
 * view and the arguments in place; it fills the list, restores the selection and scroll, and
 * reports each pick through the callback.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.ui.DialogTopLine;
import com.vallenix.android.gaozhong.ui.SingleChoiceListView;
import com.vallenix.android.s.data.Subject;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectSelectDialog extends BaseDialogFragment2 {

    SubjectCallback callback;
    @InjectView(id = R.id.dialog_top_line)
    private DialogTopLine topLine;
    @InjectView(id = R.id.list_view)
    SingleChoiceListView listView;
    
    public final void setup(SubjectCallback callback) {
    	this.callback = callback;
    	
    	final List<Subject> list = new ArrayList<Subject>();
        // The "all" entry has id -1 and sits at index 0, where it also serves as the fallback
        // selection.
        list.add(new Subject(-1, "全部", null));
        list.addAll(this.callback.getSubjects());

        final SubjectAdapter adapter = new SubjectAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An out-of-range position gives null and is reported as -1, the same id as "all";
                // the current scroll position goes along with the id.
                Subject subject = CollectionUtils.getOrDefault(list, position, null);
                int id2 = subject == null ? -1 : subject.getId();
                callback.onSubjectSelected(id2, ViewUtils.getScrollPosition(listView));
                getDialog().dismiss();
            }
        });
        // calculate the size of the list view
        int itemHeight = DimenUtils.dipToPx(41);
        // With more than six items the height is capped at 6.3 rows, so part of a seventh row
        // shows. At 2 px per dip, a 41 dp row is 82 px, giving (int)(82*6.3) = 516 px; three items
        // give 246 px.
        int listHeight = list.size() > 6 ? (int) (itemHeight * 6.3f) : itemHeight * list.size();
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));
        adapter.setItems(list);
        // init select position
        int selectIndex = 0;
        // Picks the first item whose id equals the callback's selected id, and keeps index 0
        // ("all") when none matches.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == callback.getSelectedSubjectId()) {
                selectIndex = i;
                break;
            }
        }
        listView.setItemChecked(selectIndex, true);
        int[] scrollPosition = getArguments().getIntArray("scroll_y");
        // Scrolls the checked item into view only when the saved scroll position could not be
        // restored.
        if (!ViewUtils.restoreScrollPosition(listView, scrollPosition)) {
            listView.setSelection(selectIndex);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View layout = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_select_subject, null);
        dialog.setContentView(layout);
        View root = dialog.findViewById(R.id.container_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // An outside tap counts as a cancel: onDialogCancelled runs before the dismiss.
                onDialogCancelled();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        int positionX = getArguments().getInt("position_x", 0);
        int screenWidth = AppPreferences.getInstance().getScreenWidth();
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.select_item_menu_width);
        
        // The width is the menu width minus the distance from positionX to the screen's right
        // edge: menu 400, screen 1080 and position 900 give 400 - 180 = 220.
        topLine.setLineWidth(menuWidth - (screenWidth - positionX));
        
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, topLine.getLineOffset(), 0, 0);
        topLine.setLayoutParams(lparams);
    }

    public static Bundle newArguments(int positionX, int[] scrollPosition) {
        Bundle args = new Bundle();
        args.putInt("position_x", positionX);
        args.putIntArray("scroll_y", scrollPosition);
        return args;
    }
}
