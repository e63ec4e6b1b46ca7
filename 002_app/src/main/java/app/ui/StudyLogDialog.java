/*
 * Swing dialog that lists study log entries narrowed by filter text, log type and study, and keeps
 * at most one open copy in the static instance field. buildUi creates the controls, wires the
 * listeners and registers the instance. Listeners and a timed task then call refreshLog, which
 * reads the three filters, asks StudyLog for the matching entries, and reloads the table, the
 * study list and the scroll position. Polling repeats every two seconds while this dialog is the
 * instance. cleanup saves the bounds and clears the instance, so the next showDialog opens a new
 * dialog in the same place.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StudyInfo;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.LogColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.study.StudyFactory;
import app.study.StudyLog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Dialog for displaying the study log.
 * 
 */
public final class StudyLogDialog extends ChartWindow
{
  /**
   * Bounds of the last closed dialog, which showDialog reuses when it opens a new one; null until
   * a dialog has been closed.
   */
  private static Rectangle savedBounds;
  /**
   * The open dialog, or null. It is set at the end of buildUi and cleared in cleanup, and the
   * polling tasks compare their owner against it to know when to stop.
   */
  static StudyLogDialog instance;

  MWTextField filterField;
  JComboBox logTypeBox;
  JComboBox studyBox;
  DomTableModel logTableModel;
  WindowTitleBar titleBar;
  /**
   * StudyLog.getLastUpdate value at the last completed refresh. It starts at 0, so a non-forced
   * refresh is skipped only while the log reports that same value.
   */
  long lastVersion;
  /**
   * Guards refreshLog against re-entry, because rebuilding the study combo box fires item events
   * that call refreshLog again.
   */
  boolean refreshing = false;
  JScrollPane logScrollPane;
  private JButton clearButton;

  public StudyLogDialog()
  {
    buildUi();
    // Focus is requested now and again through a queued task, after pending UI events have run.
    filterField.requestFocusInWindow();
    SwingUtilities.invokeLater(new FilterFocusTask(this));
    // Starts the two-second polling loop that keeps the table in step with the log.
    Context.getLogWriter().schedule(new DialogRefreshTask(this), 2000L);
  }

  public StudyLogDialog(Element root)
  {
    super();
    this.readWindowSettings2(root, 800, 450);

    // The controls must exist before the saved selections below can be applied; setting the study
    // fires a forced refresh through ComboChangeListener.
    buildUi();

    // The attribute holds a LogType constant name; an empty attribute keeps the All selection made
    // in buildUi.
    String logTypeAttr = root.getAttribute("logType");
    if (!CommonUtils.isEmpty(logTypeAttr))
    {
      LogType logType = null;
      try
      {
        logType = LogType.valueOf(logTypeAttr);
      }
      catch (IllegalArgumentException e)
      {
        // A name that is not a current log type selects "All" below.
      }
      if (logType != null)
        logTypeBox.setSelectedItem(logType);
      else
        logTypeBox.setSelectedItem(Messages.getString("LBL_ALL"));
    }

    String studyIdAttr = root.getAttribute("study");
    if (!CommonUtils.isEmpty(studyIdAttr))
    {
      // An ID that matches no study selects All.
      StudyInfo si = StudyFactory.getStudyInfoById(studyIdAttr);
      if (si != null)
        studyBox.setSelectedItem(si);
      else
        studyBox.setSelectedItem(Messages.getString("LBL_ALL"));
    }

    String filterAttr = root.getAttribute("filter");
    if (!CommonUtils.isEmpty(filterAttr))
      filterField.setText(filterAttr);

    filterField.requestFocusInWindow();
    SwingUtilities.invokeLater(new DialogFocusTask(this));
    Context.getLogWriter().schedule(new DialogAutoRefreshTask(this), 2000L);
  }

  @Override
  public void cleanup()
  {
    // Bounds are saved before dispose, so the next showDialog reopens at this position and size.
    super.cleanup();
    StudyLogDialog.savedBounds = getBounds();
    setVisible(false);
    dispose();
    // Clearing the instance ends the polling task's loop and lets showDialog build a new dialog.
    StudyLogDialog.instance = null;
  }

