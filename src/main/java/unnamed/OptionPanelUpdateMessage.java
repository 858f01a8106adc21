/*
 * An ActionEvent with action "update.option.panel" and no extras.
 */
package unnamed;

public final class OptionPanelUpdateMessage extends ActionEvent {
    public OptionPanelUpdateMessage() {
        super("update.option.panel");
    }
}
