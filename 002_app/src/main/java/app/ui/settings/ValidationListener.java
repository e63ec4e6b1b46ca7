/*
 * Links email validation to the panel: a valid result fires the panel's update listener, and an
 * invalid one does nothing.
 */
package app.ui.settings;


final class ValidationListener implements ui2.ValidationListener {

    private AlertSettingsPanel panel;

    ValidationListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void onValid() { AlertSettingsPanel.notifyUpdated(panel); }
    @Override
    public final void onInvalid() {}
}
