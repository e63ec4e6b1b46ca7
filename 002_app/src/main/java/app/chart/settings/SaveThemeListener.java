/*
 * Commits the bar-theme dialog on OK: copies the controls into its CustomBarTheme, registers the
 * theme and closes the dialog. The name, dark flag and every body and fill color are always
 * written.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.BarTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import static com.melsanex.common.CommonUtils.trim;

final class SaveThemeListener implements ActionListener {
    private BarThemeDialog owner;

    SaveThemeListener(BarThemeDialog parent) {
	super();

	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// The name is trimmed, the same form that updateOkEnabled compares against the theme's name.
	this.owner.theme.setName(trim(this.owner.nameField.getText()));
	this.owner.theme.setDark(this.owner.darkCheckBox.isSelected());
	this.owner.theme.setBarUp(this.owner.barUpButton.getColor());
	this.owner.theme.setBarDown(this.owner.barDownButton.getColor());
	this.owner.theme.setBarNeutral(this.owner.barNeutralButton.getColor());
	this.owner.theme.setBarInside(this.owner.barInsideButton.getColor());
	this.owner.theme.setBarOutside(this.owner.barOutsideButton.getColor());
	this.owner.theme.setTopFill(this.owner.topFillButton.getColor());
	this.owner.theme.setBottomFill(this.owner.bottomFillButton.getColor());
	// Outline values are written only for checkboxes that are selected. For a cleared checkbox,
	// the theme keeps whatever outline values it already had, even if the outline button shows
	// another color.
	if (this.owner.barUpOutlineCheckBox.isSelected()) {
	    this.owner.theme.setBarUpColor(this.owner.barUpButton.getColor());
	    this.owner.theme.setBarUpOutline(this.owner.barUpOutlineButton.getColor());
	}
	if (this.owner.barDownOutlineCheckBox.isSelected()) {
	    this.owner.theme.setBarDownColor(this.owner.barDownButton.getColor());
	    this.owner.theme.setBarDownOutline(this.owner.barDownOutlineButton.getColor());
	}
	if (this.owner.barNeutralOutlineCheckBox.isSelected()) {
	    this.owner.theme.setBarNeutralColor(this.owner.barNeutralButton.getColor());
	    this.owner.theme.setBarNeutralOutline(this.owner.barNeutralOutlineButton.getColor());
	}
	if (this.owner.barInsideOutlineCheckBox.isSelected()) {
	    this.owner.theme.setBarInsideColor(this.owner.barInsideButton.getColor());
	    this.owner.theme.setBarInsideOutline(this.owner.barInsideOutlineButton.getColor());
	}
	if (this.owner.barOutsideOutlineCheckBox.isSelected()) {
	    this.owner.theme.setBarOutsideColor(this.owner.barOutsideButton.getColor());
	    this.owner.theme.setBarOutsideOutline(this.owner.barOutsideOutlineButton.getColor());
	}
	// Registration comes after every setter, so the registered theme carries the final values. The
	// dialog then closes the same way Cancel closes it.
	BarTheme.register(this.owner.theme);
	this.owner.setVisible(false);
	this.owner.dispose();
    }
}
