/*
 * Answers and records whether each one-time tip or guide has been seen, each behind a fixed key. A
 * has or is method reads the key's flag from AppPreferences, and the matching mark method sets it.
 * The single shared instance holds no state of its own, so every call goes straight to
 * AppPreferences.
 */
package unnamed;

/**
 * Which one-time tips and guides the current user has already seen; kept as per-user tip flags.
 */
public final class TipGuideManager {
    private static final TipGuideManager instance = new TipGuideManager();

    public static TipGuideManager getInstance() {
        return instance;
    }

    /**
     * Every key passes through these two helpers, and the key string is what the flag is stored
     * under, so a renamed key no longer matches flags set under the old name.
     */
    private static boolean shown(String tip) {
        return AppPreferences.isTipShown(tip);
    }

    private static void mark(String tip) {
        AppPreferences.markTipShown(tip);
    }

    public boolean hasSlideTip() {
        return shown("tip.slide");
    }

    public void markSlideTip() {
        mark("tip.slide");
    }

    public boolean hasQuestionTip() {
        return shown("tip.question");
    }

    public void markQuestionTip() {
        mark("tip.question");
    }

    public boolean hasScratchQuestionTip() {
        return shown("tip.scratch.question");
    }

    public void markScratchQuestionTip() {
        mark("tip.scratch.question");
    }

    public boolean isOutOfRangeTipShown() {
        return shown("tip.out.of.range");
    }

    public void markOutOfRangeTip() {
        mark("tip.out.of.range");
    }

    public boolean hasErrorCorrectionGuide() {
        return shown("guide.error.correction");
    }

    public void markErrorCorrectionGuide() {
        mark("guide.error.correction");
    }

    public boolean hasNewClozeGuide() {
        return shown("guide.new.cloze");
    }

    public void markNewClozeGuide() {
        mark("guide.new.cloze");
    }

    public boolean hasBlankFillingGuide() {
        return shown("guide.blank.filling");
    }

    public void markBlankFillingGuide() {
        mark("guide.blank.filling");
    }

    public boolean hasCreateGroupGuide() {
        return shown("guide.create.group");
    }

    public void markCreateGroupGuide() {
        mark("guide.create.group");
    }

    /**
     * True only the first time: the register promotion is then marked as shown.
     */
    public boolean checkAndMarkRegisterPromo() {
        // Checks before marking, so only a call that finds the key unset returns true; every later
        // call returns false.
        if (shown("promo.register")) {
            return false;
        }
        mark("promo.register");
        return true;
    }
}
