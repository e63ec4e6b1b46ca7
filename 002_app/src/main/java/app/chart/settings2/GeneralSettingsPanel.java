/*
 * Builds a Swing settings page for an arrow drawing's type, info flag and arrowhead flag. onInit
 * reaches the inner app.drawing2.ArrowDrawing through the app.draw.ArrowDrawing component, seeds a
 * type combo and two check boxes from it, and lays them out below an info message. onBeforeApply
 * writes the three values back to that inner drawing. The page is built when either COMMENTARY or
 * GENERAL_COMPONENTS is granted, and a null combo tells onBeforeApply that nothing was built.
 */
package app.chart.settings2;

import app.draw.ArrowDrawing;
import app.layout.UiUtil;
import app.action.ChartActions;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class GeneralSettingsPanel extends ComponentPropertiesDialog2 {

  private JCheckBox showInfoCheckBox;
  private JCheckBox arrowheadCheckBox;
  private JComboBox arrowTypeCombo;

  public GeneralSettingsPanel(ArrowDrawing arrow) {
    super(arrow);
  }

  @Override
  protected final void onInit() {
    // The method returns only when both features are missing, which leaves every control null.
    if (!Entitlements.hasFeature(Feature.COMMENTARY) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    // Create the content panel
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    // Two classes named ArrowDrawing are in play. The imported app.draw one is the dialog's
    // component, and the fully qualified app.drawing2 one holds the settings.
    ArrowDrawing drawingContext = (ArrowDrawing) component;
    app.drawing2.ArrowDrawing arrow = drawingContext.getArrow();

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    gc.gridwidth = 3;

    // display the info message at the top of the page
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_COMPONENT_GENERAL", drawingContext.getTypeName()));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, height));
    generalPanel.add(editorPane, gc);
    gc.gridwidth = 1;

    // Next row
    gc.gridy++;
    JPanel p = new JPanel(new GridBagLayout());
    p.setOpaque(false);
    gc.insets.left = 15;
    generalPanel.add(p, gc);

    // Every ArrowType constant is offered in declaration order, and the current type is then
    // preselected.
    arrowTypeCombo = ComponentFactory.createComboBox(ArrowType.values());
    arrowTypeCombo.setSelectedItem(arrow.getArrowType());
    showInfoCheckBox = ComponentFactory.createCheckBox("", arrow.getShowInfo());
    arrowheadCheckBox = ComponentFactory.createCheckBox("", arrow.getShowArrow());

    GridBagConstraints pgc = new GridBagConstraints();
    pgc.gridx = 0;
    pgc.gridy = 0;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.bottom = 2;
    pgc.insets.right = 5;
    pgc.insets.left = 0;
    pgc.fill = GridBagConstraints.BOTH;

    // Row 1
    pgc.gridx = 0;
    pgc.anchor = GridBagConstraints.EAST;
    p.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_TYPE"), true), pgc);    
    pgc.gridx++;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.left = 5;
    // fill is still BOTH at this point, so the combo may stretch to fill its cell.
    p.add(arrowTypeCombo, pgc);

    // Both check boxes span two columns and are placed by addCheckBox below the type row.
    pgc.gridwidth = 2;
    addCheckBox(pgc, p, showInfoCheckBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(pgc, p, arrowheadCheckBox, "LBL_SHOW_ARROWHEAD", ChartActions.SHOW_ARROWHEAD);
  }

  @Override
  protected final void onBeforeApply() {
    // A null combo means onInit returned because neither feature was granted, so the arrow is left
    // as it was.
    if (arrowTypeCombo == null) return;
    ArrowDrawing drawingContext = (ArrowDrawing) component;
    app.drawing2.ArrowDrawing arrow = drawingContext.getArrow();
    arrow.setArrowType((ArrowType) arrowTypeCombo.getSelectedItem());
    arrow.setShowInfo(showInfoCheckBox.isSelected());
    arrow.setShowArrow(arrowheadCheckBox.isSelected());
  }
}
