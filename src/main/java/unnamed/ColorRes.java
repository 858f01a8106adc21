package unnamed;

public class ColorRes {
}
