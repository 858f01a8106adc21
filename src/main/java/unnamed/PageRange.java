/*
 * Range of question indexes shown on one page, inclusive at both ends.
 */
package unnamed;

public final class PageRange
{
  public int endIndex;
  public int startIndex;
}
