/*
 * Builds the chart window's action table. The constructor registers the toolbar, menu and tool
 * actions in the window's ActionRegistry, each with a handler and, where needed, an enabled or
 * selected state. Most handlers read the current chart from activeChart at the moment they run, so
 * one registration serves whichever chart has focus. Toggles bind through synthetic properties on
 * chart or workspaceState, which follow activeChart and workspace, so the owner must keep those
 * two properties set as windows and charts gain focus. Item popups pass through this controller to
 * an optional listener, and addToMenu/addToList turn registered actions into menu items.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.UnsavedChangesFxDialog;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

import actions.ActionDescriptor2;
import actions.ActionRegistry;
import actions.ActionWidget;
import app.alert2.AlertDialog;
import app.alert2.AlertHistoryStage;
import app.analysis.ui.ChartSettingsDialog;
import app.analysis.ui.NewAnalysisDialog2;
import app.analysis.ui.ObjectViewerDialog2;
import app.analysis.ui.RenameAnalysisFxDialog;
import app.analysis.ui.SaveAnalysisPane;
import app.analysis.ui.SetPriceFxDialog;
import app.analysis.ui.StudyDialogs;
import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.api.ItemPopupListener;
import flagM.ChangeRecord;
import app.chart.ChartActions;
import app.chart.CompositeGraphView;
import app.chart.EnabledBinding;
import app.chart.EnabledPredicate;
import app.chart.Graph;
import app.chart.ListSelectionBinding;
import app.chart.SelectionBinding;
import app.data.InputValue;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing.PriceLabel;
import app.drawing.TrendLine;
import app.figure.edit.Clipboard;
import app.io.Figure2;
import app.instrument.BulkImportDialog;
import app.instrument.ExportDataDialog;
import app.layout.UiUtil;
import app.markers.MarkerComponent;
import app.drawing2.GraphModel;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.chart2.AlertProxy;
import app.study.ChartComponentBase;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.wave.ElliottWaveFigure;
import app.wave.WaveUtils;
import app.chart.ui.ChartWindow;

/**
 * Implements ItemPopupListener only to pass popups on to the listener set through setListener.
 */
public final class ActionController implements ItemPopupListener {
  /**
   * Holds the focused ChartWindow; the handlers cast its value to ChartWindow, so any other kind
   * of value fails when they run.
   */
  private ObjectProperty workspace = new SimpleObjectProperty(); // ChartWindow
  /**
   * Holds the focused CompositeGraphView, or null when no chart has focus. Handlers that cast and
   * call it without a null check expect a chart to be active when they are invoked.
   */
  private ObjectProperty activeChart = new SimpleObjectProperty(); // CompositeGraphView
  /**
   * Bound to activeChart in the constructor, so it always carries the same value; the synthetic
   * toggles for chart state attach to this property rather than to activeChart.
   */
  private ObjectProperty chart = new SimpleObjectProperty(); // follows activeChart
  /**
   * Bound to workspace in the constructor; the synthetic toggles for window state attach here.
   */
  private ObjectProperty workspaceState = new SimpleObjectProperty(); // follows workspace
  private ObjectProperty searchContext = new SimpleObjectProperty();
  /**
   * Initial states are read once from ChartDefaults when the controller is built; later changes to
   * the defaults do not reach these fields.
   */
  private BooleanProperty showCrosshair = new SimpleBooleanProperty(ChartDefaults.isFlipAxis());
  private BooleanProperty autoScale = new SimpleBooleanProperty(ChartDefaults.isShowVolume());
  private BooleanProperty lockScroll = new SimpleBooleanProperty(ChartDefaults.isRubberBand());
  private BooleanProperty lockStudies = new SimpleBooleanProperty(ChartDefaults.isShowNews());
  private BooleanProperty showBarSizeSelector = new SimpleBooleanProperty(ChartDefaults.isShowOutlines());
  /**
   * REVERT_TO_DEFAULT_TOOL sets this back to the same ChartDefaults tool it starts with.
   */
  private ObjectProperty selectedTool = new SimpleObjectProperty<>(ChartDefaults.getSelectedTool());
  /**
   * The constructor replaces this with a synthetic property that follows the chart's "barSize", so
   * barSizeProperty reports the active chart's bar size.
   */
  private ObjectProperty barSize = new SimpleObjectProperty<>(); // BarSize
  /**
   * Driven only by the barSize listener at the end of the constructor: true when the bar size is
   * non-null and isOFA().
   */
  private BooleanProperty ofaMode = new SimpleBooleanProperty(false);
  private ActionRegistry actionMap;
  /**
   * Receives forwarded item and selection popups; while null, popups are dropped.
   */
  private ItemPopupListener listener; // foreward for item popups
  private ChartWindow2 window;
  
  /**
   * The bindings come first so that every synthetic property made below already sees chart and
   * workspaceState follow their sources. The generic registry from the platform's ChartActions is
   * registered before the chart actions.
   */
  public ActionController(ChartWindow2 window) {
    this.window = window;
    // Actions go into the window's own registry, so the window and this controller share one
    // table.
    actionMap = window.getActions();
    chart.bind(activeChart);
    workspaceState.bind(workspace);
    // A synthetic property on chart named "barSize": it reads and writes that property of
    // whichever chart is active.
    barSize = new SyntheticObjectProperty<>(chart, "barSize");
    
    // Add the generic actions first
    actionMap.register(com.melsanex.platform.common.ChartActions.getActionRegistry());
    
    actionMap.register(new SeparatorItem());
    actionMap.register(new SpacerItem());
    
    // Toggles backed by properties owned here keep their state when the active chart changes; the
    // synthetic ones below switch to the new chart's or window's value.
    actionMap.addAction(Enums.Action.SHOW_CROSS_HAIR, showCrosshair);
    actionMap.addAction(Enums.Action.AUTO_SCALE, new SyntheticBooleanProperty(workspaceState, "autoScale"));
    actionMap.addAction(Enums.Action.LOCK_SCROLL, lockScroll);
    actionMap.addAction(Enums.Action.LOCK_STUDIES, lockStudies);
    actionMap.addAction(Enums.Action.GROUP_STUDIES, new SyntheticBooleanProperty(chart, "groupStudies"));
    // The lambda builds a fresh control each time the registry asks for one; the null second
    // argument leaves the action with no handler of its own.
    actionMap.addAction(Enums.Action.TB_QUICK_SEARCH, (n) -> new SymbolComboBox(searchContext), null);
    actionMap.addAction(Enums.Action.OPEN_ANALYSIS, (n) -> new AnalysisMenuButton(activeChart), null);
    actionMap.addAction(Enums.Action.APPLY_TEMPLATE, (n) -> new TemplateMenuButton(activeChart), null);


    // Opens the chart settings dialog on its "TAB_BAR" page for the active chart.
    actionMap.addAction(Enums.Action.BAR_SETTINGS, (e) -> {
      ChartSettingsDialog dialog = new ChartSettingsDialog((CompositeGraphView) activeChart.get());
      dialog.selectPage("TAB_BAR");
      dialog.show();
    });        
    // GOTO_DATE, SHIFT_PRESENT and TIME_SPAN are registered with empty handlers, so invoking them
    // does nothing here.
    actionMap.addAction(Enums.Action.GOTO_DATE, (e) -> {});        
    actionMap.addAction(Enums.Action.SHIFT_PRESENT, (e) -> {});

    actionMap.addAction(Enums.Action.TIME_SPAN, (e) -> {});
    
    actionMap.addAction(Enums.Action.NEW_ANALYSIS, (e) -> {
      // The dialog is given the focused window, read at the time the action runs.
      NewAnalysisDialog2 nad = new NewAnalysisDialog2((ChartWindow) workspace.get());
      nad.show();
    });
    
    actionMap.addAction(Enums.Action.MANAGE_ANALYSES, (e) -> {
      StudyDialogs dlg = new StudyDialogs((ChartWindow) workspace.get());
      dlg.show();
    });

    // The combo box gets the synthetic barSize, so picking an interval writes the active chart's
    // bar size.
    actionMap.addAction(Enums.Action.CHANGE_INTERVAL, (n) -> new TemplateComboBox(barSize, activeChart), null);
    // Made now, while no window is active yet: a synthetic property binds only to windows activated after it is made.
    SyntheticObjectProperty barDataOfWindow = new SyntheticObjectProperty(workspaceState, "barData"), barTypeOfWindow = new SyntheticObjectProperty(workspaceState, "barType");
    actionMap.addAction(Enums.Action.TB_BAR_DATA, (n) -> new BarDataMenuButton(barDataOfWindow), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_BAR_TYPE, (n) -> new BarTypeButton(barTypeOfWindow), null);
    // Every tool list shares selectedTool, so a pick in one list is seen by the others and,
    // through the listener at the end of the constructor, reaches the active chart.
    actionMap.addAction(Enums.Action.TB_CHOOSE_TOOL, (n) -> new PropertyValueList(selectedTool), null);

    
    actionMap.addAction(Enums.Action.TB_CHOOSE_COMMENTARY_TOOL, (n) -> new AnnotationToolList(selectedTool), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_EW_TOOL, (n) -> new WaveToolItems(selectedTool), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_FIB_TOOL, (n) -> new FibToolItems(selectedTool), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_TALNETIA_TOOL, (n) -> new HarmonicToolList(selectedTool), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_MARKER_TOOL, (n) -> new MarkerToolList(selectedTool), null);
    actionMap.addAction(Enums.Action.TB_CHOOSE_REGRESSION_TOOL, (n) -> new RegressionToolItems(selectedTool), null);
    // window.canLink() is evaluated each time a link button is built, not once here.
    actionMap.addAction(Enums.Action.TB_LINK_CHART, (n) -> new ChartLinkMenuButton(workspace, window.canLink()), null);
    
    // Enabled from the chart's "modified" property. With changes, the save pane runs modally and
    // the title and owner are refreshed afterwards; without changes, the view is only attached.
    actionMap.addAction(Enums.Action.SAVE, new SyntheticBooleanProperty(chart, "modified"), (e) -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get(); 
      if(gv == null || gv.isDisposed()) return;
      if(gv.getComposite().isModified()) {
        SaveAnalysisPane dlg = new SaveAnalysisPane(gv);
        dlg.showAndWait();
        // The chart can be closed while the modal pane is open, so the refresh is skipped for a
        // disposed view.
        if(!gv.isDisposed()) {
          gv.getPriceGraph().onTitleChanged();
          if(gv.getOwner() != null) {
            gv.getOwner().onInit2();
          }
        }
      }
      else gv.attach();
    });        

