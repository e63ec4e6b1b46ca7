/*
 * Swing preferences page that lays out a description pane above a grid of labelled FontPanel
 * editors, one per stored ChartDefaults font, and writes the choices back on save. buildLayout
 * creates the twelve editor fields and registers one shared ChangeHandler on each, so any edit
 * reaches notifyChanged. isDirty compares every editor with its stored font, and save stores them
 * all. Both read the fields buildLayout sets, so it must run first. Fonts pass between the editors
 * and ChartDefaults without conversion.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;
import app.ui.FontPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Preferences panel that displays the general font settings.
 */
public final class FontsPanel extends SettingsPage {

	/**
	 * Null until buildLayout assigns them.
	 */
	private FontPanel headerFont, header2Font, tabFont, quickSearchFont, newsTableFont, tableCellFont;
	private FontPanel clockFont, statusBarFont, titleBarFont, menuBarFont, domFont, tsFont;

	public FontsPanel(PreferencesDialog owner) {
		super(owner);
	}

	@Override
	public final String getTitle() { return Messages.getString("TITLE_GENERAL_FONTS"); }	

	@Override
	protected final void buildLayout() {
		// The outer grid is one column: the description pane is row 0, the font grid row 1 and a
		// spacer row 2.
		this.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.weightx = 0;
		gc.weighty = 0;
		JEditorPane pane = ComponentFactory.createEditorPane();
		pane.setText(Messages.getString("MSG_GENERAL_FONTS"));
		pane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		pane.setPreferredSize(UiUtil.computePreferredSize(pane, PreferencesDialog.defaultWidth));
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.insets.top = 0;
		gc.insets.bottom = 5;
		add(pane, gc);

		// gc is reused and mutated rather than reset. The left inset of 15 and bottom inset of 0
		// set here also apply to the spacer added next.
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		gc.gridy++;
		gc.insets.bottom = 0;
		gc.insets.left = 15;
		add(p, gc);

		// Make remaining space go to bottom
		JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		gc.gridy++;
		// Only the spacer has a nonzero weighty, so extra height collects below the font grid
		// instead of spreading the rows apart.
		gc.weighty = 1;
		add(spacer, gc);

		// Inner panel gc
		GridBagConstraints gc2 = new GridBagConstraints();
		gc2.gridx = 0;
		gc2.gridwidth = 1;
		gc2.fill = GridBagConstraints.BOTH;
		gc2.gridy = 0;
		gc2.anchor = GridBagConstraints.NORTHWEST;
		gc2.weightx = 0;
		gc2.weighty = 0;
		// gc2 is shared by every row. Each row resets gridx to 0 for the label, increments it to 1
		// for the editor, and advances gridy.
		gc2.insets.right = 8;
		gc2.insets.bottom = 2;

		p.add(createTitleLabel(Messages.getString("LBL_TABLE_CELL_FONT"), true), gc2);
		tableCellFont = new FontPanel(ChartDefaults.getChartFont());
		gc2.gridx++;
		p.add(tableCellFont, gc2);

		// This empty filler sits in column 2 of the first row with weightx 1. It takes up the
		// spare width so the label and editor columns keep their preferred widths.
		JPanel p2 = new JPanel();
		p2.setOpaque(false);
		gc2.gridx++;
		gc2.weightx = 1;
		p.add(p2, gc2);


		gc2.gridy++;
		gc2.gridx = 0;
		// weightx goes back to 0 so the later labels and editors do not also claim spare width.
		gc2.weightx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_TABLE_HEADER1_FONT"), true), gc2);

		headerFont = new FontPanel(ChartDefaults.getLegendFont());
		gc2.gridx++;
		p.add(headerFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_TABLE_HEADER2_FONT"), true), gc2);

		header2Font = new FontPanel(ChartDefaults.getPriceFont());
		gc2.gridx++;
		p.add(header2Font, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_TAB_FONT"), true), gc2);

		tabFont = new FontPanel(ChartDefaults.getVolumeFont());
		gc2.gridx++;
		p.add(tabFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_NEWS_TABLE_CELL_FONT"), true), gc2);

		newsTableFont = new FontPanel(ChartDefaults.getNoteFont());
		gc2.gridx++;
		p.add(newsTableFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_QS_GROUP_FONT"), true), gc2);

		quickSearchFont = new FontPanel(ChartDefaults.getAxisFont());
		gc2.gridx++;
		p.add(quickSearchFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_CLOCK_FONT"), true), gc2);

		clockFont = new FontPanel(ChartDefaults.getQuoteFont());
		gc2.gridx++;
		p.add(clockFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_STATUS_BAR_FONT"), true), gc2);

		statusBarFont = new FontPanel(ChartDefaults.getAccentFont());
		gc2.gridx++;
		p.add(statusBarFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_TITLE_BAR_FONT"), true), gc2);

		titleBarFont = new FontPanel(ChartDefaults.getTitleFont2());
		gc2.gridx++;
		p.add(titleBarFont, gc2);
		
		// Created unconditionally so save, isDirty and the listener registration below always find
		// it non-null. Its row and the gridy increment happen only without a native menu bar,
		// which leaves no empty row when it is hidden.
		menuBarFont = new FontPanel(ChartDefaults.getMenuBarFont());
		if (!CommonUtils.hasNativeMenuBar()) {
    		gc2.gridy++;
    		gc2.gridx = 0;
    		p.add(createTitleLabel(Messages.getString("LBL_MENU_BAR_FONT"), true), gc2);
    		gc2.gridx++;
    		p.add(menuBarFont, gc2);
		}

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_DOM_FONT"), true), gc2);

		domFont = new FontPanel(ChartDefaults.getMenuBarFont2());
		gc2.gridx++;
		p.add(domFont, gc2);

		gc2.gridy++;
		gc2.gridx = 0;
		p.add(createTitleLabel(Messages.getString("LBL_TS_FONT"), true), gc2);

		tsFont = new FontPanel(ChartDefaults.getSidebarFont());
		gc2.gridx++;
		p.add(tsFont, gc2);

		// Listeners are added only after every editor has been built with its initial font, so
		// construction cannot trigger notifyChanged. One handler instance serves all twelve
		// editors.
		ChangeHandler handler = new ChangeHandler(this);
		tableCellFont.addChangeListener(handler);
		headerFont.addChangeListener(handler);
		header2Font.addChangeListener(handler);
		quickSearchFont.addChangeListener(handler);
		tabFont.addChangeListener(handler);
		newsTableFont.addChangeListener(handler);
		clockFont.addChangeListener(handler);
		statusBarFont.addChangeListener(handler);
		titleBarFont.addChangeListener(handler);
		menuBarFont.addChangeListener(handler);
		domFont.addChangeListener(handler);
		tsFont.addChangeListener(handler);
	}

	@Override
	public final void save() {
		// Writes all twelve properties whether or not they changed, with no conversion of the
		// selected fonts.
		ChartDefaults.setChartFont(tableCellFont.getSelectedFont());
		ChartDefaults.setLegendFont(headerFont.getSelectedFont());
		ChartDefaults.setPriceFont(header2Font.getSelectedFont());
		ChartDefaults.setVolumeFont(tabFont.getSelectedFont());
		ChartDefaults.setNoteFont(newsTableFont.getSelectedFont());
		ChartDefaults.setAxisFont(quickSearchFont.getSelectedFont());
		ChartDefaults.setQuoteFont(clockFont.getSelectedFont());
		ChartDefaults.setAccentFont(statusBarFont.getSelectedFont());
		ChartDefaults.setTitleFont(titleBarFont.getSelectedFont());
		ChartDefaults.setMenuBarFont(menuBarFont.getSelectedFont());
		ChartDefaults.setMenuBarFont2(domFont.getSelectedFont());
		ChartDefaults.setSidebarFont(tsFont.getSelectedFont());
		// This must follow setMenuBarFont because it reads that value back. Putting it into
		// UIManager lets menu bars whose UI is installed afterwards pick it up.
		UIManager.put("MenuBar.font", ChartDefaults.getMenuBarFont());
	}

	@Override
	public final boolean isDirty() {
		// Each editor is compared with its stored font. The || chain returns true at the first
		// mismatch without reading the rest, and the method returns false only when all twelve
		// match.
		if (!CommonUtils.isEqual(headerFont.getSelectedFont(), ChartDefaults.getLegendFont()) ||
				!CommonUtils.isEqual(tableCellFont.getSelectedFont(), ChartDefaults.getChartFont()) ||
				!CommonUtils.isEqual(header2Font.getSelectedFont(), ChartDefaults.getPriceFont()) ||
				!CommonUtils.isEqual(tabFont.getSelectedFont(), ChartDefaults.getVolumeFont()) ||
				!CommonUtils.isEqual(quickSearchFont.getSelectedFont(), ChartDefaults.getAxisFont()) ||
				!CommonUtils.isEqual(newsTableFont.getSelectedFont(), ChartDefaults.getNoteFont()) ||
		        !CommonUtils.isEqual(menuBarFont.getSelectedFont(), ChartDefaults.getMenuBarFont()) ||
				!CommonUtils.isEqual(statusBarFont.getSelectedFont(), ChartDefaults.getAccentFont()) ||
				!CommonUtils.isEqual(clockFont.getSelectedFont(), ChartDefaults.getQuoteFont()) ||
				!CommonUtils.isEqual(titleBarFont.getSelectedFont(), ChartDefaults.getTitleFont2()) ||
				!CommonUtils.isEqual(domFont.getSelectedFont(), ChartDefaults.getMenuBarFont2()) || 
				!CommonUtils.isEqual(tsFont.getSelectedFont(), ChartDefaults.getSidebarFont())) return true;
				
		return false;
	}
}
