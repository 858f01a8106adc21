package unnamed;

/**
 * An empty PlainFragment subclass; all its behavior is PlainFragment's.
 */
public class ExerciseReportPage extends PlainFragment {
}
