/*
 * Shows and applies the settings that choose where analyses and shared configuration are stored: a
 * database, or a local repository directory plus a list of extra analysis sources. The dialog
 * seeds every widget from the static AnalysisSources settings, and updateButtons compares the
 * widgets against those settings after each change to decide which controls and the OK button are
 * enabled. applySettings writes the widget state back to AnalysisSources, first running a progress
 * dialog with a queued task when a new directory has no analysis folder yet, or asking whether to
 * import when it already holds config files. exportSettings writes the checked categories and
 * every analysis into the directory, and restoreSettings reads them back. Both static helpers read
 * the dialog's checkboxes and directory field and end by hiding the given progress dialog on the
 * Swing event thread.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.console.Console;

import app.api.ImageCache;
import app.drawing2.AnalysisRegistry;
import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.BaseFrame;
import app.ui.BaseDialog;
import app.ui.LogoPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Element;

/**
 * Dialog whose widgets are package-private so that the static helpers and listener classes in this
 * package can read and change them directly.
 */
public final class RepositoryDialog extends BaseDialog {
  JCheckBox useDatabaseBox;
  JTextField directoryField;
  /**
   * One checkbox per settings category; each is read by both exportSettings and restoreSettings to
   * decide which files to write or load.
   */
  JCheckBox includePreferencesBox, includeWindowsBox, includeWatchListsBox, includeScansBox, includeTemplatesBox, includeAlertsBox;
  private JCheckBox overrideRepositoryBox;
  /**
   * Holds the working list of AnalysisSource entries; getSources turns it back into a List for
   * comparison and saving.
   */
  JList sourceList;
  private JButton browseButton;
  private JButton addButton, removeButton, upButton, downButton;
  JButton editButton;
  private JButton okButton, cancelButton;

  /**
   * The layout is fixed after pack by turning off resizing, so the dialog keeps the packed
   * preferred size.
   */
  public RepositoryDialog(Container parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_REPOSITORY"));
    setIconResource("images/icons/action/repository.png");
    dismiss();
    pack();
    setResizable(false);
  }


