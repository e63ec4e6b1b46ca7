package app.ui.settings;

import ui2.ValidatorListener;

/**
 * Only a successful validation notifies the panel's update listeners.
 */
final class ValidationListener implements ValidatorListener {

    private AlertSettingsPanel panel;

    ValidationListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void onValid() { AlertSettingsPanel.notifyUpdated(panel); }
    @Override
    public final void onInvalid() {}
}
