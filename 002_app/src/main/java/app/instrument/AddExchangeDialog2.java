/*
 * JavaFX dialog that asks for an exchange name and a description and, when OK is pressed, turns
 * both trimmed texts into an Exchange through Exchange.get, then closes. The caller reads the
 * result with getExchange after the dialog has closed. The base dialog calls updateOkState, which
 * keeps OK disabled while the name is blank.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Exchange;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class AddExchangeDialog2 extends app.ui.ValidatedDialog {
   private TextField nameField;
   /**
    * Assigned only in the OK handler, so it stays null when the dialog is closed any other way.
    */
   private Exchange exchange;

   public AddExchangeDialog2() {
      super(UiUtil.getFocusedStage());
      this.setTitle(this.getMessage("TITLE_ADD_EXCHANGE"));
      this.setTopLabel("MSG_ADD_EXCHANGE", 425);
      this.nameField = this.createTextField("", true);
      final TextField pnameField = this.createTextField("", false);
      this.addButtons(new Button[]{this.createButton((EventHandler)((event) -> {
         this.exchange = Exchange.get(CommonUtils.trim(this.nameField.getText()), CommonUtils.trim(pnameField.getText()));
         this.forceClose(false);
      })), this.createCancelButton()});
      GridPane panel = this.createGridPane();
      panel.addRow(0, this.createLabel("LBL_NAME"), this.nameField);
      panel.addRow(1, this.createLabel("LBL_DESC"), pnameField);
      this.setContent(panel);
      this.focusNode(this.nameField);
   }

   public final Exchange getExchange() {
      return this.exchange;
   }

   @Override
   public final void updateOkState() {
      // A name of only spaces trims to empty, so it keeps OK disabled too.
      this.okButton.setDisable(CommonUtils.isEmpty(CommonUtils.trim(this.nameField.getText())));
   }
}
