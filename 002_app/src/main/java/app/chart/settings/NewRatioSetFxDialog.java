/*
 * JavaFX dialog that asks for a new ratio set name and adds it to the given RatioSetPanel2 when OK
 * is pressed. The name is required and must differ from the panel's existing set names and from
 * the first four ChartDefaults ratio set options. OK is disabled while validation reports errors,
 * and Enter in the field fires OK.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public final class NewRatioSetFxDialog extends ValidatedDialog {
   public NewRatioSetFxDialog(RatioSetPanel2 panel) {
      super(false);
      this.setTitle(this.getString("TITLE_NEW_RATIO_SET"));
      this.setIcon(Icon.NEW_DOCUMENT);
      this.setTopLabel("MSG_NEW_RATIO_SET", 350);
      this.addButtons(this.createButton(true), this.createCancelButton());
      TextField nameField = new TextField();
      this.requireField(nameField);
      List names = new ArrayList(panel.getRatioSets().keySet());
      String[] options = ChartDefaults.getRatioSetOptions();

      // Needs at least four options, or the array access throws.
      for(int i = 0; i < 4; ++i) {
         String option = options[i];
         names.add(option);
      }

      this.addUniqueValidation(nameField, names, this.getString("E_SET_EXISTS"));
      UiUtil.bindEnterToFire(nameField, this.okButton);
      this.okButton.setOnAction((event) -> {
         // The normalized form of the typed name is what gets added, then the dialog is marked
         // accepted and closed.
         panel.addRatioSet(CommonUtils.normalizeName(nameField.getText()));
         this.setAccepted(true);
         this.close();
      });
      ((VBox)this.findFocusedNode()).getChildren().add(this.createRow(this.createFieldLabel("LBL_NAME"), nameField));
      this.validationSupport.invalidProperty().addListener((observable, oldValue, newValue) -> {
         this.okButton.setDisable(this.hasErrors());
      });
   }
}
