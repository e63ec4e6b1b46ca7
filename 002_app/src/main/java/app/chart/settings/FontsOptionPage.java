/*
 * Settings page that shows one labelled font picker per stored ChartDefaults font, writes the
 * picked fonts back when the page is deactivated, and reports whether any picker differs from the
 * stored value. initialize creates all twelve picker fields, and onDeactivate and checkChanges
 * read them, so initialize has to run before either. Fonts cross between the pickers and
 * ChartDefaults through UiUtil: toAwtFont when storing and toFxFont when comparing.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.common.CommonUtils;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;
import app.ui.FontPickerBox;

public final class FontsOptionPage extends Page {

	public FontsOptionPage(SettingsDialog owner) {
		super(owner, "TITLE_GENERAL_FONTS", "MSG_GENERAL_FONTS");
	}

	@Override
	protected final void initialize() {
		// Each picker starts at the current stored font, so checkChanges reports no change until
		// the user picks something else. Labels and ChartDefaults properties are paired by
		// position here, and onDeactivate and checkChanges must pair each field with the same
		// property.
		tableCellFont = createFontPicker(ChartDefaults.getChartFont());
		addRow(createLabel("LBL_TABLE_CELL_FONT"), tableCellFont);

		headerFont = createFontPicker(ChartDefaults.getLegendFont());
		addRow(createLabel("LBL_TABLE_HEADER1_FONT"), headerFont);

		header2Font = createFontPicker(ChartDefaults.getPriceFont());
		addRow(createLabel("LBL_TABLE_HEADER2_FONT"), header2Font);

		tabFont = createFontPicker(ChartDefaults.getVolumeFont());
		addRow(createLabel("LBL_TAB_FONT"), tabFont);

		newsTableFont = createFontPicker(ChartDefaults.getNoteFont());
		addRow(createLabel("LBL_NEWS_TABLE_CELL_FONT"), newsTableFont);

		quickSearchFont = createFontPicker(ChartDefaults.getAxisFont());
		addRow(createLabel("LBL_QS_GROUP_FONT"), quickSearchFont);

		clockFont = createFontPicker(ChartDefaults.getQuoteFont());
		addRow(createLabel("LBL_CLOCK_FONT"), clockFont);

		statusBarFont = createFontPicker(ChartDefaults.getAccentFont());
		addRow(createLabel("LBL_STATUS_BAR_FONT"), statusBarFont);

		titleBarFont = createFontPicker(ChartDefaults.getTitleFont2());
		addRow(createLabel("LBL_TITLE_BAR_FONT"), titleBarFont);
		
		// The menu bar picker is created even when its row is not shown. This keeps the field
		// non-null for onDeactivate and checkChanges, and with a native menu bar it keeps its
		// initial value, so it compares equal.
		menuBarFont = createFontPicker(ChartDefaults.getMenuBarFont());
		if (!CommonUtils.hasNativeMenuBar()) {
		    addRow(createLabel("LBL_MENU_BAR_FONT"), menuBarFont);
		}

		domFont = createFontPicker(ChartDefaults.getMenuBarFont2());
		addRow(createLabel("LBL_DOM_FONT"), domFont);

		tsFont = createFontPicker(ChartDefaults.getSidebarFont());
		addRow(createLabel("LBL_TS_FONT"), tsFont);
	}

	@Override
	protected final void onDeactivate() {
		// Runs on every deactivation and writes all twelve properties, changed or not. Each
		// selection is converted with UiUtil.toAwtFont before it is stored.
		ChartDefaults.setChartFont(UiUtil.toAwtFont(tableCellFont.getSelectedFont()));
		ChartDefaults.setLegendFont(UiUtil.toAwtFont(headerFont.getSelectedFont()));
		ChartDefaults.setPriceFont(UiUtil.toAwtFont(header2Font.getSelectedFont()));
		ChartDefaults.setVolumeFont(UiUtil.toAwtFont(tabFont.getSelectedFont()));
		ChartDefaults.setNoteFont(UiUtil.toAwtFont(newsTableFont.getSelectedFont()));
		ChartDefaults.setAxisFont(UiUtil.toAwtFont(quickSearchFont.getSelectedFont()));
		ChartDefaults.setQuoteFont(UiUtil.toAwtFont(clockFont.getSelectedFont()));
		ChartDefaults.setAccentFont(UiUtil.toAwtFont(statusBarFont.getSelectedFont()));
		ChartDefaults.setTitleFont(UiUtil.toAwtFont(titleBarFont.getSelectedFont()));
		ChartDefaults.setMenuBarFont(UiUtil.toAwtFont(menuBarFont.getSelectedFont()));
		ChartDefaults.setMenuBarFont2(UiUtil.toAwtFont(domFont.getSelectedFont()));
		ChartDefaults.setSidebarFont(UiUtil.toAwtFont(tsFont.getSelectedFont()));
	}

	@Override
	protected final boolean checkChanges() {
		// Each stored font is converted with UiUtil.toFxFont before comparing. The && chain stops
		// at the first mismatch: if headerFont differs, the remaining pickers are not read and the
		// method returns true.
		if (CommonUtils.isEqual(headerFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getLegendFont())) &&
			CommonUtils.isEqual(tableCellFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getChartFont())) &&
			CommonUtils.isEqual(header2Font.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getPriceFont())) &&
			CommonUtils.isEqual(tabFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getVolumeFont())) &&
			CommonUtils.isEqual(quickSearchFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getAxisFont())) &&
			CommonUtils.isEqual(newsTableFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getNoteFont())) &&
			CommonUtils.isEqual(menuBarFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getMenuBarFont())) &&
			CommonUtils.isEqual(statusBarFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getAccentFont())) &&
			CommonUtils.isEqual(clockFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getQuoteFont())) &&
			CommonUtils.isEqual(titleBarFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getTitleFont2())) &&
			CommonUtils.isEqual(domFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getMenuBarFont2())) && 
			CommonUtils.isEqual(tsFont.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getSidebarFont()))) return false;

		return true;
	}

	/**
	 * Assigned in initialize and null before it runs.
	 */
	private FontPickerBox headerFont, header2Font, tabFont, quickSearchFont, newsTableFont, tableCellFont;
	private FontPickerBox clockFont, statusBarFont, titleBarFont, menuBarFont, domFont, tsFont;
}
