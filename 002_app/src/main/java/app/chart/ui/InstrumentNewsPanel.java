/*
 * A Swing panel that shows one instrument's news in a single-selection table beside a vertical
 * folder tab. setInstrument loads the list and registers an InstrumentNewsListener with
 * NewsDirectory. That listener then adds matching items and calls reloadNews on refresh. dispose
 * unregisters it and clears the model. Mouse handling goes to NewsTableMouseListener. The
 * listeners reach the table, model and instrument through package-private fields.
 */
package app.chart.ui;

import app.columns.DomTableModel;
import app.columns.NewsColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.license.SettingsManager;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.ICloseAction;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.service.NewsListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class InstrumentNewsPanel extends JPanel {

	JTable table;
	DomTableModel newsModel;
	MWInstrument instrument;
	private FolderTab folderTab;
	private NewsListener newsListener;
	
	public InstrumentNewsPanel() {
		setMinimumSize(new Dimension(100, 70));
		setPreferredSize(new Dimension(100, 70));
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		// The tab column takes no extra width. The weighty of 1.0 set below lets it fill the
		// height, and the table column later gets weightx 1.0 to take the spare width.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		folderTab = new FolderTab();
		folderTab.setText(Messages.getString("LBL_NEWS"));
		folderTab.setHorizontal(false);
		gbc.weighty = 1.0;
		add(folderTab, gbc);

		newsModel = new DomTableModel();
		newsModel.setColumnSet(new TableConfig(NewsColumns.INSTRUMENT));
		SafeRowSorter sorter = new SafeRowSorter(newsModel);
		table = ComponentFactory.createTable(newsModel, sorter);
		table.setFont(ChartDefaults.getNoteFont());
		newsModel.attachTable(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new NewsTableMouseListener(this));

		gbc.gridx++;
		gbc.weightx = 1.0;
		JScrollPane sp = ComponentFactory.createScrollPane(table);
		sp.setBorder(BorderFactory.createEmptyBorder());
		add(sp, gbc);

		SettingsManager.checkLicense();
		SettingsManager.checkExpiration();
	}

	/**
	 * Each step checks for null and the fields are cleared afterwards, so a second call does
	 * nothing.
	 */
	public final void dispose() {
		if (newsListener != null)
			NewsDirectory.removeListener(newsListener);
		if (folderTab != null)
			folderTab.close();
		if (newsModel != null)
			newsModel.clear();
		newsListener = null;
		folderTab = null;
		newsModel = null;
	}

	public final void updateFont() {
		if (table != null) {
			table.setFont(ChartDefaults.getNoteFont());
			table.getTableHeader().setFont(ChartDefaults.getLegendFont());
			// Row height follows the font: the maximum ascent plus 5 pixels. For example, an
			// ascent of 12 gives rows 17 pixels high.
			final int ascent = UiUtil.getFontMetrics2(table.getFont()).getMaxAscent();
			table.setRowHeight(ascent + 5);
		}
	}

	public final void setInstrument(MWInstrument i) {
		// The same instrument reference is a no-op. Otherwise news reloads and the listener is
		// replaced (or removed for null), so at most one stays registered.
		if (instrument == i)
			return;
		instrument = i;
		reloadNews();
		if (newsListener != null)
			NewsDirectory.removeListener(newsListener);
		newsListener = null;
		if (i == null)
			return;
		newsListener = new InstrumentNewsListener(this);
		NewsDirectory.addListener(newsListener);
	}

	public final MWInstrument getInstrument() {
		return instrument;
	}

	/**
	 * After dispose, folderTab is null and nothing is painted, not even the background. Otherwise
	 * the tab takes the current theme colours on every paint.
	 */
	@Override
	protected final void paintComponent(Graphics g) {
		if (folderTab == null)
			return;
		folderTab.setFillPaint(WindowTheme.getTheme().TAB_VERTICAL);
		folderTab.setTextPaint(WindowTheme.getTheme().TAB_TEXT);
		super.paintComponent(g);
	}

	/**
	 * Needs folderTab, so it must be called before dispose.
	 */
	public final void setCloseAction(ICloseAction action) {
		folderTab.getCloseButton().setCloseAction(action);
	}

	/**
	 * Rebuilds the model from NewsDirectory for the current instrument. With a null instrument it
	 * returns before clearRows, so any rows already shown stay.
	 */
	public final void reloadNews() {
		if (instrument == null)
			return;
		newsModel.clearRows();

		long max = 0L;
		List news = NewsDirectory.getByInstrument(instrument);
		if (news != null) {
			// Iterates over a copy of the directory's list and skips items already in the model.
			for (Iterator i = (new ArrayList(news)).iterator(); i.hasNext();) {
				News r = (News) i.next();
				if (!newsModel.contains(r)) {
					newsModel.addRow(r);
					if (r.getReleased() > max)
						max = r.getReleased();
					if (r.getUpdated() > max)
						max = r.getUpdated();
				}
			}
		}
		// Toggle twice to re-sort on column 1
		table.getRowSorter().toggleSortOrder(1);
		table.getRowSorter().toggleSortOrder(1);
	}
}
