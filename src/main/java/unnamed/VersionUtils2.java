package unnamed;

/**
 * VersionUtils under the name most views use.
 */
public abstract class VersionUtils2 extends VersionUtils {
}
