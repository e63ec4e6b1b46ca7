/*
 * Builds the confirmation window shown for an order before it is sent: a coloured headline naming
 * the side, quantity, symbol and price part, a grid of account and margin-impact figures from a
 * MarginImpact, an estimate note, a disclaimer and a hide-warning check box. All layout is done in
 * the constructor. The only state kept afterwards is the check box, which isHideWarningSelected
 * reads.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWOrder;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.awt.Color;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public final class OrderConfirmationDialog2 extends ValidatedDialog {
   /**
    * Created in the constructor, so isHideWarningSelected works on any constructed dialog.
    */
   private CheckBox hideWarningCheckBox;

   public OrderConfirmationDialog2(Stage stage, MWOrder order, MarginImpact impact) {
      super(stage);
      this.setTitle(this.getMessage("TITLE_ORDER_CONFIRMATION"));
      this.setIcon(Icon.WARNING);
      this.setTopLabel("MSG_ORDER_CONFIRMATION", 520);
      // The send button, built from the BTN_SEND_ORDER key, is listed before the cancel button.
      this.addButtons(this.createButton("BTN_SEND_ORDER"), this.createCancelButton());
      // The headline is built in steps: the side word, then the formatted adjusted quantity, then
      // the display symbol and '@', then a price part chosen by the order type.
      String text = order.isBuy() ? this.getMessage("LBL_BUY") : this.getMessage("LBL_SELL");
      text = text + " " + ComponentFactory.formatQuantity(order.getAdjustedQuantity()) + " " + order.getInstrument().getSymbolDisplay() + "@";
      // A limit order reads '<side> <qty> <symbol>@ <limitPrice> <limit word>'. A market order
      // adds the market word straight after '@' with no space. Any type not listed leaves the text
      // ending in '@'.
      switch(order.getType()) {
      case MKT:
         text = text + this.getMessage("LBL_MKT");
         break;
      case LMT:
         text = text + " " + order.format("limitPrice") + " " + this.getMessage("LBL_LIMIT");
         break;
      case STP:
         text = text + " " + order.format("auxPrice") + " " + this.getMessage("LBL_STOP");
         break;
      case STPLMT:
         // Stop-limit and trail-limit orders show the auxiliary price first and the limit price in
         // parentheses; both are read from the order by field name.
         text = text + " " + order.format("auxPrice") + "(" + order.format("limitPrice") + ") " + this.getMessage("LBL_STOP_LIMIT");
         break;
      case TRAIL:
         text = text + " " + order.format("auxPrice") + " " + this.getMessage("LBL_TRAIL");
         break;
      case TRAILLMT:
         text = text + " " + order.format("auxPrice") + "(" + order.format("limitPrice") + ") " + this.getMessage("LBL_TRAIL_LIMIT");
      }

      Label orderLabel = ComponentFactory.createFxLabel(text, false);
      orderLabel.setStyle("-fx-font-size: 13.5pt; -fx-font-weight: bold;");
      // The order's side sets the headline's text colour.
      if (order.isBuy()) {
         this.addBuyLabel(orderLabel);
      } else {
         this.addSellLabel(orderLabel);
      }

      // The white background and 20-unit side padding turn the headline into a centred banner, and
      // the grid margin leaves 10 units above and below it.
      UiUtil.setLabelBackground(orderLabel, javafx.scene.paint.Color.WHITE);
      orderLabel.setTextAlignment(TextAlignment.CENTER);
      orderLabel.setAlignment(Pos.CENTER);
      orderLabel.setPadding(UiUtil.insets(3, 20, 3, 20));
      GridPane.setMargin(orderLabel, UiUtil.insets(10, 0, 10, 0));
      GridPane.setHalignment(orderLabel, HPos.CENTER);
      // Column 0 holds captions and column 1 values; rows 0, 8, 9 and 10 span both columns so the
      // headline, estimate note, disclaimer and hide-warning choice stay centred.
      GridPane pane = new GridPane();
      pane.add(orderLabel, 0, 0, 2, 1);
      // Rows 1 to 7 each pair a bold caption in column 0 with a right-aligned value in column 1.
      pane.addRow(1, this.createBoldLabel("LBL_ACCOUNT"), createValueLabel(order.getAccountName()));
      // The trade value is shown as supplied, while the other impact figures go through
      // formatAmount.
      pane.addRow(2, this.createBoldLabel("LBL_TRADE_VALUE"), createValueLabel(impact.tradeValue));
      pane.addRow(3, this.createBoldLabel("LBL_COMMISSION"), createValueLabel(ComponentFactory.formatAmount(impact.commission)));
      pane.addRow(4, this.createBoldLabel("LBL_BUY_POWER_CHANGE"), createValueLabel(ComponentFactory.formatAmount(impact.buyPowerChange)));
      pane.addRow(5, this.createBoldLabel("LBL_MAINT_EXCESS_CHANGE"), createValueLabel(ComponentFactory.formatAmount(impact.maintExcessChange)));
      pane.addRow(6, this.createBoldLabel("LBL_NEW_BUY_POWER"), createValueLabel(ComponentFactory.formatAmount(impact.newBuyPower)));
      pane.addRow(7, this.createBoldLabel("LBL_NEW_MAINT_EXCESS"), createValueLabel(ComponentFactory.formatAmount(impact.newMaintExcess)));
      Label estimatedLabel = this.createLabel("LBL_VALUES_ESTIMATED");
      estimatedLabel.setTextAlignment(TextAlignment.CENTER);
      estimatedLabel.setAlignment(Pos.CENTER);
      GridPane.setHalignment(estimatedLabel, HPos.CENTER);
      pane.add(estimatedLabel, 0, 8, 2, 1);
      // The check box starts unchecked and gets 15 units of bottom padding.
      this.hideWarningCheckBox = this.createCheckBox("LBL_HIDE_WARNING", false);
      GridPane.setHalignment(this.hideWarningCheckBox, HPos.CENTER);
      this.hideWarningCheckBox.setPadding(UiUtil.insets(3, 0, 15, 0));
      // The disclaimer wraps at the same 520 width as the top label and sits in row 9, above the
      // check box in row 10.
      pane.add(this.createMessage("LBL_ORDER_CONFIRM_DISCLAIMER", 520), 0, 9, 2, 1);
      pane.add(this.hideWarningCheckBox, 0, 10, 2, 1);
      this.setContent(pane);
   }

   /**
    * Returns the live state of the check box, which is false until the user ticks it.
    */
   public final boolean isHideWarningSelected() {
      return this.hideWarningCheckBox.isSelected();
   }

   /**
    * Captions use 11.5pt bold, the same size as the value labels.
    */
   private Label createBoldLabel(String key) {
      Label label;
      (label = this.createLabel(key)).setStyle("-fx-font-size: 11.5pt; -fx-font-weight: bold;");
      return label;
   }

   /**
    * Static because it uses no dialog state; the right alignment lines the figures up at the right
    * edge of column 1.
    */
   private static Label createValueLabel(String value) {
      Label label;
      (label = ComponentFactory.createFxLabel(value, false)).setStyle("-fx-font-size: 11.5pt;");
      GridPane.setHalignment(label, HPos.RIGHT);
      return label;
   }
   /** Buy orders read in the buy colour (green or blue as set), sell orders in the sell colour. */
   private void addBuyLabel(Label label) {
      // ChartDefaults.isCancelledOrders() chooses the buy colour: true gives the green buy colour
      // and false the blue one.
      label.setTextFill(UiUtil.toFxColor(com.melsanex.platform.common.ChartDefaults.isCancelledOrders() ? com.melsanex.platform.common.Colors.ACTION_BUY_GREEN : com.melsanex.platform.common.Colors.ACTION_BUY_BLUE));
   }

   private void addSellLabel(Label label) {
      label.setTextFill(UiUtil.toFxColor(com.melsanex.platform.common.Colors.ACTION_SELL));
   }
}
