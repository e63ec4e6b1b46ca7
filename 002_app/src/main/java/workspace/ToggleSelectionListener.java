/*
 * Flips the realtime check box of an AdvancedSettingsDialog on any mouse click, whatever the
 * button or click count.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToggleSelectionListener extends MouseAdapter {
    private AdvancedSettingsDialog checkbox;
    
    ToggleSelectionListener(AdvancedSettingsDialog checkbox) {
        this.checkbox = checkbox;
    }
    
    @Override
    public final void mouseClicked(MouseEvent e) {
        this.checkbox._realtimeCheckBox.setSelected(!this.checkbox._realtimeCheckBox.isSelected());
    }

}
