/*
 * Lets the user search the host activity's papers by typing. Each text change rescores every paper
 * by which keyword characters appear in its name and in what order, sorts them, and lists those
 * with a positive score; otherwise it shows a hint or a not-found message. The paper list comes
 * from PaperListHost through refreshPapers, which must run before a search can find anything, and
 * each search rescores and resorts that same list in place. Tapping a result either creates a new
 * exercise or reopens the last one, and on the next resume the stored user meta for that paper is
 * passed back to the host. Showing and hiding the fragment moves the keyboard and clears the
 * input.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.UserInfo.Quiz;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.data.paper.SearchedPaper;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PaperSearchFragment extends PageBase
{
    @ViewId(R.id.container)
    private View container;

    @ViewId(R.id.search_bar)
    private View searchBar;
    @ViewId(R.id.search_icon)
    private ImageView searchIcon;
    @ViewId(R.id.text_input)
    EditText searchEditText;
    @ViewId(R.id.image_delete)
    private ImageView deleteIcon;
    @ViewId(R.id.btn_cancel)
    private TextView cancelButton;
    @ViewId(R.id.divider_section)
    private View dividerSection;

    @ViewId(R.id.text_tip)
    private TextView tipText;
    @ViewId(R.id.text_result)
    private TextView resultText;
    @ViewId(R.id.divider)
    private View divider;

    @ViewId(R.id.list_view)
    private ListView listView;
    /**
     * Created in onActivityCreated; searchPapers fills it with the filtered, sorted results.
     */
    private PaperSearchAdapter paperAdapter;

    /**
     * Built in onActivityCreated from the user's province; filterPapers sorts with it.
     */
    private Comparator<SearchedPaper> paperComparator;
    /**
     * All papers of the host, each wrapped with its user meta; null until refreshPapers runs, and
     * rescored and reordered in place by each search.
     */
    private List<SearchedPaper> papers;

    String[] provinceNames;

    /**
     * Set when a result is tapped and consumed once by onResume.
     */
    SearchedPaper selectedPaper;

    /**
     * Stays null when the attaching activity does not implement PaperListHost.
     */
    PaperListHost host;

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (activity instanceof PaperListHost)
        {
            host = (PaperListHost) activity;
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.paper_fragment_search_papers, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        try
        {
            super.onActivityCreated(savedInstanceState);

            // The hint shows before any keyword is typed.
            showSearchHint();

            // hide keyboard on search or enter
            searchEditText.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only the key-up of Search or Enter is consumed; down events and other keys
                    // return false and reach the EditText as usual.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                || keyCode == KeyEvent.KEYCODE_ENTER)
                        {
                            searchEditText.clearFocus();
                            KeyboardUtils.hideSoftInput(getActivity(), searchEditText);

                            return true;
                        }
                    }

                    return false;
                }
            });

            searchEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
                {
                }

                @Override
                public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
                {
                }

                @Override
                public void afterTextChanged(Editable edt)
                {
                    // Trimmed, so typing only spaces counts as empty and brings back the hint.
                    String keyword = edt.toString().trim();
                    if (!TextUtils.isEmpty(keyword))
                    {
                        searchPapers(keyword);
                    }
                    else
                    {
                        LogUtils.logTag(PaperSearchFragment.this);
                        showSearchHint();
                    }

                    // Runs in both branches so the delete icon follows the text.
                    toggleClearButton(keyword);
                }
            });

            // Sets the delete icon for any text the field already holds before the watcher first
            // fires.
            toggleClearButton(getKeyword());

            deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Emptying the text also fires afterTextChanged, which shows the hint as well.
                    searchEditText.setText("");
                    showSearchHint();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Hiding through the fragment manager calls onHiddenChanged(true), which
                    // clears the input and hides the keyboard.
                    getActivity().getSupportFragmentManager().beginTransaction().hide(PaperSearchFragment.this).commit();
                }
            });

            paperAdapter = new PaperSearchAdapter(this, getActivity());
            listView.setAdapter(paperAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    SearchedPaper paper = (SearchedPaper) parent.getItemAtPosition(position);
                    selectedPaper = paper;

                    // A paper with no meta, or whose last exercise id is 0, has no exercise to
                    // return to, so a new one is created from a paper form; otherwise the last
                    // exercise is opened.
                    if (paper.getMeta() == null || paper.getMeta().getLastExerciseId() == 0)
                    {
                        host.setGrade(selectedPaper.getPaper().getId());
                        CreateExerciseForm form = CreateExerciseForm.genPaperForm(paper
                                .getPaper().getId());
                        IntentLaunchers.startCreateExercise(getActivity(),
                                getCourseId(), form, -1);
                    }
                    else
                    {
                        IntentLaunchers.openQuestion(getActivity(), getCourseId(),
                                paper.getMeta().getLastExerciseId(), -1);
                    }

                    // The click event is logged in both branches.
                    PaperFrogData data = PaperFrogData.clickExamPaperFrogData(
                            getGradeId(), getCourseId(), 1, "Finals", "examPaper");
                    FrogLogger.getInstance().log(data);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scroState)
                {
                    searchEditText.clearFocus();
                    KeyboardUtils.hideSoftInput(getActivity(), searchEditText);
                }

                @Override
                public void onScroll(AbsListView absListView, int p2, int p3, int p4)
                {
                }
            });

            // The order of province_cn matters: it decides which province is found for the user
            // and how papers from other provinces are ranked.
            provinceNames = getResources().getStringArray(R.array.province_cn);
            Quiz quiz = UserLogic.getInstance().getUserInfo().getCurrentInfo().getQuiz();
            // first province contained in the user's quiz name, or empty
            String provinceFound = "";
            for (String province : provinceNames)
            {
                // If the quiz or its name is null, no province matches and provinceFound stays
                // empty.
                if (quiz != null && quiz.getName() != null && quiz.getName().contains(province))
                {
                    provinceFound = province;
                    break;
                }
            }
            // Copied into a final local so the anonymous comparator can capture it.
            final String provinceBelongedTo = provinceFound;
            // higher score first; on ties newer first, then by type, then the user's province first
            paperComparator = new Comparator<SearchedPaper>()
            {
                public int compare(SearchedPaper lhs, SearchedPaper rhs)
                {
                    if (Float.compare(lhs.getScore(), rhs.getScore()) == 0)
                    {
                        if (lhs.getTime() != rhs.getTime())
                        {
                            // Larger time goes first: for lhs time 100 and rhs time 200 this
                            // returns 100, so lhs sorts after rhs.
                            return (int) (rhs.getTime() - lhs.getTime());
                        }

                        if (lhs.getType() == rhs.getType())
                        {
                            // Within the same type, a paper naming the user's province goes before
                            // one that does not.
                            if (lhs.getPaper().getName().contains(provinceBelongedTo)
                                    && rhs.getPaper().getName().contains(provinceBelongedTo))
                            {
                                return 0;
                            }

                            if (lhs.getPaper().getName().contains(provinceBelongedTo)
                                    && !rhs.getPaper().getName().contains(provinceBelongedTo))
                            {
                                return -1;
                            }

                            if (!lhs.getPaper().getName().contains(provinceBelongedTo)
                                    && rhs.getPaper().getName().contains(provinceBelongedTo))
                            {
                                return 1;
                            }

                            // A name that matches no province keeps index provinceNames.length and
                            // sorts after any name that matches; otherwise the lower index in
                            // provinceNames goes first.
                            int lhsIndex = provinceNames.length;
                            int rhsIndex = provinceNames.length;

                            // The loop stops only once both names have matched, so a name that
                            // matched early can still take a later index while the other is
                            // unmatched.
                            for (int i = 0; i < provinceNames.length; i++)
                            {
                                if (lhs.getPaper().getName().contains(provinceNames[i]))
                                {
                                    lhsIndex = i;
                                }
                                if (rhs.getPaper().getName().contains(provinceNames[i]))
                                {
                                    rhsIndex = i;
                                }

                                if (lhsIndex != provinceNames.length
                                        && rhsIndex != provinceNames.length)
                                {
                                    break;
                                }
                            }

                            return lhsIndex - rhsIndex;
                        }
                        else if (UserLogic.getInstance().isGaozhong2())
                        {
                            // With different types and isGaozhong2 true, a type 2 paper goes
                            // before the other; if neither is type 2, lhs goes first.
                            if (rhs.getType() == 2)
                            {
                                return 1;
                            }

                            return -1;
                        }
                        else
                        {
                            // Here a type 2 paper goes after the other; if neither is type 2, rhs
                            // goes first.
                            if (rhs.getType() != 2)
                            {
                                return 1;
                            }

                            return -1;
                        }
                    }
                    else
                    {
                        // Any score difference decides the order, higher first: lhs 2.5 and rhs
                        // 3.0 give cmp 0.5, so lhs sorts after rhs.
                        float cmp = rhs.getScore() - lhs.getScore();
                        if (cmp > 0)
                        {
                            return 1;
                        }

                        return -1;
                    }
                }
            };
        }
        catch (Exception ex)
        {
            // An exception anywhere in setup is logged, and the setup steps after it do not run.
            LogUtils.logErrorWithThrowable(this, "", ex);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Runs once after returning from a tapped result: the stored meta for that paper and the
        // current user goes to the host if found, and selectedPaper is cleared so later resumes do
        // nothing.
        if (selectedPaper != null)
        {
            if (selectedPaper != null && paperAdapter != null)
            {
                int pid = selectedPaper.getPaper().getId();

                PaperUserMeta meta = PaperStore.getInstance().getPaperUserMeta(
                        UserLogic.getInstance().getUserInfo().getUserId(), pid);
                if (meta != null)
                {
                    host.updateUserMeta(meta);
                }
                selectedPaper = null;
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // Showing the fragment focuses the input and opens the keyboard; all of this is
            // skipped while searchEditText is null.
            if (searchEditText != null)
            {
                searchEditText.requestFocus();
                KeyboardUtils.showSoftInput(getActivity(), searchEditText);
            }
        }
        else
        {
            if (searchEditText != null)
            {
                // Hiding clears the keyword, restores the hint and closes the keyboard, so the
                // next show starts empty.
                searchEditText.setText("");
                showSearchHint();
                KeyboardUtils.hideSoftInput(getActivity(), searchEditText);
            }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // Closes the keyboard whenever the page pauses.
        KeyboardUtils.hideSoftInput(getActivity(), searchEditText);
    }

    @Override
    protected final String getPageName()
    {
        return "Finals";
    }

    private void toggleClearButton(String keyword)
    {
        // An empty or null keyword hides the delete icon.
        if (TextUtils.isEmpty(keyword))
        {
            deleteIcon.setVisibility(View.GONE);
        }
        else
        {
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    private void searchPapers(final String keyword)
    {
        // Clears the old results and shows the empty list before filtering.
        tipText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        hideResultView();
        paperAdapter.clearItems();
        paperAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);

        List<SearchedPaper> paperSearchResults = null;
        // Until refreshPapers has loaded at least one paper, a search finds nothing.
        if (papers != null && papers.size() > 0)
        {
            paperSearchResults = filterPapers(keyword);
        }

        paperAdapter.notifyDataSetChanged();

        // A null and an empty result list both count as no result.
        boolean hasResult = paperSearchResults != null && paperSearchResults.size() > 0;
        if (!hasResult)
        {
            // The trimmed input is quoted inside the not-found tip, together with the current
            // course name, or an empty name when the course is not cached.
            String courseName = getKeyword();

            Course currentCourse = CourseCache.getInstance().getCourse(getCourseId());
            String course = (currentCourse != null) ? currentCourse.getName() : "";
            String tip = getString(R.string.tip_paper_not_found, " “" + courseName + "” ", course);

            // Colors the span between the opening and closing quote marks, so for the keyword abc
            // only abc is highlighted.
            SpannableString ss = SpannableUtils.colorTextWithTheme(getActivity(), tip,
                    R.color.text_102, tip.indexOf("“") + 1, tip.lastIndexOf("”"));
            resultText.setText(ss);
            resultText.setVisibility(View.VISIBLE);
            resultText.setEnabled(false);
            divider.setVisibility(View.VISIBLE);
            resultText.setEnabled(true);
        }

        // The search event records whether this keyword found anything.
        PaperFrogData data = PaperFrogData.eventPaperSearchResultFrogData(
                getGradeId(), getCourseId(), "Finals",
                hasResult ? "haveResults" : "noResults");
        FrogLogger.getInstance().log(data);

        paperAdapter.clearItems();
        // A missing result list is replaced by an empty one, so the adapter always gets a list.
        paperAdapter.setItems(paperSearchResults != null ? paperSearchResults
                                                         : new ArrayList<SearchedPaper>());
        paperAdapter.notifyDataSetChanged();
    }

    private List<SearchedPaper> filterPapers(String keywords)
    {
        List<SearchedPaper> visible = new ArrayList<SearchedPaper>();
        // A blank keyword gives an empty list and leaves papers untouched.
        if (StringUtils.isNotBlank(keywords.trim()))
        {
            // Every paper is rescored in place before sorting, so scores from an earlier keyword
            // are replaced.
            for (SearchedPaper sp : papers)
            {
                sp.reset();
                scorePaper(sp, keywords);
            }
            try
            {
                // Sorting reorders the shared papers list itself; if the sort throws
                // IllegalArgumentException, the error is logged and filtering goes on with the
                // list in whatever order it was left.
                Collections.sort(papers, paperComparator);
            }
            catch (IllegalArgumentException ex)
            {
                LogUtils.logErrorWithThrowable(getActivity(), "", ex);
            }
            for (SearchedPaper sp : papers)
            {
                // A paper with at least one matching character always has a positive score (see
                // scorePaper), so this keeps exactly the papers whose name shares a character with
                // the keyword.
                if (sp.getScore() > 0)
                {
                    visible.add(sp);
                }
            }
        }
        return visible;
    }

    // scores a paper by how many keyword characters occur in its name and how close together they are
    private static void scorePaper(final SearchedPaper searchedPaper, final String keywords)
    {
        // The name is used as given, so matching is case-sensitive.
        final String titleLower = searchedPaper.getPaper().getName();
        // Keywords are split on whitespace; each part is scored on its own, and the part scores
        // are summed.
        final String[] parts = keywords.split("\\s+");
        float score = 0;
        for (int i = 0; i < parts.length; i++)
        {
            final String part = parts[i];

            List<Integer> indexes = new ArrayList<Integer>();
            List<Integer> duplications = new ArrayList<Integer>();
            for (int numberIndex = 0; numberIndex < part.length(); numberIndex++)
            {
                char ch = part.charAt(numberIndex);
                // Each keyword character takes the first position of that character in the name;
                // when that position is already taken, every later occurrence goes to duplications
                // instead. For keyword aa and name aba, the first a takes 0 and the second adds 2.
                int index = titleLower.indexOf(String.valueOf(ch));
                if (index != -1)
                {
                    if (!indexes.contains(index))
                    {
                        indexes.add(index);
                    }
                    else
                    {
                        index = index + 1;
                        while (index < titleLower.length())
                        {
                            if (ch == titleLower.charAt(index))
                            {
                                duplications.add(index);
                            }
                            index++;
                        }
                    }
                }
            }

            // Duplicates are handled in ascending order. Each is inserted after the last index
            // holding the same character, before the first later index that is larger, or else
            // appended; in the example, 2 is appended to give [0, 2].
            Collections.sort(duplications);
            for (int j = 0; j < duplications.size(); j++)
            {
                for (int k = indexes.size() - 1; k >= 0; k--)
                {
                    if (titleLower.charAt(duplications.get(j)) == titleLower.charAt(indexes.get(k)))
                    {
                        boolean isInserted = false;
                        for (int g = k + 1; g < indexes.size(); g++)
                        {
                            if (indexes.get(g) > duplications.get(j))
                            {
                                indexes.add(g, duplications.get(j));
                                isInserted = true;
                                break;
                            }
                        }
                        if (!isInserted)
                        {
                            indexes.add(duplications.get(j));
                        }
                        break;
                    }
                }
            }
            duplications.clear();
            // The base score is the number of matched positions; each neighboring pair then adds a
            // closeness bonus.
            float myscore = indexes.size();
            // Passes the ordered positions of this part to the paper.
            searchedPaper.appendIndexes(indexes);
            for (int j = 1; j < indexes.size(); j++)
            {
                // A forward gap d adds 1/d (1 when adjacent, 0.5 for a gap of 2), a zero gap adds
                // nothing, and a backward gap adds -1 - 1/d, which is 0 for -1, -0.5 for -2 and
                // always above -1. So ab on name ab scores 3, ba on ab scores 2, and aa on aba
                // scores 2.5.
                int diff = indexes.get(j) - indexes.get(j - 1);
                if (diff > 0)
                {
                    myscore += (1.0f / diff);
                }
                else if (diff < 0)
                {
                    myscore += (-1.0f - (1.0f / diff));
                }
            }
            score += myscore;
        }
        searchedPaper.setScore(score);
    }

    public final void refreshPapers()
    {
        // Does nothing until the host has a selected course and has loaded user metas.
        if (host.isCourseSelected() && host.getUserMetas() != null)
        {
            // The same list object is reused and refilled, so any later search works on the new
            // papers.
            if (papers == null)
            {
                papers = new ArrayList<SearchedPaper>();
            }
            papers.clear();

            // Each paper from getPapersForIndex(-1) is paired with the host's user meta looked up
            // by its paper id.
            for (Paper p : host.getPapersForIndex(-1))
            {
                papers.add(new SearchedPaper(p, host.getUserMetas().get(p.getId())));
            }

            String keywords = getKeyword();
            // With a keyword already typed, the new list is searched right away; otherwise, if the
            // page is visible, the input is focused and the keyboard shown after 500 ms.
            if (!TextUtils.isEmpty(keywords))
            {
                searchPapers(keywords);
            }
            else if (isVisible())
            {
                searchEditText.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.requestFocus();
                        KeyboardUtils.showSoftInput(getActivity(), searchEditText);
                    }
                }, 500);
            }
        }
    }

    final void showSearchHint()
    {
        listView.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        // Host type 2 gets a hint naming the current grade; any other type gets the other hint.
        String s = host.getType() == 2
                   ? getString(R.string.paper_search_final_exam_hint, PaperUtils.getGradeName(getGradeId()))
                   : getString(R.string.paper_search_real_model_hint);
        tipText.setText(s);
        divider.setVisibility(View.VISIBLE);
        hideResultView();
    }

    private void hideResultView()
    {
        resultText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Trimmed text of the input; empty when only spaces were typed.
     */
    private String getKeyword()
    {
        return searchEditText.getText().toString().trim();
    }

    /**
     * Course and grade ids come from the host's current group tuple, so host must be set.
     */
    final int getCourseId()
    {
        return host.getGroupTuple().getCourseId();
    }

    final int getGradeId()
    {
        return host.getGroupTuple().getGradeId();
    }

    @Override
    public final void onThemeChanged()
    {
        super.onThemeChanged();

        // Reapplies themed colors, images, the list divider and the selector to every view; the
        // casts fix which overload of each theme call is used.
        ThemePlugin theme = ThemePlugin.getInstance();
        theme.applyBackgroundVariant(container, R.color.bg_paper_search);

        theme.applyBackgroundVariant(searchBar, R.color.bg_101);
        theme.applyImageResource(searchIcon, R.drawable.search_icon_search);
        theme.applyImageResource(deleteIcon, R.drawable.search_icon_delete);
        theme.applyHintTextColor(searchEditText, R.color.search_text_edit_hint);
        theme.applyTextColor((TextView) searchEditText, R.color.text_016);
        theme.applyTextColor(cancelButton, R.color.text_016);
        theme.applyBackgroundVariant(dividerSection, R.color.search_input_divider);

        theme.applyBackgroundVariant((View) resultText, R.color.bg_001);
        theme.applyBackgroundVariant((View) tipText, R.color.bg_001);
        theme.applyTextColor(resultText, R.color.search_text_tip);
        theme.applyTextColor(tipText, R.color.search_text_tip_light);
        theme.applyBackgroundVariant(divider, R.color.search_list_divider);

        theme.applyDivider(listView, R.color.divider_list);
        theme.applySelector(listView);
    }
}
