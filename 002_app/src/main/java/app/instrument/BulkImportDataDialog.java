/*
 * Lets the user pick CSV/text and EldeRio files, parses their rows into bars grouped by instrument
 * and bar size, and writes each group to storage through the DELETE_MARKET_DATA and
 * INSERT_MARKET_DATA commands. doImport filters the file list and hands the files to an ImportTask
 * on the task queue, which calls back into importFiles; importFiles fills the shared importGroups
 * and rthByInstrument maps through importFile, then commitData2 drains them and both maps are
 * cleared. For every group, coarser copies (5, 30, 120 and 1440 minutes) made by
 * ComponentFactory.aggregateBars are also written when the source bar size is smaller. Prompts for
 * unknown symbols run on the event dispatch thread through invokeAndWait, and the reader thread
 * reads the prompt fields only after that call returns.
 */
package app.instrument;

import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressDialog;

import app.api.ImageCache;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.chart.DataLoadListener;
import app.chart.ui.AnalysisHost;
import app.command.CommandRegistry;
import app.layout.UiUtil;
import app.io.TradingListener;
import app.ui.BaseDialog;
import app.ui.ChartWindow;
import elderio.EldeRioReader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Dialog that collects CSV/text and EldeRio files, reads their bars into per-instrument groups
 * and then writes those groups, plus coarser resampled copies, through the market data commands.
 * Reading runs as an ImportTask on the task queue; any prompt shown during reading is moved onto
 * the event dispatch thread with invokeAndWait.
 */
public final class BulkImportDataDialog extends BaseDialog
{
	/**
	 * The model holds FileSelection entries, cast as such in doImport; each entry's plainFile flag
	 * picks the CSV reader or the EldeRio reader in importFile.
	 */
	JList fileList;
	private JCheckBox adjustSplitsCheck;
	/**
	 * Its state is passed as REPLACE_EXISTING on every INSERT_MARKET_DATA command, for raw and
	 * resampled bars alike.
	 */
	JCheckBox replaceExistingCheck;
	private JCheckBox autoCreateInstrumentCheck;
	/**
	 * When selected, the source file's location and timestamp are stored on the instrument for
	 * imports whose bar size is daily (1440) or finer.
	 */
	JCheckBox importMonitorFileCheck;
	/**
	 * Fallback RTH flag, used when rthByInstrument has no entry for an instrument and when a
	 * single imported file is opened in the chart.
	 */
	JCheckBox rthDataCheck;
	private JComboBox timeZoneCombo, tradingHoursCombo;
	/**
	 * Index 0 is the "select exchange" placeholder, which getSelectedExchange maps to null.
	 */
	JComboBox exchangeCombo;
	private JButton importButton;
	JButton addFileButton, removeFileButton;
	/**
	 * Chart window that shows the instrument after an import of exactly one file.
	 */
	ChartWindow parentChart;
	/**
	 * Maps the text "instrument barSize: n" to one InstrumentKey, so every row of the same
	 * instrument and bar size gets the identical key object and lands in the same importGroups
	 * entry.
	 */
	private Map importGroupCache = new HashMap();
	/**
	 * Bar groups built while reading, keyed by InstrumentKey with a TreeSet of bars as the value;
	 * the LinkedHashMap keeps the order in which groups were first seen, and commitData2 writes
	 * them in that order.
	 */
	Map importGroups = new LinkedHashMap();
	/**
	 * RTH flag reported by the importer for each instrument; a later file or row for the same
	 * instrument overwrites the earlier value.
	 */
	Map rthByInstrument = new HashMap();
	/**
	 * Set by the Show*StatusRunnable on the event dispatch thread and read by the import thread
	 * only after invokeAndWait has returned.
	 */
	ImportConfirmDialog csvPrompt;
	ChooseSymbolsDialog elderioPrompt;
	/**
	 * Reset to null before an EldeRio load and returned afterwards, so it holds only what
	 * InstrumentDataLoadHandler stored during that load.
	 */
	ImportedInstrument lastResult;
	/**
	 * Set from the auto-create checkbox just before each EldeRio load.
	 */
	boolean dataImported = false;

	/**
	 * The parent chart becomes the dialog owner and is also kept for showing the result of an
	 * import of one file.
	 */
	public BulkImportDataDialog(ChartWindow parentChart)
	{
		super(parentChart);
		this.parentChart = parentChart;
		setTitle(Messages.getString("TITLE_IMPORT_DATA"));
		dismiss();
	}

