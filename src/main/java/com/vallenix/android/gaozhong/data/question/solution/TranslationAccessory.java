/*
 * An attachment carrying a translation text plus two string arrays, one of words and one of
 * translated words, each with plain getters and setters. Unlike LabelContentAccessory it does not
 * fix its own type, so the inherited type is whatever callers set. No check ties the two arrays'
 * lengths together.
 */
package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.gaozhong.data.question.Accessory;

public class TranslationAccessory extends Accessory {
    private String translation;
    private String[] words;
    private String[] transWords;
    public String getTranslation() {
        return translation;
    }
    public void setTranslation(String translation) {
        this.translation = translation;
    }
    public String[] getWords() {
        return words;
    }
    public void setWords(String[] words) {
        this.words = words;
    }
    public String[] getTransWords() {
        return transWords;
    }
    public void setTransWords(String[] transWords) {
        this.transWords = transWords;
    }
}
