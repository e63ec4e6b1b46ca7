/*
 * JavaFX dialog that asks for a new ratio style name and adds it to the given RatioStylesPage. The
 * name is required and must not equal any of the page's current style names. OK is disabled while
 * validation has errors, Enter in the field fires OK, and accepting normalizes the name, adds the
 * style, marks the dialog accepted and closes it.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public final class NewRatioStyleFxDialog extends ValidatedDialog {
   public NewRatioStyleFxDialog(RatioStylesPage page) {
      super(false);
      this.setTitle(this.getString("TITLE_NEW_RATIO_STYLE"));
      this.setIcon(Icon.NEW_DOCUMENT);
      this.setTopLabel("MSG_NEW_RATIO_STYLE", 350);
      this.addButtons(this.createButton(true), this.createCancelButton());
      TextField nameField = new TextField();
      this.requireField(nameField);
      // Only the page's current style names are checked for uniqueness.
      ArrayList names = new ArrayList(page.getStyles().keySet());
      ChartDefaults.getRatioStyleOptions();
      this.addUniqueValidation(nameField, names, this.getString("E_STYLE_EXISTS"));
      UiUtil.bindEnterToFire(nameField, this.okButton);
      this.okButton.setOnAction((event) -> {
         page.addStyle(CommonUtils.normalizeName(nameField.getText()));
         this.setAccepted(true);
         this.close();
      });
      ((VBox)this.findFocusedNode()).getChildren().add(this.createRow(this.createFieldLabel("LBL_NAME"), nameField));
      this.validationSupport.invalidProperty().addListener((observable, oldValue, newValue) -> {
         this.okButton.setDisable(this.hasErrors());
      });
   }
}
