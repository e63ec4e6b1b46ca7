package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SizeChangeListener implements ItemListener {
    private PathSettingsDialog dialog;

    SizeChangeListener(final PathSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // One selection change fires DESELECTED then SELECTED; skipping DESELECTED gives one
        // update per change.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;//get item change events too
        // Keeps the chooser's point type and applies the newly selected size.
        this.dialog.pointChooser.setStyle(this.dialog.pointChooser.getPointType(), (Enums.Size)this.dialog.sizeCombo.getSelectedItem());
    }
}
