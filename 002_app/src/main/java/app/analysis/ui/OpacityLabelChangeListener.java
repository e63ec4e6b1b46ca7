/*
 * Each slider change writes the watermark opacity value into its label as a percentage, for
 * example 40 shows as "40%", and then refreshes the watermark preview.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacityLabelChangeListener implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    OpacityLabelChangeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.watermarkOpacityLabel.setText(this.owner.watermarkOpacitySlider.getValue() + "%");
        this.owner.updateWatermarkPreview();
    }
}
