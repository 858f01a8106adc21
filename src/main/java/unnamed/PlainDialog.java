/*
 * Final subclass of ExerciseAnswerCardFragment that adds nothing of its own.
 */
package unnamed;

public final class PlainDialog
  extends ExerciseAnswerCardFragment
{}
