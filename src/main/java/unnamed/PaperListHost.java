/*
 * Contract an activity fulfils for its paper list fragments: it supplies the current course and
 * grade tuple, each tab's papers, the list type and per-user paper data, and it receives the
 * tapped paper id and refreshed user data.
 */
package unnamed;

import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperGroup;
import com.vallenix.android.s.data.paper.PaperUserMeta;

import java.util.List;
import java.util.Map;

public abstract interface PaperListHost
{
  public abstract PaperGroup.GroupTuple getGroupTuple();

  public abstract boolean isCourseSelected();

  /**
   * Called with the fragment's tab index; the result may be null or empty, which setPapers
   * handles.
   */
  public abstract List<Paper> getPapersForIndex(int index);

  public abstract Map<Integer, PaperUserMeta> getUserMetas();

  public abstract int getType();

  public abstract void setGrade(int paperId);

  public abstract void updateUserMeta(PaperUserMeta meta);
}
