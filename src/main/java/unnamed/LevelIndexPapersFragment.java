/*
 * Builds a sectioned, letter-indexed list of exam papers for one tab of a host activity, and opens
 * an exercise when a paper is tapped. onCreate sets the tab index, a mode, the province table and
 * the user's own province. onResume asks the host for this tab's papers once and hands them to
 * setPapers. setPapers groups papers by province, inserts A–Z letter headers, and puts newest,
 * recommended and local sections in front, then gives the items to both the adapter and the
 * scroller indexer. The position of a tapped row is remembered so that onResume can push that
 * paper's refreshed user data back to the host.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.fragment.paper.ProvinceNameMap;
import com.vallenix.android.s.ui.paper.LevelIndexableListView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LevelIndexPapersFragment extends PageBase {
  /**
   * Tab index from the arguments, or -1 when absent; it is also the key passed to
   * host.getPapersForIndex and the slot looked up in the tab title array.
   */
  private int index;

  @ViewId(value = R.id.list_view)
  private LevelIndexableListView listView;

  @ViewId(value = R.id.empty_tip)
  private EmptyTipView emptyTipView;
  protected PaperListAdapter adapter;
  /**
   * Maps province name keys to pinyin; the first letter of each value drives the letter index, and
   * the key set decides which province groups exist.
   */
  private Map<String, String> provinceNames;
  /**
   * Holds one list per province key; it is created once and only emptied on later setPapers calls,
   * so its key order stays that of provinceNames.
   */
  private Map<String, List<Paper>> papersByProvince;
  /**
   * First Province object seen for each name in the current paper set, used for header subtitles.
   */
  private Map<String, Paper.Province> provinceByName;
  private Comparator<Paper> comparator;
  /**
   * Set once setPapers has run, even for an empty list, so onResume does not load again.
   */
  private boolean loaded;
  /**
   * The provinceNames key found in the user's quiz name, or empty when none matches.
   */
  private String initialProvince;
  PaperListHost host;
  private List<SelectableItem> items;
  /**
   * Adapter position of the last tapped paper, or -1 when nothing is waiting for onResume.
   */
  int pendingPosition;
  /**
   * Either 1 or 2; newest papers get their own section only when this is 2 and the list type is 1.
   */
  private int mode;

  public static LevelIndexPapersFragment newInstance(Bundle arguments)
  {
    LevelIndexPapersFragment fragment = new LevelIndexPapersFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // If the activity is not a PaperListHost, host stays null, yet click handling, onResume and
    // the id getters all call it, so the hosting activity is expected to implement it.
    if ((activity instanceof PaperListHost))
      this.host = ((PaperListHost)activity);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
    {
      this.index = getArguments().getInt("index", -1);
      // Tab 0 gives mode 2 when isGaozhong2 is true and 1 otherwise, and any other index swaps
      // these; for example, index 1 with isGaozhong2 false gives mode 2.
      this.mode = (UserLogic.getInstance().isGaozhong2() ? this.index == 0 ? 2 : 1 : this.index == 0 ? 1 : 2);
    }
    this.pendingPosition = -1;
    this.provinceNames = new ProvinceNameMap(this);
    this.provinceNames.put("安徽", "Anhui");
    this.provinceNames.put("北京", "Beijing");
    this.provinceNames.put("重庆", "Chongqing");
    this.provinceNames.put("福建", "Fujian");
    this.provinceNames.put("甘肃", "Gansu");
    this.provinceNames.put("广东", "Guangdong");
    this.provinceNames.put("广西", "Guangxi");
    this.provinceNames.put("贵州", "Guizhou");
    this.provinceNames.put("海南", "Hainan");
    this.provinceNames.put("河北", "Hebei");
    this.provinceNames.put("黑龙江", "Heilongjiang");
    this.provinceNames.put("河南", "Henan");
    this.provinceNames.put("湖北", "Hubei");
    this.provinceNames.put("湖南", "Hunan");
    this.provinceNames.put("江苏", "Jiangsu");
    this.provinceNames.put("江西", "Jiangxi");
    this.provinceNames.put("吉林", "Jilin");
    this.provinceNames.put("辽宁", "Liaoning");
    this.provinceNames.put("内蒙古", "Neimenggu");
    this.provinceNames.put("宁夏", "Ningxia");
    this.provinceNames.put("青海", "Qinghai");
    this.provinceNames.put("陕西", "Shaanxi");
    this.provinceNames.put("山东", "Shandong");
    this.provinceNames.put("上海", "Shanghai");
    this.provinceNames.put("山西", "Shanxi");
    this.provinceNames.put("四川", "Sichuan");
    this.provinceNames.put("台湾", "Taiwan");
    this.provinceNames.put("天津", "Tianjin");
    this.provinceNames.put("新疆", "Xinjiang");
    this.provinceNames.put("西藏", "Xizang");
    this.provinceNames.put("云南", "Yunnan");
    this.provinceNames.put("浙江", "Zhejiang");

    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    // newest date first; papers of the same hour are ordered by descending id
    this.comparator = new Comparator()
    {
      public int compareByDate(Paper p1, Paper p2)
      {
        int result = 0;
        try
        {
          // Dividing epoch milliseconds by 3600000 gives whole hours, so later dates sort first;
          // if p1 is one day later than p2, hour2 - hour1 is -24 and p1 goes ahead.
          long hour1 = format.parse(p1.getDate()).getTime() / 3600000L;
          long hour2 = format.parse(p2.getDate()).getTime() / 3600000L;
          result = hour1 == hour2 ? p2.getId() - p1.getId() : (int)(hour2 - hour1);
        }
        catch (ParseException e)
        {
          // A date that fails to parse is logged, and the pair then compares as equal.
          LogUtils.logErrorWithThrowable(LevelIndexPapersFragment.this.getActivity(), "", e);
        }
        return result;
      }

      @Override
      public int compare(Object lhs, Object rhs)
      {
        return compareByDate((Paper)lhs, (Paper)rhs);
      }
    };
    this.initialProvince = "";
    UserInfo.UserPhaseInfo userPhaseInfo = UserLogic.getInstance().getUserInfo().getCurrentInfo();
    if ((userPhaseInfo != null) && (userPhaseInfo.getQuiz() != null) &&
      (!StringUtils.isBlank(userPhaseInfo.getQuiz().getName())))
    {
      String quizName = userPhaseInfo.getQuiz().getName();
      // Takes the first key, in the map's iteration order, that appears as a substring of the quiz
      // name.
      Iterator localIterator = this.provinceNames.keySet().iterator();
      while (localIterator.hasNext())
      {
        String province = (String)localIterator.next();
        if (!quizName.contains(province))
          continue;
        this.initialProvince = province;
        break;
      }
    }
  }

  @Override
  protected final View createContentView(LayoutInflater inflater, ViewGroup vg)
  {
    return inflater.inflate(R.layout.paper_fragment_level_index_papers, vg, false);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.adapter = new PaperListAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.listView.setFastScrollEnabled(true);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
        // Header rows carry no Paper and are ignored.
        SelectableItem item = (SelectableItem)adapter.getItem(position);
        if ((item.value instanceof Paper))
        {
          // Remembered so that onResume can fetch this paper's updated user data after the user
          // comes back.
          pendingPosition = position;
          Paper paper = (Paper)item.value;
          Object meta = item.extra;
          // A stored nonzero last exercise id reopens that exercise; otherwise the host is given
          // the paper id and a new exercise is created from the paper.
          if ((meta != null) && ((meta instanceof PaperUserMeta)) && (((PaperUserMeta)meta).getLastExerciseId() != 0L))
          {
            IntentLaunchers.openQuestion(getActivity(), getCourseId2(), ((PaperUserMeta)meta).getLastExerciseId(), -1);
          }
          else
          {
            host.setGrade(paper.getId());
            IntentLaunchers.startCreateExercise(getActivity(), getCourseId2(), CreateExerciseApi.CreateExerciseForm.genPaperForm(paper.getId()), -1);
          }
          // Logs 0 for a recommended paper and 2 for any other.
          PaperFrogData frogData = PaperFrogData.clickExamPaperFrogData(getGradeId2(), getCourseId2(), paper.isRecommended() ? 0 : 2, "Finals", "examPaper");
          FrogLogger.getInstance().log(frogData);
        }
      }
    });
    this.listView.refreshScroller();
    this.listView.setLevelIndexScrollerDelegate(new IndexStateListener()
    {
      @Override
      public void onStateChanged(int state)
      {
        // States 0 and 1 are logged as index1 and index2; other states are not logged.
        if (state == 0)
        {
            FrogLogger.getInstance().log(PaperFrogData.clickPaperListLevelIndex(getGradeId2(), getCourseId2(), getPageName(), "index1"));
        }
        else if (state == 1)
        {
            FrogLogger.getInstance().log(PaperFrogData.clickPaperListLevelIndex(getGradeId2(), getCourseId2(), getPageName(), "index2"));
        }
      }
    });
  }

  @Override
  protected final String getPageName()
  {
    return "Finals";
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Runs only after a paper tap; the meta is read from PaperStore for the current user and, when
    // found, passed to the host.
    if ((this.pendingPosition != -1) && (this.pendingPosition != -1) && (this.adapter != null))
    {
      SelectableItem item = (SelectableItem)this.adapter.getItem(this.pendingPosition);
      if ((item != null) && (item.value != null) && ((item.value instanceof Paper)))
      {
        int paperId = ((Paper)item.value).getId();
        int userId = UserLogic.getInstance().getUserInfo().getUserId();
        PaperUserMeta meta = PaperStore.getInstance().getPaperUserMeta(userId, paperId);
        if (meta != null)
          this.host.updateUserMeta(meta);
      }
      // Cleared even when the item or the meta is missing, so each tap is handled at most once.
      this.pendingPosition = -1;
    }
    // isAdded stops loading while detached, and loaded keeps it to one load per fragment instance.
    if ((!this.loaded) && (isAdded()))
      setPapers(this.host.getPapersForIndex(this.index));
  }

  public final void setPapers(List<Paper> papers)
  {
    // For null or empty input, only list type 2 shows the empty tip, naming this tab (blank when
    // index is outside the tab names) and the course; other types leave the views as they are.
    if ((papers == null) || (papers.size() <= 0))
    {
      if (getPaperListType() == 2)
      {
        String title = "";
        String[] titles = PaperUtils.getTabNames(getPaperListType(), getGradeId2());
        if ((titles != null) && (this.index >= 0) && (this.index < titles.length))
          title = titles[this.index];
        String courseName = CourseCache.getInstance().getCourseName(getCourseId2());
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.listView.setVisibility(8);
        this.emptyTipView.setVisibility(0);
        this.emptyTipView.setTip("", getString(R.string.tip_empty_paper_list, title, courseName), R.drawable.icon_monkey_empty);
      }
      this.loaded = true;
      return;
    }
    this.listView.setVisibility(0);
    this.emptyTipView.setVisibility(8);

    // Null entries are removed from the caller's own list before the loops below read it.
    papers.removeAll(Collections.singleton((Paper)null));

    if (this.items == null)
      this.items = new ArrayList();
    this.items.clear();
    if (this.papersByProvince == null)
    {
      this.papersByProvince = new LinkedHashMap();
      for (String province : this.provinceNames.keySet())
        this.papersByProvince.put(province, new ArrayList());
    }
    // Keeps the map's keys and order but drops the papers from the previous call.
    clearPaperLists();

    if (this.provinceByName == null)
      this.provinceByName = new LinkedHashMap();
    this.provinceByName.clear();

    List<Paper> newestPapers = new ArrayList();
    List<Paper> recommendedPapers = new ArrayList();
    List<Paper> mostViewedPapers = new ArrayList();
    Paper.Province frogProvince = null;

    // A paper can land in several province groups, one for each listed province that is a
    // provinceNames key.
    for (Paper paper : papers)
    {
      if ((paper.getProvinces() != null) && (paper.getProvinces().length > 0))
        for (int i = 0; i < paper.getProvinces().length; i++)
        {
          Paper.Province province = paper.getProvinces()[i];
          if (!this.provinceByName.containsKey(province.getName()))
            this.provinceByName.put(province.getName(), province);
          // papers of the user's own province are kept out of the per-province groups
          if ((StringUtils.isNotBlank(this.initialProvince)) &&
            ((province.getName().contains(this.initialProvince)) || (this.initialProvince.contains(province.getName()))))
          {
            // The match works by substring in either direction. For list type 1, only recommended
            // local papers leave the province groups; for type 2, every local paper goes to the
            // local section, once per matching province.
            if (getPaperListType() == 1)
            {
              if (paper.isRecommended())
              {
                frogProvince = province;
                // This continue moves on to the paper's next province, not the next paper, so the
                // newest and recommended checks below still run.
                continue;
              }
            }
            else if (getPaperListType() == 2)
            {
              mostViewedPapers.add(paper);
              frogProvince = province;
              continue;
            }
          }
          // Names outside provinceNames get no group of their own.
          if (this.papersByProvince.containsKey(province.getName()))
            this.papersByProvince.get(province.getName()).add(paper);
        }
      // The newest and recommended sections collect papers whatever their province.
      if ((getPaperListType() == 1) && (this.mode == 2) && (paper.isNewest()))
        newestPapers.add(paper);
      if (!paper.isRecommended())
      {
        continue;
      }
      recommendedPapers.add(paper);
    }

    // Empty groups get no header; each group's header is followed by its papers, sorted newest
    // first.
    for (String province : this.papersByProvince.keySet())
    {
      if (((List)this.papersByProvince.get(province)).size() == 0)
        continue;
      SelectableItem header = new SelectableItem(this.provinceByName.get(province) != null ? ((Paper.Province)this.provinceByName.get(province)).toExamTypeString(false) : "", province, 1, true, true, false);
      this.items.add(header);

      Collections.sort((List)this.papersByProvince.get(province), this.comparator);
      for (Paper paper : (List<Paper>)this.papersByProvince.get(province))
      {
        SelectableItem item = new SelectableItem(paper);
        item.text = paper.getName();
        this.items.add(item);
      }
    }
    // When no paper fell into any province group, the list is just paper rows in input order, with
    // no headers and none of the front sections.
    if (CollectionUtils.isEmpty(this.items))
    {
      for (Paper paper : papers)
      {
        SelectableItem item = new SelectableItem(paper);
        item.text = paper.getName();
        this.items.add(item);
      }
    }
    else
    {
      Object current = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

      int j = 0;

      int i = 0;
      // insert a letter header before the first province whose pinyin starts with that letter
      while (i < this.items.size())
      {
        // Assumes province headers come in ascending letter order. Trace: with j at A, header 安徽
        // (Anhui) matches, so an A header is inserted before it and i and j both advance. i then
        // points at 安徽 again, whose letter is below B, so it is skipped. For 福建 (Fujian) after C,
        // j steps past D and E before F matches.
        if (j >= ((String)current).length())
          break;
        SelectableItem item = (SelectableItem)this.items.get(i);
        if ((item.level == 1) && ((item.text instanceof String)))
        {
          // The header's text is used here as a provinceNames key.
          char firstLetter = ((String)this.provinceNames.get(item.text)).charAt(0);
          if (firstLetter == ((String)current).charAt(j))
          {
            SelectableItem indexHeader = new SelectableItem(String.valueOf(((String)current).charAt(j)), String.valueOf(((String)current).charAt(j)), 2, true, false, false);
            this.items.add(i, indexHeader);

            i++;
            j++;
          }
          else if (firstLetter > ((String)current).charAt(j))
          {
            j++;
          }
          else
          {
            i++;
          }
        }
        else {
          i++;
        }
      }
      // Each of the three front sections is pushed to index 0, so the last one added, newest, ends
      // up on top, followed by recommended, then local, then the letter-indexed groups. Papers are
      // inserted from last to first to keep their sorted order, and the header goes in after them
      // so it sits above them.
      if (mostViewedPapers.size() > 0)
      {
        Collections.sort(mostViewedPapers, this.comparator);
        String header = this.initialProvince;
        String frogProvinceString = frogProvince != null ? frogProvince.toExamTypeString(true) : "";
        SelectableItem headerItem = new SelectableItem(frogProvinceString, header, 2, true, true, false);

        for (j = mostViewedPapers.size() - 1; j >= 0; j--)
        {
          SelectableItem item = new SelectableItem(mostViewedPapers.get(j));
          item.text = ((Paper)mostViewedPapers.get(j)).getName();
          this.items.add(0, item);
        }
        this.items.add(0, headerItem);
      }
      if (recommendedPapers.size() > 0)
      {
        Collections.sort(recommendedPapers, this.comparator);
        String headerText;
        if (getPaperListType() == 1)
          headerText = UserLogic.getInstance().isGaozhong2() ? this.initialProvince : getString(R.string.local);
        else {
          headerText = "推荐";
        }
        String frogProvinceString = (getPaperListType() == 1) && (frogProvince != null) ? frogProvince.toExamTypeString(true) : "";
        SelectableItem headerItem = new SelectableItem(frogProvinceString, headerText, 2, true, true, false);
        for (j = recommendedPapers.size() - 1; j >= 0; j--) {
          SelectableItem item = new SelectableItem((Paper)recommendedPapers.get(j));
          item.text = ((Paper)recommendedPapers.get(j)).getName();
          this.items.add(0, item);
        }
        this.items.add(0, headerItem);
      }

      if (newestPapers.size() > 0)
      {
        Collections.sort(newestPapers, this.comparator);
        String newestString = getString(R.string.newest);
        SelectableItem newestHeader = new SelectableItem(getResources().getString(R.string.all_new_curriculum_exam_paper), newestString, 2, true, true, false);
        for (j = newestPapers.size() - 1; j >= 0; j--) {
          SelectableItem item = new SelectableItem((Paper)newestPapers.get(j));
          item.text = ((Paper)newestPapers.get(j)).getName();
          this.items.add(0, item);
        }
        this.items.add(0, newestHeader);
      }
    }
    // The scroller's indexer is rebuilt from the same items the adapter shows.
    this.listView.setIndexer(new ListItemTree(this.items));
    this.adapter.setItems(this.items);
    this.adapter.notifyDataSetChanged();
    this.loaded = true;
  }

  private void clearPaperLists()
  {
    if (this.papersByProvince != null)
      for (String province : this.papersByProvince.keySet())
        this.papersByProvince.get(province).clear();
  }

  public final void refreshUserMetas()
  {
    if (this.items == null)
      return;
    for (SelectableItem item : this.items)
      if ((!item.enabled) && ((item.value instanceof Paper)))
      {
        int paperId = ((Paper)item.value).getId();
        if (!this.host.getUserMetas().containsKey(paperId))
          continue;
        item.extra = this.host.getUserMetas().get(paperId);
      }
    this.adapter.setItems(this.items);
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onThemeChanged()
  {
    super.onThemeChanged();
    ThemePlugin.getInstance().applyDivider(this.listView, R.color.divider_list);
    ThemePlugin.getInstance().applySelector(this.listView);
    this.listView.refreshScroller();
  }

  /**
   * These getters read the host's current group tuple on every call.
   */
  final int getCourseId2()
  {
    return this.host.getGroupTuple().getCourseId();
  }

  final int getGradeId2()
  {
    return this.host.getGroupTuple().getGradeId();
  }

  private int getPaperListType()
  {
    // List type from the host; values 1 and 2 select different grouping rules in setPapers.
    return this.host.getType();
  }

  public final void resetIndexer()
  {
    this.listView.resetScroller();
  }
}
