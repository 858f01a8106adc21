package unnamed;

/**
 * A score distribution to draw: the full mark, the user's score, and the mean and standard
 * deviation of everyone's scores.
 */
public final class DistData {
    public final int count;
    public final float score;
    public final float center;
    public final float spread;

    /**
     * All fields are final; each distribution drawn needs its own instance.
     */
    public DistData(int count, float score, float center, float spread) {
        this.count = count;
        this.score = score;
        this.center = center;
        this.spread = spread;
    }
}
