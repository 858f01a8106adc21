package unnamed;

public class RsaUtils {
}
