/*
 * Restricts a MagicListView to TreeView adapters and turns row clicks into tree clicks. setAdapter
 * accepts null or a TreeView, keeps the TreeView in treeAdapter, and installs a click listener
 * that maps list positions to adapter positions by subtracting the header rows.
 */
package com.vallenix.android.gaozhong.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.vallenix.android.common.ui.magic.MagicListView;

import unnamed.TreeView;

public class TreeViewList extends MagicListView {
    /**
     * Set only by setAdapter when it receives a non-null TreeView; read by the click listener
     * installed there.
     */
    TreeView<?> treeAdapter;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
        } else if (!(adapter instanceof TreeView)) {
            throw new TreeConfigurationException("The adapter is not of TreeViewAdapter type");
        } else {
            treeAdapter = (TreeView<?>) adapter;
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on header rows are ignored; e.g. with one header, list position 3
                    // becomes adapter position 2.
                    if (position >= getHeaderViewsCount()) {
                        treeAdapter.handleItemClick(position - getHeaderViewsCount());
                    }
                }
            });

            super.setAdapter(treeAdapter);
        }
    }

    /**
     * Scrolls past the title header to the first row under it.
     */
    public void scrollToFirstItem() {
        setSelection(1);
    }
}
