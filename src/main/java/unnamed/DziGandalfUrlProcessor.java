package unnamed;

/**
 * Adds the wanted pixel size to an image url as width and height query parameters. With the full
 * size spec enabled both are always sent (0 meaning free); otherwise a 0 side is left out.
 */
public final class DziGandalfUrlProcessor {

    private final int width;
    private final int height;
    private final boolean fullSpec;

    public DziGandalfUrlProcessor(int width, int height, boolean fullSpec) {
        this.width = width;
        this.height = height;
        this.fullSpec = fullSpec;
    }

    public String process(String url) {
        StringBuilder sb = new StringBuilder(url);
        // Joins an existing query string with &, or starts one with ?.
        char separator = url.contains("?") ? '&' : '?';
        if (fullSpec || width > 0) {
            sb.append(separator).append("width=").append(width);
            // Any later parameter joins with &. Width 300 and height 0 without full spec give only
            // "?width=300".
            separator = '&';
        }
        if (fullSpec || height > 0) {
            sb.append(separator).append("height=").append(height);
        }
        return sb.toString();
    }
}
