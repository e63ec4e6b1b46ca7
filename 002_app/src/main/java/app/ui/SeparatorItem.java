/*
 * Builds the toolbar separator entry; on a toolbar the line runs across the bar, and in a menu the
 * entry becomes a menu separator.
 */
package app.ui;

import actions.ActionWidget;

import com.melsanex.platform.common.Enums;

import javafx.geometry.Orientation;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToolBar;

/** The TB_SEPARATOR entry: a separator across the toolbar it is built for. */
public class SeparatorItem extends ActionWidget {
  public SeparatorItem() {
    // A vertical toolbar gets a horizontal separator; any other node, toolbar or not, gets a
    // vertical one.
    super(Enums.Action.TB_SEPARATOR, n -> new Separator(n instanceof ToolBar
        && ((ToolBar) n).getOrientation() == Orientation.VERTICAL ? Orientation.HORIZONTAL : Orientation.VERTICAL), null);
  }

  @Override
  public MenuItem buildMenuItem() {
    return new SeparatorMenuItem();
  }
}
