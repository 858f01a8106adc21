package unnamed;

public class BaseRegUtils {
}
