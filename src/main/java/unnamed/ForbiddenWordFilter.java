package unnamed;

public class ForbiddenWordFilter {
}
