package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;

import java.util.Collection;

/**
 * A listener that allows us to update the state of the dialog based on validation outcomes.
 * 
 * @see ui2.ValidatorPane
 */
final class WorkspaceValidationListener implements ui2.ValidationListener {
    private WorkspaceDialog dialog;
    
    WorkspaceValidationListener(WorkspaceDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onInvalid() {
        // Both action buttons stay off while validation runs. The null check covers callbacks that
        // fire before the button panel is built.
        if (this.dialog.createButton != null && this.dialog.updateButton != null) {
            this.dialog.createButton.setEnabled(false);
            this.dialog.updateButton.setEnabled(false);
        }
    }
    
    @Override
    public final void onValid() {
        // infoPanel is null while the name panel is still being constructed, so early callbacks
        // change nothing.
        if (this.dialog.infoPanel != null) {
            boolean enabled = true;
            
            // Check name panel first
            enabled &= this.dialog.infoPanel.isValidInput();
            
            // Check either connection panel/connection list, depending on what type of user this is
            if (Entitlements.hasMultiService()) {
                // A multi-service workspace needs at least one connection.
                if (CommonUtils.isEmpty((Collection) this.dialog.instances)) {
                    enabled = false;
                }
            } else {
                if (this.dialog.connectionPanel != null) {
                    enabled &= this.dialog.connectionPanel.isInputValid();
                }
            }
            if (this.dialog.createButton != null) {
                this.dialog.createButton.setEnabled(enabled);
                // This only ever enables Update; validationStarted is what turns it off.
                if (enabled) {
                    this.dialog.updateButton.setEnabled(enabled);
                }
            }
        }
    }

}
