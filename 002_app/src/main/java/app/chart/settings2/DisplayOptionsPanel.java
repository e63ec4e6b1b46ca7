/*
 * Swing properties panel that shows four display toggles for a ratio-grid drawing and writes them
 * back to its RatioGrid settings. onInit builds the panel only when the advanced Fibonacci feature
 * is present: an explanatory editor pane spans the first row, and a nested panel on the second row
 * holds the check boxes, each seeded from the current settings. onBeforeApply copies the box
 * states into the settings, so it has effect only after onInit has built the boxes.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing2.RatioGrid;
import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class DisplayOptionsPanel extends ComponentPropertiesDialog2 {
  private JCheckBox showInfoBox, crossGridBox, horizontalDividerBox, verticalDividerBox;

  public DisplayOptionsPanel(RatioGridDrawing component) {
    super(component);
  }

  @Override
  protected final void onInit() {
    // Without the feature, generalPanel and the check boxes are never created, which is why
    // onBeforeApply checks showInfoBox for null.
    if (!Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
    
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    RatioGridDrawing comp = (RatioGridDrawing) component;
    RatioGrid settings = comp.getSettings();

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 0;

    // The description spans three columns; gridwidth drops back to 1 for the indented box panel
    // below it.
    c.gridwidth = 3;
    JEditorPane ed = ComponentFactory.createEditorPane();
    ed.setText(Messages.getString("MSG_COMPONENT_GENERAL", comp.getTypeName()));
    ed.setPreferredSize(UiUtil.computePreferredSize(ed, height));
    generalPanel.add(ed, c);

    c.gridwidth = 1;
    c.gridy++;
    JPanel boxPanel = new JPanel(new GridBagLayout());
    boxPanel.setOpaque(false);
    c.insets.left = 15;
    generalPanel.add(boxPanel, c);
    
    showInfoBox = ComponentFactory.createCheckBox("", settings.isShowInfo());
    crossGridBox = ComponentFactory.createCheckBox("", settings.isShowCrossGrid());
    horizontalDividerBox = ComponentFactory.createCheckBox("", settings.isShowHorizontalDivider());
    verticalDividerBox = ComponentFactory.createCheckBox("", settings.isShowVerticalDivider());

    // A fresh constraints object is used inside boxPanel so the outer left inset of 15 does not
    // carry over to the check boxes.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 2;
    c.insets.right = 5;
    c.insets.left = 0;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    addCheckBox(c, boxPanel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(c, boxPanel, crossGridBox, "LBL_SHOW_CROSS_GRID", ChartActions.SHOW_CROSS_GRID);
    addCheckBox(c, boxPanel, horizontalDividerBox, "LBL_SHOW_HORIZONTAL_DIVIDER", null);
    addCheckBox(c, boxPanel, verticalDividerBox, "LBL_SHOW_VERTICAL_DIVIDER", null);
  }

  @Override
  protected final void onBeforeApply() {
    if (component == null) return;
    RatioGrid settings = ((RatioGridDrawing) component).getSettings();
    // Checking only showInfoBox is enough because onInit creates all four boxes together.
    if (settings == null || showInfoBox == null) return;
    settings.setShowInfo(showInfoBox.isSelected());
    settings.setShowCrossGrid(crossGridBox.isSelected());
    settings.setShowHorizontalDivider(horizontalDividerBox.isSelected());
    settings.setShowVerticalDivider(verticalDividerBox.isSelected());
  }
}
