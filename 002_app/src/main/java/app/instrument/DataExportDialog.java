/*
 * Collects export settings for one instrument and writes its history to a text file. onBeforeClose
 * builds the form and attaches small listener classes from this package, each of which calls back
 * into updateFilePath, updateControlStates or both whenever an input changes. updateFilePath
 * derives a suggested name from the format, instrument, bar size, bar data and RTH choice, and
 * updateControlStates decides whether OK is enabled. The static exportBarData and exportTickData
 * methods write one line per bar or tick in the chosen format, and exportBarData reads the RTH box
 * through the dialog passed in.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.InstrumentHome;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;

import app.analysis.ui.InstrumentSelectorPanel;
import app.bar.Bar;
import app.bar.Tick;
import app.layout.UiUtil;
import app.ui.BarDataDropDownButton;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileSystemView;

/**
 * Dialog which allows users to export historical data.
 */
public final class DataExportDialog extends BaseDialog implements InstrumentReceiver
{
	/**
	 * Package-private so code elsewhere in this package can reach these controls; exportBarData,
	 * for one, reads rthBox directly.
	 */
	InstrumentSelectorPanel instrumentSelector;
	JSpinner barCountSpinner;
	JCheckBox allAvailableBox;
	JCheckBox rthBox;
	private JComboBox barSizeCombo;
	JComboBox formatCombo;
	BarDataDropDownButton barDataCombo;
	JTextField filePathField;
	/**
	 * Instrument given at construction; it seeds the selector and decides which bar sizes are
	 * listed and whether the bar data row is shown, while later name and state checks read
	 * instrumentSelector instead.
	 */
	private MWInstrument instrument;
	/**
	 * Kept as a field because updateControlStates enables it only when an instrument and a file
	 * path are both present.
	 */
	private JButton okButton;

	/**
	 * Constructs a new instance.
	 *
	 * @param owner the window that owns this dialog
	 * @param instrument the instrument to represent
	 */
	public DataExportDialog(Window owner, MWInstrument instrument)
	{
		super(owner);
		setTitle(Messages.getString("TITLE_EXPORT_DATA"));
		this.instrument = instrument;
		dismiss();
	}

