/*
 * JavaFX study log window: a table of StudyLog entries narrowed by filter text, log type and
 * study, with at most one open window tracked in the static instance field. Typing and combo
 * changes call refreshLog(true). A LogRefreshTask calls refreshLog(false) every two seconds until
 * close clears instance. toXml writes the filters and bounds into a study_log element that the
 * Element constructor reads back, and close keeps the bounds for the next window opened.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;

import app.columns.LogColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.study.StudyFactory;
import app.study.StudyLog;

import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.w3c.dom.Element;

/**
 * Window for displaying the study log.
 * 
 */
public final class StudyLogFxWindow extends ValidatedDialog {

  /**
   * Bounds of the last closed window; a new window opens with them instead of at 800 by 450.
   */
  private static Rectangle2D savedBounds;
  /**
   * Set first in the constructor and cleared in close; LogRefreshTask stops once its owner no
   * longer matches.
   */
  static StudyLogFxWindow instance;

  private TableView logTable;
  private TextField filterField;
  private ComboBox logTypeBox;
  private ComboBox studyBox;
  /**
   * StudyLog.getLastUpdate value after the last completed refresh.
   */
  private long lastVersion;
  /**
   * Blocks nested refreshes triggered when refreshStudies changes the study box selection.
   */
  private boolean refreshing = false;

  public StudyLogFxWindow() {
    super(null, true);
    // Registered before any listener or task can read it.
    instance = this;
    setTitle(getString("TITLE_STUDY_LOG"));
    setTopLabel("MSG_STUDY_LOG", 800);
    setIcon(Icon.LOG);
    addButtons(createCloseButton("BTN_CLOSE"));

    filterField = createTextField("", 300, false);
    logTypeBox = createComboBox(new Object[] {getString("LBL_ALL"), LogType.DEBUG, LogType.INFO,
        LogType.WARNING, LogType.ERROR});
    studyBox = createComboBox();
    refreshStudies();

    Button clearButton = this.createButton(Icon.CLEAR_LOG, "TIP_CLEAR_ENTRIES", e -> {
      StudyLog.clearLog();
      refreshLog(true);
    });

    TableConfig tableConfig = new TableConfig(LogColumns.ALL);
    tableConfig.setSortColumn(0);
    tableConfig.setSortAscending(true);

    logTable = createTableView(false);
    tableConfig.applyColumnWidths(logTable);
    tableConfig.applySort(logTable);

    BorderPane panel = new BorderPane(logTable);
    HBox hb = createRow(createLabel("LBL_FILTER"), filterField, createLabel("LBL_LOG_TYPE"),
        logTypeBox, createLabel("LBL_STUDY"), studyBox, clearButton);
    hb.setPadding(insets(0, 0, 10, 0));
    panel.setTop(hb);

    setContent(panel);
    // Every key release forces a refresh, so the table follows the filter as it is typed.
    filterField.setOnKeyReleased(e -> this.refreshLog(true));
    logTypeBox.getSelectionModel().selectedIndexProperty().addListener((obs, old, val) -> this.refreshLog(true));
    studyBox.getSelectionModel().selectedIndexProperty().addListener((obs, old, val) -> this.refreshLog(true));

    setMinSize(600, 350);
    if (savedBounds != null)
      setBounds(savedBounds);
    else
      setSize(800, 450);
    // Starts the two-second polling loop.
    Context.scheduleTask(new LogRefreshTask(this), 2000L);

    setInitialFocus(filterField);
  }