  private void buildUi()
  {
    // Outer grid: title bar in row 0, and the content panel in row 1, which takes all the extra
    // height.
    this.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;

    titleBar = new WindowTitleBar(this);
    titleBar.setPreferredSize(new Dimension(0, 24));
    titleBar.setMinimumSize(new Dimension(0, 24));
    // On Mac the custom title bar is created but not added, so the field is still non-null.
    if (!CommonUtils.isMac())
      add(titleBar, gc);

    JPanel contentPanel = new JPanel(new GridBagLayout());
    if (CommonUtils.isMac())
      contentPanel.setBackground(Colors.MAC_BG);
    gc.gridy++;
    gc.weighty = 1;
    this.add(contentPanel, gc);

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridy = 0;
    cc.gridx = 0;
    cc.fill = GridBagConstraints.BOTH;
    // Seven columns: filter label and field, log type label and box, study label and box, and the
    // clear button. Full-width rows span all seven.
    cc.gridwidth = 7;
    cc.weightx = 1;

    JEditorPane tl = ComponentFactory.createEditorPane();
    tl.setText(Messages.getString("MSG_STUDY_LOG"));
    tl.setPreferredSize(UiUtil.computePreferredSize(tl, 800));
    cc.insets.bottom = 5;
    contentPanel.add(tl, cc);

    cc.weightx = 0;
    cc.weighty = 0;
    cc.gridx = 0;
    cc.gridy++;
    cc.insets.left = 10;
    cc.insets.right = 5;
    cc.gridwidth = 1;
    cc.fill = GridBagConstraints.NONE;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_FILTER")), cc);
    cc.gridx++;
    cc.insets.left = 0;
    cc.anchor = GridBagConstraints.WEST;
    filterField = new MWTextField(15);
    // Minimum and preferred widths are both pinned to 250, so the grid does not shrink the field,
    // and its natural height is kept.
    filterField.setMinimumSize(new Dimension(250, filterField.getPreferredSize().height));
    filterField.setPreferredSize(new Dimension(250, filterField.getPreferredSize().height));
    contentPanel.add(filterField, cc);

    cc.gridx++;
    cc.insets.left = 10;
    cc.anchor = GridBagConstraints.EAST;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_LOG_TYPE")), cc);
    logTypeBox = ComponentFactory
        .createComboBox(new Object[] { Messages.getString("LBL_ALL"), LogType.DEBUG, LogType.INFO, LogType.WARNING,
            LogType.ERROR });
    // The All label stands for no type filter; getSelectedLogType and refreshLog treat any item
    // that is not a LogType as no filter.
    logTypeBox.setSelectedItem(Messages.getString("LBL_ALL"));
    cc.gridx++;
    cc.insets.left = 0;
    cc.anchor = GridBagConstraints.WEST;
    contentPanel.add(logTypeBox, cc);

    cc.gridx++;
    cc.insets.left = 10;
    cc.anchor = GridBagConstraints.EAST;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_STUDY")), cc);
    studyBox = ComponentFactory.createStudyComboBox();
    // Fills the study box while nothing is selected yet, so All ends up selected.
    refreshStudyItems();
    cc.gridx++;
    cc.insets.left = 0;
    cc.anchor = GridBagConstraints.WEST;
    contentPanel.add(studyBox, cc);

    clearButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/clear_entries.png"));
    clearButton.setToolTipText(Messages.getString("TIP_CLEAR_ENTRIES"));
    cc.gridx++;
    cc.insets.left = 5;
    contentPanel.add(clearButton, cc);

    logTableModel = new DomTableModel();
    TableConfig columns = new TableConfig(LogColumns.ALL);
    logTableModel.setColumnSet(columns);
    JTable logTable = ComponentFactory.createTable(logTableModel, new SafeRowSorter(logTableModel));

    // Grow the log table as the window is resized.
    cc.gridx = 0;
    cc.gridy++;
    cc.gridwidth = 7;
    cc.insets.bottom = 0;
    cc.insets.left = 5;
    cc.insets.right = 5;
    cc.fill = GridBagConstraints.BOTH;
    cc.weighty = 1;
    logScrollPane = ComponentFactory.createScrollPane(logTable);
    logScrollPane.setPreferredSize(new Dimension(750, 350));
    logScrollPane.setFocusable(false);
    contentPanel.add(logScrollPane, cc);
    // Reset so the button row below takes no extra height.
    cc.weighty = 0;

    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    buttonPanel.add(closeButton);
    cc.gridx = 0;
    cc.gridy++;
    cc.gridwidth = 7;
    cc.insets.bottom = 0;
    cc.insets.top = 5;
    contentPanel.add(buttonPanel, cc);

    closeButton.addActionListener(new RefreshActionListener(this));
    filterField.addKeyListener(new SearchKeyReleaseListener(this));
    logTypeBox.addItemListener(new ItemSelectionListener(this));
    // Study changes go through ComboChangeListener, which forces a refresh on each new selection.
    studyBox.addItemListener(new ComboChangeListener(this));
    clearButton.addActionListener(new ClearEntriesListener(this));

    // The sort is set after the sorter is installed, so rows loaded later arrive in column-0
    // order.
    logTable.getRowSorter().toggleSortOrder(0);

    this.pack();
    onModified();
    this.addWindowListener(new StudyLogWindowListener(this));
    this.setMinimumSize(new Dimension(100, 100));
    this.pack();
    ComponentFactory.installShortcutKeys(this, new ShortcutKeyListener(this));
    // Registered last, once every field that refreshLog and the tasks read has been created.
    StudyLogDialog.instance = this;
  }

