package unnamed;

public class QuizRangeConverter {
}
