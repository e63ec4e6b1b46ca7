/*
 * Copies each control of a ChartLabelSettingsDialog into its ChartLabel when OK is pressed, then
 * hides and disposes the dialog. Colors and fonts equal to the theme or chart default are stored
 * as null, and the account ID is cleared when all accounts are chosen.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Account;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
	private ChartLabelSettingsDialog dialog;

	ApplyActionListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.chartLabel.setLocation((Enums.Location) dialog.locationBox.getSelectedItem());
		dialog.chartLabel.setLabelPrefix(CommonUtils.trimToNull(dialog.labelField.getText()));
		// Must run before the font check below, which reads isDefaultFont back from the label.
		dialog.chartLabel.setDefaultFont(dialog.fontDefault.isSelected());
		dialog.chartLabel.setDefaultTextColor(dialog.textDefault.isSelected());
		// The border color is stored as picked, with no comparison to a default.
		dialog.chartLabel.setBorderColor(dialog.borderColorButton.getColor());
		
		// values equal to the theme or chart defaults are stored as null
		Color c = dialog.fillColorButton.getColor();
		if (CommonUtils.isEqual(c, dialog.theme.TEXT_BACKGROUND)) c = null;
		dialog.chartLabel.setFillColor(c);
		dialog.chartLabel.setFillEnabled(dialog.fillEnabled.isSelected());
		c = dialog.textColorButton.getColor();
		if (CommonUtils.isEqual(c, dialog.theme.CHART_LABEL_TEXT)) c = null;
		dialog.chartLabel.setTextColor(c);

		dialog.chartLabel.setBorderWidth(dialog.borderWidthChooser.getLineWidth());
		dialog.chartLabel.setBorderStyle(dialog.borderStyleChooser.getDashPattern());
		Font font = dialog.fontChooser.getSelectedFont();
		// The font becomes null when the default box is ticked or when the pick matches the
		// tooltip font, so ticking the box discards any chosen font.
		if (dialog.chartLabel.isDefaultFont() || CommonUtils.isEqual(font, ChartDefaults.getTooltipFont())) font = null;
		dialog.chartLabel.setFont(font);
		dialog.chartLabel.setOutlineStyle((Enums.OutlineStyle) dialog.outlineBox.getSelectedItem());
		
		if (dialog.allAccountsBox.isSelected()) {
			dialog.chartLabel.setAccountID(null);
		}
		else {
			Account acct = (Account)dialog.accountBox.getSelectedItem();
			// With no account selected and the all-accounts box clear, the label keeps its
			// previous account ID.
			if (acct != null) dialog.chartLabel.setAccountID(acct.getAccountID());
		}
		dialog.chartLabel.setPeriod(CommonUtils.toInt(dialog.periodSpinner.getValue()));
		dialog.setVisible(false);
		dialog.dispose();
	}
}
