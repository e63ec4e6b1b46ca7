/*
 * Builds the chart menus shared by menu bar subclasses: edit, study, strategy, format and tools.
 * Each menu field stays null until an ensure or build method creates it, and clearMenus nulls them
 * again so they can be recreated. The study and strategy menus are filled from the study factory,
 * grouped by menu name and sorted by description within each group. They are rebuilt only when the
 * current instrument changes, and each rebuild also recreates its recent submenu, which
 * refreshRecentMenus refills from the chart defaults.
 */
package app.chart.ui;

import actions.ActionGroup2;
import actions.UiAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.study.StudyFactory;
import app.studies.actions.StudyInfoAction;
import app.ui.AppMenuBar;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

/** Base class for providing common behavior across menu bars */
public abstract class ChartMenuBase extends AppMenuBar {
  protected JMenu viewMenu, editMenu;
  protected JMenu strategyMenu, studyMenu;   
  protected JMenu configureMenu;
  protected JMenu formatMenu;
  protected JMenu toolsMenu;
  
  private JMenu recentStudiesMenu;
  private JMenu recentStrategiesMenu;
  
  /**
   * The instrument each menu was last built for. It is set only after a build that added at least
   * one group, and null lets the next build call rebuild.
   */
  private MWInstrument lastInstrument, lastStrategyInstrument;
  
  public ChartMenuBase(ActionGroup2 rootGroup, ChartWindow w) {
    super(rootGroup, w);
  }

  /**
   * Nulling the fields lets buildEditMenu and the ensure methods create fresh menus on their next
   * call.
   */
  @Override
  public void clearMenus() {
    super.clearMenus();
    configureMenu = null;
    editMenu = null;
    viewMenu = null;
    recentStudiesMenu = null;
    recentStrategiesMenu = null;
    strategyMenu = null;
    studyMenu = null;
    toolsMenu = null;
    formatMenu = null;
  }

  /**
   * Synchronized on this menu bar, so only one thread runs initMenus at a time.
   */
  public final synchronized void refreshMenus() { initMenus(); }
  
  @Override
  public void onUpdate() {}

  /**
   * Rebuilds the tools menu from scratch: the two template actions first, then a separator and the
   * window's chart actions. It does nothing without the templates entitlement or before the tools
   * menu exists.
   */
  public final void populateQuickMenu() {
    if (!Entitlements.hasTemplates()) return;
    if (toolsMenu == null) return;
    toolsMenu.removeAll();
    addItem(toolsMenu, ChartActions.SAVE_AS_TEMPLATE);
    addItem(toolsMenu, ChartActions.MANAGE_TEMPLATES);
    List<UiAction> actionList = ComponentFactory.getChartActions(window);
    // The separator is added only when there is at least one chart action to follow it.
    if (!CommonUtils.isEmpty(actionList)) toolsMenu.addSeparator();
    for (UiAction a : actionList) 
      addAction(toolsMenu, a);
  }

  protected final void buildEditMenu() {
    // The menu is built once and kept until clearMenus resets the field.
    if (editMenu != null) return;
    editMenu = createMenu(Messages.getString("LBL_EDIT"));
    editMenu.setFocusable(false);
    addItem(editMenu, ChartActions.UNDO);
    addItem(editMenu, ChartActions.REDO);
    editMenu.addSeparator();
    addItem(editMenu, ChartActions.CUT);
    addItem(editMenu, ChartActions.COPY);
    addItem(editMenu, ChartActions.PASTE);
    addItem(editMenu, ChartActions.DELETE);
    addItem(editMenu, ChartActions.SELECT_ALL);
    JMenu selectMenu = addSubMenu(editMenu, Messages.getString("LBL_SELECT"));
    addItem(selectMenu, ChartActions.SELECT_ALL_LINES);
    addItem(selectMenu, ChartActions.SELECT_ALL_COMMENTS);
    addItem(selectMenu, ChartActions.SELECT_ALL_MARKERS);
    addItem(selectMenu, ChartActions.SELECT_ALL_COMMENTARY);
    // Wave selection is offered only with the Elliott Wave entitlement.
    if (Entitlements.hasElliottWave())
      addItem(selectMenu, ChartActions.SELECT_ALL_WAVES);
    addItem(editMenu, ChartActions.DELETE_ALL);
  }

