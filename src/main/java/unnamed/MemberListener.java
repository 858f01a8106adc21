package unnamed;

/**
 * Told when the member section of a homework group is tapped.
 */
public abstract class MemberListener {
    public abstract void onSectionClick();

    /**
     * Final, so both names reach onSectionClick, which is what subclasses implement.
     */
    public final void onMemberClick() {
        onSectionClick();
    }
}