  /**
   * Restores the state written by toXml; empty attributes, and a logType that is not a LogType
   * name, keep the defaults.
   */
  public StudyLogFxWindow(Element root) {
    // Builds the full default window first, then overrides the bounds and filters from the
    // element.
    this();
    
    Element boundsEl = HttpUtil.findChildElement("bounds", root);
    // Bounds come from a child element; the other settings come from attributes.
    loadBounds(boundsEl);

    String logTypeAttr = root.getAttribute("logType");
    if (!CommonUtils.isEmpty(logTypeAttr)) {
      try {
        // Setting an item that is in the list moves the selection index, so the listener forces a
        // refresh with the restored type.
        logTypeBox.setValue(LogType.valueOf(logTypeAttr));
      } catch (IllegalArgumentException e) {
        // Not a current log type: the default stays.
      }
    }

    String studyIdAttr = root.getAttribute("study");
    if (!CommonUtils.isEmpty(studyIdAttr)) {
      StudyInfo si = StudyFactory.getStudyInfoById(studyIdAttr);
      studyBox.setValue(si);
    }

    String filterAttr = root.getAttribute("filter");
    if (!CommonUtils.isEmpty(filterAttr))
      filterField.setText(filterAttr);
  }

  /**
   * Empty logType and study attributes stand for All, and the filter text goes through
   * HttpUtil.escapeXml. Example: type ERROR with All studies writes logType="ERROR" study="".
   */
  public String toXml() {
    LogType logType = null;
    if (logTypeBox.getValue() instanceof LogType)
      logType = (LogType) logTypeBox.getValue();
    StudyInfo si = null;
    if (studyBox.getValue() instanceof StudyInfo)
      si = (StudyInfo) studyBox.getValue();
    String xml = "<study_log maximized=\"" + isMaximized() + "\" logType=\"" + (logType == null ? "" : logType.name()) 
        + "\" study=\"" + (si == null ? "" : si.getUniqueID()) + "\" filter=\"" + HttpUtil.escapeXml(filterField.getText())+"\">";
    xml += this.boundsAsXml();
    xml += "</study_log>";
    return xml;
  }

  @Override
  public void close() {
    // Bounds are kept so the next window reopens in place; clearing instance stops the polling
    // task.
    savedBounds = this.getBounds2();
    instance = null;
    super.close();
  }

  private void refreshStudies() {
    // Saved first and set back after the items are replaced.
    Object selectedValue = studyBox.getValue();
    studyBox.getItems().setAll(getString("LBL_ALL"));
    studyBox.getItems().addAll(StudyLog.getEntries());
    if (selectedValue != null)
      studyBox.setValue(selectedValue);
    else
      studyBox.setValue(getString("LBL_ALL"));
  }

  /**
   * force skips the version check; non-forced polls refresh only when getLastUpdate has moved
   * since the last rebuild.
   */
  void refreshLog(boolean force) {
    if (refreshing)
      return;
    try {
      refreshing = true;
      if (!force) {
        if (lastVersion == StudyLog.getLastUpdate())
          return;
      }
      StudyInfo si = null;
      if (studyBox.getValue() instanceof StudyInfo)
        si = (StudyInfo) studyBox.getValue();
      LogType type = null;
      if (logTypeBox.getValue() instanceof LogType)
        type = (LogType) logTypeBox.getValue();
      List entries = StudyLog.findEntries(si, type, CommonUtils.normalizeText(filterField.getText()));
      logTable.getItems().setAll(entries);
      // Runs inside the guard, so the selection changes it causes do not refresh again.
      this.refreshStudies();
      // Stored only after a full rebuild; if the rebuild throws, the next poll tries again.
      lastVersion = StudyLog.getLastUpdate();
    } finally {
      refreshing = false;
    }
  }

  public static StudyLogFxWindow getInstance() {
    return instance;
  }

  /**
   * Runs on the JavaFX thread: opens the single window, or restores, recenters and raises the
   * existing one.
   */
  public static void showWindow() {
    UiUtil.runOnUiThread(() -> {
      if (instance == null) {
        StudyLogFxWindow win = new StudyLogFxWindow();
        win.show();
      } else {
        if (instance.isIconified())
          instance.setIconified(false);
        instance.centerOn(UiUtil.getFocusedStage());
        instance.toFront();
      }
    });
  }

}
