/*
 * A two-row JavaFX grid that edits up to two exit orders. The first row holds a limit exit and the
 * second a stop or trailing exit, and both share one lots spinner. setExitOrders loads a list into
 * the controls, getExitOrders builds new ExitOrder objects from them, and isValid checks the
 * check-box combination. All three check boxes and the order type combo call updateControls, which
 * keeps the second row usable only while the limit exit is checked.
 */
package app.dom;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ExitOrder;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public final class ExitOrderPanel extends GridPane
{
  /**
   * limitExitLabel becomes the text of the first row's check box, while the other labels come from
   * message keys.
   */
  public ExitOrderPanel(String limitExitLabel)
  {
    setHgap(UiUtil.smallGap());
    setVgap(UiUtil.smallGap());
    
    limitOffset = UiUtil.createSpinner(1, 1, 999, 1);
    limitOffset.setMaxWidth(UiUtil.scale(70));
    enabledCheck = UiUtil.createCheckBox(Messages.getString("LBL_ENABLED"), true);
    enabledCheck.setOnAction(e -> updateControls());
    trailOffset = UiUtil.createSpinner(1, 1, 999, 1);
    trailOffset.setMaxWidth(UiUtil.scale(70));
    
    limitCheck = UiUtil.createCheckBox(limitExitLabel, false);
    limitCheck.setOnAction(e -> updateControls());
    trailCheck = UiUtil.createCheckBox(Messages.getString("LBL_ENABLED"), false);
    trailCheck.setOnAction(e -> updateControls());
    lots = UiUtil.createSpinner(1, 1, 999, 1);
    lots.setMaxWidth(UiUtil.scale(70));
    orderTypeCombo = UiUtil.createComboBox(new OrderType[] { OrderType.STP, OrderType.TRAIL }, OrderType.STP);
    orderTypeCombo.setOnAction(e -> updateControls());

    // The lots spinner spans both rows and applies to both exit orders
    HBox lotsBox = new HBox(UiUtil.smallGap(), ComponentFactory.createFxLabel("LBL_LOTS"), lots);
    lotsBox.setAlignment(Pos.CENTER_LEFT);
    GridPane.setMargin(lotsBox, UiUtil.insets(0, 0, 0, 10));
    
    addRow(0, limitCheck, ComponentFactory.createFxLabel("LBL_LIMIT_ORDER"), ComponentFactory.createFxLabel("LBL_OFFSET"), limitOffset, enabledCheck, lotsBox);
    addRow(1, UiUtil.createFillRegion(), orderTypeCombo, ComponentFactory.createFxLabel("LBL_OFFSET"), trailOffset, trailCheck);
    // Row 1 has only five cells, so a row span of 2 lets lotsBox, placed in column 5 of row 0,
    // also fill the empty column 5 of row 1.
    GridPane.setRowSpan(lotsBox, 2);
    // Run once here so the initial states match the defaults. Because limit starts unchecked,
    // every control except the limit check box starts disabled.
    updateControls();
  }

  public final boolean isValid()
  {
    // Without the limit exit there is nothing to submit, so the panel is invalid.
    if (!limitCheck.isSelected())
      return false; 
    // A switched-off limit exit is valid only with a trailing exit beside it. For example, limit
    // checked, enabled unchecked and trail checked passes, but unchecking trail as well fails.
    if (!enabledCheck.isSelected() && !trailCheck.isSelected())
      return false; 
    return true;
  }

  public final List getExitOrders()
  {
    // Each call builds new ExitOrder objects and overwrites the stored fields, and both orders
    // take their lots from the one shared spinner.
    if (limitCheck.isSelected()) {
      limitExitOrder = new ExitOrder();
      limitExitOrder.setType(OrderType.LMT);
      limitExitOrder.setLots(CommonUtils.toInt(lots.getValue()));
      limitExitOrder.setOffset(CommonUtils.toInt(limitOffset.getValue()));
      limitExitOrder.setEnabled(enabledCheck.isSelected());
    }
    else {
      limitExitOrder = null;
    }
    // The trail order is built only alongside the limit order and gets no enabled flag here. Its
    // type is whichever of STP or TRAIL the combo holds.
    if (limitCheck.isSelected() && trailCheck.isSelected()) {
      trailExitOrder = new ExitOrder();
      trailExitOrder.setType((OrderType) orderTypeCombo.getSelectionModel().getSelectedItem());
      trailExitOrder.setLots(CommonUtils.toInt(lots.getValue()));
      trailExitOrder.setOffset(CommonUtils.toInt(trailOffset.getValue()));
    }
    else {
      trailExitOrder = null;
    }
    // Returns null rather than an empty list when the limit exit is unchecked. Otherwise the limit
    // order comes first, which is the position setExitOrders reads it from.
    if (limitExitOrder == null) return null;
    List l = new ArrayList();
    l.add(limitExitOrder);
    if (trailExitOrder != null) l.add(trailExitOrder);
    return l;
  }

  public final void setExitOrders(List orders)
  {
    // An empty list resets the controls to no limit exit, no trail exit and enabled checked.
    if (CommonUtils.isEmpty(orders)) {
      limitExitOrder = null;
      limitCheck.setSelected(false);
      trailCheck.setSelected(false);
      enabledCheck.setSelected(true);
    }
    else {
      // The first element is read as the limit order, and its lots fill the shared spinner. A
      // second element is read as the trail order, and any further elements are ignored.
      limitExitOrder = (ExitOrder) orders.get(0);
      limitOffset.getValueFactory().setValue(limitExitOrder.getOffset());
      lots.getValueFactory().setValue(limitExitOrder.getLots());
      limitCheck.setSelected(true);
      enabledCheck.setSelected(limitExitOrder.isEnabled());
      if (orders.size() > 1) {
        trailExitOrder = (ExitOrder) orders.get(1);
        trailOffset.getValueFactory().setValue(trailExitOrder.getOffset());
        orderTypeCombo.getSelectionModel().select(trailExitOrder.getType());
        trailCheck.setSelected(true);
      }
      else {
        trailCheck.setSelected(false);
      }
    }
    updateControls();
  }

  // Enables the controls according to the limit and trail check boxes
  private void updateControls()
  {
    boolean limitVisible = limitCheck.isSelected();
    // The trail row counts as active only while the limit row is active too.
    boolean trailVisible = limitVisible && trailCheck.isSelected();

    limitCheck.setDisable(false);
    enabledCheck.setDisable(!limitVisible);
    // The limit offset also depends on the enabled box, so unchecking Enabled greys out the offset
    // while lots stay editable.
    limitOffset.setDisable(!limitVisible || !enabledCheck.isSelected());
    lots.setDisable(!limitVisible);
    trailOffset.setDisable(!trailVisible);
    trailCheck.setDisable(!limitVisible);
    orderTypeCombo.setDisable(!trailVisible);
  }

  private ExitOrder limitExitOrder;
  private ExitOrder trailExitOrder;
  private CheckBox limitCheck;
  private CheckBox enabledCheck;
  private CheckBox trailCheck;
  private Spinner limitOffset;
  private Spinner trailOffset;
  private Spinner lots;
  private ComboBox orderTypeCombo;
}
