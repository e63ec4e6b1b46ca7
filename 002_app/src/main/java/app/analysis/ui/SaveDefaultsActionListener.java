/*
 * Copies the auto-analyze dialog's three spinner values and four checkboxes into ChartDefaults
 * setters, then refreshes which of the dialog's controls are enabled.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDefaultsActionListener implements ActionListener {
    private AutoAnalyzeDialog owner;
    
    SaveDefaultsActionListener(final AutoAnalyzeDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Spinner values pass through CommonUtils.toInt, so each is stored as an int. Each setter
        // takes the control on its own line, so renaming either side must keep the pairs matched.
        ChartDefaults.setMaxSpacing(CommonUtils.toInt(this.owner.minBarsSpinner.getValue()));
        ChartDefaults.setLineSpacing(CommonUtils.toInt(this.owner.maxBarsSpinner.getValue()));
        ChartDefaults.setTextSpacing(CommonUtils.toInt(this.owner.decomposeLevelsSpinner.getValue()));
        ChartDefaults.setShowPriceAxis(this.owner.decomposeAllLevelsCheckBox.isSelected());
        ChartDefaults.setShowSelected(this.owner.useStartDateCheckBox.isSelected());
        ChartDefaults.setShowTimeAxis(this.owner.useAllDataCheckBox.isSelected());
        ChartDefaults.setShowHovered(this.owner.confirmDeleteCheckBox.isSelected());
        this.owner.updateEnabledState();
    }
}
