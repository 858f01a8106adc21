/*
 * Card page source that also supplies the homework submit count.
 */
package unnamed;

public abstract class ReportDelegate extends CardPageSource {
    public abstract int getSubmitCount();
}
