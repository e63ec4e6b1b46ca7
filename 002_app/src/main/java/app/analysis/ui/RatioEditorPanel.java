package app.analysis.ui;

import app.drawing2.DrawingStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * One custom ratio: a check box that turns the ratio on and shows its value as a percent, and an
 * edit button that opens the ratio's settings dialog. The DrawingStyle is edited in place. The
 * window argument is not needed: the settings dialog takes this panel's window as its owner.
 */
final class RatioEditorPanel extends JPanel {
  private DrawingStyle setting;
  private RatioStyle style;
  private JCheckBox checkBox;

  RatioEditorPanel(Window window, DrawingStyle setting, RatioStyle style) {
    super(new FlowLayout(FlowLayout.LEADING, 2, 0));
    setOpaque(false);
    this.style = style;
    checkBox = ComponentFactory.createCheckBox("", false);
    checkBox.addActionListener(e -> this.setting.setEnabled(checkBox.isSelected()));
    JButton edit = ComponentFactory.createButton("...");
    edit.addActionListener(e -> {
      new RatioSettingsDialog(this, this.setting, this.style).setVisible(true);
      setSetting(this.setting);
    });
    add(checkBox);
    add(edit);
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
