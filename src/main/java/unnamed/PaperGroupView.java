/*
 * Builds the block for one paper group: a header with the group name and paper count, followed by
 * rows of course entries. bind splits the group's tuples into single courses and combinations,
 * sorts each with tupleComparator, splices the combinations back in, and creates one CourseRowView
 * per chunk of itemsPerRow tuples. Every row shares clickDelegate, which reads the GroupTuple from
 * the tapped view's tag and hands it to onTupleClick to open the paper list and log the click.
 * groupType is remembered from the last bind and passed along with each click.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.s.data.paper.PaperGroup;
import com.vallenix.android.s.data.paper.PaperGroup.GroupTuple;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PaperGroupView extends FbLinearLayout {

    /**
     * Orders by name length, shortest first, then by course id for equal lengths. Example: names
     * of length 2 and 3 give 2 − 3 = −1, so the shorter comes first; two 2-character names with
     * course ids 5 and 1 give 4, so id 1 comes first.
     */
    private static final Comparator<GroupTuple> tupleComparator = new Comparator<GroupTuple>() {
        @Override
        public int compare(GroupTuple one, GroupTuple another) {
            //按照名字长短由短到长显示，先拿到name的长度
            int lengthOne = one.getName().length();
            int lengthAnother = another.getName().length();
            int oneL, anotherL;

            if (lengthOne == lengthAnother) {
                oneL = one.getCourseId();
                anotherL = another.getCourseId();
            } else {
                oneL = lengthOne;
                anotherL = lengthAnother;
            }
            return oneL - anotherL;
        }
    };

    @ViewInject(id = R.id.block_name)
    private TextView nameView;
    @ViewInject(id = R.id.divider_top)
    private View dividerTop;
    @ViewInject(id = R.id.divider_middle)
    private View dividerMiddle;
    @ViewInject(id = R.id.divider_bottom)
    private View dividerBottom;

    private int groupType;

    public PaperGroupView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.paper_view_paper_group, this, true);
        ViewInjector.injectViews(this, this);
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void bind(PaperGroup group) {
        if (group != null) {
            nameView.setText(String
                    .format("%s（共%d份试卷）", group.getGroupName(), group.getPaperCount()));

            groupType = group.getGroupType();

            // Works on the group's own list: combinations are removed from it and re-added later,
            // so the group's tuple order is changed in place.
            List<GroupTuple> tupleList = group.getTuples();
            if (CollectionUtils.isEmpty(tupleList)) {
                return;
            }
            List<GroupTuple> combinationList = new LinkedList<GroupTuple>();
            //这里拿出来是组合的
            Iterator<GroupTuple> iterator = tupleList.iterator();
            while (iterator.hasNext()) {
                GroupTuple item = iterator.next();
                if (item.isTypeCombination()) {
                    //添加到结果集
                    combinationList.add(item);
                    //从原列表中移除组合部分
                    iterator.remove();
                }
            }
            // 按照名字长度和课程id排序
            Collections.sort(tupleList, tupleComparator);
            if (!combinationList.isEmpty()) {
                Collections.sort(combinationList, tupleComparator);
                int insertIndex = -1;
                //从单科中寻找，看英语是否在单科中
                for (int i = 0; i < tupleList.size(); i++) {
                    if ("英语".equals(tupleList.get(i).getName())) {
                        insertIndex = i;
                        break;
                    }
                }
                //如果英语不在单科中，直接把组合放到单科的后面，否则放到英语后面
                if (insertIndex < 0) {
                    tupleList.addAll(combinationList);
                } else {
                    // Example: singles [A, 英语, B] with "英语" at index 1 and combinations [C1, C2]
                    // become [A, 英语, C1, C2, B].
                    tupleList.addAll(insertIndex + 1, combinationList);
                }
            }

            // With 5 tuples and rows of 3, the first row gets subList(0, 3) and the second
            // subList(3, 5).
            for (int i = 0; i < tupleList.size(); i += CourseRowView.itemsPerRow) {
                CourseRowView row = new CourseRowView(getContext());
                row.delegate = clickDelegate;
                row.bindTuples(tupleList.subList(i, Math.min(i + CourseRowView.itemsPerRow, tupleList.size())));
                // Each row goes in before the current last child, so rows stack in list order
                // above whatever view the inflated layout ends with.
                addView(row, getChildCount() - 1);
            }
        }
    }

    /**
     * Opens the paper list for the tuple with the remembered groupType and the value −1, then logs
     * a PaperFrogData record for its grade and course; a null tuple, as from an untagged view,
     * does nothing.
     */
    protected final void onTupleClick(final GroupTuple groupTuple) {
        if (groupTuple != null) {
            Context context = getContext();
            context.startActivity(ActivityNavigator.buildPaperListIntent(context,
                    groupTuple, groupType, -1));
            PaperFrogData data = PaperFrogData.clickPaperGroupFrogData(
                    groupTuple.getGradeId(), groupTuple.getCourseId(), "Papers", "course");
            FrogLogger.getInstance().logFrogData(data);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_002);
        getThemePlugin().applyTextColor(nameView, R.color.text_013);
        getThemePlugin().applyBackgroundVariant((View) nameView, R.color.bg_002);
        getThemePlugin().applyBackgroundVariant(dividerTop, R.color.div_104);
        getThemePlugin().applyBackgroundVariant(dividerBottom, R.color.div_104);
        getThemePlugin().applyBackgroundVariant(dividerMiddle, R.color.div_102);
    }

    private RowClickDelegate clickDelegate = new RowClickDelegate() {
        @Override
        public void onItemClick(View tupleView) {
            GroupTuple tuple = (GroupTuple) tupleView.getTag();
            onTupleClick(tuple);
        }
    };
}