  /**
   * Builds the whole content panel as four stacked rows: message text, repository section,
   * analysis sources section and the OK/Cancel row, each filling the width from the north-west
   * corner.
   */
  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.NORTHWEST;

    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_REPOSITORY"));
    // The message pane is given a preferred size computed for a width of 650 so the wrapped text
    // gets a matching height.
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 650));
    contentPanel.add(editorPane, gc);

    JPanel repositoryPanel = new LogoPanel(Messages.getString("LBL_REPOSITORY"));
    repositoryPanel.setOpaque(false);
    gc.gridy++;
    contentPanel.add(repositoryPanel, gc);

    JPanel analysisPanel = new LogoPanel(Messages.getString("LBL_ANALYSIS_SOURCES"));
    analysisPanel.setOpaque(false);
    gc.gridy++;
    contentPanel.add(analysisPanel, gc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    gc.gridy++;
    contentPanel.add(buttonPanel, gc);

    // The gc2 constraints object is reused for every add, so each component inherits insets, fill
    // and weights left by the previous one unless they are reset. Row 0 is the database checkbox
    // spanning three columns; row 1 is label, directory field over two columns, Browse, then a
    // filler.
    GridBagConstraints gc2 = new GridBagConstraints();
    gc2.gridx = 0;
    gc2.gridy = 0;
    gc2.gridwidth = 3;
    gc2.insets.bottom = 8;
    gc2.anchor = GridBagConstraints.WEST;
    useDatabaseBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_USE_DATABASE"));
    repositoryPanel.add(useDatabaseBox, gc2);
    useDatabaseBox.setSelected(AnalysisSources.isUseDatabase());
    gc2.gridy++;
    gc2.gridwidth = 1;
    gc2.insets.bottom = 5;
    repositoryPanel.add(createTitleLabel(Messages.getString("LBL_DIRECTORY")), gc2);
    directoryField = new JTextField(35);
    // The width is fixed at 450 while keeping the text field's natural height.
    directoryField.setPreferredSize(new Dimension(450, directoryField.getPreferredSize().height));
    // Not editable, so the directory can only come from browseForDirectory or the stored setting.
    directoryField.setEditable(false);
    if (AnalysisSources.getDirectory() != null) {
      directoryField.setText(AnalysisSources.getDirectory().getAbsolutePath());
    }
    gc2.gridx++;
    gc2.fill = GridBagConstraints.NONE;
    gc2.insets.left = 5;
    gc2.gridwidth = 2;
    repositoryPanel.add(directoryField, gc2);
    gc2.gridx++;
    gc2.gridx++;
    gc2.gridwidth = 1;
    browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    repositoryPanel.add(browseButton, gc2);
    gc2.gridx++;
    // Only the filler gets weightx 1, so extra width goes to it and the field and button stay at
    // their preferred sizes.
    gc2.weightx = 1.0;
    repositoryPanel.add(UiUtil.createTransparentPanel(), gc2);

    // Nested panel for the category checkboxes, placed in row 2 under the directory field (column
    // 1, three columns wide).
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    gc2.gridy++;
    gc2.gridx = 1;
    gc2.insets.left = 0;
    gc2.gridwidth = 3;
    gc2.weightx = 0;
    repositoryPanel.add(panel, gc2);

    // Inside the nested panel gc2 restarts at column 0, row 0, giving two rows of three boxes:
    // preferences, watch lists, templates, then windows, scans, alerts. The first column uses a
    // left inset of 8 and the others 20.
    gc2.gridx = 0;
    gc2.gridy = 0;
    gc2.insets.left = 8;
    gc2.gridwidth = 1;
    includePreferencesBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_PREFERENCES"));
    panel.add(includePreferencesBox, gc2);
    includePreferencesBox.setSelected(AnalysisSources.isIncludePreferences());
    includeWatchListsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_WATCH_LISTS"));
    gc2.gridx++;
    gc2.insets.left = 20;
    panel.add(includeWatchListsBox, gc2);
    includeWatchListsBox.setSelected(AnalysisSources.isIncludeWatchLists());
    includeTemplatesBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_TEMPLATES"));
    gc2.gridx++;
    gc2.insets.left = 20;
    panel.add(includeTemplatesBox, gc2);
    includeTemplatesBox.setSelected(AnalysisSources.isIncludeTemplates());
    includeWindowsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_WINDOWS"));
    gc2.gridy++;
    gc2.gridx = 0;
    gc2.insets.left = 8;
    panel.add(includeWindowsBox, gc2);
    includeWindowsBox.setSelected(AnalysisSources.isIncludeWindows());
    includeScansBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_SCANS"));
    gc2.gridx++;
    gc2.insets.left = 20;
    panel.add(includeScansBox, gc2);
    includeScansBox.setSelected(AnalysisSources.isIncludeScans());
    includeAlertsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPOSITORY_INCLUDE_ALERTS"));
    gc2.gridx++;
    gc2.insets.left = 20;
    panel.add(includeAlertsBox, gc2);
    includeAlertsBox.setSelected(AnalysisSources.isIncludeAlerts());


    // gc3 lays out the sources section; gridy is incremented before the first add, so the override
    // checkbox sits in row 1 and the list row in row 2.
    GridBagConstraints gc3 = new GridBagConstraints();
    gc3.gridx = 0;
    gc3.gridwidth = 1;
    gc3.fill = GridBagConstraints.BOTH;
    gc3.gridy = 0;
    gc3.anchor = GridBagConstraints.NORTHWEST;
    gc3.weightx = 0;
    gc3.weighty = 0;


    overrideRepositoryBox = ComponentFactory.createCheckBox(Messages.getString("LBL_OVERRIDE_REPOSITORY"));
    overrideRepositoryBox.setSelected(AnalysisSources.isOverrideRepository());
    gc3.gridy++;
    gc3.insets.bottom = 5;
    gc3.insets.left = 3;
    analysisPanel.add(overrideRepositoryBox, gc3);


    // The list is filled with clone() results of the stored sources rather than the stored objects
    // themselves, and applySettings later stores the list's contents back through setSources.
    Vector sources = new Vector();
    for (AnalysisSource source : AnalysisSources.getSources()) {
      sources.add(source.clone());
    }
    sourceList = new JList(sources);
    gc3.insets.bottom = gc3.insets.left = 0;
    JScrollPane sourceListPane = new JScrollPane(sourceList);
    sourceListPane.setPreferredSize(new Dimension(500, 150));
    gc3.gridy++;
    analysisPanel.add(sourceListPane, gc3);

    JPanel buttons = new JPanel();
    buttons.setOpaque(false);
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
    // The button column sits beside the list in the same row, and the following filler with
    // weightx 1 takes up any spare width.
    gc3.gridx++;
    gc3.insets.left = 5;
    analysisPanel.add(buttons, gc3);
    gc3.gridx++;
    gc3.weightx = 1;
    analysisPanel.add(UiUtil.createTransparentPanel(), gc3);

    addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
    editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    upButton = ComponentFactory.createButton(Messages.getString("BTN_UP"));
    downButton = ComponentFactory.createButton(Messages.getString("BTN_DOWN"));

    buttons.add(addButton);
    buttons.add(editButton);
    buttons.add(removeButton);
    buttons.add(upButton);
    buttons.add(downButton);

    // Listeners are attached after updateButtons has set the initial enabled state; every checkbox
    // shares one RefreshListener instance.
    browseButton.addActionListener(new DialogActionListener2(this));
    updateButtons();
    RefreshListener listener = new RefreshListener(this);
    useDatabaseBox.addActionListener(listener);
    includePreferencesBox.addActionListener(listener);
    includeWatchListsBox.addActionListener(listener);
    includeWindowsBox.addActionListener(listener);
    includeScansBox.addActionListener(listener);
    includeAlertsBox.addActionListener(listener);
    includeTemplatesBox.addActionListener(listener);
    overrideRepositoryBox.addActionListener(listener);
    addButton.addActionListener(new AddSourceListener(this));
    removeButton.addActionListener(new RemoveSourcesListener(this));
    editButton.addActionListener(new EditSourceListener(this));
    upButton.addActionListener(new MoveUpListener2(this));
    downButton.addActionListener(new MoveDownListener2(this));
    directoryField.addMouseListener(new SelectMouseAdapter(this));
    sourceList.addListSelectionListener(new SelectionChangeListener2(this));
    sourceList.addMouseListener(new ListMouseAdapter(this));
    okButton.addActionListener(new ConfirmCloseListener(this));
    cancelButton.addActionListener(new CloseDialogListener2(this));
  }


  /**
   * Returns a new ArrayList with the list model's entries in display order, so callers can change
   * it without touching the model.
   */
  final List getSources() {
    List list = new ArrayList();
    for (int i = 0; i < sourceList.getModel().getSize(); i++) {
      list.add(sourceList.getModel().getElementAt(i));
    }
    return list;
  }


  /**
   * Recomputes enabled states from the widgets. The directory controls and category boxes are
   * usable only when the database option is off; the source buttons depend on the list selection;
   * OK depends on whether anything differs from AnalysisSources.
   */
  final void updateButtons() {
    boolean localSource = !useDatabaseBox.isSelected();
    directoryField.setEnabled(localSource);
    browseButton.setEnabled(localSource);
    includePreferencesBox.setEnabled(localSource);
    includeWatchListsBox.setEnabled(localSource);
    includeWindowsBox.setEnabled(localSource);
    includeScansBox.setEnabled(localSource);
    includeAlertsBox.setEnabled(localSource);
    includeTemplatesBox.setEnabled(localSource);
    overrideRepositoryBox.setEnabled(true);
    addButton.setEnabled(true);
    List selections = sourceList.getSelectedValuesList();
    boolean enabled = !CommonUtils.isEmpty(selections);
    removeButton.setEnabled(enabled);
    // Remove, Up and Down need at least one selection. Edit needs exactly one.
    upButton.setEnabled(enabled);
    downButton.setEnabled(enabled);
    editButton.setEnabled(enabled && selections.size() == 1);

    // The directory text is normalised the same way as in applySettings: blank text or a path that
    // does not exist both count as no directory, so the comparison below matches what would be
    // saved.
    String dirStr = CommonUtils.trimPath(directoryField.getText());
    File dir = CommonUtils.isBlank(dirStr) ? null : new File(dirStr);
    if (dir != null && !dir.exists()) dir = null;
    // Any single difference makes the dialog modified. Example: database unchecked, field holding
    // a path that no longer exists, stored directory null, all boxes and sources unchanged: dir
    // becomes null, every test is false, and OK is disabled.
    boolean modified = (useDatabaseBox.isSelected() != AnalysisSources.isUseDatabase()) ||
        !CommonUtils.areEqual(dir, AnalysisSources.getDirectory()) ||
        includePreferencesBox.isSelected() != AnalysisSources.isIncludePreferences() ||
        includeWindowsBox.isSelected() != AnalysisSources.isIncludeWindows() ||
        includeWatchListsBox.isSelected() != AnalysisSources.isIncludeWatchLists() ||
        includeTemplatesBox.isSelected() != AnalysisSources.isIncludeTemplates() ||
        includeAlertsBox.isSelected() != AnalysisSources.isIncludeAlerts() ||
        overrideRepositoryBox.isSelected() != AnalysisSources.isOverrideRepository() ||
        includeScansBox.isSelected() != AnalysisSources.isIncludeScans() ||
        !CommonUtils.areEqual(getSources(), AnalysisSources.getSources());
    if (!modified) {
      okButton.setEnabled(false);
      return;
    }
    // With the database option on, any change can be applied; otherwise OK also needs non-blank
    // directory text, checked on the raw text rather than on whether the path exists.
    if (useDatabaseBox.isSelected()) {
      okButton.setEnabled(true);
    } else {
      okButton.setEnabled(!CommonUtils.isBlank(directoryField.getText()));
    }
  }


  /**
   * Saves the widget state to AnalysisSources and returns true, or returns false with nothing
   * saved when the user declines the import question. Before saving it may run a progress dialog
   * for a newly chosen directory.
   */
  final boolean applySettings() {
    // The previous directory is captured before any setter runs so a newly chosen directory can be
    // detected.
    File origDir = AnalysisSources.getDirectory();

    String dirStr = CommonUtils.trimPath(directoryField.getText());
    File dir = CommonUtils.isBlank(dirStr) ? null : new File(dirStr);
    if (dir != null && !dir.exists()) dir = null;

    boolean importSettings = false;
    // The extra work only happens for a local repository whose existing directory differs from the
    // stored one; choosing the same directory again, or the database, skips straight to saving.
    if (!useDatabaseBox.isSelected() && (dir != null) && !CommonUtils.areEqual(dir, origDir)) {
      File analysisDir = new File(dir, "analysis");
      // A directory without an analysis subfolder gets a progress dialog of 10 steps and a queued
      // BrowseDirectoryTask. Any exception is printed and saving still goes ahead.
      if (!analysisDir.exists()) {
        try {
          ProgressDialog dialog = new ProgressDialog(this, 10);
          dialog.setTitle(Messages.getString("TITLE_EXPORTING_SETTINGS"));
          dialog.setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
          UiUtil.centerOnWindow(this, dialog);
          Context.getTaskQueue().submitTask(new BrowseDirectoryTask(this, dialog));
          dialog.setVisible(true);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        // A directory that already has an analysis folder asks about importing only when at least
        // one category box is checked and its config folder exists, is a directory and is not
        // empty.
        boolean containsRepositoryImports = includePreferencesBox.isSelected() || includeWindowsBox.isSelected() ||
            includeWatchListsBox.isSelected() || includeScansBox.isSelected() || includeTemplatesBox.isSelected() ||
            includeAlertsBox.isSelected();
        File configDir = new File(dir, "config");
        if (configDir.exists() && containsRepositoryImports && configDir.isDirectory() && !CommonUtils.isEmpty(configDir.listFiles())) {
          int option = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_IMPORT_REPOSITORY_SETTINGS", directoryField.getText()),
              Messages.getString("TITLE_IMPORT_REPOSITORY_SETTINGS"), 0);
          // Any answer other than 0 returns false before any setter runs, so the stored settings
          // stay as they were.
          if (option != 0) return false;
          importSettings = true;
        }
      }
    }
    // The previous source list is kept to decide later whether analyses must be reloaded.
    List prevSources = AnalysisSources.getSources();
    // The database mode is forced on when no usable directory exists, even if the database box is
    // unchecked, so a local mode is never saved without a directory.
    AnalysisSources.setUseDatabase(useDatabaseBox.isSelected() || dir == null);
    AnalysisSources.setDirectory(dir);
    AnalysisSources.setIncludePreferences(includePreferencesBox.isSelected());
    AnalysisSources.setIncludeWindows(includeWindowsBox.isSelected());
    AnalysisSources.setIncludeWatchLists(includeWatchListsBox.isSelected());
    AnalysisSources.setIncludeScans(includeScansBox.isSelected());
    AnalysisSources.setIncludeTemplates(includeTemplatesBox.isSelected());
    AnalysisSources.setIncludeAlerts(includeAlertsBox.isSelected());
    AnalysisSources.setOverrideRepository(overrideRepositoryBox.isSelected());
    AnalysisSources.setSources(getSources());

    // The import runs only after all settings above are stored, through a ReloadTask on the task
    // queue with a 100-step progress dialog.
    if (importSettings) {
      try {
        ProgressDialog dialog = new ProgressDialog(this, 100);
        dialog.setTitle(Messages.getString("TITLE_IMPORTING_SETTINGS"));
        dialog.setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
        UiUtil.centerOnWindow(this, dialog);
        Context.getTaskQueue().submitTask(new ReloadTask(this, dialog));
        dialog.setVisible(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      // Without an import, analyses are reloaded only when the source list differs from the one
      // held before saving.
      if (!CommonUtils.areEqual(prevSources, AnalysisSources.getSources())) {
        try {
          AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Reached on every successful path, so settings are flushed after each save.
    ComponentFactory.flushSettings();
    return true;
  }


  // Lets the user pick the repository directory, starting from the current one if it is valid
  static void browseForDirectory(RepositoryDialog dialog) {
    File startDir = ChartDefaults.getLastDirectory();
    File currentDir;
    if (!CommonUtils.isBlank(dialog.directoryField.getText()) && (currentDir = new File(dialog.directoryField.getText())).exists()
        && currentDir.isDirectory()) {
      startDir = currentDir;
    }
    if (startDir == null) {
      startDir = FileSystemView.getFileSystemView().getHomeDirectory();
    }
    JFileChooser chooser = ComponentFactory.createFileChooser(startDir, dialog);
    ComponentFactory.configureDirectoryChooser(chooser);
    chooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_REPOSITORY_DIRECTORY"));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      File selected = chooser.getSelectedFile();
      // A selection that is null, missing or not a directory leaves the field, the remembered
      // directory and the buttons unchanged.
      if (selected == null || !selected.exists() || !selected.isDirectory()) return;
      dialog.directoryField.setText(selected.getAbsolutePath());
      // Only a valid choice is remembered as the last directory, and updateButtons then
      // re-evaluates OK for the new path.
      ChartDefaults.setLastDirectory(selected);
      dialog.updateButtons();
    }
  }


  /**
   * Opens an AnalysisSourceDialog with no source to create a new one and appends the result unless
   * the dialog was cancelled or returned null.
   */
  static void addSource(RepositoryDialog dialog) {
    try {
      AnalysisSourceDialog sourceDialog = new AnalysisSourceDialog(dialog, null);
      sourceDialog.setVisible(true);
      if (sourceDialog.isCancelled()) return;
      AnalysisSource source = sourceDialog.getSource();
      if (source != null) {
        List list = dialog.getSources();
        // A source already present by equals is not added twice, but the list data is still
        // rebuilt.
        if (!list.contains(source)) list.add(source);
        // setListData installs a new model and clears the selection, which is why updateButtons
        // runs afterwards in every case, including after an exception.
        dialog.sourceList.setListData(list.toArray(new AnalysisSource[0]));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    dialog.updateButtons();
  }


  /**
   * Sets the dialog's movable flag to false and returns false whatever value is passed.
   */
  static boolean clearCancelled(RepositoryDialog dialog, boolean value) {
    dialog.movable = false;
    return false;
  }


  /**
   * Sets the dialog's movable flag to true and returns true whatever value is passed.
   */
  static boolean markCancelled(RepositoryDialog dialog, boolean value) {
    dialog.movable = true;
    return true;
  }


  // Writes the selected settings and all analyses into the repository directory
  static void exportSettings(RepositoryDialog dialog, ProgressDialog progress) {
    // The progress maximum is 5 for setup, 10 per checked category and 1 per analysis. Example:
    // preferences and alerts checked with 40 analyses gives 5 + 20 = 25, so the maximum is 65.
    int steps = 5;
    if (dialog.includePreferencesBox.isSelected()) steps += 10;
    if (dialog.includeScansBox.isSelected()) steps += 10;
    if (dialog.includeWatchListsBox.isSelected()) steps += 10;
    if (dialog.includeWindowsBox.isSelected()) steps += 10;
    if (dialog.includeAlertsBox.isSelected()) steps += 10;
    if (dialog.includeTemplatesBox.isSelected()) steps += 10;
    List all = AnalysisDirectory.getAll();
    progress.setMaximum(steps + all.size());
    progress.increment(5.0);

    // Paths are built from the raw field text. The config and analysis folders are created here so
    // every later write has a parent directory.
    File dir = new File(dialog.directoryField.getText());
    if (!dir.exists()) dir.mkdirs();
    File configDir = new File(dir, "config");
    configDir.mkdirs();
    File analysisDir = new File(dir, "analysis");
    analysisDir.mkdirs();

    if (dialog.includePreferencesBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_PREFERENCES"));
      OrderPresetManager.saveAll(configDir);
      Commission.saveAll(configDir);
      ComponentFactory.saveTradingHours(configDir);
      try {
        // A failure writing config.xml is printed and the export carries on, so the other files
        // and later categories are still written.
        CommonUtils.writeFile(new File(configDir, "config.xml"), ChartDefaults.toXML2());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress.increment(10.0);
    }
    if (dialog.includeScansBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_SCANS"));
      ComponentFactory.saveScans(configDir);
      progress.increment(10.0);
    }
    if (dialog.includeWatchListsBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_WATCHLISTS"));
      ComponentFactory.saveWatchLists(configDir);
      progress.increment(10.0);
    }
    if (dialog.includeWindowsBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_WINDOWS"));
      try {
        // Console settings and layout are written before the other windows are saved; an exception
        // in either write skips the rest of the pair but not saveWindows.
        CommonUtils.writeFile(new File(configDir, "console_settings.xml"), Console.getSettingsXml());
        CommonUtils.writeFile(new File(configDir, "console_layout.xml"), Console.getLayoutXml());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      ComponentFactory.saveWindows(configDir);
      progress.increment(10.0);
    }
    if (dialog.includeAlertsBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_ALERTS"));
      AlertDirectory.saveAll(configDir);
      progress.increment(10.0);
    }
    if (dialog.includeTemplatesBox.isSelected()) {
      progress.setStatus(Messages.getString("MSG_EXPORTING_TEMPLATES"));
      ChartTemplate.saveAll(configDir);
      progress.increment(10.0);
    }

    progress.setStatus(Messages.getString("MSG_EXPORTING_ANALYSES"));
    // Entries that are null or have no data are skipped without advancing the progress.
    for (Analysis analysis : (List<Analysis>) all) {
      if (analysis != null && analysis.getData() != null) {
        try {
          MWInstrument instrument = analysis.getInstrument();
          File typeDir = new File(analysisDir, instrument.getInstrumentType().name());
          typeDir.mkdir();
          String symbolDir = instrument.getSymbolDir();
          // When the instrument has no symbol directory of its own, a name is derived from the
          // instrument, giving analysis/<type>/<symbol>/<name>.mwml.
          if (CommonUtils.isBlank(symbolDir)) {
            symbolDir = ComponentFactory.getSymbolDirName(instrument);
          }
          File symbolFolder = new File(typeDir, symbolDir);
          symbolFolder.mkdir();
          CommonUtils.writeFile(new File(symbolFolder, analysis.getName() + ".mwml"), analysis.getData());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Progress advances by one for each analysis with data, even when its write failed.
        progress.increment(1.0);
      }
    }
    // The progress dialog is hidden through invokeLater, so it happens on the Swing event thread.
    SwingUtilities.invokeLater(() -> progress.setVisible(false));
  }


  // Loads the selected settings back from the repository's config directory
  static void restoreSettings(RepositoryDialog dialog, ProgressDialog progress) {
    // Restore stops quietly, just hiding the progress dialog, when the repository directory or its
    // config folder is missing.
    File dir = new File(dialog.directoryField.getText());
    if (!dir.exists()) {
      SwingUtilities.invokeLater(() -> progress.setVisible(false));
      return;
    }
    File configDir = new File(dir, "config");
    if (!configDir.exists()) {
      SwingUtilities.invokeLater(() -> progress.setVisible(false));
      return;
    }
    // Each category counts one step, windows three. Example: templates and windows checked gives a
    // maximum of 4. A checked category whose file is missing still counts but is never
    // incremented.
    int steps = 0;
    if (dialog.includePreferencesBox.isSelected()) steps++;
    if (dialog.includeScansBox.isSelected()) steps++;
    if (dialog.includeWatchListsBox.isSelected()) steps++;
    if (dialog.includeWindowsBox.isSelected()) steps += 3;
    if (dialog.includeAlertsBox.isSelected()) steps++;
    if (dialog.includeTemplatesBox.isSelected()) steps++;
    progress.setMaximum(steps);

    // Templates are restored first, then preferences, watch lists, scans and alerts; windows come
    // last.
    File templatesFile = new File(configDir, "templates.xml");
    if (dialog.includeTemplatesBox.isSelected() && templatesFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_TEMPLATES"), 0.0);
      ChartTemplate.load(templatesFile);
      progress.increment(1.0);
    }

    File configFile = new File(configDir, "config.xml");
    if (dialog.includePreferencesBox.isSelected() && configFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_CFG"), 0.0);
      // The preset, commission and trading-hours files are loaded whenever config.xml exists,
      // without their own existence check.
      OrderPresetManager.loadPresets(new File(configDir, "order_presets.xml"));
      Commission.load(new File(configDir, "commissions.xml"));
      TradingHours.load(new File(configDir, "trading_hours.xml"));
      try {
        // The file is parsed before any defaults are reset, so an unreadable config.xml leaves the
        // current preferences in place.
        Element root = HttpUtil.parseXmlFile(configFile).getDocumentElement();
        ChartDefaults.resetDefaults();
        ChartDefaults.clearValues();
        ChartDefaults.clearCache();
        ChartDefaults.readConfig2(root, false);
        ComponentFactory.applyPreferences();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress.increment(1.0);
    }

    File watchListsFile = new File(configDir, "watchlists.xml");
    if (dialog.includeWatchListsBox.isSelected() && watchListsFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_WATCHLISTS"), 0.0);
      try {
        Element root = HttpUtil.parseXmlFile(watchListsFile).getDocumentElement();
        // Cleared once the file has parsed, so the restored watch lists replace the current ones.
        WatchListDirectory.clear();
        ComponentFactory.loadWatchLists(root);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress.increment(1.0);
    }

    File scansFile = new File(configDir, "scans.xml");
    if (dialog.includeScansBox.isSelected() && scansFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_SCANS"), 0.0);
      try {
        Element root = HttpUtil.parseXmlFile(scansFile).getDocumentElement();
        ComponentFactory.loadScans(root);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      progress.increment(1.0);
    }

    File alertsFile = new File(configDir, "alerts.xml");
    if (dialog.includeAlertsBox.isSelected() && alertsFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_ALERTS"), 0.0);
      AlertDirectory.loadAlerts(alertsFile);
      progress.increment(1.0);
    }

    // Analyses are reloaded on every restore that reaches this point, whichever boxes are checked.
    AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());

    // Window restore requires windows.xml; the console files are read separately and the console
    // is restored only when both are non-blank.
    File windowsFile = new File(configDir, "windows.xml");
    if (dialog.includeWindowsBox.isSelected() && windowsFile.exists()) {
      progress.advance(Messages.getString("MSG_RESTORING_FRAMES"), 0.0);
      try {
        String consoleSettings = CommonUtils.readFile(new File(configDir, "console_settings.xml"));
        String consoleLayout = CommonUtils.readFile(new File(configDir, "console_layout.xml"));
        if (!CommonUtils.isBlank(consoleSettings) && !CommonUtils.isBlank(consoleLayout)) {
          progress.advance(Messages.getString("MSG_RESTORING_CONSOLE"), 0.0);
          try {
            Console.getInstance().restore(consoleSettings, consoleLayout);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // windows.xml is parsed before any frame is closed, so a parse failure leaves the open
        // windows alone.
        Element root = HttpUtil.parseXmlFile(windowsFile).getDocumentElement();
        progress.advance(Messages.getString("MSG_RESTORING_FRAMES"), 1.0);

        // Close every open frame except the console before the saved frames are restored
        for (Window window : Window.getWindows()) {
          if (window instanceof BaseFrame) {
            BaseFrame frame = (BaseFrame) window;
            if (!frame.isClosed() && !(frame instanceof Console)) frame.close();
          }
        }
        // Frame records are cleared and rebuilt from each frame element; config, layout and
        // instrument are set only when their child element is present.
        MFrameInfo.removeAll();
        for (Element element : HttpUtil.getChildren("frame", root)) {
          try {
            FrameType type;
            try {
              // An unknown or missing type attribute makes valueOf throw, and that frame element
              // is skipped while the rest continue.
              type = FrameType.valueOf(element.getAttribute("type"));
            } catch (Exception ex) {
              ex.printStackTrace();
              continue;
            }
            MFrameInfo info = new MFrameInfo(type);
            Element configElement = HttpUtil.getChild("config", element);
            if (configElement != null) info.setConfig(HttpUtil.toXml(configElement));
            Element layoutElement = HttpUtil.getChild("layout", element);
            if (layoutElement != null) info.setLayout(HttpUtil.toXml(layoutElement));
            Element instrumentElement = HttpUtil.getChild("instrument", element);
            if (instrumentElement != null) info.setInstrument(MWInstrument.read(instrumentElement));
            info.setName(element.getAttribute("name"));
            info.setOpen(CommonUtils.toBoolean(element.getAttribute("open")));
            info.update();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // Frames are recreated from the rebuilt records, then every open frame has its title,
        // menus, toolbar, theme, fonts and status bar refreshed.
        ComponentFactory.restoreFrames();

        for (Window window : Window.getWindows()) {
          if (window instanceof BaseFrame) {
            BaseFrame frame = (BaseFrame) window;
            if (!frame.isClosed()) {
              frame.updateTitle();
              frame.updateMenuBar();
              frame.updateToolBar();
              frame.applyTheme();
              frame.applyFonts();
              frame.updateStatusBar();
              frame.refresh(true);
            }
          }
        }
        // PostRestoreTask is queued on the event thread after the refresh loop has been started
        // from this thread.
        SwingUtilities.invokeLater(new PostRestoreTask(dialog));
        progress.increment(1.0);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // A successful window restore advances three steps in all: the advance call, the increment
      // inside the try and this one.
      progress.increment(1.0);
    }
    // Always reached once the config folder exists, so the progress dialog is hidden whatever was
    // restored.
    SwingUtilities.invokeLater(() -> progress.setVisible(false));
  }
}
