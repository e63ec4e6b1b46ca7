/*
 * Resets the owner dialog's chart to its default settings and closes the dialog without applying
 * any of its pages.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetAllActionListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    ResetAllActionListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.chartPanel.setFlipAxis(ChartDefaults.isFlipAxis());
        this.owner.chartPanel.getPriceGraph().setAutoScale(ChartDefaults.isShowVolume());
        // The axis flip and the price graph's auto-scale are taken from ChartDefaults before the
        // reset. Afterwards the scales, markers, indicators and graphs are rebuilt, and the label
        // cache is cleared.
        this.owner.chartPanel.getSettings().reset();
        this.owner.chartPanel.updateInstrumentScales();
        this.owner.chartPanel.updateMarkers();
        this.owner.chartPanel.getPriceGraph().rebuildIndicators();
        this.owner.chartPanel.loadAllGraphs3();
        this.owner.chartPanel.getLabelCache().clear();
        // The dialog is hidden and then disposed.
        this.owner.setVisible(false);
        this.owner.dispose();
    }
}
