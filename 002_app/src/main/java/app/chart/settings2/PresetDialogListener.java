package app.chart.settings2;

import app.analysis.ui.SaveRatioPresetDialog;

import com.melsanex.platform.databean.RatioPreset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Collects the current settings into a new ratio preset and opens the dialog that saves it.
 */
final class PresetDialogListener implements ActionListener {
    private RatioSettingsPanel owner;

    /**
     * Creates a listener for the specified settings panel.
     *
     * @param parent settings panel whose values are copied into the preset
     */
    PresetDialogListener(RatioSettingsPanel parent) { owner = parent; }

    @Override
    public final void actionPerformed(ActionEvent p_event) {
        // Each click builds a fresh preset, filled from the preferences tab and then from the
        // ratios tab, before the save dialog opens.
        RatioPreset l_preset = new RatioPreset();

        owner.preferencesPage.copyToPreset(l_preset); // Add copy of preferences tab to preset

        owner.ratiosPage.applyToPreset(l_preset); // Add copy of ratios tab to preset

        // A failure while building or showing the save dialog is printed and dropped, so the
        // action never throws.
        try {
            (new SaveRatioPresetDialog(owner.parentWindow, l_preset)).setVisible(true);
        } catch(Exception l_e) { l_e.printStackTrace(); }
    }
}
