/*
 * Builds the restore-workspace window and performs the restore itself. The layout method adds an
 * explanation, a disabled backup-path field with a browse button, six option checkboxes and
 * Restore/Cancel buttons, and wires each control to a listener. The checkboxes take their starting
 * state from ChartDefaults flags and write back to them when toggled. restoreWorkspace walks a
 * parsed backup document section by section (trading hours and instruments, chart templates,
 * preferences, watchlists, scans, analyses, console, frames) and then refreshes every open frame.
 * All of this runs between ServiceHome.beginUpdates and endUpdates, and most per-item failures are
 * printed and skipped.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.console.Console;

import app.drawing2.AnalysisRegistry;
import app.command.CommandRegistry;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.BaseFrame;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class RestoreWorkspaceDialog extends BaseDialog {
  public RestoreWorkspaceDialog(Container parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_RESTORE_WORKSPACE"));
    setIconResource("images/icons/action/restore_backup.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    // Four rows are laid out with one GridBagConstraints object that is changed between adds.
    // GridBagLayout copies the constraints on each add, so later changes don't move components
    // that are already placed.
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0.0;
    gc.weighty = 0.0;

    JEditorPane text = ComponentFactory.createEditorPane();
    text.setText(Messages.getString("MSG_RESTORE_WORKSPACE"));
    text.setPreferredSize(UiUtil.computePreferredSize(text, 425));
    // The description spans all three columns and takes the spare width.
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 0;
    contentPanel.add(text, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0.0;
    gc.insets.right = 5;
    gc.insets.bottom = 5;
    gc.insets.left = 10;
    gc.insets.top = 6;

    contentPanel.add(createTitleLabel(Messages.getString("LBL_BACKUP_FILE"), true), gc);
    gc.gridx++;
    gc.weightx = 1;
    gc.insets.left = 0;
    // The field is disabled so the path is not typed by hand; BrowseBackupListener fills it in.
    JTextField downloadDir = new JTextField(25);
    downloadDir.setEnabled(false);
    contentPanel.add(downloadDir, gc);
    gc.gridx++;
    gc.weightx = 0.0;
    JButton browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    contentPanel.add(browseButton, gc);

    // row3 is a nested grid that holds the six checkboxes, two per row, and spans the three outer
    // columns.
    JPanel row3 = new JPanel(new GridBagLayout());
    row3.setOpaque(false);
    gc.gridy++;
    gc.gridwidth = 3;
    gc.gridx = 0;
    gc.weightx = 1.0;
    gc.insets.top = 5;
    gc.insets.bottom = 0;
    contentPanel.add(row3, gc);

    JPanel row4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    row4.setOpaque(false);
    JButton restoreBtn = ComponentFactory.createButton(Messages.getString("BTN_RESTORE"));
    JButton closeBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    row4.add(restoreBtn);
    row4.add(closeBtn);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 3;
    gc.weightx = 1.0;
    gc.insets.top = 10;
    gc.insets.bottom = 5;
    gc.insets.right = 0;
    gc.insets.left = 0;
    contentPanel.add(row4, gc);

    // Restore stays disabled until BrowseBackupListener accepts a file.
    restoreBtn.setEnabled(false);

    JCheckBox consoleCB = ComponentFactory.createCheckBox(Messages.getString("LBL_RESTORE_CONSOLE"));
    // gc is reused for row3, with coordinates starting again at 0,0. Only gridx and gridy change
    // between checkboxes, which gives a grid two wide and three high.
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.insets.left = 10;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    row3.add(consoleCB, gc);
    // Each checkbox starts from a ChartDefaults flag and writes back to it when toggled. Console
    // uses show-separators, frames show-bands, preferences show-marks, watchlists show-numbers,
    // scans show-targets and delete-existing show-details.
    consoleCB.setSelected(ChartDefaults.isShowSeparators());
    consoleCB.addActionListener(ev -> {
      ChartDefaults.setShowSeparators(consoleCB.isSelected());
    });

    JCheckBox monitorsCB = ComponentFactory.createCheckBox(Messages.getString("LBL_RESTORE_FRAMES"));
    gc.gridx++;
    row3.add(monitorsCB, gc);
    monitorsCB.setSelected(ChartDefaults.isShowBands());
    monitorsCB.addActionListener(ev -> {
      ChartDefaults.setShowBands(monitorsCB.isSelected());
    });

    JCheckBox prefsCB = ComponentFactory.createCheckBox(Messages.getString("LBL_RESTORE_PREFERENCES"));
    gc.gridy++;
    gc.gridx = 0;
    row3.add(prefsCB, gc);
    prefsCB.setSelected(ChartDefaults.isShowMarks());
    prefsCB.addActionListener(ev -> {
      ChartDefaults.setShowMarks(prefsCB.isSelected());
    });

    JCheckBox watchlistsCB = ComponentFactory.createCheckBox(Messages.getString("LBL_RESTORE_WATCHLISTS"));
    gc.gridx++;
    row3.add(watchlistsCB, gc);
    watchlistsCB.setSelected(ChartDefaults.isShowNumbers());
    watchlistsCB.addActionListener(ev -> {
      ChartDefaults.setShowNumbers(watchlistsCB.isSelected());
    });

    JCheckBox scanCB = ComponentFactory.createCheckBox(Messages.getString("LBL_RESTORE_SCANS"));
    gc.gridy++;
    gc.gridx = 0;
    row3.add(scanCB, gc);
    scanCB.setSelected(ChartDefaults.isShowTargets());
    scanCB.addActionListener(new ScanOptionListener(this, scanCB));

    JCheckBox fullChartsCB = ComponentFactory.createCheckBox(Messages.getString("LBL_DELETE_EXISTING_ANALYSES"));
    gc.gridx++;
    row3.add(fullChartsCB, gc);
    fullChartsCB.setSelected(ChartDefaults.isShowDetails());
    fullChartsCB.addActionListener(new DeleteAnalysesListener(this, fullChartsCB));

    browseButton.addActionListener(new BrowseBackupListener(this, downloadDir, restoreBtn));
    closeBtn.addActionListener(new CancelRestoreListener(this));
    restoreBtn.addActionListener(
      new RestoreActionListener(
        this, restoreBtn, closeBtn, downloadDir, consoleCB, monitorsCB, prefsCB, watchlistsCB, scanCB, fullChartsCB));

    downloadDir.addMouseListener(new PressToClickAdapter(this, browseButton));

    // Packing after every component is added sizes the fixed-size window to the components'
    // preferred sizes.
    pack();
  }

  /**
   * Restores the selected parts of a workspace backup document, reporting progress
   * to the given dialog and hiding it when done.
   */
  static void restoreWorkspace(RestoreWorkspaceDialog dialog, ProgressDialog progress, Document doc,
      boolean restoreConsole, boolean restoreFrames, boolean restorePrefs, boolean restoreWatchlists,
      boolean restoreScans, boolean deleteExisting) throws Exception {
    // Every exit path reaches the finally that calls endUpdates, so the two calls stay paired even
    // when the restore throws.
    ServiceHome.beginUpdates();
    try {
      Element root = doc.getDocumentElement();
      Element instrumentsEl = HttpUtil.getChild("instruments", root);
      if (instrumentsEl != null) {
        // Custom trading hours are read only when the backup also has an instruments section. They
        // are registered before any instrument is created.
        Element hoursEl = HttpUtil.getChild("custom_trading_hours", root);
        if (hoursEl != null) {
          for (Element hoursItem : HttpUtil.getChildren("trading_hours", hoursEl)) {
            TradingHours hours = new TradingHours();
            hours.read(hoursItem);
            TradingHours.register(hours);
          }
        }
        progress.advance(Messages.getString("MSG_RESTORING_INSTR"), 0.0);
        for (Element instrumentEl : HttpUtil.getChildren("instrument", instrumentsEl)) {
          try {
            String symbol = instrumentEl.getAttribute("symbol");
            // symbols with surrounding whitespace are rejected
            if (!CommonUtils.isEqual(symbol, symbol.trim())) {
              CommonUtils.log.warning("RestoreWorkspace() skipping bad instrument <" + symbol + ">");
              continue;
            }
            // A failure on one instrument is printed, and the loop goes on to the next one.
            MWInstrument.create(MWInstrument.read(instrumentEl));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      Element templatesEl = HttpUtil.getChild("chart_templates", root);
      if (templatesEl != null) {
        for (Element wrapper : HttpUtil.getChildren("template_wrapper", templatesEl)) {
          try {
            String name = wrapper.getAttribute("name");
            // Wrappers with an empty name or empty text are skipped. A template with the same name
            // is overwritten; otherwise a new one is created.
            if (CommonUtils.isEmpty(name)) continue;
            String data = HttpUtil.getText(wrapper);
            if (CommonUtils.isEmpty(data)) continue;
            ChartTemplate template = ChartTemplate.find(name);
            if (template == null) template = new ChartTemplate(name);
            String id = wrapper.getAttribute("id");
            // A non-empty id attribute becomes the template's original id. The text is trimmed
            // before it is stored and written.
            if (!CommonUtils.isEmpty(id)) template.setOrigId(CommonUtils.toInt(id));
            template.setData(data.trim());
            template.write();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // The analysis wrappers are collected first, and their count is given to the progress dialog
      // before any section runs.
      List analyses = HttpUtil.getChildren("analysis_wrapper", root);
      progress.setItemCount(analyses.size());
      if (restorePrefs) {
        progress.advance(Messages.getString("MSG_RESTORING_CFG"), 0.0);
        Element configEl = HttpUtil.getChild("config", root);
        if (configEl != null) {
          try {
            // The config is read off the Swing thread, then invokeAndWait blocks until the
            // preferences are applied on it. A failure in either step is printed and the restore
            // continues.
            ChartDefaults.readConfig2(configEl, true);
            SwingUtilities.invokeAndWait(() -> ComponentFactory.applyPreferences());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      if (restoreWatchlists) {
        Element watchlistsEl = HttpUtil.getChild("watchlists", root);
        // Watchlists are restored only when the section has at least one wl_wrapper child, so an
        // empty section changes nothing.
        if (watchlistsEl != null && !CommonUtils.isNullOrEmpty(HttpUtil.getChildren("wl_wrapper", watchlistsEl))) {
          progress.advance(Messages.getString("MSG_RESTORING_WATCHLISTS"), 10.0);
          ComponentFactory.restoreWatchlists(watchlistsEl);
        }
      }

      if (restoreScans) {
        Element scansEl = HttpUtil.getChild("scans", root);
        if (scansEl != null && !CommonUtils.isNullOrEmpty(HttpUtil.getChildren("scan_wrapper", scansEl))) {
          progress.advance(Messages.getString("MSG_RESTORING_SCANS"), 10.0);
          // The check looks inside the scans element, but the whole document root is what gets
          // passed to restoreScans.
          ComponentFactory.restoreScans(root);
        }
      }

      // Directory events are suppressed while analyses are deleted and written, and a single
      // notifyInvalidated follows. The finally turns events back on even if this block throws.
      AnalysisDirectory.setIgnoreEvents(true);
      try {
        if (deleteExisting) {
          // Existing analyses are removed with the DELETE_ALL_ANALYSES command when a database is
          // in use; otherwise the analysis subfolder of the analysis directory is deleted.
          if (AnalysisSources.isUseDatabase()) {
            CommandRegistry.create("DELETE_ALL_ANALYSES").execute();
          } else {
            File dir = new File(AnalysisSources.getDirectory(), "analysis");
            if (dir.exists()) CommonUtils.deleteDirectory(dir);
          }
        }
        progress.advance(Messages.getString("MSG_RESTORING_ANALYSES"), 10.0);
        // keys of analyses that exist locally but are not part of the backup
        List keys = AnalysisRegistry.getKeys();
        for (Element wrapper : (List<Element>) analyses) {
          try {
            // Progress advances before each analysis is read, so a skipped or failing analysis
            // still counts.
            progress.advance(Messages.getString("MSG_RESTORING_ANALYSES"), 1.0);
            Analysis analysis = ComponentFactory.readAnalysis(HttpUtil.getChild("analysis", wrapper),
                wrapper.getAttribute("name"), CommonUtils.toLong(wrapper.getAttribute("updated")));
            // A null result means the wrapper produced no analysis, and nothing is written for it.
            if (analysis == null) continue;
            AnalysisDirectory.write(analysis, false);
            AnalysisRegistry.open(analysis);
            // The key joins the symbol, the exchange symbol and the name: symbol ABC, exchange
            // XNAS and name Trend give ABC.XNAS:Trend. An entry is removed only if a key in
            // exactly this form is in the list.
            keys.remove(analysis.getInstrument().getSymbol() + "."
                + analysis.getInstrument().getExchangeSymbol() + ":" + analysis.getName());
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
        // With delete-existing set, each registry key not matched by a restored analysis is
        // closed, and each failure is handled on its own.
        if (deleteExisting) {
          for (String key : (List<String>) keys) {
            try {
              AnalysisRegistry.closeAnalysis(key);
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        }
        AnalysisDirectory.notifyInvalidated();
      } finally {
        AnalysisDirectory.setIgnoreEvents(false);
      }

      Element consoleEl = HttpUtil.getChild("console_settings", root);
      if (restoreConsole && consoleEl != null) {
        String settings = HttpUtil.getText(consoleEl);
        // The layout stays an empty string when the backup has no console_layout element.
        String layout = "";
        Element layoutEl = HttpUtil.getChild("console_layout", root);
        if (layoutEl != null) layout = HttpUtil.getText(layoutEl);
        progress.advance(Messages.getString("MSG_RESTORING_CONSOLE"), 1.0);
        // layout is reassigned above, so the lambda captures this final copy instead.
        final String consoleLayout = layout;
        // invokeAndWait runs the console restore on the Swing thread, so the following advance
        // happens only after it finishes.
        SwingUtilities.invokeAndWait(() -> {
          try {
            Console.getInstance().restore(settings, consoleLayout);
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
        progress.advance(Messages.getString("MSG_RESTORING_CONSOLE"), 9.0);
      }

      Element framesEl = HttpUtil.getChild("frames", root);
      if (restoreFrames && framesEl != null) {
        progress.advance(Messages.getString("MSG_RESTORING_FRAMES"), 1.0);
        // close every open frame except the console before the saved frames are loaded
        SwingUtilities.invokeAndWait(() -> {
          for (Window window : Window.getWindows()) {
            if (window instanceof BaseFrame && !((BaseFrame) window).isClosed() && !(window instanceof Console)) {
              ((BaseFrame) window).close();
            }
          }
        });
        // The stored frame records are cleared once the windows are closed, then rebuilt from the
        // backup's frame elements.
        MFrameInfo.removeAll();
        for (Element frameEl : HttpUtil.getChildren("frame", framesEl)) {
          try {
            FrameType type;
            try {
              // An unknown or empty type makes valueOf throw, and that frame is skipped.
              type = FrameType.valueOf(frameEl.getAttribute("type"));
            } catch (Exception e) {
              e.printStackTrace();
              continue;
            }
            MFrameInfo info = new MFrameInfo(type);
            Element configEl = HttpUtil.getChild("config", frameEl);
            if (configEl != null) info.setConfig(HttpUtil.getText(configEl));
            Element layoutEl = HttpUtil.getChild("layout", frameEl);
            if (layoutEl != null) info.setLayout(HttpUtil.getText(layoutEl));
            Element instrumentEl = HttpUtil.getChild("instrument", frameEl);
            if (instrumentEl != null) info.setInstrument(MWInstrument.read(instrumentEl));
            info.setName(frameEl.getAttribute("name"));
            info.setOpen(CommonUtils.toBoolean(frameEl.getAttribute("open")));
            info.update();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        progress.advance(Messages.getString("MSG_RESTORING_FRAMES"), 1.0);
        // openFrames runs on the Swing thread only after every frame element has been processed.
        SwingUtilities.invokeAndWait(() -> ComponentFactory.openFrames());
        progress.advance(Messages.getString("MSG_RESTORING_FRAMES"), 8.0);
      }

      // Every BaseFrame that is still open, including any just opened, gets its theme, fonts,
      // bars, title and layout updated on the Swing thread.
      SwingUtilities.invokeAndWait(() -> {
        for (Window window : Window.getWindows()) {
          if (window instanceof BaseFrame && !((BaseFrame) window).isClosed()) {
            BaseFrame frame = (BaseFrame) window;
            frame.applyTheme();
            frame.applyFonts();
            frame.updateToolBar();
            frame.updateMenuBar();
            frame.updateStatusBar();
            frame.updateTitle();
            frame.refresh(true);
            UiUtil.updateFrame(frame);
          }
        }
      });
      try {
        // A failure while reloading analyses is printed and does not fail the restore.
        AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // invokeLater queues bringing the console to the front without waiting for it.
      SwingUtilities.invokeLater(() -> Console.getInstance().toFront());
    } catch (Exception e) {
      e.printStackTrace();
      // The exception is rethrown after printing so the caller sees the failure, and the finally
      // still calls endUpdates.
      throw e;
    } finally {
      ServiceHome.endUpdates();
    }
    // This is reached only on success; a failure is passed on to the caller. Queued on the event
    // thread, so a restore that ends before the dialog is shown still closes it.
    SwingUtilities.invokeLater(() -> progress.setVisible(false));
  }
}
