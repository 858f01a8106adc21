package unnamed;

public class PtrUtils {
}
