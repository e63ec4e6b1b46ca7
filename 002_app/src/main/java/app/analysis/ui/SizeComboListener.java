/*
 * Responds to a new type chosen in the panel's size combo. It refreshes which controls are
 * enabled, loads that type's default interval, reverse and source values, rebuilds the row, then
 * notifies the panel's listeners.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SizeComboListener implements ItemListener {
    private BarSizePanel panel;

    SizeComboListener(BarSizePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent ev) {
        // Swing sends DESELECTED for the old item and SELECTED for the new one. Only SELECTED is
        // handled, so each change runs once.
        if (ev.getStateChange() != ItemEvent.SELECTED) return;
        panel.updateControls();
        BarSize size = panel.getSelectedSize();
        // Both spinners reset to 1 for types with no case or no reverse value. Each setValue that
        // changes a value triggers the spinner listeners, so updates fire before the final
        // fireUpdated.
        panel.intervalSpinner.setValue(1);
        panel.reverseSpinner.setValue(1);
        switch(size.getType()) {
            case TICK:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultTickSize());
                break;
            case RANGE:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultRangeSize());
                break;
            case RENKO:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultRenkoSize());
                break;
            case HYBRID_RENKO:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultHybridRenkoSize());
                panel.reverseSpinner.setValue(ChartDefaults.getDefaultHybridRenkoReverse());
                break;
            case OFA:
                panel.intervalSpinner.setValue(OfaSettings.getProbeInterval());
                panel.reverseSpinner.setValue(OfaSettings.getRotationInterval());
                break;
            case POINT_AND_FIGURE:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultPointAndFigureInterval());
                panel.reverseSpinner.setValue(ChartDefaults.getDefaultPointAndFigureReverse());
                panel.sourceCombo.setSelectedItem(BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getDefaultPointAndFigureSource()));
                break;
            case CONSTANT_VOLUME:
                panel.intervalSpinner.setValue(ChartDefaults.getDefaultConstantVolume());
                break;
        }
        panel.rebuildLayout();
        panel.fireUpdated();
    }
}
