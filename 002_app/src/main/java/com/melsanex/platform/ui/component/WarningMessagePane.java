/*
 * Message pane that adds a hide-warning check box below its content and defaults to the
 * confirm-warning type. The check box field is initialised before the constructor body runs, so it
 * exists when build receives it. Callers read isHideWarningSelected after the pane is shown.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.Messages;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public final class WarningMessagePane extends MessagePane
{
  public WarningMessagePane(String title, String text)
  {
    this(Type.CONFIRM_WARNING, title, text);
  }

  public WarningMessagePane(Type type, String title, String text)
  {
    VBox.setMargin(hideWarningCheckBox, new Insets(10,0,0,60));
    build(type, title, text, hideWarningCheckBox, 450);
  }

  public final boolean isHideWarningSelected() { return hideWarningCheckBox.isSelected(); }


  private CheckBox hideWarningCheckBox = new CheckBox(Messages.getString("LBL_HIDE_WARNING"));

}
