/*
 * Shows one boolean optimization setting as two JavaFX check boxes tied to the OptimizeSettings
 * entry under the descriptor's name. The constructor ticks the boxes from the stored list. After
 * that, each toggle of either box calls save, which rebuilds the whole list and writes it back.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/**
 * JavaFX pair of check boxes choosing which values (true, false or both) an optimization tries for
 * one boolean setting. With nothing stored, only the default value is checked.
 */
final class BooleanOptionsBox extends HBox implements Refreshable2
{
  private CheckBox trueBox, falseBox;
  private BooleanDescriptor descriptor;
  private OptimizeSettings store;

  BooleanOptionsBox(BooleanDescriptor descriptor, OptimizeSettings store)
  {
    setSpacing(spacing());
    setAlignment(Pos.CENTER_LEFT);
    this.descriptor = descriptor;
    this.store = store;
    List values = store.getBooleanValue(descriptor.getName());
    boolean def = CommonUtils.toBoolean(descriptor.getDefaultValue());
    // A stored list holding only FALSE ticks False alone, whatever the default says.
    trueBox = createCheckBox("LBL_TRUE", CommonUtils.isEmpty(values) ? def : values.contains(Boolean.TRUE));
    falseBox = createCheckBox("LBL_FALSE", CommonUtils.isEmpty(values) ? !def : values.contains(Boolean.FALSE));
    trueBox.selectedProperty().addListener((o, old, n) -> save());
    falseBox.selectedProperty().addListener((o, old, n) -> save());
    getChildren().setAll(trueBox, falseBox);
    // Writing once here puts the starting state in the store even if the user never clicks.
    save();
    disableProperty().addListener((o, old, n) -> {
      trueBox.setDisable(isDisable());
      falseBox.setDisable(isDisable());
    });
  }

  private void save()
  {
    // With both boxes clear the list is empty; with both ticked the order is TRUE then FALSE.
    List values = new ArrayList();
    if (trueBox.isSelected()) values.add(Boolean.TRUE);
    if (falseBox.isSelected()) values.add(Boolean.FALSE);
    store.setBooleanValue(descriptor.getName(), values);
  }
}
