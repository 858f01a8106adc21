/*
 * Wraps a paper and the user's progress on it as one search result, with a score and a list of
 * indexes that callers fill in. The constructor copies the paper's type and derives a year into
 * time. setIndexes replaces the contents of the list and appendIndexes adds to it; both keep the
 * single list created in the constructor. reset sets the score back to zero and empties the list
 * so the same object can be scored again.
 */
package com.vallenix.android.s.data.paper;

import com.vallenix.android.common.data.BaseData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.ParseUtils;
import unnamed.StringUtils;

public class SearchedPaper extends BaseData {

    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    private Paper paper;
    private PaperUserMeta meta;
    private float score;
    private int type;
    private long time; // 试卷年份
    private List<Integer> indexes;

    /**
     * paper must not be null, because its type, name and date are read here.
     */
    public SearchedPaper(Paper paper, PaperUserMeta meta) {
        this.paper = paper;
        this.meta = meta;
        this.score = 0.f;
        this.type = paper.getType();
        String yearDigit = tryToGetYearFromPaperName(paper.getName());

        try {
            // Prefers a four-digit year from the name, e.g. "2015年高考" gives 2015; otherwise uses
            // Date.getYear plus 1900, since it counts years from 1900, so "2015-06-07" gives 2015. If the date
            // fails to parse, time stays 0.
            this.time = ParseUtils.parseIntOrDefault(yearDigit, formatter.parse(paper.getDate()).getYear() + 1900);
        } catch (ParseException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }

        this.indexes = new ArrayList<Integer>();
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public PaperUserMeta getMeta() {
        return meta;
    }

    public void setMeta(PaperUserMeta meta) {
        this.meta = meta;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    /**
     * Copies the given elements into the existing list rather than keeping the caller's list, so
     * later changes to the argument do not affect this object.
     */
    public void setIndexes(List<Integer> indexes) {
        this.indexes.clear();
        this.indexes.addAll(indexes);
    }

    public void appendIndexes(List<Integer> indexes) {
        this.indexes.addAll(indexes);
    }

    public void reset() {
        this.score = 0.f;
        this.indexes.clear();
    }

    /**
     * Scans from left to right and returns the first run of four consecutive digits. For example,
     * "Paper 2015 A" gives "2015", "20150607" also gives "2015", and "v12" gives "". A null or
     * blank name gives "". Character.isDigit also accepts non-ASCII digits.
     */
    private String tryToGetYearFromPaperName(String name) {
        if (StringUtils.isNotBlank(name)) {
            for (int i = 0; i < name.length(); i++) {
                if (Character.isDigit(name.charAt(i))) {
                    boolean hasYearPrefix = true;

                    // Checks the three characters after position i. If the string ends before all
                    // three are seen, the position does not count as a match.
                    for (int k = 1; k < 4; k++) {
                        if (i + k >= name.length() || !Character.isDigit(name.charAt(i + k))) {
                            hasYearPrefix = false;
                            break;
                        }
                    }

                    if (hasYearPrefix) {
                        return name.substring(i, i + 4);
                    }
                }
            }
        }
        return "";
    }

}
