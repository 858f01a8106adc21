/*
 * Turns the fragment's item list into rows: items marked enabled are drawn as section headers, and
 * all others as paper rows bound to their Paper and user data.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.paper.Paper;

final class PaperListAdapter extends FilteredListAdapter
{
  final LevelIndexPapersFragment fragment;

  public PaperListAdapter(LevelIndexPapersFragment fragment)
  {
    super();
    this.fragment = fragment;
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Returns type 1 for enabled items and 0 otherwise; a view type count of 2 means the list only
    // hands back a recycled view of the same type, which the casts in getView rely on.
    return ((SelectableItem)getItem(position)).enabled ? 1 : 0;
  }

  @Override
  public final int getViewTypeCount()
  {
    return 2;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    int itemType = getItemViewType(position);
    View view = convertView;

    // A new view is built only when none is recycled; either way, the row is then bound to the
    // item at this position.
    if (view == null)
      switch (itemType)
      {
      case 0:
        view = new PaperItemView(this.fragment.getActivity());
        break;
      case 1:
        view = new PaperSectionItemView(this.fragment.getActivity());
        break;
      }
    SelectableItem item = (SelectableItem)getItem(position);
    switch (itemType)
    {
    case 0:
      ((PaperItemView)view).bind((Paper)item.value, item.extra);
      break;
    case 1:
      ((PaperSectionItemView)view).bind(item);
      break;
    }

    return view;
  }
}
