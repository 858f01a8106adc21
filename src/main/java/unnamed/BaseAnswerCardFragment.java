/*
 * Base fragment for an answer card that shows the exercise name and a chapter-by-chapter grid of
 * answer states, with the grid fed from an ExerciseDataSource. The data source must be set through
 * setDataSource before the view is built; onActivityCreated then reads the sheet name, passes the
 * card an adapter that forwards to the data source, and hides the close bar when the source has
 * none. Broadcasts for collect and homework-comment updates reset the card's chapter count, and
 * subclasses supply the layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaozhong.ui.question.ChapterAnswerCard;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 答题卡基类
 */
public abstract class BaseAnswerCardFragment extends PageBase {

    /**
     * Shared with subclasses and with the adapter below; it stays null until setDataSource is
     * called, so every use here assumes it was set first.
     */
    protected ExerciseDataSource dataSource;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure during setup, including a null data source or exercise, is logged and ends
        // the method early, so the back handler below is then never registered.
        try {
            TextView nameView = (TextView) getView().findViewById(R.id.text_name);
            nameView.setText(dataSource.getExercise().getSheet().getName());

            // 答题卡
            AnswerCardSource delegate = answerCardDelegate;
            getAnswerCard().setDelegate(delegate);
            getAnswerCard().setChapterCount(dataSource.getChapterCount());

            // 关闭按钮
            if (!dataSource.hasCloseBar()) {
                DimenUtils.hide(getView().findViewById(R.id.close_bar));
                DimenUtils.hide(getView().findViewById(R.id.bar_shadow));
            }

            // 拦截空白区域的点击
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(this, "", e);
            return;
        }
        // Registered only when setup succeeded; its result is read from isComplete() each time it
        // is checked, not stored at registration.
        lifecycle.addBackHandler(new Validatable2() {
            @Override
            public boolean isValid() {
                return dataSource.isComplete();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Skipped when the fragment attaches before setDataSource, in which case attach() is not
        // called from here.
        if (dataSource != null) {
            dataSource.attach();
        }
    }

    /**
     * Pushes the chapter count to the card again so it reflects changes in the data source; the
     * receivers call it on update broadcasts.
     */
    protected final void refreshTheme() {
        getAnswerCard().setChapterCount(dataSource.getChapterCount());
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("update_collect", this)
                .addRoute("update.homework.comment", this);
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Only the two actions registered in createThemeReceiver are handled here; all other
        // actions go to the parent class.
        if (action.equals("update_collect")
                || action.equals("update.homework.comment")) {
            refreshTheme();
        } else {
            super.onReceive(intent);
        }
    }

    /**
     * Looked up on every call, so it works only while the fragment's view exists.
     */
    private ChapterAnswerCard getAnswerCard() {
        return (ChapterAnswerCard) getView().findViewById(R.id.chapter_answer_card);
    }

    /**
     * Adapter through which the card reads its content; each call forwards to the current
     * dataSource, so replacing the source also changes what the card shows.
     */
    private AnswerCardSource answerCardDelegate = new AnswerCardSource() {
        @Override
        public AnswerItem getAnswerItem(int index) {
            return dataSource.getAnswerState(index);
        }

        @Override
        public int getSectionCount(int chapterIndex) {
            return dataSource.getQuestionCount(chapterIndex);
        }

        @Override
        public String getTitle(int chapterIndex) {
            return dataSource.getChapterTitle(chapterIndex);
        }

        // Returns false when the sheet type is not supported or when reading the exercise, sheet
        // or type throws, for example when no exercise is loaded.
        @Override
        public boolean isAvailable() {
            try {
                if (!SheetTypes.isSupportedSheetType(dataSource.getExercise().getSheet().getType())) {
                    return false;
                }
            } catch (Exception ignored) {
                return false;
            }
            return true;
        }

        @Override
        public void onItemSelected(int index) {
            dataSource.setCurrentIndex(index);
        }
    };

    public final void setDataSource(ExerciseDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
