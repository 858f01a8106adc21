/*
 * Abstract pair: selects the page at an index and fetches its AnswerItem.
 */
package unnamed;

public abstract class CardPageSource {
    public abstract void selectPage(int index);
    public abstract AnswerItem getPage(int index);
}
