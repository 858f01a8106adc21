package unnamed;

public class BaseActivityUtils {
}
