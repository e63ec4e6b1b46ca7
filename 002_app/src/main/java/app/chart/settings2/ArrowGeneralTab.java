/*
 * Lets the user edit an arrow drawing's type, its info text flag and its arrowhead flag on a
 * JavaFX settings page. initialize seeds the three controls from the arrow. checkChanges compares
 * each control with the arrow's current value, and onDeactivate writes all three back. Each method
 * fetches the arrow anew through arrow(), so none of them holds a reference to it between calls.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.draw.ArrowDrawing;
import com.melsanex.platform.common.Enums.ArrowType;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * General tab of an arrow drawing: the arrow type, the info text and the arrowhead, the JavaFX
 * counterpart of GeneralSettingsPanel.
 */
final class ArrowGeneralTab extends Page {
  private SettingsPage owner;
  private ComboBox arrowTypeCombo;
  private CheckBox showInfoCheckBox, arrowheadCheckBox;

  ArrowGeneralTab(SettingsPage owner, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.owner = owner;
  }

  /**
   * Casts the owner page's component to the app.draw ArrowDrawing and returns the app.drawing2
   * ArrowDrawing it holds. The cast throws ClassCastException if the component is of any other
   * type.
   */
  private app.drawing2.ArrowDrawing arrow() {
    return ((ArrowDrawing)owner.getComponent()).getArrow();
  }

  @Override
  protected final void initialize() {
    app.drawing2.ArrowDrawing arrow = arrow();
    arrowTypeCombo = createComboBox(ArrowType.values(), arrow.getArrowType());
    showInfoCheckBox = createCheckBox("LBL_SHOW_INFO", arrow.getShowInfo());
    arrowheadCheckBox = createCheckBox("LBL_SHOW_ARROWHEAD", arrow.getShowArrow());
    addLabeledRow("LBL_TYPE", arrowTypeCombo);
    addRow(showInfoCheckBox);
    addRow(arrowheadCheckBox);
  }

  @Override
  protected final boolean checkChanges() {
    app.drawing2.ArrowDrawing arrow = arrow();
    // The type is compared by reference, which works for enum constants. Any one of the three
    // differing marks the page as changed.
    return arrow.getArrowType() != arrowTypeCombo.getValue() || arrow.getShowInfo() != showInfoCheckBox.isSelected()
        || arrow.getShowArrow() != arrowheadCheckBox.isSelected();
  }

  @Override
  protected final void onDeactivate() {
    app.drawing2.ArrowDrawing arrow = arrow();
    arrow.setArrowType((ArrowType)arrowTypeCombo.getValue());
    arrow.setShowInfo(showInfoCheckBox.isSelected());
    arrow.setShowArrow(arrowheadCheckBox.isSelected());
  }
}