	/**
	 * Constructs all of the controls for the input panel we will be displaying.
	 */
	@Override
	protected final void onBeforeClose()
	{
		// One constraints object is reused for every row, so any value a row does not reset
		// carries over from the row before; for example fill NONE set in the symbol row stays
		// until the button row sets BOTH again.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 0;
		gc.weighty = 0;
		Dimension lblSize = new Dimension(80, 26);
		Dimension comboSize = new Dimension(140, 26);
		Dimension widgetSize = new Dimension(110, 26);
		JEditorPane infoMsg = ComponentFactory.createEditorPane();
		infoMsg.setText(Messages.getString("MSG_EXPORT_DATA")); //$NON-NLS-1$
		infoMsg.setPreferredSize(UiUtil.computePreferredSize(infoMsg, 375));
		// The grid has five columns, labels in column 0 and widgets from column 1 on; the info
		// text spans all five.
		gc.gridwidth = 5;
		gc.weightx = 1.0;
		gc.insets.top = 0;
		gc.insets.bottom = 10;
		contentPanel.add(infoMsg, gc);
		gc.gridy++;

		// Symbol
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.right = 5;
		gc.insets.top = 2;
		gc.insets.bottom = 0;
		JLabel lbl = createTitleLabel(Messages.getString("LBL_SYMBOL") + "*", true); //$NON-NLS-1$
		lbl.setPreferredSize(lblSize);
		contentPanel.add(lbl, gc);
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		instrumentSelector = new InstrumentSelectorPanel(instrument);
		instrumentSelector.setMinimumSize(comboSize);
		instrumentSelector.setPreferredSize(comboSize);
		instrumentSelector.getInstrumentSelector().setShowPlaceholder(true);
		contentPanel.add(instrumentSelector, gc);

		// Bar Size
		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.right = 5;
		lbl = createTitleLabel(Messages.getString("LBL_BAR_SIZE"), true); //$NON-NLS-1$
		lbl.setPreferredSize(lblSize);
		contentPanel.add(lbl, gc);
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		barSizeCombo = ComponentFactory.createComboBox();
		// Only linear sizes are added, matching exportBarData, which always asks for a LINEAR bar
		// size built from the chosen minutes; the loop also tries to select the size whose
		// interval equals ChartDefaults.getHistoryDepth().
		List<BarSize> validSizes = ChartDefaults.getSelectableBarSizes(instrument);
		for (BarSize size : validSizes)
		{
			if (size.isLinear())
				barSizeCombo.addItem(size);
			if (size.getIntervalMinutes() == ChartDefaults.getHistoryDepth())
				barSizeCombo.setSelectedItem(size);
		}
		barSizeCombo.setMinimumSize(widgetSize);
		barSizeCombo.setPreferredSize(widgetSize);
		contentPanel.add(barSizeCombo, gc);

		// The drop down button for the bar data. Only show it if this
		// instrument supports it
		barDataCombo = new BarDataDropDownButton(ChartDefaults.getBarData2());
		if (ServiceHome.hasHistoricalBidAsk(instrument))
		{
			gc.gridy++;
			gc.gridx = 0;
			gc.anchor = GridBagConstraints.EAST;
			gc.insets.right = 5;
			lbl = createTitleLabel(Messages.getString("LBL_BAR_DATA"), true); //$NON-NLS-1$
			lbl.setPreferredSize(lblSize);
			contentPanel.add(lbl, gc);
			gc.gridx++;
			gc.anchor = GridBagConstraints.WEST;
			contentPanel.add(barDataCombo, gc);
		}

		// Bar Count
		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.right = 5;
		lbl = createTitleLabel(Messages.getString("LBL_BAR_COUNT"), true); //$NON-NLS-1$
		lbl.setPreferredSize(lblSize);
		contentPanel.add(lbl, gc);
		// Range 1 to 1,000,000 in steps of 1, starting at ChartDefaults.getChunkSize();
		// SpinnerNumberModel throws IllegalArgumentException if that default lies outside the
		// range.
		barCountSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getChunkSize(), 1, 1000000, 1));
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		contentPanel.add(barCountSpinner, gc);
		allAvailableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ALL_AVAILABLE"));
		// Starts unchecked, so the count spinner begins enabled for every bar size.
		allAvailableBox.setSelected(false);
		gc.gridx++;
		gc.gridwidth = 2;
		contentPanel.add(allAvailableBox, gc);
		rthBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RTH_DATA"));
		// Starts checked, so the first suggested generic name ends in " - RTH".
		rthBox.setSelected(true);
		gc.gridy++;
		gc.gridx = 0;
		gc.gridx++;
		gc.gridwidth = 3;
		contentPanel.add(rthBox, gc);

		// Data File
		gc.gridy++;
		gc.gridwidth = 1;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.right = 5;

		lbl = createTitleLabel(Messages.getString("LBL_DATA_FILE"), true); //$NON-NLS-1$
		lbl.setPreferredSize(lblSize);
		contentPanel.add(lbl, gc);

		filePathField = new JTextField(20);
		// Disabled so the path is not typed by hand; updateFilePath rewrites it each time and
		// reuses its parent directory.
		filePathField.setEnabled(false);
		gc.gridx++;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.WEST;
		contentPanel.add(filePathField, gc);
		JButton browseBtn = ComponentFactory.createButton(Messages.getString("BTN_BROWSE")); //$NON-NLS-1$
		// Three steps from column 1 put the browse button in column 4, right after the path
		// field's columns 1 to 3.
		gc.gridx++;
		gc.gridx++;
		gc.gridx++;
		gc.gridwidth = 1;
		contentPanel.add(browseBtn, gc);

		// Format
		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.right = 5;
		lbl = createTitleLabel(Messages.getString("LBL_FORMAT"), true); //$NON-NLS-1$
		lbl.setPreferredSize(lblSize);
		contentPanel.add(lbl, gc);
		gc.gridx++;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.WEST;
		// Only linear formats are offered, and the initial choice comes from
		// ChartDefaults.getDataFormat().
		formatCombo = ComponentFactory.createComboBox(DataFormat.linearFormats());
		formatCombo.setSelectedItem(ChartDefaults.getDataFormat());
		contentPanel.add(formatCombo, gc);

		// The OK and Cancel buttons
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);

		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 5;

		gc.weightx = 1;
		gc.insets.top = 8;
		gc.insets.bottom = 5;
		gc.insets.right = 0;
		gc.fill = GridBagConstraints.BOTH;
		contentPanel.add(btnPanel, gc);

		// Attached only after every control exists, because each callback touches several fields;
		// all-available and bar size drive enabling, while RTH, format, bar size, bar data and
		// instrument drive the file name.
		allAvailableBox.addActionListener(new EnableUpdateListener(this));
		rthBox.addActionListener(new FilePathListener(this));
		instrumentSelector.addInstrumentListener(new InstrumentChangeListener(this));
		formatCombo.addItemListener(new FormatChangeListener(this));
		barSizeCombo.addItemListener(new BarSizeChangeListener(this));
		barDataCombo.addChangeListener(new BarDataChangeListener(this));

		browseBtn.addActionListener(new DataFileBrowseListener(this));
		cancelButton.addActionListener(new CloseDialogListener2(this));
		okButton.addActionListener(new ExportButtonListener(this));

		pack();

		// Now we can grab focus
		instrumentSelector.requestFocusInWindow();

		// Update the suggested file path, then the control states
		updateFilePath();

		// Must follow updateFilePath: the empty-path check in updateControlStates would otherwise
		// see the still-empty field and disable OK.
		updateControlStates();
	}

	/**
	 * Returns the interval of the currently selected bar size.
	 *
	 * @return the interval in minutes, or -1 if no bar size is selected
	 */
	final int getBarSizeMinutes()
	{
		// The selection is null when the combo holds no items, for example when the instrument
		// offers no linear sizes.
		if (barSizeCombo.getSelectedItem() == null) return -1;
		BarSize b = (BarSize)barSizeCombo.getSelectedItem();
		return b.getIntervalMinutes();
	}

	@Override
	public final void accept(MWInstrument instrument)
	{
		// Forwards to the selector; updateFilePath and updateControlStates read the selector
		// rather than the instrument field.
		instrumentSelector.accept(instrument);

	}

	/**
	 * Updates the filename that we use for this export with the current settings.
	 */
	final void updateFilePath()
	{
		// First, we have to build the name of a suggested filename
		String name = "";
		// Uses the selector's current instrument, not the constructor's, so the name follows the
		// user's choice; when it is null the symbol part of the name stays empty.
		MWInstrument instrument = instrumentSelector.getInstrument();
		String dataFile = null;
		if (formatCombo.getSelectedItem() == DataFormat.NINJA_TRADER_END
				|| formatCombo.getSelectedItem() == DataFormat.NINJA_TRADER_START)
		{
			// NINJATRADER
			if (instrument != null)
			{
				// Examples: a cash symbol EUR/USD becomes $EURUSD; a future with an expiry becomes
				// its underlying, a space and the expiry as MM-yy; a future without one, and any
				// other type, use the plain symbol.
				if (instrument.getType() == InstrumentType.CASH)
					name = "$" + CommonUtils.replace(instrument.getSymbol(), "/", "");
				else if (instrument.getType() == InstrumentType.FUTURE)
				{
					Date date = instrument.getExpiryDate();
					if (date != null)
					{
						SimpleDateFormat sdf = new SimpleDateFormat("MM-yy");
						name = instrument.getUnderlying() + " " + sdf.format(date);
					}
					else
						name = instrument.getSymbol();
				}
				else
					name = instrument.getSymbol();
			}
			// The suffix follows the bar data choice: ASK gives .Ask.txt, BID gives .Bid.txt,
			// anything else .Last.txt, so $EURUSD with BID becomes $EURUSD.Bid.txt.
			BarData data = (BarData)barDataCombo.getSelectedValue();
			if (data == BarData.ASK) dataFile = name + ".Ask.txt";
			else if (data == BarData.BID) dataFile = name + ".Bid.txt";
			else dataFile = name + ".Last.txt";
		}
		else
		{
			// GENERIC
			if (instrument != null) name = CommonUtils.replace(instrument.getSymbol(), "/", "");
			// Generic names join symbol, bar size text and session, so symbol ES with RTH checked
			// gives "ES - <bar size> - RTH.csv".
			BarSize size = (BarSize)barSizeCombo.getSelectedItem();
			name = name + " - " + size;
			if (rthBox.isSelected()) name = name + " - RTH";
			else name = name + " - ETH";
			dataFile = name + ".csv";
		}

		// Now, we want the current directory, but if the current filepath isn't
		// empty, use its directory instead.
		File dir = ChartDefaults.getDataDir(instrument);

		// Keeping the parent of the current path means a directory chosen earlier survives later
		// renames; on the first call from onBeforeClose the field is still empty, so the data
		// directory is used.
		if (!CommonUtils.isEmpty(filePathField.getText()))
		{
			File f = new File(filePathField.getText());
			dir = f.getParentFile();
		}
		// Falls back to the home directory when the data directory is null or the current path has
		// no parent, as with a bare file name.
		if (dir == null) dir = FileSystemView.getFileSystemView().getHomeDirectory();

		// Build the full path from the directory and the file name
		File f = new File(dir, dataFile);
		filePathField.setText(f.getAbsolutePath());
	}

	/**
	 * Update the state of the controls based on the selection of the various inputs.
	 */
	final void updateControlStates()
	{
		// OK needs only a selected instrument and a non-empty path; bar size and bar count are not
		// checked here.
		boolean ok = true;
		if (instrumentSelector.getInstrument() == null) ok = false;
		if (CommonUtils.isEmpty(filePathField.getText())) ok = false;

		// For tick data (bar size 0) the count spinner stays enabled and the
		// "all available" option is disabled.
		int barSize = getBarSizeMinutes();

		if (barSize == 0)
		{
			allAvailableBox.setEnabled(false);
			barCountSpinner.setEnabled(true);
		}
		else
		{
			allAvailableBox.setEnabled(true);
			// For non-tick sizes the spinner is enabled exactly when all-available is unchecked.
			barCountSpinner.setEnabled(!allAvailableBox.isSelected());
		}
		okButton.setEnabled(ok);
	}

	/**
	 * Writes the bars of the given instrument to the file in the given format.
	 */
	static void exportBarData(DataExportDialog dialog, File file, MWInstrument instrument, DataFormat format,
			BarData barData, int barCount, boolean countFirst, int barMinutes)
	{
		try
		{
			// countFirst decides which of the two count arguments carries barCount, the other
			// being zero; barCount 500 with countFirst true passes 500, 0, and with false passes
			// 0, 500.
			int firstCount = countFirst ? barCount : 0;
			int secondCount = countFirst ? 0 : barCount;
			// The range ends at ServiceHome.getCurrentTime(), and the RTH flag is read from the
			// dialog's checkbox at export time.
			SortedSet bars = InstrumentHome.getData(instrument, BarSize.getBarSize(BarSizeType.LINEAR, barMinutes),
					firstCount, secondCount, 0L, ServiceHome.getCurrentTime(), 0L, dialog.rthBox.isSelected(), null);
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			switch (format)
			{
				case CSV1:
				{
					SimpleDateFormat sdf;
					// 1440 minutes is one day, so daily and longer bars get date-only stamps,
					// while 60-minute bars, for example, keep the time part.
					if (barMinutes >= 1440) sdf = new SimpleDateFormat("yyyyMMdd");
					else sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
					// Each row holds start time, open, high, low, close and volume,
					// comma-separated, with prices taken from the chosen bar data side and rounded
					// by the instrument.
					for (Bar bar : (SortedSet<Bar>)bars)
					{
						writer.println(sdf.format(bar.getStartTime()) + ","
								+ instrument.round(bar.getOpenPrice(barData, null)) + ","
								+ instrument.round(bar.getHighPrice(barData, null)) + ","
								+ instrument.round(bar.getLowPrice(barData, null)) + ","
								+ instrument.round(bar.getClosePrice(barData, null)) + ","
								+ bar.getVolume());
					}
					break;
				}
				case CSV2:
				{
					SimpleDateFormat sdf;
					// CSV2 differs from CSV1 only in its day-first date patterns.
					if (barMinutes >= 1440) sdf = new SimpleDateFormat("dd/MM/yyyy");
					else sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					for (Bar bar : (SortedSet<Bar>)bars)
					{
						writer.println(sdf.format(bar.getStartTime()) + ","
								+ instrument.round(bar.getOpenPrice(barData, null)) + ","
								+ instrument.round(bar.getHighPrice(barData, null)) + ","
								+ instrument.round(bar.getLowPrice(barData, null)) + ","
								+ instrument.round(bar.getClosePrice(barData, null)) + ","
								+ bar.getVolume());
					}
					break;
				}
				case NINJA_TRADER_END:
				{
					SimpleDateFormat sdf;
					if (barMinutes >= 1440) sdf = new SimpleDateFormat("yyyyMMdd");
					else sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
					// Bars are stamped with their end time
					for (Bar bar : (SortedSet<Bar>)bars)
					{
						writer.println(sdf.format(bar.getEndTime()) + ";"
								+ instrument.round(bar.getOpenPrice(barData, null)) + ";"
								+ instrument.round(bar.getHighPrice(barData, null)) + ";"
								+ instrument.round(bar.getLowPrice(barData, null)) + ";"
								+ instrument.round(bar.getClosePrice(barData, null)) + ";"
								+ bar.getVolume());
					}
					break;
				}
				case NINJA_TRADER_START:
				{
					SimpleDateFormat sdf;
					if (barMinutes >= 1440) sdf = new SimpleDateFormat("yyyyMMdd");
					else sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
					for (Bar bar : (SortedSet<Bar>)bars)
					{
						// Same layout as NINJA_TRADER_END, but each bar is stamped with its start
						// time.
						writer.println(sdf.format(bar.getStartTime()) + ";"
								+ instrument.round(bar.getOpenPrice(barData, null)) + ";"
								+ instrument.round(bar.getHighPrice(barData, null)) + ";"
								+ instrument.round(bar.getLowPrice(barData, null)) + ";"
								+ instrument.round(bar.getClosePrice(barData, null)) + ";"
								+ bar.getVolume());
					}
					break;
				}
				default:
					// Any other format leaves the file created by FileWriter but empty.
					break;
			}
			writer.flush();
			writer.close();
		}
		catch (Throwable t)
		{
			// Rethrows the original throwable unchanged, so an IOException from FileWriter reaches
			// the caller even though this method declares no checked exceptions.
			throw rethrow(t);
		}
	}

	/**
	 * Writes the tick history of the given instrument to the file in the given format.
	 */
	static void exportTickData(DataExportDialog dialog, File file, MWInstrument instrument, DataFormat format,
			BarData barData, int tickCount) throws IOException
	{
		Ticker ticker = Ticker.getTicker(instrument);
		// Requests tickCount ticks ending at the current time; the dialog and its RTH box are not
		// consulted here.
		List ticks = ticker.getTickHistoryEnding(ServiceHome.getCurrentTime(), tickCount, true, null);
		PrintWriter writer = new PrintWriter(new FileWriter(file));
		switch (format)
		{
			case CSV1:
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
				for (Tick tick : (List<Tick>)ticks)
				{
					// CSV tick rows hold time, last, bid, ask and volume, so barData plays no part
					// in them.
					writer.println(sdf.format(tick.getTime()) + "," + instrument.round(tick.getLastPrice()) + ","
							+ instrument.round(tick.getBid()) + "," + instrument.round(tick.getAsk()) + ","
							+ tick.getVolume());
				}
				break;
			}
			case CSV2:
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				for (Tick tick : (List<Tick>)ticks)
				{
					writer.println(sdf.format(tick.getTime()) + "," + instrument.round(tick.getLastPrice()) + ","
							+ instrument.round(tick.getBid()) + "," + instrument.round(tick.getAsk()) + ","
							+ tick.getVolume());
				}
				break;
			}
			// Both NinjaTrader variants share one layout because a tick has a single time; only
			// the price column depends on barData.
			case NINJA_TRADER_END:
			case NINJA_TRADER_START:
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
				for (Tick tick : (List<Tick>)ticks)
				{
					writer.println(sdf.format(tick.getTime()) + ";" + instrument.round(tick.getPrice(barData)) + ";"
							+ tick.getVolume());
				}
				break;
			}
			default:
				break;
		}
		writer.flush();
		writer.close();
	}

	// Rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets callers infer T as RuntimeException, so any throwable passes
		// through undeclared, and the RuntimeException return type lets callers write throw
		// rethrow(t) to end the path.
		throw (T)thrown;
	}
}
