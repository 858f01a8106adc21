/*
 * Click handler for a quiz range checkbox that asks the setting view's ActionHandler before
 * changing anything.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;

final class QuizRangeClickListener implements View.OnClickListener {
    final QuizRangeSettingView view;

    QuizRangeClickListener(QuizRangeSettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        CheckedTextView cv = (CheckedTextView) v;
        boolean prevChecked = cv.isChecked(); // 保存之前的选中状态
        // The handler decides from the old checked state whether to go on; a veto leaves both the
        // box and the item untouched.
        if (view.listener.checkState(prevChecked)) {
            QuizRangeItem item = (QuizRangeItem) cv.getTag(); // 选中的元素数据
            view.listener.resolveState(prevChecked, item.group.selected); // 确认选取的状态
            // When the item's group is selected the box is not toggled, but the event is still
            // dispatched.
            if (!item.group.selected) {
                cv.toggle();
                item.checked = cv.isChecked();
            }
            view.listener.dispatchEvent(item);
        }
    }
}
