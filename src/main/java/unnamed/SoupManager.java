/*
 * Serves one line of a bundled raw text resource per day, cycling through the lines in a shuffled
 * order. The singleton loads every trimmed line once. initOrder then restores or creates a
 * permutation kept in StudyPrefs, together with the current position and the date that position
 * started. getSoup advances the position whenever the stored date differs from today, so each new
 * day shows the next line and wraps after the last.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SoupManager {
    private List<String> soups;
    private List<Integer> order;

    private static volatile SoupManager instance;

    public static SoupManager getInstance() {
        if (instance == null) {
            synchronized (SoupManager.class) {
                if (instance == null) {
                    // The manager is built fully in a local variable and only then assigned to the
                    // volatile field, so another thread never sees it without its lines and order.
                    SoupManager manager = new SoupManager();
                    manager.soups = new ArrayList<String>();

                    InputStream in = UniApplication.getInstance2().getResources().openRawResource(R.raw.soup);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String s;
                    try {
                        while ((s = reader.readLine()) != null) {
                            manager.soups.add(s.trim());
                        }
                    } catch (IOException e) {
                        LogUtils.logError(SoupManager.class, "load soup failed");
                    }

                    manager.initOrder();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    // 返回今日的 soup，日期变化时切换到下一条
    public String getSoup() {

        final int startDate = StudyPrefs.getInstance().getSoupCurrentStartDate();
        // Any mismatch advances the position, not only a one-day step, so skipping several days
        // still moves forward by just one line.
        if (startDate != DateUtils.getToday()) {
            moveToNextSoup();
        }

        final int index = StudyPrefs.getInstance().getSoupCurrentIdIndex();
        String message = "getSoup(), index: " + index + " date: " + startDate;
        LogUtils.logObject(this);

        int id = order.get(index);
        // A stored id outside the loaded lines yields null rather than an exception.
        return id < 0 || CollectionUtils.isEmpty(soups) || id >= soups.size() ?
                null : soups.get(id);
    }

    // 切换到下一条 soup
    public void moveToNextSoup() {
        int index = StudyPrefs.getInstance().getSoupCurrentIdIndex();
        index++;
        // The position wraps around; with 5 lines, index 4 moves to 0.
        if (index >= order.size()) {
            index = 0;
        }
        String message = "moveToNextSoup(), index: " + index;
        LogUtils.logObject(this);
        StudyPrefs.getInstance().saveSoupCurrentIdIndex(index);
        StudyPrefs.getInstance().saveSoupCurrentStartDate(
                DateUtils.getToday());
    }

    // 初始化 soup 的随机顺序
    private void initOrder() {
        order = StudyPrefs.getInstance().getSoupRandomIds();
        // Reshuffles only when no order is stored or its size no longer matches the line count,
        // for example after the resource gains a line. In that case the saved position and start
        // date are cleared as well.
        if (order == null || order.size() != soups.size()) {
            final List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < soups.size(); i++) ids.add(i);
            final List<Integer> random = new ArrayList<Integer>();
            final Random rand = new Random();
            // Each round takes a random remaining id, giving a uniform permutation; for example, 3
            // lines could yield [2, 0, 1].
            while (ids.size() > 0) {
                final int index = rand.nextInt(ids.size());
                random.add(ids.get(index));
                ids.remove(index);
            }
            StudyPrefs.getInstance().saveSoupRandomIds(random);
            StudyPrefs.getInstance().clearSoupCurrentIdIndex();
            StudyPrefs.getInstance().clearSoupCurrentStartDate();
            order = random;
        }
    }
}