	/**
	 * Builds the whole form on a five-column GridBagLayout: the message pane, the file list with
	 * Add/Remove, then rows for the time zone, the optional exchange, trading hours and the four
	 * option checkboxes, then the Import/Cancel bar. Rows are placed by bumping gbc.gridy, so the
	 * order of the add calls sets the visual order.
	 */
	@Override
	protected final void onBeforeClose()
	{
		// One constraints object is reused for every cell, so every field changed here (insets,
		// fill, gridwidth) carries over to later cells until it is set again.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;

		JEditorPane editorPane = ComponentFactory.createEditorPane();
		editorPane.setText(Messages.getString("MSG_BULK_IMPORT_DATA"));
		editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 650));
		gbc.gridwidth = 5;
		gbc.weightx = 1;
		gbc.insets.top = 0;
		gbc.insets.bottom = 5;
		contentPanel.add(editorPane, gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 5;
		gbc.insets.top = 10;
		contentPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DATA_FILES"), true), gbc);
		fileList = new JList();

		JScrollPane scrollPane = new JScrollPane(fileList);
		scrollPane.setPreferredSize(new Dimension(0, 250));
		gbc.insets.top = 0;
		gbc.gridy++;

		gbc.gridx = 0;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel.add(scrollPane, gbc);

		JPanel btnPnl = new JPanel();
		btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.Y_AXIS));
		btnPnl.setOpaque(false);
		addFileButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
		removeFileButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
		btnPnl.add(addFileButton);
		btnPnl.add(removeFileButton);
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel.add(btnPnl, gbc);

		gbc.insets.bottom = 2;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.left = 10;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_TIME_ZONE"), false), gbc);
		// All JVM time zone IDs, sorted, with the JVM default preselected; CsvImporter and
		// aggregateBars later use the chosen zone for parsing and resampling.
		List timeZones = CommonUtils.toList(TimeZone.getAvailableIDs());
		Collections.sort(timeZones);
		timeZoneCombo = ComponentFactory.createComboBox(timeZones.toArray());
		timeZoneCombo.setSelectedItem(TimeZone.getDefault().getID());
		gbc.gridx++;
		gbc.insets.left = 5;
		gbc.fill = GridBagConstraints.NONE;
		contentPanel.add(timeZoneCombo, gbc);
		// The exchange combo is built even when its row is not added below, so getSelectedExchange
		// can always read it; in that case the selection stays on the placeholder and the method
		// returns null.
		List exList = new ArrayList();
		exList.add(Messages.getString("LBL_SELECT_EXCHANGE"));
		exList.addAll(Exchange.listByName());
		exchangeCombo = ComponentFactory.createComboBox(exList.toArray());
		exchangeCombo.setSelectedIndex(0);
		// The exchange row, with its combo and an add button, is shown only when
		// ServiceHome.hasFlaggedSource() is true.
		if (ServiceHome.hasFlaggedSource())
		{
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.insets.left = 10;
			gbc.fill = GridBagConstraints.BOTH;
			contentPanel.add(createTitleLabel(Messages.getString("LBL_EXCHANGE")), gbc);
			JPanel exchangePanel = new JPanel(new GridBagLayout());
			exchangePanel.setOpaque(false);
			gbc.gridx++;
			gbc.insets.left = 5;
			gbc.fill = GridBagConstraints.NONE;
			contentPanel.add(exchangePanel, gbc);

			GridBagConstraints suffixFormConst = new GridBagConstraints();
			// Pane Constraints
			suffixFormConst.gridx = 0;
			suffixFormConst.fill = GridBagConstraints.NONE;
			suffixFormConst.gridy = 0;
			suffixFormConst.anchor = GridBagConstraints.WEST;
			suffixFormConst.weightx = 0;
			suffixFormConst.weighty = 0;
			exchangePanel.add(exchangeCombo, suffixFormConst);
			// The add button opens ExchangeRefreshAction with this dialog, which gives it access
			// to exchangeCombo.
			JButton addExchange = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/add.png"));
			addExchange.addActionListener(new ExchangeRefreshAction(this));
			suffixFormConst.gridx++;
			suffixFormConst.insets.left = 5;
			exchangePanel.add(addExchange, suffixFormConst);
		}

		gbc.insets.bottom = 5;
		// Entry 0 is a plain String placeholder; real entries are NameValue pairs, which is how
		// getSelectedTradingHours tells a real choice from the placeholder.
		List tradingHoursList = new ArrayList();
		tradingHoursList.add(Messages.getString("LBL_SELECT_TRADING_HOURS"));
		List names = TradingHours.getSelectableNames();
		for(Iterator it = names.iterator();it.hasNext();)
		{
			String key = (String) it.next();
			// Keys that are blank or for which TradingHours.get returns null are left out, so
			// every NameValue in the combo resolves to a TradingHours entry.
			if (!CommonUtils.isBlank(key) && TradingHours.get(key) != null)
				tradingHoursList.add(new NameValue(TradingHours.get(key).getLabel(), key));
		}
		tradingHoursCombo = ComponentFactory.createComboBox(tradingHoursList.toArray());
		tradingHoursCombo.setSelectedIndex(0);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.left = 10;
		gbc.fill = GridBagConstraints.BOTH;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_TRADING_HOURS")), gbc);
		gbc.gridx++;
		gbc.insets.left = 5;
		gbc.fill = GridBagConstraints.NONE;
		contentPanel.add(tradingHoursCombo, gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.left = 10;

		// Split adjustment starts on and applies only to instruments reported as stocks; see
		// adjustSplits.
		adjustSplitsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ADJUST_SPLITS"));
		adjustSplitsCheck.setSelected(true);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		contentPanel.add(adjustSplitsCheck, gbc);
		replaceExistingCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_REPLACE_EXISTING"));
		replaceExistingCheck.setSelected(false);
		gbc.gridx++;
		gbc.gridx++;
		gbc.gridwidth = 2;
		contentPanel.add(replaceExistingCheck, gbc);
		autoCreateInstrumentCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_AUTO_CREATE_INSTR"));
		autoCreateInstrumentCheck.setSelected(false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		contentPanel.add(autoCreateInstrumentCheck, gbc);
		importMonitorFileCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_IMPORT_MONITOR_FILE"));
		importMonitorFileCheck.setSelected(true);
		gbc.gridx++;
		gbc.gridx++;
		gbc.gridwidth = 2;
		contentPanel.add(importMonitorFileCheck, gbc);
		rthDataCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_RTH_DATA_INI"));
		rthDataCheck.setSelected(true);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.insets.bottom = 0;
		contentPanel.add(rthDataCheck, gbc);
		// Adds button
		JPanel JPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel.setOpaque(false);

		importButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		JPanel.add(importButton);
		JPanel.add(cancelButton);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 5;
		gbc.weightx = 1;
		gbc.insets.top = 5;
		gbc.insets.right = 0;
		gbc.fill = GridBagConstraints.BOTH;
		contentPanel.add(JPanel, gbc);

		// Listeners are attached only after every component they touch exists, since the handlers
		// receive this dialog and read its fields.
		fileList.addListSelectionListener(new SymbolSelectionListener(this));
		fileList.addMouseListener(new EmptyListClickAdapter(this));
		addFileButton.addActionListener(new OpenFilesListener(this));
		removeFileButton.addActionListener(new RemoveSelectedListener(this));
		cancelButton.addActionListener(new CloseDialogListener(this));
		importButton.addActionListener(new ConfirmCloseListener(this));
		// pack runs before updateButtons so the size is computed first; with an empty list,
		// updateButtons then disables Import and Remove.
		pack();
		updateButtons();
	}

	public final boolean isRthSelected()
	{
		return rthDataCheck.isSelected();
	}

	/**
	 * Remove needs at least one selected file and Import needs at least one file in the list; the
	 * selection and mouse listeners call this to keep both in step.
	 */
	final void updateButtons()
	{
		removeFileButton.setEnabled(!CommonUtils.isEmpty((Collection) fileList.getSelectedValuesList()));
		importButton.setEnabled(fileList.getModel().getSize() > 0);
	}

	/**
	 * The combo lists only IDs from TimeZone.getAvailableIDs, so the lookup resolves to a listed
	 * zone.
	 */
	final TimeZone getSelectedTimeZone()
	{
		return TimeZone.getTimeZone(CommonUtils.toStringValue(timeZoneCombo.getSelectedItem()));
	}

	/**
	 * Returns null for the placeholder text; otherwise the exchange is looked up by the combo
	 * item's string form.
	 */
	final Exchange getSelectedExchange()
	{
		String exchange = CommonUtils.toStringValue(exchangeCombo.getSelectedItem());
		if (CommonUtils.equal((Object) exchange, (Object) Messages.getString("LBL_SELECT_EXCHANGE")))
			return null;
		return Exchange.get(exchange);
	}

	/**
	 * Returns the trading hours key of a NameValue item, or null when the String placeholder is
	 * selected.
	 */
	final String getSelectedTradingHours()
	{
		Object obj = tradingHoursCombo.getSelectedItem();
		if (obj instanceof NameValue)
			return CommonUtils.toStringValue(((NameValue) obj).getValue());
		return null;
	}

	/**
	 * Runs on the caller's thread: it drops list entries whose file no longer exists (logging
	 * each), sizes a ProgressDialog with one unit per remaining file, and submits an ImportTask
	 * that reads and commits them. Any exception thrown while setting up is shown in an error
	 * dialog, and false is returned.
	 */
	final boolean doImport()
	{
		try
		{
			List files = new ArrayList();
			// Files are checked when Import is pressed rather than when added, so files deleted in
			// between are skipped with a warning instead of failing the task.
			for (int i = 0, n = fileList.getModel().getSize(); i < n; i++)
			{
				FileSelection e = (FileSelection) fileList.getModel().getElementAt(i);
				if (!e.file.exists())
					CommonUtils.AppLogger.warning("BulkImportDataDialog::doImport() file does not exist: " + e);
				else
					files.add(e);
			}

			// Display a progress dialog while the data is imported.
			ProgressDialog pnlDialog = new ProgressDialog(this, files.size(), 425, true);
			pnlDialog.setTitle(Messages.getString("TITLE_IMPORTING_DATA"));
			pnlDialog.setIconImage(ImageCache.loadBufferedImage("images/icons/action/import.png"));
			UiUtil.centerOnWindow(this, pnlDialog);
			// The task gets this dialog, the progress dialog and the filtered list; the task's
			// progress and cancel state both go through pnlDialog.
			ImportTask task = new ImportTask(this, pnlDialog, files);
			Context.getTaskQueue().submit(task);

			// The progress dialog is disposed once setVisible returns, and its cancelled flag then
			// decides the result.
			pnlDialog.setVisible(true);
			pnlDialog.dispose();
			// Return true if data was imported or false if the import was cancelled.
			return !pnlDialog.isCancelled();
		}
		catch (Exception ex)
		{
			MOptionPane.showMessageDialog(
					this,
					Messages.getString("MSG_E_IMPORT_DATA", ex.getMessage()),
					Messages.getString("TITLE_E_IMPORT_DATA"),
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Raw combo item, as opposed to the resolved TimeZone from getSelectedTimeZone.
	 */
	public final Object getSelectedTimeZoneItem()
	{
		return timeZoneCombo.getSelectedItem();
	}

	/**
	 * Lists the symbols in an EldeRio file, asks the user which to load, and streams the chosen
	 * symbols through EldeRioReader.loadData into InstrumentDataLoadHandler. Returns null when the
	 * file has no symbols or the chooser is cancelled; importFiles treats null as a stop and skips
	 * the commit step.
	 */
	private ImportedInstrument importElderioFile(ProgressDialog pnlDialog, FileSelection fileEntry)
			throws InterruptedException, InvocationTargetException
	{
		pnlDialog.priceChangedFor(Messages.getString("MSG_ELDERIO_DB", fileEntry.file.getName()), 0);
		// Symbols are sorted before they are handed to the chooser so the list appears in order.
		List symbols = EldeRioReader.read2(fileEntry.file);
		Collections.sort(symbols);

		// An empty symbol list means the file could not be read as an EldeRio database; the user
		// is warned and this file ends the whole import.
		if (CommonUtils.isEmpty((Collection) symbols))
		{
			MOptionPane.showMessageDialog(
					pnlDialog,
					Messages.getString("MSG_NOT_VALID_ELDERIO_DB", fileEntry.file.getName()),
					Messages.getString("TITLE_NOT_VALID_ELDERIO_DB"),
					JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Show the dialog on the event dispatch thread and wait for it to complete.
		ArrayList symbolList = new ArrayList(symbols);
		// This runs on a task queue thread. The symbol chooser is shown on the event dispatch
		// thread, and this thread blocks until the chooser closes, so elderioPrompt is set when
		// it is read below.
		SwingUtilities.invokeAndWait(new ShowDialogRunnable(this, symbolList));
		// Cancelling the chooser marks the progress dialog through connectedChanged(true), and the
		// caller then stops without committing.
		if (elderioPrompt.isCancelled())
		{
			pnlDialog.connectedChanged(true);
			return null;
		}
		// A null symbol list is passed to loadData when the user chose to import all symbols;
		// otherwise the list is refilled with just the selected symbols.
		if (elderioPrompt.isImportAll())
			symbols = null;
		else
		{
			// The sorted list object is reused for the user's selection rather than replaced.
			symbols.clear();
			for (Iterator itr = elderioPrompt.getSelectedSymbols().iterator(); itr.hasNext();)
				symbols.add(itr.next());
		}

		CommonUtils.AppLogger.info("BulkImportDataDialog::importElderio() file: " + fileEntry.file.getName());
		// Cleared so a value left from an earlier file is never returned when this load stores
		// nothing.
		lastResult = null;
		dataImported = autoCreateInstrumentCheck.isSelected();
		// The handler receives this dialog and can reach importGroups, rthByInstrument and
		// lastResult while the reader delivers data.
		EldeRioReader.loadData(pnlDialog, symbols, fileEntry.file, new InstrumentDataLoadHandler(this));
		return lastResult;
	}

	/**
	 * Scans bars from newest to oldest and, where the newer bar's high divided by the older bar's
	 * low falls outside (0.68, 1.5), treats the gap as a split and rescales that older bar and
	 * every bar before it. Example: newer high 50 and older low 100 give a ratio of 0.5, so mult
	 * becomes 1/2 and prices of 100 before the gap become 50. Bars are changed in place inside the
	 * given set.
	 */
	void adjustSplits(MWInstrument instrument, SortedSet bars)
	{
		// Nothing changes unless split adjustment is selected and the instrument reports
		// isStock().
		if (!adjustSplitsCheck.isSelected()) return;
		if (!instrument.isStock()) return;

		// Scale earlier bars when the price gap between consecutive bars looks like a split.
		Bar[] bs = (Bar[]) bars.toArray(new Bar[0]);
		Bar last = null;

		// Bid/ask spread half-width: half the price decimals, at least one, times the minimum
		// tick. Example: 2 decimals and a 0.01 tick give 1 × 0.01 = 0.01; 4 decimals and a 0.0001
		// tick give 2 × 0.0001 = 0.0002.
		int ticks = ComponentFactory.getPriceDecimals(instrument) / 2;
		if (ticks == 0) ticks = 1;
		float hmd = CommonUtils.roundToTick(ticks * instrument.getMinTick());

		// Holds the factor of the gaps found so far. Every older bar is scaled by it, and each further
		// gap multiplies it by the gap's own factor.
		float mult = 1f;
		// The newest bar only seeds last and is never rescaled; adjustments apply only to history
		// before it.
		for (int i = bs.length - 1; i >= 0; i--)
		{
			if (last == null)
			{
				last = bs[i];
				continue;
			}

			Bar b = bs[i];
			// Bars older than an already found split are first scaled by the factor so far, so the
			// ratio below compares prices already on the newest bar's scale.
			if (mult != 1.0)
			{
				b.setPrimaryValue(instrument.round(b.getBaseValue() * mult));
				b.setOpen(instrument.round(b.getOpen() * mult));
				b.setHigh(instrument.round(b.getHigh() * mult));
				b.setLow(instrument.round(b.getLow() * mult));
				// With bid/ask history, the derived bid and ask fields are rebuilt from the
				// rescaled prices, adding and subtracting hmd.
				if (instrument.hasHistoricalBidAskData())
				{
					b.setMidpoint(instrument.round(b.getHigh() + hmd));
					b.setClose(instrument.round(b.getBaseValue() + hmd));
					b.setWap(instrument.round(b.getOpen() + hmd));
					b.setTypical(instrument.round(b.getLow() + hmd));
					b.setHighBid(instrument.round(b.getHigh() - hmd));
					b.setWeighted(instrument.round(b.getBaseValue() - hmd));
					b.setOffsetValue(instrument.round(b.getOpen() - hmd));
					b.setLowBid(instrument.round(b.getLow() - hmd));
				}
				b.acceptInstrument(instrument);
			}

			// The ratio uses the newer bar's high and the older bar's low, both on the current
			// scale.
			double ratio = last.getHigh() / b.getLow();

			last = b;
			// A ratio strictly between 0.68 and 1.5 counts as normal movement; the factor built so
			// far stays as it is.
			if (ratio < 1.5 && ratio > .68) continue; // no split
			// The earlier factor is kept so that the new gap's factor can be multiplied onto it
			// after this bar is scaled.
			float prior = mult;
			mult = 1f;
			// A ratio of 1.5 or more picks a factor from 1.5 up to 10; a ratio of 10.3 or more
			// matches no band, so mult stays 1 and this gap scales nothing.
			if (ratio >= 1.5)
			{
				if (ratio < 1.8)
					mult = 1.5f;
				else if (ratio < 2.4)
					mult = 2f;
				else if (ratio < 3.3)
					mult = 3f;
				else if (ratio < 4.3)
					mult = 4f;
				else if (ratio < 5.3)
					mult = 5f;
				else if (ratio < 6.3)
					mult = 6f;
				else if (ratio < 7.3)
					mult = 7f;
				else if (ratio < 8.3)
					mult = 8f;
				else if (ratio < 9.3)
					mult = 9f;
				else if (ratio < 10.3)
					mult = 10f;
			}
			else if (ratio < .68)
			{
				// A ratio below 0.68 picks a factor from 2/3 down to 1/10; at 0.09 or below no
				// band matches and mult stays 1.
				if (ratio > .6) mult = 2f / 3;
				else if (ratio > .4) mult = 1f / 2;
				else if (ratio > .3) mult = 1f / 3;
				else if (ratio > .235) mult = 1f / 4;
				else if (ratio > .18) mult = 1f / 5;
				else if (ratio > .155) mult = 1f / 6;
				else if (ratio > .135) mult = 1f / 7;
				else if (ratio > .115) mult = 1f / 8;
				else if (ratio > .09) mult = 1f / 10;
			}
			// The bar at the gap is scaled by this gap's factor alone; if an earlier gap was
			// found, the bar was already scaled by that factor above.
			b.setPrimaryValue(instrument.round(b.getBaseValue() * mult));
			b.setOpen(instrument.round(b.getOpen() * mult));
			b.setHigh(instrument.round(b.getHigh() * mult));
			b.setLow(instrument.round(b.getLow() * mult));
			if (instrument.hasHistoricalBidAskData())
			{
				b.setMidpoint(instrument.round(b.getHigh() + hmd));
				b.setClose(instrument.round(b.getBaseValue() + hmd));
				b.setWap(instrument.round(b.getOpen() + hmd));
				b.setTypical(instrument.round(b.getLow() + hmd));
				b.setHighBid(instrument.round(b.getHigh() - hmd));
				b.setWeighted(instrument.round(b.getBaseValue() - hmd));
				b.setOffsetValue(instrument.round(b.getOpen() - hmd));
				b.setLowBid(instrument.round(b.getLow() - hmd));
			}
			b.acceptInstrument(instrument);
			// The running factor becomes the product of all gaps. Example: an older 1/2 gap
			// followed by a further 1/3 gap gives 1/6 for bars before both.
			mult *= prior;
		}
	}

	/**
	 * For each group in first-seen order, resolves RTH, writes the raw bars, then writes
	 * aggregated copies at 5, 30, 120 and 1440 minutes for each target larger than the source
	 * size, the 120-minute copy only when ServiceHome.supportsOptions is true. Example: 1-minute
	 * source bars produce raw plus 5, 30, (120) and 1440; 60-minute bars produce (120) and 1440;
	 * daily bars produce only the raw write. Each tier has its own try, so an MWException is
	 * printed and the next tier still runs.
	 */
	private void commitData2(ProgressDialog pnlDialog)
	{
		// The progress total is two units per group, shifted left by one; example: 3 groups give
		// 6.
		pnlDialog.pnlChanged(importGroups.size() << 1);
		for (Iterator itr = importGroups.keySet().iterator(); itr.hasNext();)
		{
			// Cancellation is checked between groups, so groups written before the cancel stay
			// written.
			if (pnlDialog.isCancelled()) return;
			InstrumentKey key = (InstrumentKey) itr.next();
			SortedSet bars = (SortedSet) importGroups.get(key);
			MWInstrument instrument = key.instrument;
			// Groups can be empty when every row of an instrument was rejected; those are skipped.
			if (CommonUtils.isEmpty(bars))
				continue;

			// RTH falls back to the checkbox when the importer gave no value, and is forced off
			// for instruments without extended-data support.
			Boolean rth = (Boolean) rthByInstrument.get(key.instrument);
			if (rth == null) rth = rthDataCheck.isSelected();
			if (!instrument.isExtendedDataSupported()) rth = false;

			// The first bar's minute count sets the storage bar size for the raw write and the
			// resample source size.
			Bar firstBar = (Bar) bars.first();
			int barSize = firstBar.getBarMinutes();

			pnlDialog.priceChangedFor(Messages.getString("MSG_IMPORTING_DATA", key.instrument.getSymbol()), 0);

			CommonUtils.AppLogger.info("BulkDataImportDialog::commitData() "
					+ instrument.getSymbol() + "." + instrument.getExchangeSymbol()
					+ " start: " + CommonUtils.formatDate(firstBar.getTime())
					+ " end: " + CommonUtils.formatDate(((Bar) bars.last()).getTime()));

			try
			{
				// Existing instruments have the raw range [first bar, last bar] deleted at this
				// bar size and RTH setting before the insert, so re-imports replace stored bars in
				// that range.
				if (!key.isNew)
				{
					Command command = CommandRegistry.create("DELETE_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, key.instrument);
					command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
					command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) bars.last()).getTime()));
					command.setParam(ParamKeys.BAR_SIZE, Integer.valueOf(barSize));
					command.setParam(ParamKeys.RTH, rth);
					command.execute();
				}

				// NEW_INSTRUMENT tells the insert whether the instrument was created during this
				// import; END is the last bar's time.
				Command command = CommandRegistry.create("INSERT_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(key.isNew));
				command.setParam(ParamKeys.DATA_IMPORT, true);
				command.setParam(ParamKeys.DATA, bars);
				command.setParam(ParamKeys.END, Long.valueOf(((Bar) bars.last()).getTime()));
				command.setParam(ParamKeys.RTH, rth);
				command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
				command.execute();

				// Set historical limit
				Date limit = instrument.getHistoricalLimit(barSize);
				// An existing historical limit is only moved earlier, to the first imported bar; a
				// missing limit is set only when the data begins more than 157788000000 ms (5 ×
				// 365.25 days) before now.
				if (instrument.getHistoricalLimit(barSize) != null)
				{
					if (limit.getTime() > firstBar.getTime())
					{
						instrument.setHistoricalLimit(barSize, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				// If more than 5 yrs of data then set the historical limit
				else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
				{
					instrument.setHistoricalLimit(barSize, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			catch (MWException ex)
			{
				ex.printStackTrace();
			}

			// Save resampled data into the database for less than 5 min bars
			final int mb = 5;
			if (barSize < mb)
			{
				// Bars are aggregated in the selected time zone and with the resolved RTH flag, so
				// changing the time zone combo shifts how daily bars are cut.
				SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, mb, getSelectedTimeZone(), rth.booleanValue(), instrument);
				// firstBar now points at the resampled set, so the delete range and the limit
				// check use the aggregated bars.
				firstBar = (Bar) resampleData.first();
				try
				{
					if (!key.isNew)
					{
						Command command = CommandRegistry.create("DELETE_MARKET_DATA");
						command.setParam(ParamKeys.INSTRUMENT, instrument);
						command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
						command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
						command.setParam(ParamKeys.BAR_SIZE, Integer.valueOf(mb));
						command.setParam(ParamKeys.RTH, rth);
						command.execute();
					}

					Command command = CommandRegistry.create("INSERT_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(key.isNew));
					command.setParam(ParamKeys.DATA_IMPORT, true);
					command.setParam(ParamKeys.DATA, resampleData);
					command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.RTH, rth);
					command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
					command.execute();

					Date limit = instrument.getHistoricalLimit(mb);
					if (instrument.getHistoricalLimit(mb) != null)
					{
						if (limit.getTime() > firstBar.getTime())
						{
							instrument.setHistoricalLimit(mb, new Date(firstBar.getTime()));
							MWInstrument.update(instrument);
						}
					}
					// If more than 5 yrs of data then set the historical limit
					else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
					{
						instrument.setHistoricalLimit(mb, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				catch (MWException ex)
				{
					ex.printStackTrace();
				}
			}

			// The 30-minute tier runs for any source finer than 30 minutes, including sources that
			// also fed the 5-minute tier.
			if (barSize < 30)
			{
				SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 30, getSelectedTimeZone(), rth.booleanValue(), instrument);
				firstBar = (Bar) resampleData.first();
				try
				{
					if (!key.isNew)
					{
						Command command = CommandRegistry.create("DELETE_MARKET_DATA");
						command.setParam(ParamKeys.INSTRUMENT, instrument);
						command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
						command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
						command.setParam(ParamKeys.BAR_SIZE, 30);
						command.setParam(ParamKeys.RTH, rth);
						command.execute();
					}

					Command command = CommandRegistry.create("INSERT_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(key.isNew));
					command.setParam(ParamKeys.DATA_IMPORT, true);
					command.setParam(ParamKeys.DATA, resampleData);
					command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.RTH, rth);
					command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
					command.execute();

					Date limit = instrument.getHistoricalLimit(30);
					if (instrument.getHistoricalLimit(30) != null)
					{
						if (limit.getTime() > firstBar.getTime())
						{
							instrument.setHistoricalLimit(30, new Date(firstBar.getTime()));
							MWInstrument.update(instrument);
						}
					}
					// If more than 5 yrs of data then set the historical limit
					else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
					{
						instrument.setHistoricalLimit(30, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				catch (MWException ex)
				{
					ex.printStackTrace();
				}
			}

			// Save resampled data into the database for less than 120 min bars
			if (barSize < 120 && ServiceHome.supportsOptions(instrument))
			{
				SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 120, getSelectedTimeZone(), rth.booleanValue(), instrument);
				firstBar = (Bar) resampleData.first();
				try
				{
					if (!key.isNew)
					{
						Command command = CommandRegistry.create("DELETE_MARKET_DATA");
						command.setParam(ParamKeys.INSTRUMENT, instrument);
						command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
						command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
						command.setParam(ParamKeys.BAR_SIZE, 120);
						command.setParam(ParamKeys.RTH, rth);
						command.execute();
					}
					Command command = CommandRegistry.create("INSERT_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(key.isNew));
					command.setParam(ParamKeys.DATA_IMPORT, true);
					command.setParam(ParamKeys.DATA, resampleData);
					command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.RTH, rth);
					command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
					command.execute();

					Date limit = instrument.getHistoricalLimit(120);
					if (instrument.getHistoricalLimit(120) != null)
					{
						if (limit.getTime() > firstBar.getTime())
						{
							instrument.setHistoricalLimit(120, new Date(firstBar.getTime()));
							MWInstrument.update(instrument);
						}
					}
					// If more than 5 yrs of data then set the historical limit
					else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
					{
						instrument.setHistoricalLimit(120, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				catch (MWException ex)
				{
					ex.printStackTrace();
				}
			}

			// The daily tier runs for every intraday source size.
			if (barSize < 1440)
			{
				SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 1440, getSelectedTimeZone(), rth.booleanValue(), instrument);
				firstBar = (Bar) resampleData.first();
				try
				{
					if (!key.isNew)
					{
						Command command = CommandRegistry.create("DELETE_MARKET_DATA");
						command.setParam(ParamKeys.INSTRUMENT, instrument);
						command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
						command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
						command.setParam(ParamKeys.BAR_SIZE, 1440);
						command.setParam(ParamKeys.RTH, rth);
						command.execute();
					}
					Command command = CommandRegistry.create("INSERT_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(key.isNew));
					command.setParam(ParamKeys.DATA_IMPORT, true);
					command.setParam(ParamKeys.DATA, resampleData);
					command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.RTH, rth);
					command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
					command.execute();

					Date limit = instrument.getHistoricalLimit(1440);
					if (instrument.getHistoricalLimit(1440) != null)
					{
						if (limit.getTime() > firstBar.getTime())
						{
							instrument.setHistoricalLimit(1440, new Date(firstBar.getTime()));
							MWInstrument.update(instrument);
						}
					}
					// If more than 5 yrs of data then set the historical limit
					else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
					{
						instrument.setHistoricalLimit(1440, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				catch (MWException ex)
				{
					ex.printStackTrace();
				}
			}

			// Clear the data load listener of every chart showing this instrument.
			List analysisHosts = ComponentFactory.getAnalysisHosts(instrument);
			for(Iterator ahIter = analysisHosts.iterator();ahIter.hasNext();)
			{
				AnalysisHost host = (AnalysisHost) ahIter.next();
				List charts = host.getCharts();
				for(Iterator chIter = charts.iterator();chIter.hasNext();)
				{
					ChartPanel2 panel = (ChartPanel2) chIter.next();
					panel.setDataLoadListener((DataLoadListener) null);
				}
			}
			// Progress for the group is reported after all tiers and the chart cleanup.
			pnlDialog.priceChangedFor(Messages.getString("MSG_IMPORTING_DATA", instrument.getSymbol()), 2);
		}
	}

	/**
	 * Reads a CSV whose rows can carry different symbols, looking up or creating an instrument for
	 * each new symbol and adding each row's bar to that instrument's group in importGroups.
	 * Returns null when cancelled, an empty ImportedInstrument when any exception is thrown, and
	 * otherwise a status built from the importer. Bars read here are not passed through
	 * adjustSplits.
	 */
	private ImportedInstrument importTextFile(File file, CsvImporter importer, ProgressDialog pnlDialog)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
			String firstLine = reader.readLine();
			// Only the first line is upper-cased for the header test; if it contains DATE or OPEN
			// it is dropped and the second line is read.
			String line = firstLine.toUpperCase();
			// Skip the header line
			if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0)
				line = reader.readLine();

			List fields = importer.splitLine(line);
			// Starts from the checkbox but can be switched on for the remaining rows when the user
			// picks create-all in the prompt.
			boolean autoCreate = autoCreateInstrumentCheck.isSelected();
			// Per-file symbol cache, so each symbol is resolved through MWInstrument.get or the
			// prompt only until an instrument is found.
			Map instrumentCache = new HashMap();
			// Compared with the instrument's stored source timestamps so that the monitor-file
			// descriptor is rewritten only when it differs.
			long srcTS = file.lastModified();
			BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, importer.getBarSize());
			CommonUtils.AppLogger.info("BulkImportDataDialog::importMultiSymbol() bs: " + importer.getBarSize() + " File: " + file.getName());
			// Previous row's close, used to fill a missing open; 0 means no earlier bar has been
			// kept in this file.
			float lastClose = 0;
			while (line != null)
			{
				if (pnlDialog.isCancelled())
				{
					reader.close();
					return null;
				}

				fields = importer.splitLine(line);
				// Rows whose timestamp does not parse (-1) or that split into no fields are
				// skipped.
				long time = importer.parseTimestamp(fields);
				if (time == -1 || CommonUtils.isEmpty((Collection) fields))
				{
					line = reader.readLine();
					continue;
				}

				String symbol = importer.readSymbol(fields);
				String name = importer.readName(fields);
				float open = importer.readOpen(fields);
				float high = importer.readHigh(fields);
				float low = importer.readLow(fields);
				float close = importer.readClose(fields);

				// A zero open is filled with the previous close, or with this row's close on the
				// first bar. Example: previous close 10.25 and open 0 give open 10.25.
				if (open == 0)
				{
					if (lastClose != 0) open = lastClose;
					else open = close;
				}

				MWInstrument instrument = null;
				// The cache is consulted first; otherwise the instrument is looked up by symbol
				// together with the importer's file symbol.
				if ((instrument = (MWInstrument) instrumentCache.get(symbol)) == null)
					instrument = MWInstrument.get(symbol, importer.getFileSymbol());

				// The importer is given the stored instrument's symbol when one exists, else the
				// raw symbol from the row.
				importer.setSymbol(instrument == null ? symbol : instrument.getSymbol());

				// Unknown symbol: create the instrument or ask the user.
				boolean newInstrument = instrument == null;
				if (instrument == null)
				{
					ImportedInstrument status = new ImportedInstrument(importer);
					status.setDescription(name);
					status.setExchange(getSelectedExchange());
					status.setLabel(getSelectedTradingHours());
					// Without auto-create the user is prompted on the event dispatch thread for
					// each unknown symbol, and this thread waits for the answer.
					if (!autoCreate)
					{
						SwingUtilities.invokeAndWait(new ShowStatusRunnable(this, status));
						// Stop import if cancelled.
						if (csvPrompt.isCancelled())
						{
							pnlDialog.connectedChanged(true);
							reader.close();
							return null;
						}

						// Set auto create flag if create all was chosen
						if (csvPrompt.isCreateAll())
							autoCreate = true;

						// Process the same line again.
						if (csvPrompt.isConfirmed())
							continue;

						// Otherwise the prompt's instrument is used; a null there makes the row be
						// skipped below.
						instrument = status.getInstrument();
					}
					else
					{
						// Auto-created instruments are stocks in USD on the exchange given by the
						// importer's file symbol, with tick and point size from the importer,
						// local data only, no extended data, and the selected time zone; a chosen
						// exchange or trading hours entry overrides the defaults.
						MWInstrument newInst = new MWInstrument(symbol, InstrumentType.STOCK, Exchange.get(importer.getFileSymbol()), Currency.get("USD"));
						newInst.setMinTick(importer.getTickSize());
						newInst.setPointSize(importer.getTickSize());
						newInst.setLocalDataOnly(true);
						newInst.setSupportsExtendedData(false);
						newInst.setTimeZone(getSelectedTimeZone());
						Exchange ex = getSelectedExchange();
						if (ex != null)
							newInst.setExchange(ex);
						String tradingHours = getSelectedTradingHours();
						if (!CommonUtils.isBlank(tradingHours))
							newInst.setTradingHoursID(tradingHours);
						instrument = MWInstrument.create(newInst);
						importer.setInstrument(instrument);
					}
				}

				// Rows whose symbol still has no instrument are dropped and reading continues.
				if (instrument == null)
				{
					line = reader.readLine();
					continue;
				}

				// Stored only now, so a symbol the prompt left unresolved is looked up again on
				// its next row.
				instrumentCache.put(symbol, instrument);
				importer.setInstrument(instrument);
				// The isNew flag of the group comes from the first row that created it, because
				// getImportGroup returns the cached key afterwards.
				InstrumentKey groupKey = getImportGroup(instrument, importer.getBarSize(), newInstrument);
				SortedSet groupBars = (SortedSet) importGroups.get(groupKey);
				if (groupBars == null)
				{
					groupBars = new TreeSet();
					importGroups.put(groupKey, groupBars);
				}

				// Written on every row, so the last row's importer RTH value wins for the
				// instrument.
				rthByInstrument.put(instrument, importer.getRth());

				// Skip bars with zero prices.
				if (high == 0 && low == 0 && close == 0)
				{
					CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() invalid bar!");
				}
				else
				{
					// Bar.create uses the importer's linear bar size; the bar joins the group only
					// when acceptInstrument returns true.
					Bar bar = Bar.create(instrument, bs, time);
					bar.setPrimaryValue(high);
					bar.setOpen(low);
					bar.setHigh(open);
					bar.setLow(close);
					bar.setVolume(importer.readVolume(fields));
					bar.setRangeSize((int) importer.readOpenInterest(fields));

					// If data is by Ask and Bid then provide metric.
					if (instrument.hasHistoricalBidAskData())
					{
						// hmd is recomputed per row here because instruments can differ from row
						// to row.
						int ticks = ComponentFactory.getPriceDecimals(instrument) / 2;
						if (ticks == 0) ticks = 1;
						float hmd = CommonUtils.roundToTick(ticks * instrument.getMinTick());
						// Set the calculated values
						bar.setMidpoint(instrument.round(open + hmd));
						bar.setClose(instrument.round(high + hmd));
						bar.setWap(instrument.round(low + hmd));
						bar.setTypical(instrument.round(close + hmd));
						bar.setHighBid(instrument.round(open - hmd));
						bar.setWeighted(instrument.round(high - hmd));
						bar.setOffsetValue(instrument.round(low - hmd));
						bar.setLowBid(instrument.round(close - hmd));
					}

					// Don't add invalid bars to the group.
					if (bar.acceptInstrument(instrument)) groupBars.add(bar);
					// lastClose moves only when a bar is built, so rows with all-zero prices do
					// not reset it.
					lastClose = close;
				}

				// The next line is read before the monitor-file update, so a failure there still
				// leaves the reader positioned past this row.
				line = reader.readLine();
				// The descriptor stores type, RTH, optional time zone ID and the XML-escaped
				// canonical path; intraday and daily sizes go to separate fields and timestamps.
				// Once the stored timestamp equals the file's, later rows of the same instrument
				// skip the update.
				if (importMonitorFileCheck.isSelected() && importer.getBarSize() <= 1440)
				{
					if (importer.getBarSize() < 1440 && srcTS != instrument.getSrcFileIntradayTS())
					{
						String str = "<df type=\"CSV\" rth=\"" + importer.getRth() + "\"";
						if (importer.getTimeZone() != null)
							str += " tz=\"" + importer.getTimeZone().getID() + "\"";
						instrument.setSrcFileIntraday(str + " file=\"" + HttpUtil.escapeXml(importer.getFile().getCanonicalPath()) + "\"/>");
						instrument.setSrcFileIntradayTS(importer.getFile().lastModified());
						MWInstrument.update(instrument);
					}
					else if (importer.getBarSize() == 1440 && srcTS != instrument.getSrcFileDailyTS())
					{
						String str = "<df type=\"CSV\" rth=\"" + importer.getRth() + "\"";
						if (importer.getTimeZone() != null)
							str += " tz=\"" + importer.getTimeZone().getID() + "\"";
						instrument.setSrcFileDaily(str + " file=\"" + HttpUtil.escapeXml(
								importer.getFile().getCanonicalPath()) + "\"/>");
						instrument.setSrcFileDailyTS(importer.getFile().lastModified());
						MWInstrument.update(instrument);
					}
				}
			}
			// Ten progress units are reported after a file is read completely.
			reader.close();
			pnlDialog.priceChangedFor(Messages.getString("MSG_READING_FILE", file.getName()), 10);
		}
		catch (Exception ex)
		{
			// Any exception ends the file: the trace is printed, the reader closed quietly, and an
			// empty ImportedInstrument returned so importFiles carries on with the next file.
			ex.printStackTrace();
			try { if (reader != null) reader.close(); } catch (Exception closeEx) { }
			return new ImportedInstrument();
		}

		// The returned status describes the importer's last symbol and instrument, along with the
		// selected exchange and trading hours.
		ImportedInstrument status = new ImportedInstrument(importer);
		status.setExchange(getSelectedExchange());
		status.setLabel(getSelectedTradingHours());
		return status;
	}

	/**
	 * Returns the cached InstrumentKey for this instrument and bar size, creating it on first use;
	 * the third argument becomes the key's isNew flag only on that first call.
	 */
	private InstrumentKey getImportGroup(MWInstrument instrument, int barBarSize, boolean selected)
	{
		// The key text uses the instrument's string form, so two instrument objects with the same
		// string form share one group.
		String key = instrument + " barSize: " + barBarSize;
		InstrumentKey iKey = (InstrumentKey) importGroupCache.get(key);
		if (iKey != null) return iKey;
		iKey = new InstrumentKey(instrument, barBarSize, selected);
		importGroupCache.put(key, iKey);
		return iKey;
	}

	/**
	 * Runs on the ImportTask thread: resets the shared maps, reads every file into importGroups,
	 * commits them with commitData2, and clears the maps again. When exactly one file was given
	 * and it produced an instrument, the chart is switched to that instrument, bar size and RTH,
	 * unless it already shows them.
	 */
	void importFiles(ProgressDialog pnlDialog, List files)
	{
		ImportedInstrument result = null;
		// The maps are cleared first so groups from an earlier run that stopped early are not
		// committed again.
		importGroups.clear();
		rthByInstrument.clear();
		for (Iterator itr = files.iterator(); itr.hasNext();)
		{
			FileSelection fileEntry = (FileSelection) itr.next();
			try
			{
				// Only the last file's result is kept; it decides what the chart shows when one
				// file was imported.
				ImportedInstrument spec = importFile(pnlDialog, fileEntry);
				result = spec;
				// A null result means the user cancelled a prompt or the EldeRio file held no
				// symbols; the method returns before commitData2, so nothing read in this run is
				// written.
				if (spec == null) return;
				if (pnlDialog.isCancelled()) return;
			}
			catch (Exception ex)
			{
				// An exception from one file is shown to the user and the loop moves on to the
				// next file; only exceptions other than MWException are printed.
				MOptionPane.showMessageDialog(
						this,
						Messages.getString("E_IMPORT_FILE", fileEntry.file.getName(), ex.getMessage()),
						Messages.getString("TITLE_E_IMPORT_DATA"),
						JOptionPane.ERROR_MESSAGE);
				if (!(ex instanceof MWException))
					ex.printStackTrace();
			}
		}
		// All reading finishes before any writing starts, so bars for one instrument from several
		// files go into one group and one write.
		commitData2(pnlDialog);
		importGroups.clear();
		rthByInstrument.clear();
		// Empty results, from skipped or failed files, leave the chart as it is.
		if (result == null || result.getInstrument() == null)
			return;

		MWInstrument instrument = result.getInstrument();
		// With several files no single instrument is picked for display.
		if (files.size() != 1)
			return;

		// A single file was imported: show its data in the chart.
		AnalysisHost host = parentChart.getDataSource();
		BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, result.getSequence());
		// The result's getOverwrite() value, when non-null, gives the RTH flag; otherwise the
		// checkbox is used, and instruments without extended data are forced to false as in
		// commitData2.
		boolean rth = result.getOverwrite() == null ? rthDataCheck.isSelected() : result.getOverwrite().booleanValue();
		if (!instrument.isExtendedDataSupported()) rth = false;
		// The chart reloads only when the instrument, bar size or RTH setting differs from what
		// its data source shows; a failed reload is printed and ignored.
		if (host.getInstrument() != instrument || !CommonUtils.equal(host.getSettings().getBarSize(), barSize)
				|| host.getSettings().isRth() != rth)
		{
			try
			{
				parentChart.loadInstrument(result.getInstrument(), barSize, rth);
				return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return;
			}
		}
		// When the chart already shows this data, only its data view's load listener is cleared.
		parentChart.getDataView().setDataLoadListener((DataLoadListener) null);
	}

	/**
	 * Dispatches on the entry's plainFile flag: CSV/text reading for plain files, the EldeRio
	 * reader otherwise.
	 */
	private ImportedInstrument importFile(ProgressDialog pnlDialog, FileSelection fileEntry) throws Exception
	{
		if (fileEntry.plainFile)
			return importTextOrCSV(fileEntry.file, pnlDialog);
		return importElderioFile(pnlDialog, fileEntry);
	}

	/**
	 * Reads a single-symbol CSV/text file into one group after format detection, prompting for the
	 * instrument when the importer could not resolve or parse it, and hands multi-symbol files to
	 * importTextFile. After reading, it applies split adjustment, records RTH and, if selected,
	 * the monitor-file descriptor. Returns null on cancel, an empty ImportedInstrument when the
	 * file is skipped, and a filled status otherwise.
	 */
	private ImportedInstrument importTextOrCSV(File file, ProgressDialog pnlDialog) throws Exception
	{
		// The importer is created with the selected time zone, and detectFormat2 fills its symbol,
		// bar size, instrument and multi-symbol flag.
		CsvImporter importer = new CsvImporter(getSelectedTimeZone());
		importer.detectFormat2(file);
		pnlDialog.priceChangedFor(Messages.getString("MSG_READING_FILE", file.getName()), 0);
		String symbol = importer.getSymbol();
		// Files with no detectable symbol are logged, credited 8 progress units and skipped with
		// an empty result, so importFiles keeps going.
		if (CommonUtils.isBlank(symbol))
		{
			CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() " + file.getPath() + " symbol not found");
			pnlDialog.addProgress(8.0);
			return new ImportedInstrument();
		}
		// Multi-symbol files take the row-by-row lookup path instead.
		if (importer.isMultiSymbol())
			return importTextFile(file, importer, pnlDialog);

		MWInstrument instrument = importer.getInstrument();
		ImportedInstrument status = new ImportedInstrument(importer);
		status.setExchange(getSelectedExchange());
		status.setLabel(getSelectedTradingHours());
		boolean newInstrument = instrument == null;
		// The prompt appears when no instrument was found or the format was not fully parsed;
		// cancel stops the whole import, confirm skips this file, and any other answer takes the
		// instrument from the status.
		if (instrument == null || !importer.isParsed())
		{
			SwingUtilities.invokeAndWait(new ShowNonCancelableStatusRunnable(this, status));
			if (csvPrompt.isCancelled())
			{
				pnlDialog.connectedChanged(true);
				return null;
			}
			if (csvPrompt.isConfirmed())
				return new ImportedInstrument();
			instrument = status.getInstrument();
			importer.setInstrument(instrument);
		}
		// Cancellation is checked again after the prompt before the file is opened.
		if (pnlDialog.isCancelled())
			return null;

		// The finally block closes the reader on every exit, including early returns and
		// exceptions that propagate to importFiles.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
		String firstLine = reader.readLine();
		String line = firstLine.toUpperCase();
		// Skip the header line
		if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0)
			line = reader.readLine();
		importer.splitLine(line);
		CommonUtils.AppLogger.info("BulkImportDataDialog::importTextOrCSV() " + instrument.getSymbol() + " bs: "
				+ importer.getBarSize() + " File: " + file.getName());
		// Importing intraday bars marks the instrument as having intraday data and saves it, if it
		// was not already marked.
		if (importer.getBarSize() < 1440 && !instrument.hasIntradayData())
		{
			instrument.setIntradayData(true);
			MWInstrument.update(instrument);
		}
		// Bars of several single-symbol files with the same instrument and bar size go into the
		// same group.
		InstrumentKey groupKey = getImportGroup(instrument, importer.getBarSize(), newInstrument);
		// Half-spread for derived bid/ask fields, computed once since every row here has the same
		// instrument; see adjustSplits for a worked value.
		int ticks = ComponentFactory.getPriceDecimals(instrument) / 2;
		if (ticks == 0) ticks = 1;
		float hmd = CommonUtils.roundToTick(ticks * instrument.getMinTick());
		SortedSet groupBars = (SortedSet) importGroups.get(groupKey);
		if (groupBars == null)
		{
			groupBars = new TreeSet();
			importGroups.put(groupKey, groupBars);
		}
		BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, importer.getBarSize());
		// Same zero-open fill as in importTextFile: previous close, else this row's close.
		float lastClose = 0;
		while (line != null)
		{
			if (pnlDialog.isCancelled())
			{
				reader.close();
				return null;
			}

			List fields = importer.splitLine(line);
			long time = importer.parseTimestamp(fields);
			if (time == -1 || CommonUtils.isEmpty((Collection) fields))
			{
				line = reader.readLine();
				continue;
			}

			float open = importer.readOpen(fields);
			float high = importer.readHigh(fields);
			float low = importer.readLow(fields);
			float close = importer.readClose(fields);

			if (open == 0)
			{
				if (lastClose != 0) open = lastClose;
				else open = close;
			}

			// Skip bars with zero prices.
			if (high == 0 && low == 0 && close == 0)
			{
				CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() invalid bar!");
			}
			else
			{
				Bar bar = Bar.create(instrument, bs, time);
				// Unlike the multi-symbol path, the bar's minute count is set from the importer,
				// and commitData2 reads it from the first bar as the storage size.
				bar.setBarMinutes(importer.getBarSize());
				bar.setPrimaryValue(high);
				bar.setOpen(low);
				bar.setHigh(open);
				bar.setLow(close);
				bar.setVolume(importer.readVolume(fields));
				bar.setRangeSize((int) importer.readOpenInterest(fields));

				if (instrument.hasHistoricalBidAskData())
				{
					bar.setMidpoint(instrument.round(open + hmd));
					bar.setClose(instrument.round(high + hmd));
					bar.setWap(instrument.round(low + hmd));
					bar.setTypical(instrument.round(close + hmd));
					bar.setHighBid(instrument.round(open - hmd));
					bar.setWeighted(instrument.round(high - hmd));
					bar.setOffsetValue(instrument.round(low - hmd));
					bar.setLowBid(instrument.round(close - hmd));
				}

				// Don't add invalid bars to the group.
				if (bar.acceptInstrument(instrument)) groupBars.add(bar);
				lastClose = close;
			}
			line = reader.readLine();
		}
		reader.close();

		// A file that produced no accepted bars reports its progress and returns an empty result,
		// so no RTH or source entry is recorded.
		if (CommonUtils.isEmpty(groupBars))
		{
			pnlDialog.priceChangedFor(Messages.getString("MSG_READING_FILE", file.getName()), 10);
			return new ImportedInstrument();
		}

		// Split adjustment runs on the whole group, which can include bars read from earlier files
		// for the same instrument and size.
		adjustSplits(instrument, groupBars);
		// Recorded per instrument for commitData2, replacing a value from an earlier file.
		rthByInstrument.put(instrument, importer.getRth());
		// Unlike importTextFile, the descriptor here is written without comparing timestamps, into
		// the intraday or daily field by bar size.
		if (importMonitorFileCheck.isSelected() && importer.getBarSize() <= 1440)
		{
			String str = "<df type=\"CSV\" rth=\"" + importer.getRth() + "\"";
			if (importer.getTimeZone() != null)
				str += " tz=\"" + importer.getTimeZone().getID() + "\"";
			String srcFile = str + " file=\"" + HttpUtil.escapeXml(importer.getFile().getCanonicalPath()) + "\"/>";
			if (importer.getBarSize() < 1440)
			{
				instrument.setSrcFileIntraday(srcFile);
				instrument.setSrcFileIntradayTS(importer.getFile().lastModified());
			}
			else
			{
				instrument.setSrcFileDaily(srcFile);
				instrument.setSrcFileDailyTS(importer.getFile().lastModified());
			}
			MWInstrument.update(instrument);
		}
		pnlDialog.priceChangedFor(Messages.getString("MSG_READING_FILE", file.getName()), 10);
		ImportedInstrument result = new ImportedInstrument(importer);
		result.setExchange(getSelectedExchange());
		result.setLabel(getSelectedTradingHours());
		return result;
		}
		finally
		{
			// Runs after the explicit close on the normal path as well, so the reader is closed a
			// second time there.
			reader.close();
		}
	}

	/**
	 * Same write sequence as commitData2, but for one instrument and its bars, reporting to a
	 * progress listener (TradingListener). Nothing is written if the monitor is already cancelled or the set is empty.
	 * newInstrument skips the range delete before each insert.
	 */
	void commitData(TradingListener progress, MWInstrument instrument, SortedSet bars, boolean newInstrument)
	{
		// Returns at once when progress.isMovable2() is true or the set is null or empty;
		// otherwise the write order follows commitData2.
		if (progress.isMovable2() || CommonUtils.isEmpty(bars))
			return;

		// RTH resolution matches commitData2: the per-instrument value, else the checkbox, and
		// false for instruments without extended-data support.
		Boolean rth = (Boolean) rthByInstrument.get(instrument);
		if (rth == null) rth = rthDataCheck.isSelected();
		if (!instrument.isExtendedDataSupported()) rth = false;

		Bar firstBar = (Bar) bars.first();
		int barSize = firstBar.getBarMinutes();

		progress.priceChangedFor(Messages.getString("MSG_IMPORTING_DATA", instrument.getSymbol()), 0);

		try
		{
			// When newInstrument is false, the stored raw bars in the imported range are deleted
			// at this bar size and RTH before the insert.
			if (!newInstrument)
			{
				Command command = CommandRegistry.create("DELETE_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
				command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) bars.last()).getTime()));
				command.setParam(ParamKeys.BAR_SIZE, Integer.valueOf(barSize));
				command.setParam(ParamKeys.RTH, rth);
				command.execute();
			}

			Command command = CommandRegistry.create("INSERT_MARKET_DATA");
			command.setParam(ParamKeys.INSTRUMENT, instrument);
			command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(newInstrument));
			command.setParam(ParamKeys.DATA_IMPORT, true);
			command.setParam(ParamKeys.DATA, bars);
			command.setParam(ParamKeys.END, Long.valueOf(((Bar) bars.last()).getTime()));
			command.setParam(ParamKeys.RTH, rth);
			command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
			command.execute();

			// Set historical limit
			Date limit = instrument.getHistoricalLimit(barSize);
			// The historical limit only moves earlier; when none exists it is set only if the data
			// starts more than five 365.25-day years before now.
			if (instrument.getHistoricalLimit(barSize) != null)
			{
				if (limit.getTime() > firstBar.getTime())
				{
					instrument.setHistoricalLimit(barSize, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			// If more than 5 yrs of data then set the historical limit
			else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
			{
				instrument.setHistoricalLimit(barSize, new Date(firstBar.getTime()));
				MWInstrument.update(instrument);
			}
		}
		catch (MWException ex)
		{
			ex.printStackTrace();
		}

		// Save resampled data into the database for less than 5 min bars
		if (barSize < 5)
		{
			// The 5-minute tier runs only for sources finer than 5 minutes; the firstBar it sets
			// feeds this tier's delete range and limit check.
			SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 5, getSelectedTimeZone(), rth.booleanValue(), instrument);
			firstBar = (Bar) resampleData.first();
			try
			{
				if (!newInstrument)
				{
					Command command = CommandRegistry.create("DELETE_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
					command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.BAR_SIZE, 5);
					command.setParam(ParamKeys.RTH, rth);
					command.execute();
				}

				Command command = CommandRegistry.create("INSERT_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(newInstrument));
				command.setParam(ParamKeys.DATA_IMPORT, true);
				command.setParam(ParamKeys.DATA, resampleData);
				command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
				command.setParam(ParamKeys.RTH, rth);
				command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
				command.execute();

				Date limit = instrument.getHistoricalLimit(5);
				if (instrument.getHistoricalLimit(5) != null)
				{
					if (limit.getTime() > firstBar.getTime())
					{
						instrument.setHistoricalLimit(5, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				// If more than 5 yrs of data then set the historical limit
				else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
				{
					instrument.setHistoricalLimit(5, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			catch (MWException ex)
			{
				ex.printStackTrace();
			}
		}

		// The 30-minute tier runs for any source finer than 30 minutes, with the same delete,
		// insert and limit steps.
		if (barSize < 30)
		{
			SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 30, getSelectedTimeZone(), rth.booleanValue(), instrument);
			firstBar = (Bar) resampleData.first();
			try
			{
				if (!newInstrument)
				{
					Command command = CommandRegistry.create("DELETE_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
					command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.BAR_SIZE, 30);
					command.setParam(ParamKeys.RTH, rth);
					command.execute();
				}

				Command command = CommandRegistry.create("INSERT_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(newInstrument));
				command.setParam(ParamKeys.DATA_IMPORT, true);
				command.setParam(ParamKeys.DATA, resampleData);
				command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
				command.setParam(ParamKeys.RTH, rth);
				command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
				command.execute();

				Date limit = instrument.getHistoricalLimit(30);
				if (instrument.getHistoricalLimit(30) != null)
				{
					if (limit.getTime() > firstBar.getTime())
					{
						instrument.setHistoricalLimit(30, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				// If more than 5 yrs of data then set the historical limit
				else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
				{
					instrument.setHistoricalLimit(30, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			catch (MWException ex)
			{
				ex.printStackTrace();
			}
		}

		// Save resampled data into the database for less than 120 min bars
		if (barSize < 120 && ServiceHome.supportsOptions(instrument))
		{
			SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 120, getSelectedTimeZone(), rth.booleanValue(), instrument);
			firstBar = (Bar) resampleData.first();
			try
			{
				if (!newInstrument)
				{
					Command command = CommandRegistry.create("DELETE_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
					command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.BAR_SIZE, 120);
					command.setParam(ParamKeys.RTH, rth);
					command.execute();
				}

				Command command = CommandRegistry.create("INSERT_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(newInstrument));
				command.setParam(ParamKeys.DATA_IMPORT, true);
				command.setParam(ParamKeys.DATA, resampleData);
				command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
				command.setParam(ParamKeys.RTH, rth);
				command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
				command.execute();

				Date limit = instrument.getHistoricalLimit(120);
				if (instrument.getHistoricalLimit(120) != null)
				{
					if (limit.getTime() > firstBar.getTime())
					{
						instrument.setHistoricalLimit(120, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				// If more than 5 yrs of data then set the historical limit
				else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
				{
					instrument.setHistoricalLimit(120, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			catch (MWException ex)
			{
				ex.printStackTrace();
			}
		}

		// The daily tier runs for every intraday source; daily and coarser sources get only the
		// raw write.
		if (barSize < 1440)
		{
			SortedSet resampleData = ComponentFactory.aggregateBars(bars, barSize, 1440, getSelectedTimeZone(), rth.booleanValue(), instrument);
			firstBar = (Bar) resampleData.first();
			try
			{
				if (!newInstrument)
				{
					Command command = CommandRegistry.create("DELETE_MARKET_DATA");
					command.setParam(ParamKeys.INSTRUMENT, instrument);
					command.setParam(ParamKeys.START_DATE, Long.valueOf(firstBar.getTime()));
					command.setParam(ParamKeys.END_DATE, Long.valueOf(((Bar) resampleData.last()).getTime()));
					command.setParam(ParamKeys.BAR_SIZE, 1440);
					command.setParam(ParamKeys.RTH, rth);
					command.execute();
				}

				Command command = CommandRegistry.create("INSERT_MARKET_DATA");
				command.setParam(ParamKeys.INSTRUMENT, instrument);
				command.setParam(ParamKeys.NEW_INSTRUMENT, Boolean.valueOf(newInstrument));
				command.setParam(ParamKeys.DATA_IMPORT, true);
				command.setParam(ParamKeys.DATA, resampleData);
				command.setParam(ParamKeys.END, Long.valueOf(((Bar) resampleData.last()).getTime()));
				command.setParam(ParamKeys.RTH, rth);
				command.setParam(ParamKeys.REPLACE_EXISTING, Boolean.valueOf(replaceExistingCheck.isSelected()));
				command.execute();

				Date limit = instrument.getHistoricalLimit(1440);
				if (instrument.getHistoricalLimit(1440) != null)
				{
					if (limit.getTime() > firstBar.getTime())
					{
						instrument.setHistoricalLimit(1440, new Date(firstBar.getTime()));
						MWInstrument.update(instrument);
					}
				}
				// If more than 5 yrs of data then set the historical limit
				else if (firstBar.getTime() < System.currentTimeMillis() - 157788000000L)
				{
					instrument.setHistoricalLimit(1440, new Date(firstBar.getTime()));
					MWInstrument.update(instrument);
				}
			}
			catch (MWException ex)
			{
				ex.printStackTrace();
			}
		}

		// Clear the data load listener of every chart showing this instrument.
		List analysisHosts = ComponentFactory.getAnalysisHosts(instrument);
		// Every chart panel of every analysis host showing this instrument has its data load
		// listener cleared.
		for(Iterator ahIter = analysisHosts.iterator();ahIter.hasNext();)
		{
			AnalysisHost host = (AnalysisHost) ahIter.next();
			List charts = host.getCharts();
			for(Iterator chIter = charts.iterator();chIter.hasNext();)
			{
				ChartPanel2 panel = (ChartPanel2) chIter.next();
				panel.setDataLoadListener((DataLoadListener) null);
			}
		}
	}
}
