/*
 * Commits the dialog: it copies each picker and checkbox value into the indicator panel, then
 * saves them through applyChanges and closes the dialog.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class OkActionListener implements ActionListener {
	private IndicatorPropertiesDialog dialog;

	OkActionListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.indicatorPanel.setBackgroundColor(dialog.backgroundColorPicker.getColor());
		dialog.indicatorPanel.setTextColor(dialog.textColorPicker.getColor());
		// A checked default-font box stores null, which the dialog reads back as "use default" the
		// next time it opens.
		dialog.indicatorPanel.setIndicatorFont(dialog.defaultFontCheckBox.isSelected() ? null : dialog.fontPicker.getSelectedFont());
		dialog.indicatorPanel.setLineWidth(dialog.lineWidthPicker.getLineWidth());
		dialog.indicatorPanel.setLineDash(dialog.lineDashPicker.getDashPattern());
		dialog.indicatorPanel.setLineColor(dialog.lineColorPicker.getColor());
		dialog.indicatorPanel.setLineShown(dialog.showLineCheckBox.isSelected());
		dialog.indicatorPanel.setDisplayEnabled(dialog.enabledCheckBox.isSelected());
		dialog.indicatorPanel.setShowLabel(dialog.showLabelCheckBox.isSelected());
        // Must follow all the setters so the saved IndicatorInfo includes every edit;
        // setDisplayEnabled above has already refreshed the row's controls.
        dialog.indicatorPanel.applyChanges();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
