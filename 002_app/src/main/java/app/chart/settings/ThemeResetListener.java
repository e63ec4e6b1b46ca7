/*
 * Runs when the dark checkbox is toggled. It finds each color that still equals the default of the
 * previous mode and moves it to the default of the new mode. Colors the user picked are left
 * alone.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.CustomBarTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import static com.melsanex.common.CommonUtils.equal;

final class ThemeResetListener implements ActionListener {
    private BarThemeDialog owner;

    ThemeResetListener(BarThemeDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// The action fires after the checkbox has changed, so theme1 holds the mode being left. For
	// example, turning dark on makes theme1 light and theme dark, and a bar-up color equal to
	// theme1's light bar-up becomes theme's dark bar-up.
	CustomBarTheme theme1 = new CustomBarTheme();
	theme1.setDark(!this.owner.darkCheckBox.isSelected());
	CustomBarTheme theme = new CustomBarTheme();
	theme.setDark(this.owner.darkCheckBox.isSelected());
	// The outline color follows its body color: it is replaced whenever the body matched, whatever
	// the outline currently holds.
	if (equal(this.owner.barUpButton.getColor(), theme1.getBarUp())) {
	    this.owner.barUpButton.setColor(theme.getBarUp());
	    this.owner.barUpOutlineButton.setColor(theme.getBarUpOutline());
	}
	if (equal(this.owner.barDownButton.getColor(), theme1.getBarDown())) {
	    this.owner.barDownButton.setColor(theme.getBarDown());
	    this.owner.barDownOutlineButton.setColor(theme.getBarDownOutline());
	}
	if (equal(this.owner.barNeutralButton.getColor(), theme1.getBarNeutral())) {
	    this.owner.barNeutralButton.setColor(theme.getBarNeutral());
	    this.owner.barNeutralOutlineButton.setColor(theme.getBarNeutralOutline());
	}
	if (equal(this.owner.barInsideButton.getColor(), theme1.getBarInside())) {
	    this.owner.barInsideButton.setColor(theme.getBarInside());
	    this.owner.barInsideOutlineButton.setColor(theme.getBarInsideOutline());
	}
	if (equal(this.owner.barOutsideButton.getColor(), theme1.getBarOutside())) {
	    this.owner.barOutsideButton.setColor(theme.getBarOutside());
	    this.owner.barOutsideOutlineButton.setColor(theme.getBarOutsideOutline());
	}
	if (equal(this.owner.topFillButton.getColor(), theme1.getTopFill())) this.owner.topFillButton.setColor(theme.getTopFill());
	if (equal(this.owner.bottomFillButton.getColor(), theme1.getBottomFill())) this.owner.bottomFillButton.setColor(theme.getBottomFill());
	// The enabled states are recomputed explicitly, so OK reflects the dark flag and any replaced
	// colors even if setColor fires no item event.
	this.owner.updateOkEnabled();
    }
}
