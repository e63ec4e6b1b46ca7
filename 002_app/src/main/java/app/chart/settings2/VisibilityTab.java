/*
 * JavaFX settings page giving the same visibility choice as VisibilityPanel for a drawing
 * component. initialize builds TabVisibilityOption entries around the graph's bar size and
 * preselects the one matching the drawing, checkChanges compares the choice with the drawing, and
 * onDeactivate writes it back.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import app.chart.Graph;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.ChartDrawing;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;

public final class VisibilityTab extends Page {

  public VisibilityTab(SettingsDialog dlg, AbstractDrawComponent component) {
    super(dlg, "TAB_VISIBILITY", "MSG_COMPONENT_VISIBILITY");
    this.component = component;
  }

  @Override
  protected final void initialize() {
    ChartDrawing cd = component.getStudy();
    Graph graph = component.getGraph2();
    BarSize interval = graph.getBarSize();
    List<TabVisibilityOption> list = new ArrayList<TabVisibilityOption>();
    // Component can be drawn on any interval if ALL is used
    list.add(new TabVisibilityOption(this, null, Visibility.ALL));
    // As in VisibilityPanel, an extra entry keeps a rule tied to a bar size other than the graph's
    // selectable; bar sizes are compared by reference.
    if (cd.getVisibility() != Visibility.ALL && cd.getBarSize() != interval) { // Make a special option for visibility of drawing in case it wouldn't show up otherwise
      list.add(new TabVisibilityOption(this, cd.getBarSize(), cd.getVisibility()));
    }

    list.add(new TabVisibilityOption(this, interval, Visibility.EQUALS));
    list.add(new TabVisibilityOption(this, interval, Visibility.GT));
    list.add(new TabVisibilityOption(this, interval, Visibility.GTE));
    list.add(new TabVisibilityOption(this, interval, Visibility.LT));
    list.add(new TabVisibilityOption(this, interval, Visibility.LTE));

    // The ALL entry, first in the list, is the fallback; since its interval is null, a drawing
    // with ALL and no bar size also matches it in the loop.
    TabVisibilityOption selected = list.get(0);
    for (TabVisibilityOption vo : list) {
      if (cd.getBarSize() == vo.interval && cd.getVisibility() == vo.visibility) {
        selected = vo;
        break;
      }
    }
    visibilityCombo = createComboBox(list, selected);
    addLabeledRow("LBL_VISIBILITY", visibilityCombo);
  }

  /** Changed when the chosen rule or bar size differs from the drawing's (bar sizes by reference, as in initialize). */
  @Override
  protected final boolean checkChanges() {
    ChartDrawing cd = component.getStudy();
    TabVisibilityOption vo = (TabVisibilityOption) visibilityCombo.getValue();
    // With ALL chosen, only a drawing whose rule is not ALL counts as changed; its stored bar size
    // is not checked.
    if (vo == null || vo.visibility == Visibility.ALL) return cd.getVisibility() != Visibility.ALL;
    return cd.getVisibility() != vo.visibility || cd.getBarSize() != vo.interval;
  }

  @Override
  public final void onDeactivate() {
    ChartDrawing cd = component.getStudy();
    TabVisibilityOption vo = (TabVisibilityOption) visibilityCombo.getValue();
    // Same write-back as VisibilityPanel.applySettings: ALL or no choice stores ALL with no bar
    // size, and any other choice stores its rule and interval.
    if (vo == null || vo.visibility == Visibility.ALL) {
      cd.setVisibility(Visibility.ALL);
      cd.setBarSize(null);
    }
    else {
      cd.setVisibility(vo.visibility);
      cd.setBarSize(vo.interval);
    }
  }

  private AbstractDrawComponent component;
  private ComboBox visibilityCombo;
}
