package com.vallenix.android.s.data.question;

public class CompositionEvaluation extends Evaluation {
}
