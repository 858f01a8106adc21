/*
 * An insertion-ordered map of string keys to string values that also holds a reference to the
 * fragment that created it.
 */
package com.vallenix.android.s.fragment.paper;

import java.util.LinkedHashMap;

import unnamed.LevelIndexPapersFragment;

public class ProvinceNameMap extends LinkedHashMap<String, String> {
    final LevelIndexPapersFragment fragment;

    public ProvinceNameMap(LevelIndexPapersFragment fragment) {
        this.fragment = fragment;
    }
}
