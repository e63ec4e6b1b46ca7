/*
 * JavaFX dialog that writes an instrument's historical bars or recent ticks to a text file in one
 * of several comma- or semicolon-separated formats. The constructor builds the controls, loads
 * their initial values from ChartDefaults and wires listeners: bar-size changes swap the format
 * list, and any selection change regenerates the suggested path. The OK handler saves the choices
 * back to ChartDefaults and runs the export through Context.submitTask while a progress pane is
 * shown. It closes the dialog only if no exception was raised. selectedIntervalMinutes is the
 * shared switch: a positive value means bar export, 0 means ticks, and -1 means no bar size.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.databean.InstrumentHome;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.ProgressPane;

import app.layout.UiUtil;
import app.ui.BarDataMenuButton;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;
import app.bar.Bar;
import app.bar.Tick;
import crypto.ObjectHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.filechooser.FileSystemView;

public final class ExportDataDialog extends ValidatedDialog
  {
    private VeltaLiaBox instrumentSelector;
    private Spinner barCountSpinner;
    private CheckBox allAvailableBox;
    private CheckBox rthBox;
    /**
     * Holds BarSize items, with an optional TICK entry first and then linear sizes;
     * selectedIntervalMinutes turns the selection into an int.
     */
    private ComboBox barSizeBox;
    private ComboBox formatBox;
    private BarDataMenuButton barDataSelector;
    /**
     * Read-only, so the export path comes only from updateFileName and the browse chooser.
     */
    private TextField filePathField;

    public ExportDataDialog(MWInstrument instrument)
    {
      super((Stage) null);
      
      /*
       * Set the title, content and icon.
       */
      setTitle(getString("TITLE_EXPORT_DATA"));
      
      setTopLabel("MSG_EXPORT_DATA", 400);
      setIcon(Enums.Icon.EXPORT_DATA);
      
      /*
       * Create buttons.
       */
      addButtons(new Button[] {
        createButton((EventHandler) (s) -> {
          // Without an instrument the click does nothing and the dialog stays open.
          final MWInstrument exportInstrument = instrumentSelector.getInstrument();
          if (exportInstrument == null) return;
          
          // Instruments without historical bid/ask always export PRICE. The result is copied into
          // the effectively final bd so the background lambda can use it.
          BarData barData = !ServiceHome.hasHistoricalBidAsk(exportInstrument) ? BarData.PRICE : barDataSelector.getData();
          
          final BarData bd = barData;
          
          // The bar size in minutes is stored through setHistoryDepth. The constructor later
          // matches getHistoryDepth against linear sizes to preselect the same size, and a tick
          // selection stores 0.
          ChartDefaults.setHistoryDepth(selectedIntervalMinutes());
          ChartDefaults.setChunkSize(CommonUtils.parseInt(barCountSpinner.getValue()));
          ChartDefaults.setBarData2(barData);
          ChartDefaults.setDataFormat((DataFormat)formatBox.getValue());
          
          // Defaults, including this instrument's data folder, are saved before the export starts,
          // so they are kept even when it fails.
          final File file = new File(filePathField.getText());
          ChartDefaults.setDataDir(exportInstrument, file.getParentFile());
          ChartDefaults.setDefaultDataDirectory(file.getParentFile());
          
          ProgressPane pane = new ProgressPane();
          // getCanonicalPath may throw IOException, in which case the pane's message is simply not
          // set.
          try
          {
            pane.setMessage(getString("MSG_EXPORTING_DATA", file.getCanonicalPath()));
          }
          catch (Exception ignore) {}
          
          // Starts true. The task sets it false on failure, and the handler reads it once the pane
          // closes to decide whether to close the dialog.
          final ObjectHolder holder = new ObjectHolder(true);
          
          // The export runs as a background task; the progress pane is hidden when it is done.
          Context.submitTask(() -> {
            try {
              // Positive minutes export bars. 0 (tick) or -1 (no selection) go to exportTickData,
              // with the spinner value as the tick count.
              if (selectedIntervalMinutes() > 0)
              {
                DataFormat value = (DataFormat)this.formatBox.getValue();
                int barCount = CommonUtils.parseInt(barCountSpinner.getValue());
                boolean allAvailable = this.allAvailableBox.isSelected();
                int intervalMinutes = selectedIntervalMinutes();
                
                // With all available checked, the count goes in the bars-look-back argument and
                // the tick count is 0; otherwise the count is passed as the tick count. For
                // example, 500 unchecked calls getData with 0 and 500.
                int barsLookBack = allAvailable ? barCount : 0;
                int tickCount = allAvailable ? 0 : barCount;
                // Data ends at the service's current time, and the RTH box's state is passed
                // through to getData.
                long endTime = ServiceHome.getCurrentTime();
                
                SortedSet<Bar> bars = InstrumentHome.getData(exportInstrument,
                    BarSize.getBarSize(BarSizeType.LINEAR, intervalMinutes),
                    barsLookBack,
                    tickCount,
                    0,
                    endTime,
                    0,
                    this.rthBox.isSelected(),
                    null);
                
                // FileWriter creates the file, or overwrites it if it exists.
                PrintWriter pw = new PrintWriter(new FileWriter(file));
                String pattern;
                SimpleDateFormat sdf;
                // Each bar format writes one line per bar: time, open, high, low and close (each
                // rounded by the instrument for bar data bd), then volume. The formats differ in
                // separator, date pattern and whether the bar's start or end time is printed.
                switch (value)
                {
                  case CSV1: 
                    // Intervals of 1440 minutes or more print the date only. A 60-minute bar
                    // prints yyyyMMdd HHmmss, while a 1440-minute bar prints yyyyMMdd.
                    if (intervalMinutes >= 1440)
                    {
                      pattern = "yyyyMMdd";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    else
                    {
                      pattern = "yyyyMMdd HHmmss";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    for (Bar bar : bars)
                    {
                      
                      pw.println(sdf.format(Long.valueOf(bar.getTime())) + "," + exportInstrument.round(bar.getOpenPrice(bd, null)) + "," + exportInstrument.round(bar.getHighPrice(bd, null)) + "," + exportInstrument.round(bar.getLowPrice(bd, null)) + "," + exportInstrument.round(bar.getClosePrice(bd, null)) + "," + bar.getVolume());
                    }
                    break;
                  // Same fields as CSV1, but with day-first dates and a colon-separated time.
                  case CSV2: 
                    if (intervalMinutes >= 1440)
                    {
                      pattern = "dd/MM/yyyy";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    else
                    {
                      pattern = "dd/MM/yyyy HH:mm:ss";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    for (Bar bar : bars)
                    {
                      
                      pw.println(sdf.format(Long.valueOf(bar.getTime())) + "," + exportInstrument.round(bar.getOpenPrice(bd, null)) + "," + exportInstrument.round(bar.getHighPrice(bd, null)) + "," + exportInstrument.round(bar.getLowPrice(bd, null)) + "," + exportInstrument.round(bar.getClosePrice(bd, null)) + "," + bar.getVolume());
                    }
                    break;
                  // Semicolon-separated and stamped with each bar's end time instead of its start
                  // time.
                  case NINJA_TRADER_END: 
                    if (intervalMinutes >= 1440)
                    {
                      pattern = "yyyyMMdd";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    else
                    {
                      pattern = "yyyyMMdd HHmmss";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    for (Bar bar : bars)
                    {
                      
                      pw.println(sdf.format(Long.valueOf(bar.getEndTime())) + ";" + exportInstrument.round(bar.getOpenPrice(bd, null)) + ";" + exportInstrument.round(bar.getHighPrice(bd, null)) + ";" + exportInstrument.round(bar.getLowPrice(bd, null)) + ";" + exportInstrument.round(bar.getClosePrice(bd, null)) + ";" + bar.getVolume());
                    }
                    break;
                  // Semicolon-separated like NINJA_TRADER_END, but stamped with the bar's start
                  // time.
                  case NINJA_TRADER_START: 
                    if (intervalMinutes >= 1440)
                    {
                      pattern = "yyyyMMdd";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    else
                    {
                      pattern = "yyyyMMdd HHmmss";
                      sdf = new SimpleDateFormat(pattern);
                    }
                    for (Bar bar : bars)
                    {
                      
                      pw.println(sdf.format(Long.valueOf(bar.getTime())) + ";" + exportInstrument.round(bar.getOpenPrice(bd, null)) + ";" + exportInstrument.round(bar.getHighPrice(bd, null)) + ";" + exportInstrument.round(bar.getLowPrice(bd, null)) + ";" + exportInstrument.round(bar.getClosePrice(bd, null)) + ";" + bar.getVolume());
                    }
                    break;
                  // Any other format writes no lines, which leaves an empty file.
                  default:
                    break;
                }
                
                pw.flush();
                pw.close();
              }
              else
                ExportDataDialog.exportTickData(file, exportInstrument, (DataFormat)this.formatBox.getValue(), CommonUtils.parseInt(barCountSpinner.getValue()));
            }
            catch (Exception ex)
            {
              // Marking failure keeps the dialog open after the progress pane is hidden.
              holder.value = false;
              ex.printStackTrace();
              // shown over the progress pane on the FX thread until closed, as the panes close in turn
              UiUtil.runAndWait(() -> new MessagePane(MessagePane.Type.ERROR, "TITLE_E_EXPORT_DATA", ex.getMessage(), 450).showModal(this));
            }
            // Queued on both the success and failure paths, so the pane that showPaneAndWait shows
            // below is always hidden.
            Platform.runLater(this::hidePane);
          });
          
          // Blocks this handler until the pane is hidden; holder is read only after that, once the
          // task has set it.
          showPaneAndWait(pane);
          if (((Boolean)holder.value).booleanValue()) forceClose(false);
        }),createCancelButton()});
      
      /*
       * Create a selector for the instrument.
       */
      instrumentSelector = new VeltaLiaBox(instrument);
      
      // The tick entry comes first and only for instruments with quote support; then every linear
      // size from the available list is added.
      List<BarSize> barSizes = new ArrayList<BarSize>();
      if (ServiceHome.supportsQuotes(instrument)) barSizes.add(BarSize.getBarSize(BarSizeType.TICK, -1));
      
      // Stays null when no linear size's minutes equal the stored history depth, so createComboBox
      // then gets no default.
      BarSize defaultSize = null;
      List<BarSize> supportedBarSizes = ChartDefaults.getAvailableBarSizes(instrument);
      Iterator<BarSize> iter = supportedBarSizes.iterator();
      while (iter.hasNext())
      {
        BarSize barSize = iter.next();
        if (barSize.isLinear()) barSizes.add(barSize);
        // For example, a stored depth of 60 preselects the 60-minute linear size.
        if (barSize.isLinear() && barSize.getIntervalMinutes() == ChartDefaults.getHistoryDepth()) defaultSize = barSize;
      }
      barSizeBox = createComboBox(barSizes, defaultSize);
      // A bar-size change swaps the format list between bar and tick formats. It falls back to
      // CSV1 or TICK_CSV1 when the current format is no longer listed. The list is set the same
      // way when the dialog opens.
      barSizeBox.valueProperty().addListener((property, oldValue, newValue) -> updateFormats());
      
      barDataSelector = new BarDataMenuButton(ChartDefaults.getBarData2());
      // Starts at the saved chunk size, which the OK handler writes back.
      barCountSpinner = createSpinner(ChartDefaults.getChunkSize(), 1, 1000000, 1);
      allAvailableBox = createCheckBox("LBL_ALL_AVAILABLE", false);
      // RTH starts checked, and its state becomes the RTH or ETH part of the generated file name.
      rthBox = createCheckBox("LBL_RTH_DATA", true);
      
      filePathField = createTextField("", 400, true);
      filePathField.setEditable(false);
      Button browseButton = buildButton("BTN_BROWSE", false, 
        (EventHandler)((s) -> {
          // The chooser starts from the folder and name in the path field. An empty field has no
          // parent, so no initial folder is set.
          File f = new File(filePathField.getText());
          
          FileChooser chooser = new FileChooser();
          chooser.setTitle(getString("TITLE_CHOOSE_DATA_FILE"));
          chooser.setInitialDirectory(f.getParentFile());
          chooser.setInitialFileName(f.getName());
          
          FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(getString("MSG_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV");
          chooser.getExtensionFilters().add(filter);
          
          // A null result means the user cancelled, and the field and saved folders stay
          // unchanged.
          File file = chooser.showSaveDialog(this);
          if (file == null) return;
          ChartDefaults.setDefaultDataDirectory(file.getParentFile());
          ChartDefaults.setLastOpenDirectory(file.getParentFile());
          
          filePathField.setText(file.getAbsolutePath());
          // Re-checks OK enablement, since the path may have changed from blank.
          updateOkState();
        }));
      

      // Starts with every format and the saved one; updateFormats then narrows the list to match
      // the selected bar size.
      formatBox = createComboBox(Enums.DataFormat.values(), ChartDefaults.getDataFormat());
      // Must run after formatBox exists, since it reads and resets the format value.
      updateFormats();
      
      // Any change to instrument, bar data, bar size, RTH or format regenerates the path.
      // barSizeBox also has the earlier updateFormats listener, and a reset format value fires
      // formatBox's listener here too.
      instrumentSelector.instrumentProperty().addListener((property, oldValue, newValue) -> onChange());
      barDataSelector.dataProperty().addListener((property, oldValue, newValue) -> onChange());
      barSizeBox.valueProperty().addListener((property, oldValue, newValue) -> onChange());
      rthBox.selectedProperty().addListener((property, oldValue, newValue) -> onChange());
      formatBox.valueProperty().addListener((property, oldValue, newValue) -> onChange());
      
      GridPane panel = createGridPane();
      int row = 0;
      
      panel.addRow(row++, createLabel("LBL_SYMBOL"), instrumentSelector);
      panel.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeBox);
      
      // The bar-data row is shown only when the instrument has historical bid/ask. The selector
      // still exists otherwise and is still read by updateFileName for the NinjaTrader formats.
      if (ServiceHome.hasHistoricalBidAsk(instrument)) panel.addRow(row++, createLabel("LBL_BAR_DATA"), barDataSelector);
      
      panel.addRow(row++, new Node[] { createLabel("LBL_BAR_COUNT"), createHBox(barCountSpinner, allAvailableBox) });
      panel.addRow(row++, createLabel(""), rthBox);
      panel.addRow(row++, new Node[] { createLabel("LBL_DATA_FILE"), createHBox(filePathField, browseButton) });
      panel.addRow(row++, createLabel("LBL_FORMAT"), formatBox);
      setContent(panel);
      focusNode(instrumentSelector);
      
      // Runs last because updateFileName reads the format, bar size, RTH box, bar data selector
      // and path field, which must all exist by now.
      updateFileName();
    }
    
    /**
     * Replaces the format list with linear formats for a positive interval and with tick formats
     * otherwise. If the current value is not in the new list, it is reset. For example, switching
     * from 5-minute bars with CSV2 to ticks gives TICK_CSV1 when the tick list lacks CSV2.
     */
    private void updateFormats()
    {
      if (selectedIntervalMinutes() > 0) {
        formatBox.getItems().setAll(Enums.DataFormat.linearFormats());
        if (!formatBox.getItems().contains(formatBox.getValue())) {
          formatBox.setValue(Enums.DataFormat.CSV1);
        }
      } else {
        formatBox.getItems().setAll(Enums.DataFormat.tickFormats());
        if (!formatBox.getItems().contains(formatBox.getValue())) {
          formatBox.setValue(Enums.DataFormat.TICK_CSV1);
        }
      }
    }

    /**
     * Maps the bar-size selection to an int: -1 when nothing is selected, 0 for the tick entry,
     * and otherwise the linear interval in minutes. Callers test > 0 for bar export and == 0 for
     * tick-only control states.
     */
    private int selectedIntervalMinutes()
    {
      BarSize barSize = (BarSize)barSizeBox.getValue();
      if (barSize != null)
      {
        if (barSize.isTick()) return 0;
        return barSize.getIntervalMinutes();
      }
      return -1;
    }
    
    /**
     * Writes the last tickCount ticks ending at the service's current time, one comma-separated
     * line each: time, price, ask, bid (each rounded by the instrument), then volume. TICK_CSV1
     * uses yyyyMMdd HHmmss and TICK_CSV2 uses day-first dates, and any other format leaves an
     * empty file.
     */
    private static void exportTickData(File file, MWInstrument instrument, DataFormat format, int tickCount) throws IOException
    {
      Ticker ticker = Ticker.getTicker(instrument);
      List<Tick> ticks = ticker.getTickHistoryEnding(ServiceHome.getCurrentTime(), tickCount, true, null);
      
      PrintWriter pw = new PrintWriter(new FileWriter(file));
      switch (format)
      {
        case TICK_CSV1: 
        {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
          for (Tick tick : ticks)
          {
            pw.println(sdf.format(Long.valueOf(tick.getTime())) + "," + instrument.round(tick.getPrice()) + "," + instrument.round(tick.getAsk()) + "," + instrument.round(tick.getBid()) + "," + tick.getVolume());
          }
          break;
        }
        case TICK_CSV2: 
        {
          SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
          for (Tick tick : ticks)
          {
            pw.println(sdf.format(Long.valueOf(tick.getTime())) + "," + instrument.round(tick.getPrice()) + "," + instrument.round(tick.getAsk()) + "," + instrument.round(tick.getBid()) + "," + tick.getVolume());
          }
          break;
        }
        default:
          break;
      }
      
      pw.flush();
      pw.close();
    }
    
    /**
     * Builds the suggested file name from the instrument, format, bar size, RTH box and bar data.
     * It places that name in the folder of the current path, else the instrument's saved data
     * folder, else the user's home directory.
     */
    private void updateFileName()
    {
      String symbol = "";
      MWInstrument instrument = instrumentSelector.getInstrument();
      String fileName;
      // NinjaTrader-style names: cash symbols get a $ prefix with slashes removed, and futures
      // with an expiry use the underlying plus MM-yy. The bar data picks the .Ask, .Bid or .Last
      // suffix, so a cash symbol A/B with ASK gives $AB.Ask.txt.
      if ((formatBox.getValue() == Enums.DataFormat.NINJA_TRADER_END) || (formatBox.getValue() == Enums.DataFormat.NINJA_TRADER_START))
      {
        if (instrument != null)
        {
          if (instrument.getType() == Enums.InstrumentType.CASH)
          {
            symbol = "$" + CommonUtils.replace(instrument.getSymbol(), "/", "");
          }
          else
          {
            if (instrument.getType() == Enums.InstrumentType.FUTURE)
            {
              Date expiryDate = instrument.getExpiryDate();
              if (expiryDate != null)
              {
                String pattern = "MM-yy";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                symbol = instrument.getUnderlying() + " " + sdf.format(expiryDate);
              }
              else
              {
                symbol = instrument.getSymbol();
              }
            }
            else
            {
              symbol = instrument.getSymbol();
            }
          }
        }
        BarData barData = barDataSelector.getData();
        if (barData == BarData.ASK)
        {
          fileName = symbol + ".Ask.txt";
        }
        else
        {
          if (barData == BarData.BID)
          {
            fileName = symbol + ".Bid.txt";
          }
          else
          {
            fileName = symbol + ".Last.txt";
          }
        }
      }
      else
      {
        // Other formats use the symbol with slashes removed, the bar size's string form and RTH or
        // ETH. For example, A/B with RTH checked gives "AB - <bar size> - RTH.csv", and with no
        // instrument the name begins with " - ".
        if (instrument != null) symbol = CommonUtils.replace(instrument.getSymbol(), "/", "");
        BarSize barSize = (BarSize)barSizeBox.getValue();
        fileName = symbol + " - " + barSize;
        if (rthBox.isSelected())
        {
          fileName = fileName + " - RTH";
        }
        else
        {
          fileName = fileName + " - ETH";
        }
        fileName = fileName + ".csv";
      }
      File dir = ChartDefaults.getDataDir(instrument);
      // A non-blank path's folder wins over the saved per-instrument folder, so a folder picked by
      // browsing survives later selection changes.
      if (!CommonUtils.isBlank(filePathField.getText())) dir = new File(filePathField.getText()).getParentFile();
      // Home is the fallback when neither source gives a folder.
      if (dir == null) dir = FileSystemView.getFileSystemView().getHomeDirectory();
      File file = new File(dir, fileName);
      filePathField.setText(file.getAbsolutePath());
    }
    
    /**
     * Called by every control listener; it regenerates the path but does not call updateOkState.
     */
    public final void onChange()
    {
      updateFileName();
    }
    
    @Override
    public final void updateOkState()
    {
      boolean enable = true;
      if (instrumentSelector.getInstrument() == null) enable = false;
      if (CommonUtils.isBlank(filePathField.getText())) enable = false;
      int intervalMinutes = selectedIntervalMinutes();
      allAvailableBox.setDisable(intervalMinutes == 0);
      barCountSpinner.setDisable((intervalMinutes > 0) && (allAvailableBox.isSelected()));
      
      okButton.setDisable(!enable);
    }
  }
