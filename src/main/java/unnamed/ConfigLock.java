package unnamed;

public class ConfigLock {
}
