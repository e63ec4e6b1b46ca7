package com.melsanex.platform.common;

import actions.ActionDescriptor2;
import com.melsanex.common.ui.util.FXIcon;
import javafx.scene.Node;

/**
 * A tool button's action: its id (also the key of its label in the actions bundle) and its icon.
 */
public class ActionDescriptor implements ActionDescriptor2 {
  private final String id;
  private final FXIcon icon;

  public ActionDescriptor(String id, FXIcon icon) {
    this.id = id;
    this.icon = icon;
  }

  @Override public String getId() { return id; }
  @Override public String getName() { return CommonAction.localize(id); }
  @Override public Node getGraphic() { return icon == null ? null : icon.get(); }
  @Override public boolean isAllowed() { return true; }
}
