package com.vallenix.android.gaozhong.data.question;

/**
 * An answer of a type this version does not know.
 */
public class UnknownTypeAnswer extends Answer {
}
