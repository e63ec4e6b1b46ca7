package app.analysis.ui;

import app.drawing2.DrawingStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.RatioStyle;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/**
 * One custom ratio: a check box that turns the ratio on and shows its value as a percent, and an
 * edit button that opens the ratio's settings dialog. The DrawingStyle is edited in place. The
 * JavaFX counterpart of RatioEditorPanel.
 */
final class RatioControlBox extends HBox {
  private DrawingStyle setting;
  private CheckBox checkBox = new CheckBox();

  RatioControlBox(DrawingStyle setting, RatioStyle style) {
    super(2);
    checkBox.setOnAction(e -> this.setting.setEnabled(checkBox.isSelected()));
    Button edit = new Button("...");
    edit.setOnAction(e -> {
      new RatioSettingsFxDialog(this.setting, style).showAndWait();
      setSetting(this.setting);
    });
    getChildren().addAll(checkBox, edit);
    setSetting(setting);
  }

  final DrawingStyle getSetting() {
    return setting;
  }

  /** Shows the given style: its enabled flag and its value, e.g. 0.618 as "61.8%". */
  final void setSetting(DrawingStyle setting) {
    this.setting = setting;
    checkBox.setSelected(setting.isEnabled());
    setValue(setting.getValue());
  }

  final void setCheckedState(boolean checked) {
    checkBox.setSelected(checked);
  }

  final void setValue(double value) {
    checkBox.setText(CommonUtils.round(100 * value, 5) + "%");
  }
}
