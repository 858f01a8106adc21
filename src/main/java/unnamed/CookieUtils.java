package unnamed;

public class CookieUtils {
}