    // The toolbar shows a SaveAllButton tied to the active chart, while the plain action opens the
    // unsaved-changes dialog.
    actionMap.addAction(Enums.Action.SAVE_ALL, (n) -> new SaveAllButton(activeChart),
        (e) -> {
          UnsavedChangesFxDialog dlg = new UnsavedChangesFxDialog();
          dlg.show();
    });        
    
    actionMap.addAction(Enums.Action.SAVE_AS, (e) -> {
      SaveAnalysisPane dlg = new SaveAnalysisPane((CompositeGraphView) activeChart.get());
      dlg.show();
    });        

    actionMap.addAction(Enums.Action.REVERT_TO_DEFAULT_TOOL, (e) -> {
      selectedTool.set(ChartDefaults.getSelectedTool());
    });        
    
    actionMap.addAction(Enums.Action.RENAME_ANALYSIS, (e) -> {
      RenameAnalysisFxDialog dlg = new RenameAnalysisFxDialog((CompositeGraphView) activeChart.get());
      dlg.show();
    });
    
    // Enabled from the active chart's "canUndo", so the handler runs only when there is something
    // to undo.
    actionMap.addAction(Enums.Action.UNDO, new SyntheticBooleanProperty(chart, "canUndo"),
        (e) -> {
          CompositeGraphView gv = (CompositeGraphView) activeChart.get();
          gv.undo();
        }
    );
    
    // Enabled from the active chart's "canRedo".
    actionMap.addAction(Enums.Action.REDO, new SyntheticBooleanProperty(chart, "canRedo"),
        (e) -> {
          ((CompositeGraphView) activeChart.get()).redo();
        }
    );
    
    actionMap.addToGroup("UNDO_REDO", Enums.Action.UNDO, Enums.Action.REDO);

    // Through the addAction helper below: enabled while the selection is non-empty, and the
    // handler is skipped when no chart is active or nothing is selected.
    addAction(Enums.Action.CUT, v -> !CommonUtils.isEmpty(v.getGraphComponents()), v -> {
      ChartActions.copySelection(v);
    });
    
    addAction(Enums.Action.COPY, v -> !CommonUtils.isEmpty(v.getGraphComponents()), v -> {
      ChartActions.copyItems(v);
    });        
    
    // The enabled test ignores the chart and looks only at the clipboard, so PASTE is enabled
    // whenever the clipboard holds items.
    actionMap.addAction(Enums.Action.PASTE, new EnabledBinding(activeChart, v -> !CommonUtils.isEmpty(Clipboard.getClipboard())), 
        (e) -> ChartActions.pasteItems((CompositeGraphView) activeChart.get()));        
    
    actionMap.addToGroup("COPY_PASTE", Enums.Action.CUT, Enums.Action.COPY, Enums.Action.PASTE);
    