  /**
   * Returns null when there is no chart window; the study build still runs with that null
   * instrument.
   */
  protected final MWInstrument getCurrentInstrument() {
    AnalysisHost host = getChartWindow();
    if (host == null) return null;
    return host.getInstrument();
  }
  
  /** Refresh the recent study and strategy menus */
  public final void refreshRecentMenus() {
    // Recent studies are refilled first, so they are still updated when the strategy menu has not
    // been built yet. Null and unsupported entries are skipped.
    if (recentStudiesMenu == null) return;
    recentStudiesMenu.removeAll();
    for (StudyInfo si : ChartDefaults.getRecentStudies()) {
      if (si != null && si.isSupported())
        addAction(recentStudiesMenu, new StudyInfoAction(window, si));
    }
    
    if (recentStrategiesMenu == null) return;
    recentStrategiesMenu.removeAll();
    for (StudyInfo si : ChartDefaults.getRecentStrategies()) {
      if (si != null && si.isSupported())
        addAction(recentStrategiesMenu, new StudyInfoAction(window, si));
    }
  }
  
  /** Builds the Study Menu */
  public final void buildStudyMenu() {
    // Does nothing until ensureStudyMenu has created the menu.
    if (studyMenu == null) return;
    MWInstrument inst = getCurrentInstrument();
    // Locks on the menu itself, so two builds cannot interleave removeAll with adding items.
    synchronized (studyMenu) {
      // Skips the rebuild when the same non-null instrument was already used; a null instrument
      // always rebuilds.
      if (inst == lastInstrument && lastInstrument != null) return;
      studyMenu.removeAll();

      // Cleared before rebuilding, so a build that adds no group leaves the next call free to try
      // again.
      lastInstrument = null;
      // Fallback used when there is no active panel. Here the bar size only decides whether the
      // instrument group is shown.
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, 15);
      
      AnalysisHost cw = getChartWindow();
      if (cw != null)
        if (cw.getActivePanel() != null) 
          barSize = cw.getActivePanel().getBarSize();
 
      addItem(studyMenu, ChartActions.ADD_STUDY);
      recentStudiesMenu = addSubMenu(studyMenu, Messages.getString("LBL_RECENT"));
      refreshRecentMenus();
      
      // When this is false, studies that require volume are left out of every group.
      boolean hasData = ServiceHome.isDataAvailable(inst);
      
      boolean valid = false;
      for (String menuName : StudyFactory.getIndicatorMenus()) {
        if (CommonUtils.isBlank(menuName)) continue;
        // Skips the instrument group for a non-linear bar size or without the multi-instrument
        // entitlement. For example, the default linear 15 with the entitlement keeps the group.
        if (CommonUtils.isEqual(menuName, Messages.getString("MENU_INSTRUMENT")) && (!barSize.isLinear() || !Entitlements.hasMultiInstrument())) continue;
        // TreeMap keys are descriptions, so items come out alphabetically. Two studies with the
        // same description keep only the later one.
        SortedMap<String, UiAction> map = new TreeMap<>();
        for (StudyInfo si : StudyFactory.getIndicatorsByMenu(menuName)) {
          if ((!hasData && si.isRequiresVolume()) || !si.isSupported()) continue;
          UiAction a = new StudyInfoAction(window, si);
          map.put(a.getDescription(), a);
        }
        // Empty groups get no submenu and do not count toward valid.
        if (CommonUtils.isEmpty(map)) continue;
        valid = true;
        JMenu menu = createPlainMenu(menuName);
        studyMenu.add(menu);
        if (CommonUtils.isEqual(menuName, Messages.getString("MENU_INSTRUMENT")))
          addItem(menu, ChartActions.CREATE_INSTRUMENT_OVERLAY);
        for (String key : map.keySet()) {
          UiAction a = map.get(key);
          menu.add(UiUtil.createMenuItem(a));
        }
      }
      // The instrument is remembered only when at least one group was added, so an empty build is
      // retried on the next call.
      if (valid) lastInstrument = inst;
    }
  }
  
  /** Builds the Strategy Menu */
  public final void buildStrategyMenu() {
    if (strategyMenu == null) return;
    MWInstrument inst = getCurrentInstrument();
    boolean valid = false;
    synchronized (strategyMenu) {
      // Same caching rule as the study menu: the same non-null instrument skips the rebuild.
      if (inst == lastStrategyInstrument && lastStrategyInstrument != null) return;
      // Without the strategies feature the method returns before removeAll, so the menu keeps
      // whatever it already held.
      if (!Entitlements.hasFeature(Feature.STRATEGIES)) return;
      lastStrategyInstrument = null;
      strategyMenu.removeAll();
      addItem(strategyMenu, ChartActions.ADD_STRATEGY);
      recentStrategiesMenu = addSubMenu(strategyMenu, Messages.getString("LBL_RECENT"));
      refreshRecentMenus();
      
      for (String menuName : StudyFactory.getStrategyMenus()) {
        if (CommonUtils.isBlank(menuName)) continue;
        SortedMap<String, UiAction> map = new TreeMap<>();
        for (StudyInfo si : StudyFactory.getStrategiesByMenu(menuName)) {
          // Null and unsupported entries are skipped here, unlike the study loop, which checks
          // only isSupported.
          if (si == null || !si.isSupported() ) continue;
          UiAction a = new StudyInfoAction(window, si);
          map.put(a.getDescription(), a);
        }
        if (map.isEmpty()) continue;
        JMenu menu = addSubMenu(strategyMenu, menuName);
        valid = true;
        for (String key : map.keySet()) {
          UiAction a = map.get(key);
          addAction(menu, a);
        }
      }     
      // As with studies, only a build that added at least one group records the instrument.
      if (valid) lastStrategyInstrument = inst;
    }
  }

  /**
   * Creates the study menu once and fills it at once, using the current instrument.
   */
  protected final void ensureStudyMenu() {
    if (studyMenu != null) return;
    studyMenu = createMenu(Messages.getString("LBL_STUDY"));
    studyMenu.setFocusable(false);
    buildStudyMenu();
  }

  protected final void ensureStrategyMenu() {
    // Without the trade-and-strategies entitlement the field stays null, so buildStrategyMenu
    // returns immediately.
    if (!Entitlements.hasTradeAndStrategies()) return;
    if (strategyMenu != null) return;
    strategyMenu = createMenu(Messages.getString("LBL_STRATEGY"));
    strategyMenu.setFocusable(false);
    buildStrategyMenu();
  }

  protected final void ensureFormatMenu() {
    if (formatMenu != null) return;
    formatMenu = createMenu(Messages.getString("LBL_FORMAT"));
    formatMenu.setFocusable(false);
    // Bold, italic and underline get no button group and toggle independently. The three justify
    // items share bgpa, so only one of them can be selected at a time.
    addGroupItem(formatMenu, ChartActions.BOLD, null);
    addGroupItem(formatMenu, ChartActions.ITALIC, null);
    addGroupItem(formatMenu, ChartActions.UNDERLINE, null);
    formatMenu.addSeparator();
    addItem(formatMenu, ChartActions.INCREASE_FONT);
    addItem(formatMenu, ChartActions.DECREASE_FONT);
    formatMenu.addSeparator();
    ButtonGroup bgpa = new ButtonGroup();
    addGroupItem(formatMenu, ChartActions.TXT_LEFT_JUSTIFY, bgpa);
    addGroupItem(formatMenu, ChartActions.TXT_HCENTER, bgpa);
    addGroupItem(formatMenu, ChartActions.TXT_RIGHT_JUSTIFY, bgpa);
    formatMenu.addSeparator();
    addItem(formatMenu, ChartActions.MOVE_FRONT);
    addItem(formatMenu, ChartActions.MOVE_BACK);  
  }

  /**
   * Supplies the host whose instrument and active panel drive the study and strategy builds; it
   * may return null.
   */
  protected abstract AnalysisHost getChartWindow();
}
