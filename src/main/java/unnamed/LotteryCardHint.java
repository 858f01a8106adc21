/*
 * Alert dialog urging the user to do exercises to light up a card, with null negative-button text.
 */
package unnamed;

public class LotteryCardHint extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return "想点亮这张卡片？那就快去做题吧。";
    }

    @Override
    protected final String getNegativeText() {
        return null;
    }
}
