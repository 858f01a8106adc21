/*
 * Static helpers for arc drawing. They provide dp-based size constants, in-place scaling and the
 * maximum of float arrays, a sampled bell-curve kernel, and mappings of a value onto a stroke
 * width and a sweep count on a 500-unit scale.
 */
package unnamed;

public final class ArcMath {
    private static final float ONE_DP = DimenUtils.dipToPx(1.0f);
    public static final int THIRTY_DP = DimenUtils.dipToPx(30.0f);
    public static final int TEN_DP = DimenUtils.dipToPx(10.0f);
    public static final int FIFTY_DP = DimenUtils.dipToPx(50.0f);
    public static final int TWENTY_DP = DimenUtils.dipToPx(20.0f);

    public static void scale(float[] values, float factor) {
        if (!ArrayUtils.isEmpty(values)) {
            for (int i = 0; i < values.length; i++) {
                values[i] *= factor;
            }
        }
    }

    public static float max(float[] values) {
        // Stays 0 for empty input; otherwise it starts from the first element, so an all-negative
        // array still yields its true maximum.
        float result = 0.0f;
        if (!ArrayUtils.isEmpty(values)) {
            result = values[0];
            for (int i = 1; i < values.length; i++) {
                if (result < values[i]) {
                    result = values[i];
                }
            }
        }
        return result;
    }

    // Normal distribution density sampled at 0..size
    public static float[] gaussianKernel(int size, float mean, float sigma) {
        // Holds size + 1 samples, and entry i is the density at x = i; e.g. size 2 gives samples
        // at 0, 1 and 2.
        float[] kernel = new float[(size + 1)];
        for (int i = 0; i <= size; i++) {
            float x = (float) i;
            kernel[i] = (float) ((1.0d / ((double) sigma * Math.sqrt(6.283185307179586d))) * Math.exp((double) (((-(x - mean)) * (x - mean)) / ((2.0f * sigma) * sigma))));
        }
        return kernel;
    }

    public static float toStrokeWidth(float value) {
        // Maps 0..500 linearly onto 0..15, e.g. 250 gives 7.5, then raises anything below ONE_DP
        // to ONE_DP.
        float width = (value / 500.0f) * 15.0f;
        return width < ONE_DP ? ONE_DP : width;
    }

    public static int toSweepValue(float value, float total) {
        // Scales value as a share of total onto 500, e.g. 30 of 120 gives round(125.0) = 125.
        return Math.round((value * 500.0f) / total);
    }
}