    // Clears the figures of every graph in the active chart, only after the user confirms on the
    // chart's dock pane; with no chart, nothing happens.
    actionMap.addAction(Enums.Action.DELETE_ALL, (e) -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null) return;
      OverlayStage dpc = gv.getDockPane();
      if(dpc.confirm("TITLE_CONFIRM_DELETE_ALL", "MSG_CONFIRM_DELETE_ALL")) {
        for(Graph g : gv.getGraphs()) g.clearFigures();        
      }
  });        

    // Selects each graph's bars() list with the first item as the anchor item; graphs with an
    // empty list are skipped, so get(0) always has an element.
    actionMap.addAction(Enums.Action.SELECT_ALL, (e) -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv != null) {
        for(Graph g : gv.getGraphs()) {
          List bars = g.bars();
          if(!CommonUtils.isEmpty(bars)) g.selectItems(bars, (InteractiveItem)bars.get(0));
        }
      }
    });        
    
    // Per graph, selects the items that are ExtendedDrawable and report isLocked(); a graph with
    // no such item keeps its selection.
    actionMap.addAction(Enums.Action.SELECT_ALL_COMMENTARY, (e) -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv != null) {
        for(Graph g : gv.getGraphs()) {
          List<InteractiveItem> sel = new ArrayList<>();
          // Unchecked cast: bars() is assumed to hold only InteractiveItem values.
          for(InteractiveItem item : (List<InteractiveItem>) g.bars()) {
            if(item instanceof ExtendedDrawable && ((ExtendedDrawable)item).isLocked()) {
              sel.add(item);
            }
          }
          if(!CommonUtils.isEmpty(sel)) g.selectItems(sel, sel.get(0));            
        }
      }
    });        
    
    // These three select by figure class through ChartActions.applyToType on the active chart.
    actionMap.addAction(Enums.Action.SELECT_ALL_LINES, (e) -> ChartActions.applyToType((CompositeGraphView) activeChart.get(), TrendLine.class));        
    actionMap.addAction(Enums.Action.SELECT_ALL_WAVES, e -> ChartActions.applyToType((CompositeGraphView) activeChart.get(), ElliottWaveFigure.class));
    actionMap.addAction(Enums.Action.SELECT_ALL_MARKERS, e -> ChartActions.applyToType((CompositeGraphView) activeChart.get(), MarkerComponent.class));
    
    actionMap.addAction(Enums.Action.SHOW_ANALYSIS, new SyntheticBooleanProperty(chart, "showAnalysis"));
    actionMap.addAction(Enums.Action.SHOW_COMMENTARY, new SyntheticBooleanProperty(chart, "showCommentary"));
    actionMap.addAction(Enums.Action.SHOW_TREND_LINES, new SyntheticBooleanProperty(chart, "showTrendLines"));
    
    actionMap.addAction(Enums.Action.SEMI_LOG, new SyntheticBooleanProperty(chart, "semiLog"));
    // Registered with both the local ofaMode flag and the chart's "ofaMode" property, and with no
    // handler.
    actionMap.addAction(Enums.Action.OFA_MODE, ofaMode, new SyntheticBooleanProperty(chart, "ofaMode"), null);
    actionMap.addAction(Enums.Action.SHOW_RANGE_OUTLINE, new SyntheticBooleanProperty(chart, "showRangeOutline"));
    
    // Only the first selected instrument is used; with an empty selection the window keeps its
    // instrument.
    actionMap.addAction(Enums.Action.SEARCH_INSTRUMENT, e -> {
      List<Instrument> sel = ComponentFactory.getSelectedInstruments();
      if(!CommonUtils.isEmpty(sel)) {
        window.instrumentProperty().set(sel.get(0));
      }
    });
    
    actionMap.addAction(Enums.Action.AUTO_ANALYZE, e -> WaveUtils.runAutoAnalyze((CompositeGraphView) activeChart.get()));
    
    // work space state
    actionMap.addAction(Enums.Action.SHOW_ORDERS, new SyntheticBooleanProperty(workspaceState, "showOrders"));
    // Window-level panels: each toggle reads and writes a property of the focused window through
    // workspaceState.
    actionMap.addAction(Enums.Action.SHOW_DOM_PANEL, new SyntheticBooleanProperty(workspaceState, "showDOMPanel"));
    actionMap.addAction(Enums.Action.SHOW_TS_PANEL, new SyntheticBooleanProperty(workspaceState, "showTSPanel"));
    actionMap.addAction(Enums.Action.SHOW_TRADE_PANEL, new SyntheticBooleanProperty(workspaceState, "showTradePanel"));
    actionMap.addAction(Enums.Action.SHOW_OFA_TRADER, new SyntheticBooleanProperty(workspaceState, "showOFATrader"));    
    // Bound straight to the window passed to the constructor, not to workspaceState, so it does
    // not switch with the focused window.
    actionMap.addAction(Enums.Action.SHOW_COMPONENT_PANEL, window.showPaletteProperty());
    
    actionMap.addAction(Enums.Action.SHOW_NEWS_PANEL, new SyntheticBooleanProperty(workspaceState, "showNewsPanel"));
    actionMap.addAction(Enums.Action.SHOW_BAR_SIZE_SELECTOR, showBarSizeSelector);
    actionMap.addAction(Enums.Action.SHOW_BIRDS_EYE_VIEW, new SyntheticBooleanProperty(workspaceState, "birdsEyeView"));

    // Each style control gets activeChart and applies its value to the selection of whichever
    // chart is active.
    actionMap.addAction(Enums.Action.SET_FILL_COLOR,  (n) -> new FillColorComponent(activeChart), null);
    actionMap.addAction(Enums.Action.SET_TEXT_COLOR, (n) -> new ComponentColorPicker(activeChart), null);
    actionMap.addAction(Enums.Action.SET_LINE_COLOR, (n) -> new LineColorControl(activeChart), null);
    actionMap.addAction(Enums.Action.SET_LINE_DASH, (n) -> new LineDashMenuButton(activeChart), null);
    actionMap.addAction(Enums.Action.SET_LINE_WIDTH, (n) -> new LineWidthMenuButton(activeChart), null);
    actionMap.addAction(Enums.Action.CHANGE_FONT, (n) -> new FontFamilyComboBox(activeChart), null);
    
    // Enabled through ChartActions.hasLockedItems. For each selected item with a font, the size
    // steps to UiUtil.nextFontSize of the current float size; deriveFont(float) keeps the family
    // and style. Items with no font are skipped.
    addAction(Enums.Action.INCREASE_FONT, v -> ChartActions.hasLockedItems(v),
        v -> ChartActions.executeOnItems(v.getGraphComponents(), item -> {
          Figure2 style = item.getStyle();
          Font font = style.getFont();
          if(font != null) {
            style.setFont(font.deriveFont(UiUtil.nextFontSize(font.getSize2D())));
          }
        }));        

    // Same as INCREASE_FONT but steps down with UiUtil.previousFontSize.
    addAction(Enums.Action.DECREASE_FONT, v -> ChartActions.hasLockedItems(v),
        v -> ChartActions.executeOnItems(v.getGraphComponents(), item -> {
          Figure2 style = item.getStyle();
          Font font = style.getFont();
          if(font != null) {
            style.setFont(font.deriveFont(UiUtil.previousFontSize(font.getSize2D())));
          }
        }));        
    
    // Style toggles: each reads and writes one named style property on the selected items through
    // addPropertyAction.
    addPropertyAction(Enums.Action.BOLD, "bold");
    addPropertyAction(Enums.Action.ITALIC, "italic");
    addPropertyAction(Enums.Action.UNDERLINE, "underline");
    addPropertyAction(Enums.Action.TXT_LEFT_JUSTIFY, "textAlignLeft");
    addPropertyAction(Enums.Action.TXT_HCENTER, "textAlignHCenter");
    addPropertyAction(Enums.Action.TXT_RIGHT_JUSTIFY, "textAlignRight");
    actionMap.addToGroup("TEXT_ALIGN", Enums.Action.TXT_LEFT_JUSTIFY, Enums.Action.TXT_HCENTER, Enums.Action.TXT_RIGHT_JUSTIFY);

    // Each selected item is moved to the front within its own parent, so items in different graphs
    // are reordered separately.
    addAction(Enums.Action.MOVE_FRONT, v -> !CommonUtils.isEmpty(v.getGraphComponents()), v -> {
      ChartActions.executeOnItems(v.getGraphComponents(), item -> item.getParent().bringToFront(item));
    });
    
    // Each selected item is moved to the back within its own parent.
    addAction(Enums.Action.MOVE_BACK, v -> !CommonUtils.isEmpty(v.getGraphComponents()), v -> {
      ChartActions.executeOnItems(v.getGraphComponents(), item -> item.getParent().sendToBack(item));
    });
    
    actionMap.addAction(Enums.Action.IMPORT_DATA, (e) -> {
      // The import dialog is tied to the focused window.
      BulkImportDialog dialog = new BulkImportDialog((ChartWindow) workspace.get());
      dialog.show();      
    });
    
    actionMap.addAction(Enums.Action.EXPORT_DATA, (e) -> {
      // The export dialog starts from the focused window's selected interval.
      ExportDataDialog dialog = new ExportDataDialog(((ChartWindow) workspace.get()).getSelectedInterval());
      dialog.show();      
    });
    
    actionMap.addAction(Enums.Action.IMPORT_ANALYSIS, (e) -> ChartActions.importAnalyses());
    
    // The view is first removed from its composite; if it has changes and the user accepts the
    // prompt, attach() is called on it. Then a save chooser asks for the target file and the
    // analysis data is written there.
    actionMap.addAction(Enums.Action.EXPORT_ANALYSIS, (e) -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null) return;
      OverlayStage dpc = gv.getDockPane();
      Analysis a = gv.getComposite().getAnalysis();
      gv.getComposite().removeView(gv);
      if(gv.isModified() && dpc.confirm(Messages.getString("TITLE_UNSAVED_CHANGES", gv.getDisplayTitle()),
          Messages.getString("MSG_NEW_ANALYSIS_SAVE_SRC", a.getName()))) {
        gv.attach();
      }

      // Starts in the folder last used for this instrument, or in the user's home folder when none
      // is stored.
      File initialDir = ChartDefaults.getInstrumentDir(gv.getInstrument5());
      if(initialDir == null) {
        initialDir = FileSystemView.getFileSystemView().getHomeDirectory();
      }
      // Suggested name is the instrument's title prefix, " - ", the analysis name and ".mwml";
      // with prefix "ABC" and name "Weekly" it is "ABC - Weekly.mwml".
      String initialName = ComponentFactory.getTitlePrefix(gv.getInstrument5())+" - "+a.getName()+".mwml";
      FileChooser fc = new FileChooser();
      fc.setInitialDirectory(initialDir);
      fc.setTitle(Messages.getString("TITLE_EXPORT"));
      fc.getExtensionFilters().addAll(new FileChooser.ExtensionFilter(Messages.getString("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));
      fc.setInitialFileName(initialName);
      // Returns null when the user cancels, and nothing is written then.
      File out = fc.showSaveDialog(dpc);
      if(out != null) {
        // The extension test ignores case: "chart.MWML" is kept as is, while "chart.txt" becomes
        // "chart.txt.mwml".
        if(!out.getName().toUpperCase().endsWith(".MWML")) out = new File(out.getPath()+".mwml");
        // An existing file is overwritten only after the user confirms.
        if(!out.exists() || dpc.confirm("TITLE_FILE_EXISTS", "MSG_FILE_EXISTS")) {
          // After a successful write the parent folder is stored as last, default and
          // per-instrument folder, so the next export starts there.
          try(FileWriter writer = new FileWriter(out)) {
            writer.write(a.getData());
            writer.flush();
            writer.close();
            File parent = out.getParentFile();
            ChartDefaults.setLastDirectory(parent);
            ChartDefaults.setDefaultDirectory(parent);
            ChartDefaults.setInstrumentDir(gv.getInstrument5(), parent);
          }
          catch(IOException ex) {
            ex.printStackTrace();
            dpc.showError(Messages.getString("TITLE_EXPORT"), String.valueOf(ex.getMessage()));
          }
        }
      }
    });

    actionMap.addAction(Enums.Action.SHOW_CURSOR_DATA, new SyntheticBooleanProperty(chart, "cursorData"));

    // Selected while the active chart has a volume study. Invoking removes the study when present
    // and adds it when absent, then relays out and reloads the chart.
    actionMap.addAction(Enums.Action.SHOW_VOLUME, null, new SelectionBinding(activeChart, ChartActions::hasVolumeStudy), e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null) return;
      // With no volume study info registered, the action does nothing.
      StudyInfo si = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
      if(si == null) return;
      // The study's unique ID doubles as the name of a separate volume pane's model, which the
      // removal and the reuse below match on.
      String name = si.getUniqueID();
      PriceGraph pg = gv.getPriceGraph();
      if(ChartActions.hasVolumeStudy(gv)) {
        for(ChartComponentBase figure : (List<ChartComponentBase>) pg.getStudies()) {
          // StudyInfo is compared by identity, so a wrapper matches only when it holds the same
          // object the factory returned.
          if(figure instanceof StudyWrapper2 && ((StudyWrapper2)figure).getStudyInfo() == si) {
            try {
              // The change record is made before the removals and applied after them within one
              // beginUpdate/endUpdate pair; endUpdate sits in finally so it runs even if a removal
              // throws.
              pg.getContext().beginUpdate();
              ChangeRecord cr = new ChangeRecord(((StudyWrapper2)figure).getStudyContext(), pg.getContext());
              // Child studies are removed before the volume study they belong to.
              for(StudyWrapper child : pg.getChildStudies((StudyWrapper)figure))
                pg.getContext().removeFigure(child.getStudyContext());
              pg.getContext().removeFigure(((StudyWrapper2)figure).getStudyContext());
              pg.getContext().applyEdit(cr);
            }
            finally { pg.getContext().endUpdate(); }
            // Only the first matching study is removed.
            break;
          }
        }
        // Any separate pane whose model name equals the study ID is also removed, with its
        // notifications turned off first.
        for(Graph g : gv.getGraphs()) {
          if(CommonUtils.equal(g.getContext().getName(), name)) {
            g.getContext().setNotifyEnabled(false);
            gv.removeGraph(g);
          }                
        }
      }
      else {
        // When ChartDefaults.isShowDividers() is true, volume is added as an overlay at the bottom
        // of the price graph; otherwise it gets a pane of its own.
        if(ChartDefaults.isShowDividers()) {
          StudyWrapper study = StudyFactory.createStudyInstance(si, pg, null, true);
          study.getStudyContext().setPosition(Enums.OverlayPosition.BOTTOM);
          study.getStudyContext().setOverlay(true);
          try {
            pg.getContext().beginUpdate();
            ChangeRecord cr = new ChangeRecord(study.getStudyContext(), pg.getContext());
            pg.getContext().addFigure(study.getStudyContext());
            pg.getContext().applyEdit(cr);
          }
          finally { pg.getContext().endUpdate(); }
        }
        else {
          // Use the same context if it exists
          GraphModel gm = gv.getComposite().findGraphModel(name);

          boolean addStudy = false;
          if(gm == null) {
            gm = new GraphModel(Enums.Graph.STUDY);
            gm.setName(name);
            addStudy = true;
          }
          // Move the figures of the pending model into this one
          GraphModel pg2 = gv.getComposite().getVolumeGraph();
          if(pg2 != null) {
            for(Figure2 f : pg2.getFigures())
              gm.addFigure(f);
            gv.getComposite().removeModel(pg2);
          }
          StudyGraph g = new StudyGraph(gm);
          // The pane takes the chart's settings (its theme colours the study) before the study is made on it
          g.setSettings(gv.getSettings());
          gm.setVisible(true);
          g.loadFromModel2();
          // A new study is a figure of the pane and its model: it computes on the bars and is saved with the analysis
          if(addStudy) g.addFigure(StudyFactory.createStudyInstance(si, g));

          // The pane is added both as a graph and as a study panel.
          gv.addGraph(g);
          gv.addStudyPanel(g);
        }
      }
      // Runs after both the removal and the add paths.
      gv.layoutGraphs();
      gv.reload3();      
    });
    
    actionMap.addAction(Enums.Action.INCREASE_HIDE_BELOW, (e) -> WaveUtils.raiseWaveDegree((CompositeGraphView) activeChart.get()));
    actionMap.addAction(Enums.Action.DECREASE_HIDE_BELOW, (e) -> WaveUtils.lowerWaveDegree((CompositeGraphView) activeChart.get()));
    actionMap.addAction(Enums.Action.RESET_SPACE, (e) -> ((CompositeGraphView) activeChart.get()).resetPriceGraph());

    // Deferred with Platform.runLater, so the clear runs after the current event and uses the
    // chart that is active then.
    actionMap.addAction(Enums.Action.CLEAR_DATA, e -> Platform.runLater(() -> ChartActions.clearData((CompositeGraphView) activeChart.get())));
    actionMap.addAction(Enums.Action.SHOW_EXTENDED_DATA, new SyntheticBooleanProperty(chart, "extendedData"));

    actionMap.addAction(Enums.Action.SNAP_WAVE_POINTS, (e) -> WaveUtils.snapWavePrices((CompositeGraphView) activeChart.get()));

    actionMap.addAction(Enums.Action.SAVE_AS_IMAGE, e -> ChartActions.saveAsImage((CompositeGraphView) activeChart.get()));

    // The active window's trade history on its charts.
    actionMap.addAction(Enums.Action.SHOW_HISTORY, new SyntheticBooleanProperty(workspaceState, "showTrades"));
    // Replay mode shows the replay controls over the active chart.
    actionMap.addAction(Enums.Action.SHOW_REPLAY_MODE, new SyntheticBooleanProperty(chart, "replayMode"));
    
    // Creates an alert on the active chart's price graph with 0.0 as the price argument.
    actionMap.addAction(Enums.Action.CREATE_ALERT, e -> com.melsanex.platform.common.ChartActions.createAlertAtPrice(((CompositeGraphView) activeChart.get()).getPriceGraph(), 0.0));
    actionMap.addAction(Enums.Action.CANCEL_ALERTS, e -> com.melsanex.platform.common.ChartActions.cancelAlerts((CompositeGraphView) activeChart.get()));

    // Returns to the previous view state of the active chart.
    actionMap.addAction(Enums.Action.ZOOM_OUT, e -> ((CompositeGraphView) activeChart.get()).popViewState());
    actionMap.addAction(Enums.Action.PRINT, e -> ChartActions.printChart((CompositeGraphView) activeChart.get()));

    // The toggle reads and writes the active chart's "alertHistory" property.
    actionMap.addAction(Enums.Action.SHOW_ALERT_HISTORY, new SyntheticBooleanProperty(chart, "alertHistory"));

    // Linking
    addLinkActions();
    
    actionMap.addAction(Enums.Action.OBJECT_VIEWER, e -> {
      ObjectViewerDialog2 d = new ObjectViewerDialog2((CompositeGraphView) activeChart.get());
      d.show();
    });
    
    actionMap.addAction(Enums.Action.ALERT_HISTORY_WINDOW, e -> AlertHistoryStage.open());
    
    // Passes this controller, so the platform's study dialog can reach the active chart and
    // registry through it.
    actionMap.addAction(Enums.Action.ADD_STUDY, e -> com.melsanex.platform.common.ChartActions.addStudyFromDialog(this));
    actionMap.addAction(Enums.Action.SHOW_GRID, new SyntheticBooleanProperty(chart, "showGrid"));

    addAction(Enums.Action.DELETE, v -> !CommonUtils.isEmpty(v.getGraphComponents()), 
        v -> ChartActions.refreshStrategies(v));

    // Enabled only with the alert entitlement; a draw component must also be complete, while any
    // other item is enabled. The handler uses only the first selected item.
    actionMap.addAction(Enums.Action.CREATE_COMPONENT_ALERT, new EnabledBinding(activeChart, (v,c) -> {
      if(!Entitlements.hasAlerts()) return false;
      else if(c instanceof AbstractDrawComponent) {
        return ((AbstractDrawComponent)c).isComplete();
      }
      else return true;
    }), e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      createAlert.exec(gv.getGraphComponents().get(0));
    });
      
    // Enabled when any selected item is an Elliott wave that WaveUtils.canRaiseDegree allows; the
    // handler passes the whole selection.
    addAction(Enums.Action.INCREASE_DEGREE, v -> {
      if(!Entitlements.hasElliottWave() || v == null) return false;
      if(CommonUtils.isEmpty(v.getGraphComponents())) return false;
      for(InteractiveItem item : v.getGraphComponents()) {
        if(item instanceof ElliottWaveFigure) {
          if(WaveUtils.canRaiseDegree((ElliottWaveFigure)item)) return true;
        }
      }
      return false;
    }, v -> WaveUtils.raiseWaveDegrees(v.getGraphComponents()));
        
    // Mirror of INCREASE_DEGREE using canLowerDegree.
    addAction(Enums.Action.DECREASE_DEGREE, v -> {
      if(!Entitlements.hasElliottWave() || v == null) return false;
      if(CommonUtils.isEmpty(v.getGraphComponents())) return false;
      for(InteractiveItem item : v.getGraphComponents()) {
        if(item instanceof ElliottWaveFigure) {
          if(WaveUtils.canLowerDegree((ElliottWaveFigure)item)) return true;
        }
      }
      return false;
    }, v -> WaveUtils.lowerWaveDegrees(v.getGraphComponents()));

    // Only the first selected item is passed; setPriceAction ignores anything but a PriceLabel or
    // TrendLine.
    actionMap.addAction(Enums.Action.SET_PRICE, e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      setPriceAction.exec(gv.getGraphComponents().get(0));
    });    
    
    // More style toggles; CIRCLE groups the radius and diameter choices.
    addPropertyAction(Enums.Action.SHOW_INFO, "showInfo");
    addPropertyAction(Enums.Action.SHOW_OUTLINE, "showOutline");
    addPropertyAction(Enums.Action.SHOW_ANGLE, "showAngle");
    addPropertyAction(Enums.Action.CIRCLE_RADIUS, "circleRadius");
    addPropertyAction(Enums.Action.CIRCLE_DIAMETER, "circleDiameter");
    actionMap.addToGroup("CIRCLE", Enums.Action.CIRCLE_DIAMETER, Enums.Action.CIRCLE_RADIUS);        
        
    addPropertyAction(Enums.Action.EXTEND, "extended");
    addPropertyAction(Enums.Action.EXTEND_LEFT, "extendLeft");
    addPropertyAction(Enums.Action.SHOW_MIDPOINT, "showMidPoint");
    addPropertyAction(Enums.Action.RATIO_RETRACEMENT, "retracement");
    addPropertyAction(Enums.Action.RATIO_EXTENSION, "extension");
    actionMap.addToGroup("RETRACE_EXT", Enums.Action.RATIO_RETRACEMENT, Enums.Action.RATIO_EXTENSION);

    addPropertyAction(Enums.Action.RATIO_CIRCLE, "circles");    
    addPropertyAction(Enums.Action.GANN_FAN, "gannFan");
    addPropertyAction(Enums.Action.RATIO_FAN, "fan");
    actionMap.addToGroup("FAN", Enums.Action.GANN_FAN, Enums.Action.RATIO_FAN);
    
    addPropertyAction(Enums.Action.RATIO_ARC, "arcs");

    addPropertyAction(Enums.Action.SHOW_LABELS, "showLabels");
    addPropertyAction(Enums.Action.SHOW_GUIDES, "showGuides");
    addPropertyAction(Enums.Action.SHOW_SOURCE_LINE, "showSource");
    addPropertyAction(Enums.Action.SHOW_SRC_LINES, "showSrcLines");

    addPropertyAction(Enums.Action.SHOW_RATIO_FILL, "fillRatios");    
    addPropertyAction(Enums.Action.SHOW_RATIO_PRICE, "showPrice");    
    addPropertyAction(Enums.Action.RATIO_EXTEND_LEFT, "extendRatioLeft");    
    addPropertyAction(Enums.Action.RATIO_EXTEND_RIGHT, "extendRatioRight");    
    addPropertyAction(Enums.Action.SHOW_FILL, "fill");    
    addPropertyAction(Enums.Action.SHOW_MIDLINE, "showMidLines");    
    addPropertyAction(Enums.Action.SHOW_TIME, "showTime");
    // "showPrice" is also used by SHOW_RATIO_PRICE, and "showLines" by both SHOW_EW_LINES and
    // SHOW_TALNETIA_LINES, so each pair reads and writes one style value on a selected item.
    addPropertyAction(Enums.Action.SHOW_PRICE, "showPrice");
    addPropertyAction(Enums.Action.SHOW_BARS, "showBars");
    addPropertyAction(Enums.Action.SHOW_LINE, "showLine");
    addPropertyAction(Enums.Action.SHOW_END, "showEnd");
    addPropertyAction(Enums.Action.SHOW_RATIOS, "showRatios");
    addPropertyAction(Enums.Action.SHOW_EXT_RATIOS, "showExtRatios");
    addPropertyAction(Enums.Action.RATIO_START_ORIGIN, "startOrigin");
    addPropertyAction(Enums.Action.CONSTRAIN_WIDTH, "constrainWidth");
    addPropertyAction(Enums.Action.SHOW_ARROWHEAD, "showArrow");
    addPropertyAction(Enums.Action.SET_ROUNDED, "rounded");
    // This is the item's "showGrid" style property, separate from the chart's "showGrid" toggle of
    // SHOW_GRID.
    addPropertyAction(Enums.Action.SHOW_RATIO_GRID, "showGrid");
    addPropertyAction(Enums.Action.INVERT_GRID, "invertGrid");
    addPropertyAction(Enums.Action.SHOW_TOP_ARC, "showTopArc");
    addPropertyAction(Enums.Action.SHOW_BOTTOM_ARC, "showBottomArc");
    addPropertyAction(Enums.Action.SHOW_TOP_FAN, "showTopFan");
    addPropertyAction(Enums.Action.SHOW_BOTTOM_FAN, "showBottomFan");
    addPropertyAction(Enums.Action.SHOW_CROSS_GRID, "showCrossGrid");
    addPropertyAction(Enums.Action.DISPLAY_SHADOW, "drawShadow");        
    addPropertyAction(Enums.Action.SHOW_CHANNEL, "showChannel");
    addPropertyAction(Enums.Action.IGNORE_ISSUES, "ignoreIssues");
    addPropertyAction(Enums.Action.SHOW_EW_LINES, "showLines");
    addPropertyAction(Enums.Action.SHOW_2ND_WAVE_RANGE, "show2ndWaveRange");
    addPropertyAction(Enums.Action.SHOW_4TH_WAVE_RANGE, "show4thWaveRange");
    addPropertyAction(Enums.Action.SHOW_TALNETIA_LINES, "showLines");
    addPropertyAction(Enums.Action.SHOW_TALNETIA_RANGES, "showRanges");

    // With a selection present, hides the ratios of the selected waves through unselectAll;
    // RATIO_NONE is in the price ratio group below.
    actionMap.addAction(Enums.Action.RATIO_NONE, e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      unselectAll.exec(gv);
    });
    
    // Each wave ratio action takes its Enums.WaveRatio from its descriptor's parameter.
    addWaveRatioAction(Enums.Action.RATIO_B_VS_A_ZIG_ZAG);
    addWaveRatioAction(Enums.Action.RATIO_C_VS_A_ZIG_ZAG);
    addWaveRatioAction(Enums.Action.RATIO_C_VS_B_ZIG_ZAG);
    addWaveRatioAction(Enums.Action.RATIO_B_VS_A_FLAT);
    addWaveRatioAction(Enums.Action.RATIO_C_VS_A_FLAT);
    addWaveRatioAction(Enums.Action.RATIO_C_VS_B_FLAT);
    addWaveRatioAction(Enums.Action.RATIO_C_VS_A_TRIANGLE);
    addWaveRatioAction(Enums.Action.RATIO_D_VS_B);
    addWaveRatioAction(Enums.Action.RATIO_E_VS_C);
    addWaveRatioAction(Enums.Action.RATIO_E_VS_D);
    addWaveRatioAction(Enums.Action.RATIO_F_VS_D);
    addWaveRatioAction(Enums.Action.RATIO_G_VS_E);
    addWaveRatioAction(Enums.Action.RATIO_H_VS_F);
    addWaveRatioAction(Enums.Action.RATIO_I_VS_G);
    addWaveRatioAction(Enums.Action.RATIO_X_VS_W);
    addWaveRatioAction(Enums.Action.RATIO_X2_VS_W);
    addWaveRatioAction(Enums.Action.RATIO_Y_VS_W);
    addWaveRatioAction(Enums.Action.RATIO_Y_VS_X);
    addWaveRatioAction(Enums.Action.RATIO_Z_VS_W);
    addWaveRatioAction(Enums.Action.RATIO_2_VS_1);
    addWaveRatioAction(Enums.Action.RATIO_3_VS_1);
    addWaveRatioAction(Enums.Action.RATIO_3_VS_2);
    addWaveRatioAction(Enums.Action.RATIO_4_VS_3);
    addWaveRatioAction(Enums.Action.RATIO_4_VS_2);
    addWaveRatioAction(Enums.Action.RATIO_5_VS_3_1);
    addWaveRatioAction(Enums.Action.RATIO_5_3_VS_1);
    addWaveRatioAction(Enums.Action.RATIO_5_VS_1);
    addWaveRatioAction(Enums.Action.RATIO_5_VS_3);
    addWaveRatioAction(Enums.Action.RATIO_5_VS_4);
    addWaveRatioAction(Enums.Action.RATIO_5_VS_1_4);
    // RATIO_NONE is listed first in the group with the price ratio actions.
    actionMap.addToGroup("EW_PRICE_RATIOS", Enums.Action.RATIO_NONE,
        Enums.Action.RATIO_B_VS_A_ZIG_ZAG, Enums.Action.RATIO_C_VS_A_ZIG_ZAG, Enums.Action.RATIO_C_VS_B_ZIG_ZAG,
        Enums.Action.RATIO_B_VS_A_FLAT, Enums.Action.RATIO_C_VS_A_FLAT, Enums.Action.RATIO_C_VS_B_FLAT,
        Enums.Action.RATIO_C_VS_A_TRIANGLE, Enums.Action.RATIO_D_VS_B, Enums.Action.RATIO_E_VS_C,
        Enums.Action.RATIO_E_VS_D, Enums.Action.RATIO_F_VS_D, Enums.Action.RATIO_G_VS_E,
        Enums.Action.RATIO_H_VS_F, Enums.Action.RATIO_I_VS_G, Enums.Action.RATIO_X_VS_W,
        Enums.Action.RATIO_X2_VS_W, Enums.Action.RATIO_Y_VS_W, Enums.Action.RATIO_Y_VS_X,
        Enums.Action.RATIO_Z_VS_W, Enums.Action.RATIO_2_VS_1,
        Enums.Action.RATIO_3_VS_1, Enums.Action.RATIO_3_VS_2, Enums.Action.RATIO_4_VS_3,
        Enums.Action.RATIO_4_VS_2, Enums.Action.RATIO_5_VS_3_1, Enums.Action.RATIO_5_3_VS_1,
        Enums.Action.RATIO_5_VS_1, Enums.Action.RATIO_5_VS_3, Enums.Action.RATIO_5_VS_4, 
        Enums.Action.RATIO_5_VS_1_4);

    // Each time ratio action takes its Enums.TimeRatio from its descriptor's parameter.
    addTimeRatioAction(Enums.Action.TIME_TWO_VS_1);
    addTimeRatioAction(Enums.Action.TIME_THREE_VS_1);
    addTimeRatioAction(Enums.Action.TIME_THREE_VS_1_2);
    addTimeRatioAction(Enums.Action.TIME_FOUR_VS_2);
    addTimeRatioAction(Enums.Action.TIME_FOUR_VS_3);
    addTimeRatioAction(Enums.Action.TIME_FIVE_VS_1);
    addTimeRatioAction(Enums.Action.TIME_FIVE_VS_3);
    addTimeRatioAction(Enums.Action.TIME_FIVE_VS_ALL);
    addTimeRatioAction(Enums.Action.TIME_B_VS_A_ZIG_ZAG);
    addTimeRatioAction(Enums.Action.TIME_C_VS_A_ZIG_ZAG);
    addTimeRatioAction(Enums.Action.TIME_C_VS_B_ZIG_ZAG);
    addTimeRatioAction(Enums.Action.TIME_C_VS_A_FLAT);
    addTimeRatioAction(Enums.Action.TIME_C_VS_B_FLAT);
    addTimeRatioAction(Enums.Action.TIME_B_VS_A_FLAT);
    addTimeRatioAction(Enums.Action.TIME_C_VS_A_TRIANGLE);
    addTimeRatioAction(Enums.Action.TIME_D_VS_B);
    addTimeRatioAction(Enums.Action.TIME_E_VS_C);
    addTimeRatioAction(Enums.Action.TIME_C_VS_A_B);
    addTimeRatioAction(Enums.Action.TIME_X_VS_W);
    addTimeRatioAction(Enums.Action.TIME_Y_VS_W);
    addTimeRatioAction(Enums.Action.TIME_Y_VS_X);
    addTimeRatioAction(Enums.Action.TIME_X2_VS_W);
    addTimeRatioAction(Enums.Action.TIME_Z_VS_W);
    actionMap.addToGroup("EW_TIME_RATIOS",
        Enums.Action.TIME_TWO_VS_1, Enums.Action.TIME_THREE_VS_1, Enums.Action.TIME_THREE_VS_1_2,
        Enums.Action.TIME_FOUR_VS_2, Enums.Action.TIME_FOUR_VS_3, Enums.Action.TIME_FIVE_VS_1, 
        Enums.Action.TIME_FIVE_VS_3, Enums.Action.TIME_FIVE_VS_ALL,
        Enums.Action.TIME_B_VS_A_ZIG_ZAG, Enums.Action.TIME_C_VS_A_ZIG_ZAG,
        Enums.Action.TIME_C_VS_B_ZIG_ZAG, Enums.Action.TIME_C_VS_A_FLAT,
        Enums.Action.TIME_C_VS_B_FLAT, Enums.Action.TIME_B_VS_A_FLAT,
        Enums.Action.TIME_C_VS_A_TRIANGLE, Enums.Action.TIME_D_VS_B,
        Enums.Action.TIME_E_VS_C, Enums.Action.TIME_C_VS_A_B, Enums.Action.TIME_X_VS_W,
        Enums.Action.TIME_Y_VS_W, Enums.Action.TIME_Y_VS_X, Enums.Action.TIME_X2_VS_W,
        Enums.Action.TIME_Z_VS_W);
    
    // One action per Enums.Tool; invoking it makes that tool the selected tool, which the listener
    // below applies to the active chart.
    for(Enums.Tool tool : Enums.Tool.values()) {
      // Register all tools as actions.
      actionMap.register(new ActionWidget(tool, (e) -> {
        selectedTool.set(tool);
      }));
    }
    
    // Setup a listener so we will be notified of changes in the barSize
    barSize.addListener((ChangeListener<BarSize>) (observable, oldValue, newValue) -> ofaMode.set(newValue != null && newValue.isOFA()));

    // The tool picked in the tool bar or menu is the mouse tool of the active chart; a chart that
    // becomes active takes the picked tool.
    selectedTool.addListener((observable, oldValue, newValue) -> applyTool());
    // The same call runs when the active chart changes, so a chart that becomes active gets the
    // selected tool.
    activeChart.addListener((observable, oldValue, newValue) -> applyTool());
  }

  /**
   * Does nothing when no chart is active or the chart is disposed; selectedTool must hold an
   * Enums.Tool, as the cast needs.
   */
  private void applyTool() {
    CompositeGraphView gv = (CompositeGraphView) activeChart.get();
    if (gv != null && !gv.isDisposed()) gv.setTool((Enums.Tool) selectedTool.get());
  }
  

  public final ChartWindow2 getWindow() {
     return window;
  }

  /** The link actions: each puts the active chart in a link group, or takes it out of its group. */
  public final void addLinkActions() {
    actionMap.addAction(Enums.Action.LINK_ALL, e -> setChartLink(Enums.ChartLink.LINK_ALL));
    actionMap.addAction(Enums.Action.UNLINK, e -> setChartLink(null));
    actionMap.addAction(Enums.Action.LINK_RED, e -> setChartLink(Enums.ChartLink.RED));
    actionMap.addAction(Enums.Action.LINK_GREEN, e -> setChartLink(Enums.ChartLink.GREEN));
    actionMap.addAction(Enums.Action.LINK_BLUE, e -> setChartLink(Enums.ChartLink.BLUE));
    actionMap.addAction(Enums.Action.LINK_YELLOW, e -> setChartLink(Enums.ChartLink.YELLOW));
    actionMap.addAction(Enums.Action.LINK_ORANGE, e -> setChartLink(Enums.ChartLink.ORANGE));
    actionMap.addAction(Enums.Action.LINK_PURPLE, e -> setChartLink(Enums.ChartLink.PURPLE));
    actionMap.addToGroup("LINK", Enums.Action.LINK_ALL, Enums.Action.UNLINK, Enums.Action.LINK_RED, 
        Enums.Action.LINK_GREEN, Enums.Action.LINK_BLUE, Enums.Action.LINK_YELLOW, 
        Enums.Action.LINK_ORANGE,  Enums.Action.LINK_PURPLE);
  }

  /**
   * A null link takes the window out of its group; with no focused window, nothing happens.
   */
  private void setChartLink(Enums.ChartLink link) {
    ChartWindow chart = (ChartWindow) workspace.get();
    if (chart != null) chart.setChartLink(link);
  }
  
  /**
   * Enabled only with the Elliott wave entitlement and a wave component. The selected state comes
   * from a predicate true for a wave whose setting for this ratio exists and is visible. Invoking
   * toggles the ratio on every selected wave and skips other items.
   */
  private void addWaveRatioAction(Enums.Action descriptor) {
    Enums.WaveRatio wr = (Enums.WaveRatio) descriptor.getParam();
    actionMap.addAction(descriptor, new EnabledBinding(activeChart, (v, c) -> {
      if(!Entitlements.hasElliottWave() || !(c instanceof ElliottWaveFigure)) return false;
      return true;
    }), new ListSelectionBinding(activeChart, c -> {
      if(!(c instanceof ElliottWaveFigure)) return false;
      WaveRatioSetting wrs = ((ElliottWaveFigure)c).getData().getWaveRatioSetting(wr);
      if(wrs == null) return false;
      else return wrs.isVisible();
    }), e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      for(InteractiveItem item : gv.getGraphComponents()) {
        if(item instanceof ElliottWaveFigure) {
          WaveUtils.toggleWaveRatio((ElliottWaveFigure)item, wr);
        }
      }
    });
  }
  
  /**
   * Same pattern as addWaveRatioAction, for time ratio settings.
   */
  private void addTimeRatioAction(Enums.Action descriptor) {
    Enums.TimeRatio tr = (Enums.TimeRatio) descriptor.getParam();
    actionMap.addAction(descriptor, new EnabledBinding(activeChart, (v, c) -> {
      if(!Entitlements.hasElliottWave() || !(c instanceof ElliottWaveFigure)) return false;
      return true;
    }), new ListSelectionBinding(activeChart, c -> {
      if(!(c instanceof ElliottWaveFigure)) return false;
      TimeRatio trs = ((ElliottWaveFigure)c).getData().getTimeRatioSetting(tr);
      if(trs == null) return false;
      else return trs.isVisible();
    }), e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      for(InteractiveItem item : gv.getGraphComponents()) {
        if(item instanceof ElliottWaveFigure) {
          WaveUtils.toggleTimeRatio((ElliottWaveFigure)item, tr);
        }
      }
    });
  }
  
  /**
   * Wraps a chart action so it runs only with an active chart that has a non-empty selection, and
   * binds its enabled state to the predicate evaluated on activeChart.
   */
  private void addAction(ActionDescriptor2 descriptor, EnabledPredicate enabled, ChartExecutableAction action) {
    actionMap.addAction(descriptor, new EnabledBinding(activeChart, enabled), e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null || CommonUtils.isEmpty(gv.getGraphComponents())) return;
      action.exec(gv);
    });
  }
  
  /**
   * One ListSelectionBinding serves both as the action's selected state and as the value written:
   * the handler sets the named style property of each selected item to lsb.get().
   */
  private void addPropertyAction(ActionDescriptor2 descriptor, String property) {
    ListSelectionBinding lsb = new ListSelectionBinding(activeChart, property);
    actionMap.addAction(descriptor, new EnabledBinding(activeChart, property), lsb, e -> {
      CompositeGraphView gv = (CompositeGraphView) activeChart.get();
      if(gv == null) return;
      ChartActions.executeOnItems(gv.getGraphComponents(), item -> {
        item.getStyle().setProperty(property, lsb.get());
      });
    });
  }

  /**
   * Owners set these two properties as windows and charts gain focus; every chart and window
   * action reads through them.
   */
  public final ObjectProperty workspaceProperty() { return workspace; }
  public final ObjectProperty activeChartProperty() { return activeChart; }
  public final ObjectProperty searchContextProperty() { return searchContext; }
  /**
   * Returns the synthetic property that follows the active chart's bar size.
   */
  public final ObjectProperty barSizeProperty() { return barSize; }

  /**
   * Setting a tool here also applies it to the active chart through the listener.
   */
  public final void setSelectedTool(Enums.Tool tool) { selectedTool.set(tool); }
  public final Enums.Tool getSelectedTool() { return (Enums.Tool) selectedTool.get(); }
  public final ObjectProperty selectedToolProperty() { return selectedTool; }
  
  public final void setShowCrosshair(boolean d) { showCrosshair.set(d); }
  public final boolean isShowCrosshair() { return showCrosshair.get(); }
  public final BooleanProperty showCrosshairProperty() { return showCrosshair; }

  public final void setAutoScale(boolean b) { autoScale.set(b); }
  
  public final void setLockScroll(boolean b) { lockScroll.set(b); }
  public final boolean isLockScroll() { return lockScroll.get(); }
  public final BooleanProperty lockScrollProperty() { return lockScroll; }

  public final void setLockStudies(boolean b) { lockStudies.set(b); }
  public final boolean isLockStudies() { return lockStudies.get(); }
  public final BooleanProperty lockStudiesProperty() { return lockStudies; }
  
  public final BooleanProperty showBarSizeSelectorProperty() { return showBarSizeSelector; }

  public final ActionRegistry getActionMap() { return actionMap; }

  /**
   * Descriptors with no registered widget, or whose widget builds no menu item, are skipped; the
   * others are added in the order given. No isAllowed check is made here.
   */
  public final void addToMenu(Menu menu, ActionDescriptor2... descriptors) {
    for(ActionDescriptor2 ad : descriptors) {
      ActionWidget mi = actionMap.find(ad);
      if(mi == null) continue;
      MenuItem menuItem = mi.buildMenuItem();
      if(menuItem == null) continue;
      menu.getItems().add(menuItem);
    }
  }

  /**
   * Like addToMenu, but descriptors whose isAllowed() is false are skipped first.
   */
  public final void addToList(ObservableList list, ActionDescriptor2... descriptors) {
    for(ActionDescriptor2 ad : descriptors) {
      if(!ad.isAllowed()) continue;
      ActionWidget mi = actionMap.find(ad);
      if(mi == null) continue;
      MenuItem menuItem = mi.buildMenuItem();
      if(menuItem == null) continue;
      list.add(menuItem);
    }
  }

  /**
   * Passing null stops forwarding.
   */
  public final void setListener(ItemPopupListener listener) { this.listener = listener; }

  @Override
  public final void onItemPopup(DrawableArea area, ChartItem item, Point pt) {
    if(listener != null) listener.onItemPopup(area, item, pt);
  }

  @Override
  public final void onSelectionPopup(DrawableArea area, Object origin) {
    // Forwards selection popups unchanged.
    if(listener != null) listener.onSelectionPopup(area, origin);
  }
  
  /**
   * Initialised with the other fields before the constructor body runs, so handlers registered
   * there find it set. Builds a local alert at the selected item's anchor price, lets the user
   * edit it in a modal dialog and registers it unless the dialog is cancelled.
   */
  private RegistryExecutableAction createAlert = (selected) -> {
      Graph g = (Graph)selected.getParent();
      // Returns without a dialog when the item's graph has no selected figures.
      if(CommonUtils.isEmpty(g.getSelectedFigures2())) return;
      InteractiveItem item = selected;
      // The anchor's y coordinate is converted to a price in this graph's scale and becomes the
      // target value.
      double value = g.toPriceY(item.getAnchor().getY());
      Alert a = new Alert();
      a.setTargetValue(value);
      a.setGlobal(false);
      CompositeGraphView view = g.getDrawingSettings2();
      a.setInstrument(g.getAlertInstrument());
      Instrument instrument = Ticker.getTicker(g.getAlertInstrument());
      a.setGraph(g);
      a.setComponent((ExtendedDrawable)selected);
      // When replaying, the alert is marked as a replay alert and uses the chart's linked
      // instrument in place of the ticker.
      if(view.isReplaying()) {
        instrument = view.getInstrumentLink();
        a.setReplay(true);
        a.setReplayInstrument(instrument);
      }
      if(g instanceof PriceGraph) {
        // Midpoint of ask and bid: ask 10.2 and bid 10.0 give 10.1, so an alert at 10.15 watches
        // the bid and one at 10.05 the ask.
        double midPoint = (instrument.getAskPrice()+instrument.getBidPrice())/2.0F;
        // When ServiceHome reports historical prices, the last price is the input and the midpoint
        // is not used.
        if(ServiceHome.hasHistoricalPrices((MWInstrument) null)) {
          a.setInput(Enums.AlertInput.LAST_PRICE.name());
        }
        else if(value >= midPoint) {
          a.setInput(Enums.AlertInput.BID_PRICE.name());
        }
        else {
          a.setInput(Enums.AlertInput.ASK_PRICE.name());
        }
      }
      else {
        // In a study graph, the first selected figure is cast to InputValue and its name becomes
        // the input.
        a.setInput(((InputValue) g.getSelectedFigures2().get(0)).getName4());
      }
      
      try {
        AlertDialog dialog = new AlertDialog(a, true, false);
        dialog.showAndWait();
        // A cancelled alert is destroyed and never registered.
        if(dialog.isCancelled()) {
          a.destroy();
          return;
        }
        // The accepted alert is registered, then drawn on the graph through an AlertProxy, and the
        // graph is notified.
        AlertDirectory.register(a);
        g.addAlertProxy(new AlertProxy(g, a));
        g.notifyPanelAdded();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
  };

  /**
   * Acts only on a PriceLabel or TrendLine; the dialog starts from the label's origin value or the
   * line's start value in the item's graph.
   */
  private RegistryExecutableAction setPriceAction = (selected) -> { 
    if(!(selected instanceof PriceLabel) && !(selected instanceof TrendLine)) return;
    Graph g = (Graph)selected.getParent();
    double value = (selected instanceof PriceLabel) ? ((PriceLabel)selected).getOriginHandle().getValue(g)
        : ((TrendLine)selected).getStartHandle().getValue(g);
        SetPriceFxDialog dialog = new SetPriceFxDialog(g, value);
        dialog.showAndWait();
        if(!dialog.isCancelled()) {
          ((AnalysisComponent)selected).recordUndoState(); 
          if(selected instanceof PriceLabel) {
            PriceLabel pl = (PriceLabel)selected;
            pl.getOriginHandle().getValueSource().setValue(g.toPriceValue(dialog.getPrice()));
          }
          else {
            TrendLine tl = (TrendLine)selected;
            // Both handles get the same price, so the trend line becomes flat at the entered
            // price.
            tl.getStartHandle().getValueSource().setValue(g.toPriceValue(dialog.getPrice()));
            tl.getEndHandle().getValueSource().setValue(g.toPriceValue(dialog.getPrice()));
          }
          ((AnalysisComponent)selected).reset();
          ((AnalysisComponent)selected).endDrag(); 
        }
  };
  
  /**
   * Used by RATIO_NONE on the active chart.
   */
  private ChartExecutableAction unselectAll  = (v) -> WaveUtils.unselectAllWaves(v);
}
