/*
 * Applies the marker dialog's edits. It copies type, size, both colours and the enabled flag from
 * the controls into the settings panel, then saves, refreshes the panel and closes the dialog.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkerPropertiesOkListener implements ActionListener
{
	private MarkerPropertiesDialog dialog;

	MarkerPropertiesOkListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void actionPerformed(ActionEvent e)
	{
		dialog.settings.setMarkerType((Enums.MarkerType) dialog.typeCombo.getSelectedItem());
		dialog.settings.setMarkerSize((Enums.Size) dialog.sizeCombo.getSelectedItem());
		dialog.settings.setFillColor(dialog.fillColorChooser.getColor());
		dialog.settings.setOutlineColor(dialog.outlineColorChooser.getColor());
		dialog.settings.setMarkerEnabled(dialog.enabledCheckBox.isSelected());

		// Saving follows all five setters, so it stores the complete new set of values.
		dialog.settings.save();
		dialog.settings.refresh();
		
		dialog.setVisible(false);
		dialog.dispose();
	}
}
