/*
 * Holds a parsed solution-list response: materials and questions with solutions, each in a map
 * keyed by Integer, and the getters return the maps as stored, which is null if never set.
 */
package com.vallenix.android.s.api.question;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.question.Material;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolutionForApi;

import java.util.Map;

public class ListSolutionApiData extends BaseData {
    private Map<Integer, Material> materials;
    private Map<Integer, QuestionWithSolutionForApi> questions;

    public Map<Integer, Material> getMaterials() {
        return materials;
    }

    public Map<Integer, QuestionWithSolutionForApi> getQuestions() {
        return questions;
    }
}
