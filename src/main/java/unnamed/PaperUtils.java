/*
 * Holds the paper list, the per-paper user metadata and the in-flight metadata requests as lazily
 * created static collections shared across the app. It also has helpers that build list items from
 * papers and metas, open a paper, and map grade and subject ids to labels and icons. startPaper
 * resumes the last exercise when the meta has one. Otherwise it cancels a pending metadata request
 * that covers the paper and starts a new exercise.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.common.util.CharUtils;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PaperUtils {
    /**
     * These public statics can be read directly and may be null; the getters below create each one
     * on first use.
     */
    public static List<Paper> papers;
    public static Map<Integer, PaperUserMeta> paperUserMetas;
    public static Map<List<Integer>, PaperUserMetasApi> exerciseGroups;

    public static List<Paper> getPapers() {
        if (papers == null) {
            papers = new ArrayList<Paper>();
        }
        return papers;
    }

    public static Map<Integer, PaperUserMeta> getPaperUserMetas() {
        if (paperUserMetas == null) {
            paperUserMetas = new HashMap<Integer, PaperUserMeta>();
        }
        return paperUserMetas;
    }

    public static Map<List<Integer>, PaperUserMetasApi> getExerciseGroups() {
        if (exerciseGroups == null) {
            exerciseGroups = new HashMap<List<Integer>, PaperUserMetasApi>();
        }
        return exerciseGroups;
    }

    /**
     * 清除存储的数据
     */
    public static void clearCache() {
        // Clears the contents in place, so code holding these same instances sees them empty.
        getPapers().clear();
        getPaperUserMetas().clear();
        getExerciseGroups().clear();
    }

    /**
     * 获取列表项
     */
    public static List<SelectableItem<Paper>> buildPaperItems(List<Paper> items,
                                                              Map<Integer, PaperUserMeta> metas) {
        List<SelectableItem<Paper>> paperItems = new ArrayList<SelectableItem<Paper>>();
        if (!CollectionUtils.isEmpty(items)) {
            for (Paper item : items) {
                SelectableItem<Paper> paperItem = new SelectableItem<Paper>(item);
                // Items without a matching meta keep a null extra; a null or empty item list gives
                // an empty, never null, result.
                if (metas != null && metas.containsKey(item.getId())) {
                    paperItem.extra = metas.get(item.getId());
                }
                paperItems.add(paperItem);
            }
        }
        return paperItems;
    }

    /**
     * 进入答题
     */
    public static void startPaper(Activity activity, SelectableItem<Paper> data) {
        // Returns without launching anything when the item or its paper is null.
        if (data == null) {
            return;
        }
        Paper paper = data.value;
        PaperUserMeta paperUserMeta = (PaperUserMeta) data.extra;
        if (paper == null) {
            return;
        }
        // A last exercise id of 0 counts as none, so the paper starts fresh.
        if (paperUserMeta != null && paperUserMeta.getLastExerciseId() != 0) {
            IntentLaunchers
                    .openQuestion(activity, paper.getCourseId(), paperUserMeta.getLastExerciseId(), -1);
        } else {
            // A pending metadata request for a group holding this paper is cancelled before the
            // new exercise is created.
            stopGroupsContaining(getExerciseGroups(), paper.getId());
            IntentLaunchers.startCreateExercise(activity, paper.getCourseId(),
                    CreateExerciseApi.CreateExerciseForm.genPaperForm(paper.getId()), -1);
        }
    }

    /**
     * 取消包含该试卷的请求
     * */
    public static void stopGroupsContaining(Map<List<Integer>, PaperUserMetasApi> paperUserMetasApiMap, int paperId) {
        if(!CollectionUtils.isEmpty(paperUserMetasApiMap)){
            Iterator iterator = paperUserMetasApiMap.entrySet().iterator();
                Map.Entry<List<Integer>, PaperUserMetasApi> entry;
                // The loop skips null entries and keys, groups without the paper and null
                // requests, and cancels only the first match in the map's iteration order; if
                // nothing matches it returns without cancelling.
                do {
                    if(!iterator.hasNext()){
                        return;
                    }

                    entry = (Map.Entry)iterator.next();
                }while(entry == null || entry.getKey() == null || !entry.getKey().contains(Integer.valueOf(paperId)) || entry.getValue() == null);
            (entry.getValue()).cancel();
        }
    }

    /**
     * Covers grade ids 6 to 12; the helpers below treat any other id as unknown.
     */
    public static Map<Integer, String> gradeNames = new HashMap<Integer, String>();

    static {
        gradeNames.put(6, "六年级");
        gradeNames.put(7, "七年级");
        gradeNames.put(8, "八年级");
        gradeNames.put(9, "九年级");
        gradeNames.put(10, "高一");
        gradeNames.put(11, "高二");
        gradeNames.put(12, "高三");
    }

    public static String[] getTabNames(int biType, int gradeId) {
        String[] tabNames = null;
        // biType 1 gives two fixed tabs whose order flips when isGaozhong2 is true; biType 2 with
        // a known grade gives the grade name with each of two suffixes, so grade 10 gives "高一上"
        // and "高一下"; anything else returns null.
        if(biType == 1){
            if(UserLogic.getInstance().isGaozhong2()){
                tabNames = new String[]{"模拟题","真题"};
            }else{
                tabNames = new String[]{"真题","模拟题"};
            }
        }else if(biType == 2 && gradeNames.containsKey(gradeId)){
            String gradeName = gradeNames.get(gradeId);
            tabNames = new String[2];
            tabNames[0] = gradeName + "上";
            tabNames[1] = gradeName + "下";
        }
        return tabNames;
    }

    /**
     * 获取年级名称
     */
    public static String getGradeName(int gradeId) {
        String gradeName = "";
        // Strips the trailing grade word, so 6 gives "六", while 10 gives "高一" unchanged and an
        // unknown id gives an empty string.
        if(gradeNames.containsKey(gradeId)){
            gradeName = gradeNames.get(gradeId);
            if(gradeName.contains("年级")){
                gradeName = gradeName.substring(0, gradeName.indexOf("年级"));
            }
        }
        return gradeName;
    }

    /**
     * No subject id appears in more than one set, so lookups do not depend on HashMap iteration
     * order.
     */
    public static Map<Set<Integer>, Integer> subjectIcons = new HashMap<Set<Integer>, Integer>();
    static {
        //语文
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(12, 42, 53, 70)), R.drawable.icon_paper_yuwen);
        //数学
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(43, 54, 71)), R.drawable.icon_paper_shuxue);
        //理数、文数
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(13)), R.drawable.icon_paper_lishu);
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(14)), R.drawable.icon_paper_wenshu);
        //英语
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(15, 44, 55, 72)), R.drawable.icon_paper_yingyu);
        //物理
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(16, 45, 56, 73)), R.drawable.icon_paper_wuli);
        //化学
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(17, 46, 57, 74)), R.drawable.icon_paper_huaxue);
        //生物
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(18, 47, 58, 75)), R.drawable.icon_paper_shengwu);
        //历史
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(19, 48, 59, 76)), R.drawable.icon_paper_lishi);
        //地理
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(20, 49, 60, 77)), R.drawable.icon_paper_dili);
        //政治
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(21, 50)), R.drawable.icon_paper_zhengzhi);
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(61, 78)), R.drawable.icon_paper_zhengzhi);
        //信息技术
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(62)), R.drawable.icon_paper_xinxijishu);
        //通用技术
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(63)), R.drawable.icon_paper_tongyongjishu);
        //科学
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(64, 79)), R.drawable.icon_paper_kexue);
        //社会
        subjectIcons.put(new HashSet<Integer>(Arrays.asList(65, 80)), R.drawable.icon_paper_shehui);
    }

    /**
     * 获取科目小图标，未找到时返回 0
     */
    public static int getSubjectIcon(int subjectId) {
        int iconResource = 0;
        // Scans every set linearly; for example, id 44 falls in the set with 15, 44, 55 and 72 and
        // returns that set's icon.
        for (Map.Entry<Set<Integer>, Integer> entry : subjectIcons.entrySet()) {
            Set<Integer> subjects = entry.getKey();
            if (subjects.contains(subjectId)) {
                iconResource = entry.getValue();
                break;
            }
        }
        return iconResource;
    }

    /**
     * 格式转化
     */
    public static String formatTitle(String s) {
        // Blank input is returned as it is.
        if (!StringUtils.isBlank(s)) {
            StringBuilder buf = new StringBuilder();
            // Only the text before the first full-width colon is reformatted, and whenever a year
            // is found the part after the colon is dropped from the result.
            String yearAndLocation = s.split("：")[0];
            if (!StringUtils.isBlank(yearAndLocation)) {
                int yearEndIndex = yearAndLocation.indexOf("年");
                boolean hasEnd = true;
                // Without a 年 at index 0 to 10, the year is taken as the run of leading digits and
                // hyphens, and 年 is appended after it.
                if (yearEndIndex == -1 || yearEndIndex > 10) {
                    yearEndIndex = -1;
                    hasEnd = false;
                    for (int i = 0; i < yearAndLocation.length(); i++) {
                        char c = yearAndLocation.charAt(i);
                        if (CharUtils.isDigit(c) || c == '-') {
                            yearEndIndex++;
                        } else {
                            break;
                        }
                    }
                }
                // Examples: "2019年北京卷：数学" gives "2019年", a newline, then "北京卷"; "2019-2020北京"
                // counts 9 leading characters and gives "2019-2020年", a newline, then "北京"; a
                // title with no leading digit or hyphen and no early 年 is returned unchanged.
                if (yearEndIndex != -1) {
                    buf.append(yearAndLocation.substring(0, yearEndIndex + 1)).append(hasEnd ? "\n" : "年\n")
                            .append(yearAndLocation.substring(yearEndIndex + 1));
                    s = buf.toString().trim();

                }
            }
        }
        return s;
    }
}