  void refreshStudyItems()
  {
    // Saved first because removeAllItems on the default combo model clears the selection.
    Object selectedItem = studyBox.getSelectedItem();
    studyBox.removeAllItems();
    studyBox.addItem(Messages.getString("LBL_ALL"));
    // Each StudyInfo returned by StudyLog.getEntries becomes one choice after All.
    for (StudyInfo si : (List<StudyInfo>) StudyLog.getEntries())
      studyBox.addItem(si);
    if (selectedItem != null)
      studyBox.setSelectedItem(selectedItem);
    else
      studyBox.setSelectedItem(Messages.getString("LBL_ALL"));
  }

  public LogType getSelectedLogType()
  {
    // Null means All is selected, that is, no type filter.
    if (logTypeBox.getSelectedItem() instanceof LogType)
      return (LogType) logTypeBox.getSelectedItem();
    return null;
  }

  public StudyInfo getSelectedStudy()
  {
    // Null means All is selected, that is, entries from every study.
    if (studyBox.getSelectedItem() instanceof StudyInfo)
      return (StudyInfo) studyBox.getSelectedItem();
    return null;
  }

  public String getFilterText()
  {
    return CommonUtils.normalizeText(filterField.getText());
  }

  @Override
  public void onModified()
  {
    // The same text goes to the window title and, when there is one, the custom title bar.
    String title = Messages.getString("TITLE_STUDY_LOG");
    setTitle(title);
    if (titleBar != null)
      titleBar.setTitle(title);
  }

  @Override
  public Point getWatermarkPosition()
  {
    return null;
  }

  public static StudyLogDialog getInstance()
  {
    return instance;
  }

  /**
   * Opens the single dialog, or recenters the one already open instead of creating a second.
   */
  public static void showDialog(Window owner)
  {
    if (instance == null)
    {
      StudyLogDialog dialog = new StudyLogDialog();
      if (StudyLogDialog.savedBounds != null)
      { // window was previously open and closed, put it back in the same location
        dialog.setSize(new Dimension(savedBounds.width, savedBounds.height));
        dialog.setLocation(savedBounds.x, savedBounds.y);
      }
      else
      {
        // First opening in this run: natural size, centered over the given owner window.
        dialog.pack();
        UiUtil.centerOnWindow(owner, dialog);
      }
      dialog.setVisible(true);
    }
    else
    {
      UiUtil.centerOnScreen(instance);
    }

    // instance is non-null on both paths, because a new dialog registers itself in buildUi; the
    // raise is queued after the pending show events.
    SwingUtilities.invokeLater(new BringToFrontTask(instance));
  }

  /**
   * Rebuilds the table from StudyLog with the current filters. forced skips the version check, so
   * filter and clear actions refresh even when the log is unchanged; the polling tasks pass false
   * and refresh only when getLastUpdate has moved.
   */
  void refreshLog(boolean forced) {
    // Re-entrant calls, such as those fired from refreshStudyItems, return at once.
    if (refreshing)
      return;

    try {
      refreshing = true;

      if (!forced) {
        // Example: lastVersion 41 and getLastUpdate 41 returns here, and the finally block still
        // clears the guard.
        if (lastVersion == StudyLog.getLastUpdate())
          return;
      }

      StudyInfo si = null;
      // A StudyInfo narrows the search to that study; All leaves si null, which covers every
      // study.
      if (studyBox.getSelectedItem() instanceof StudyInfo)
        si = (StudyInfo) studyBox.getSelectedItem();
      LogType type = null;
      if (logTypeBox.getSelectedItem() instanceof LogType)
        type = (LogType) logTypeBox.getSelectedItem();
      List entries =
          StudyLog.findEntries(si, type, CommonUtils.normalizeText(filterField.getText()));
      logTableModel.setRows(entries);
      // Runs under the guard, so its combo events do not start a nested refresh.
      this.refreshStudyItems();

      // Queued so the scroll runs after the current event has finished.
      SwingUtilities.invokeLater(new ScrollToBottomTask(this));
      // Recorded only after a successful rebuild; an exception leaves the old version, so the next
      // poll tries again.
      lastVersion = StudyLog.getLastUpdate();
    } finally {
      refreshing = false;
    }
  }

}
