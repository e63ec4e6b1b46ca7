/*
 * Shows a graphic-only menu button whose items are rebuilt each time it opens: one radio item per
 * analysis name for the bound graph's instrument, then a separator and two actions that open
 * dialogs for the focused window's focused node. The local property is bound to the caller's, so
 * show reads whatever graph is current at open time. Choosing a radio item looks up the graph
 * again at click time and asks its owning window to apply the chosen name.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.analysis.ui.NewAnalysisDialog2;
import app.analysis.ui.StudyDialogs;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.layout.Refreshable;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;

/** Displays a MenuButton with the available Analyses */
public final class AnalysisMenuButton extends MenuButton implements Refreshable
{
  /**
   * Follows the caller's property through the constructor's binding; show expects its value to be
   * a CompositeGraphView.
   */
  private ObjectProperty analysis = new SimpleObjectProperty(null);

  public AnalysisMenuButton(ObjectProperty analysis)
  {
    super("", Enums.Action.OPEN_ANALYSIS.getGraphic());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    
    this.analysis.bind(analysis);
  }

  @Override
  public final void refresh()
  {
    analysis.unbind();
  }

  @Override
  public final void show()
  {
    // With no graph the items are cleared and super.show is skipped, so the popup does not open.
    final CompositeGraphView graph = (CompositeGraphView)analysis.get();
    if (graph == null)
    {
      getItems().clear();
      return;
    }

    List<MenuItem> items = new ArrayList<>();
    // If listing the names fails, the error is printed and the menu still opens with only the
    // separator and the two actions.
    try
    {
      final ToggleGroup analysesTg = new ToggleGroup();
      List<String> analyses = (List<String>)AnalysisDirectory.getNames(graph.getInstrument5());

      for(String a : analyses)
      {
        final String analysis = a;
        RadioMenuItem item = new RadioMenuItem(a);
        item.setToggleGroup(analysesTg);
        item.setOnAction(ae -> {
          // Reads the property when clicked rather than using the graph captured when the menu was
          // built.
          final ChartWindow w = ((CompositeGraphView)this.analysis.get()).getOwner();
          w.setAnalysis(w.activeStrategyProperty(), analysis);
        });
        // For example, names [A, B] with composite name B select only B; if no name matches, no
        // item is selected.
        item.setSelected(CommonUtils.areEqual(graph.getCompositeName(), a));
        items.add(item);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    items.add(new SeparatorMenuItem());
    items.add(UiUtil.createMenuItem(Enums.Action.NEW_ANALYSIS, ae -> {
      final ChartWindow2 w = (ChartWindow2)UiUtil.getFocusedStage();
      NewAnalysisDialog2 dialog = new NewAnalysisDialog2(w.findFocusedNode());
      dialog.show();
    }));
    items.add(UiUtil.createMenuItem(Enums.Action.MANAGE_ANALYSES, ae -> {
      final ChartWindow2 w = (ChartWindow2)UiUtil.getFocusedStage();
      StudyDialogs dialog = new StudyDialogs(w.findFocusedNode());
      dialog.show();
    }));

    // setAll replaces the items from the previous opening, so entries do not pile up.
    getItems().setAll(items);
    super.show();
  }
  
}
