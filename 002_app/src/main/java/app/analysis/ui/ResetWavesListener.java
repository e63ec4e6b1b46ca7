/*
 * Asks the user to confirm, then clears the waves of every Elliott wave figure among the price
 * graph's back figures, and reloads all graphs.
 */
package app.analysis.ui;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import app.api.InteractiveItem;
import app.data.PriceGraph;
import app.wave.ElliottWaveFigure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class ResetWavesListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    ResetWavesListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Any result other than 0 from the confirm dialog leaves the waves untouched.
        if (MOptionPane.showConfirmDialog(this.owner, Messages.getString("MSG_CONFIRM_RESET_WAVES"), Messages.getString("TITLE_CONFIRM_RESET_WAVES"), 0) != 0) {
            return;
        }
        final PriceGraph pg;
        final Iterator<InteractiveItem> iterator = (pg = this.owner.chartPanel.getPriceGraph()).getBackFigures().iterator();
        while (iterator.hasNext()) {
            final InteractiveItem figure;
            // Other back figures are skipped. Each wave figure stays in place, and only the waves
            // in its data are cleared.
            if ((figure = iterator.next()) instanceof ElliottWaveFigure) {
                ((ElliottWaveFigure)figure).getData().clearWaves();
            }
        }
        // Graphs are reloaded once, after all the figures have been cleared.
        this.owner.chartPanel.loadAllGraphs3();
    }
}
