/*
 * JavaFX dialog that edits the same ChartLabel settings as ChartLabelSettingsDialog, with matching
 * defaults and apply rules. The constructor builds the controls from the label, adds an OK button
 * whose handler writes them back and closes the dialog, and lays out a grid with one row per
 * setting. updateOkState mirrors updateEnabled through setDisable, so each of its conditions is
 * inverted.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

import app.drawing2.ChartLabel;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.ValidatedDialog;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class ChartLabelSettingsPanel extends ValidatedDialog {
	private ChartLabel chartLabel;
	private ChartTheme theme;

	private ComboBox locationBox;
	private ComboBox outlineBox;
	private TextField labelField;

	private FXColorMenuButton borderColorPicker;
	private FXColorMenuButton fillColorPicker;
	private CheckBox fillEnabled;
	private FXColorMenuButton textColorPicker;
	private LineWidthMenuButton borderWidthPicker;
	private LineDashMenuButton borderStylePicker;
	private CheckBox fontDefault;
	private CheckBox textDefault;

	private FontPickerBox fontPicker;
	private ComboBox accountBox;
	private CheckBox allAccountsBox;
	private Spinner periodSpinner;

	public ChartLabelSettingsPanel(ChartTheme theme, ChartLabel l) {
		chartLabel = l;
		this.theme=theme;
		setTitle(getMessage("TITLE_CHART_LABEL_SETTINGS", l.getType()));
		setIcon(Enums.Icon.PENCIL);
		setTopLabel(getMessage("MSG_CHART_LABEL_SETTINGS", l.getType() ), 500);

		// The OK handler repeats ApplyActionListener step by step, and fontDefault is stored
		// before the font check so that isDefaultFont reads the new value.
		addButtons(createButton((e) -> {
			chartLabel.setLocation((Enums.Location) locationBox.getValue());
			chartLabel.setLabelPrefix(CommonUtils.trimToNull(labelField.getText()));
			chartLabel.setDefaultFont(fontDefault.isSelected());
			chartLabel.setDefaultTextColor(textDefault.isSelected());
			// The border color is kept as picked, even when it still equals the text color it
			// started from.
			chartLabel.setBorderColor(borderColorPicker.getAwtColor());

			// values equal to the theme or chart defaults are stored as null
			Color c = fillColorPicker.getAwtColor();
			if (CommonUtils.isEqual(c, theme.TEXT_BACKGROUND)) c = null;
			chartLabel.setFillColor(c);
			chartLabel.setFillEnabled(fillEnabled.isSelected());
			c = textColorPicker.getAwtColor();
			if (CommonUtils.isEqual(c, theme.CHART_LABEL_TEXT)) c = null;
			chartLabel.setTextColor(c);

			chartLabel.setBorderWidth(borderWidthPicker.getLineWidth());
			chartLabel.setBorderStyle(borderStylePicker.getDashPattern());
			Font font = fontPicker.getAwtFont();
			// A ticked default box or a match with the tooltip font stores null, as the fill and
			// text colors do for their defaults.
			if (chartLabel.isDefaultFont() || CommonUtils.isEqual(font, ChartDefaults.getTooltipFont())) font = null;
			chartLabel.setFont(font);
			chartLabel.setOutlineStyle((Enums.OutlineStyle) outlineBox.getValue());

			if (allAccountsBox.isSelected()) {
				chartLabel.setAccountID(null);
			}
			else {
				Account acct = (Account) accountBox.getValue();
				// With nothing selected and all accounts unticked, the account ID stays as it was.
				if (acct != null) chartLabel.setAccountID(acct.getAccountID());
			}
			chartLabel.setPeriod(CommonUtils.toInt(periodSpinner.getValue()));
			forceClose(false);
		}), createCancelButton());

		locationBox = createComboBox(new Enums.Location[] { Enums.Location.TOP_LEFT, Enums.Location.TOP_RIGHT,
				Enums.Location.BOTTOM_LEFT, Enums.Location.BOTTOM_RIGHT }, l.getLocation());

		labelField = createTextField(l.getLabelPrefix(), 100, false);
		
		// Null stored colors open at the theme defaults, and on OK those same values become null
		// again, so an untouched default fill is saved as null.
		fillColorPicker = createColorPicker((l.getFillColor() == null) ? theme.TEXT_BACKGROUND : l.getFillColor());
		fillEnabled = createCheckBox("LBL_ENABLED", l.isFillEnabled());
		textColorPicker = createColorPicker((l.getTextColor() == null) ? theme.CHART_LABEL_TEXT : l.getTextColor());
		textDefault = createCheckBox("LBL_USE_DEFAULT", l.isDefaultTextColor());
		// Built after textColorPicker because a missing border color starts at the text color
		// shown there.
		borderColorPicker = createColorPicker((l.getBorderColor() == null) ? textColorPicker.getAwtColor() : l.getBorderColor());
		borderWidthPicker = new LineWidthMenuButton(l.getBorderWidth());
		borderStylePicker = new LineDashMenuButton(l.getBorderStyle());
		
		fontPicker = createFontPicker((l.getFont() == null) ? ChartDefaults.getTooltipFont() : l.getFont());
		fontDefault = createCheckBox("LBL_USE_DEFAULT", l.isDefaultFont());

		outlineBox = createComboBox(Enums.OutlineStyle.values(), l.getOutlineStyle());

		List<Account> accounts = ServiceHome.getAllAccounts();
		// Unlike the Swing dialog, an initial account is chosen even when there is only one
		// account: the label's own account, or else the default account.
		Account account = ServiceHome.findAccount(l.getAccountID());
		if (account == null) account = ServiceHome.getDefaultAccount();
		accountBox = createComboBox(accounts, account);		
		allAccountsBox = createCheckBox("LBL_ALL_ACCOUNTS", CommonUtils.isAllAccounts(l.getAccountID()));

		
		int period = l.getPeriod();
		// Periods outside 1..9999 become 14, so -5 becomes 14, keeping the value within the
		// spinner's range of 1 to 9999 in steps of 1.
		if (period <= 0 || period > 9999) period = 14;
		periodSpinner = createSpinner(period, 1, 9999, 1);
		
		GridPane pane = createGridPane();
		// row advances only when a row is added, so the optional account and period rows leave no
		// gaps, and the font row takes the last index.
		int row=0;
		pane.addRow(row++, createLabel("LBL_LABEL_PREFIX"), labelField);
		// The account row needs a type that supports accounts and more than one account, and the
		// period row needs a type that supports periods.
		if (l.getType().supportsAccountID() && ServiceHome.getAllAccounts().size() > 1) {
			pane.addRow(row++, createLabel("LBL_ACCOUNT"), createHBox(accountBox, allAccountsBox));
		}
		if (l.getType().supportsPeriod()) {
			pane.addRow(row++, createLabel("LBL_PERIOD"), periodSpinner);
		}
		pane.addRow(row++, createLabel("LBL_LOCATION"), locationBox);
		pane.addRow(row++, createLabel("LBL_OUTLINE"), outlineBox);
		pane.addRow(row++, createLabel("LBL_BORDER"), createHBox(borderColorPicker, borderWidthPicker, borderStylePicker));
		pane.addRow(row++, createLabel("LBL_TEXT_COLOR"), createHBox(textColorPicker, textDefault));
		pane.addRow(row++, createLabel("LBL_FILL_COLOR"), createHBox(fillColorPicker, fillEnabled));
		pane.addRow(row, createLabel("LBL_FONT"), createHBox(fontPicker, fontDefault));

		setContent(pane);
	}

	@Override
	public final void updateOkState() {
		// Outline NONE disables all three border pickers and the fill checkbox, and the fill color
		// stays enabled only with an outline set and fill ticked.
		boolean b = (outlineBox.getValue() != Enums.OutlineStyle.NONE);
		borderColorPicker.setDisable(!b);
		borderWidthPicker.setDisable(!b);
		borderStylePicker.setDisable(!b);
		fontPicker.setDisable(fontDefault.isSelected());
		fillEnabled.setDisable(!b);
		fillColorPicker.setDisable(!fillEnabled.isSelected() || !b);
		textColorPicker.setDisable(textDefault.isSelected());
		accountBox.setDisable(allAccountsBox.isSelected());
	}
}
