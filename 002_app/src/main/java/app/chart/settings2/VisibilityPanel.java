/*
 * Swing panel where the user picks on which bar sizes a drawing is shown. buildUI lays out three
 * grid rows: an explanatory message across all columns, then the label and a combo of
 * VisibilityOption entries built around the chart's current bar size, then filler. The entry
 * matching the drawing's current rule is preselected, and applySettings writes the chosen rule and
 * bar size back to the drawing.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import app.chart.Graph;
import app.chart.ChartSettings;
import app.drawing2.ChartDrawing;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class VisibilityPanel extends JPanel {
  public VisibilityPanel(AbstractDrawComponent component, int page) {
    this.component = component;
    this.page = page;
    buildUI();
  }

  private void buildUI() {
    setLayout(new GridBagLayout());
    setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = c.weighty = 0;
    // gridwidth is reset to 3 here, so the message spans all three columns of the grid.
    c.gridwidth = 3;

    JEditorPane msgPane = ComponentFactory.createEditorPane();
    msgPane.setText(Messages.getString("MSG_COMPONENT_VISIBILITY"));
    msgPane.setPreferredSize(UiUtil.computePreferredSize(msgPane, page));
    add(msgPane, c);

    ChartDrawing cd = component.getStudy();
    Graph graph = component.getGraph2();
    ChartSettings settings = graph.getSettings();
    BarSize interval = settings.getBarSize();
    List<VisibilityOption> list = new ArrayList<VisibilityOption>();
    // Component can be drawn on any interval if ALL is used
    list.add(new VisibilityOption(null, Visibility.ALL));
    // Bar sizes are compared by reference. When the drawing has a rule tied to another bar size,
    // say GT on a five-minute bar while the chart shows one-minute bars, an extra entry is
    // inserted after ALL so the current setting can still be shown and kept.
    if (cd.getVisibility() != Visibility.ALL && cd.getBarSize() != interval) { // Make a special option for visibility of drawing in case it wouldn't show up otherwise
      list.add(new VisibilityOption(cd.getBarSize(), cd.getVisibility()));
    }

    list.add(new VisibilityOption(interval, Visibility.EQUALS));
    list.add(new VisibilityOption(interval, Visibility.GT));
    list.add(new VisibilityOption(interval, Visibility.GTE));
    list.add(new VisibilityOption(interval, Visibility.LT));
    list.add(new VisibilityOption(interval, Visibility.LTE));

    visibilityCombo = ComponentFactory.createComboBox(list.toArray());
    // The first matching entry is selected: ALL or no rule maps to the ALL entry; otherwise the
    // bar size (by reference) and the rule must both match.
    for (VisibilityOption vo : list) {
      if (cd.getVisibility() == Visibility.ALL && vo.visibility == Visibility.ALL) { // Special case for all
        visibilityCombo.setSelectedItem(vo);
        break;
      }
      else if (cd.getVisibility() == null && vo.visibility == Visibility.ALL) { // No visibility set: treat as all
        visibilityCombo.setSelectedItem(vo);
        break;
      }
      else if (cd.getBarSize() == vo.interval && cd.getVisibility() == vo.visibility) {
        visibilityCombo.setSelectedItem(vo);
        break;
      }
    }

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.bottom = 2;
    c.insets.left = 15;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_VISIBILITY"), true), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(visibilityCombo, c);
    c.gridx++;
    c.weightx = 1;
    // This filler takes all extra width, keeping the label and combo at their preferred sizes on
    // the left.
    c.fill = GridBagConstraints.BOTH;
    add(UiUtil.createTransparentPanel(), c);

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    // The last filler takes all extra height, pushing the rows to the top.
    c.weighty = 1;
    c.weightx = 0;
    add(UiUtil.createTransparentPanel(), c);
  }

  public final void applySettings() {
    ChartDrawing cd = component.getStudy();
    VisibilityOption vo = (VisibilityOption) visibilityCombo.getSelectedItem();
    // ALL, or no selection, clears the bar size so the drawing is not tied to an interval.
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
  private int page;
  private JComboBox visibilityCombo;
}
