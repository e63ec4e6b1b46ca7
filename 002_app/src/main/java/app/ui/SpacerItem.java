package app.ui;

import actions.ActionWidget;

import com.melsanex.platform.common.Enums;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/** The TB_SPACER entry: an empty region that takes the toolbar's free room. */
public class SpacerItem extends ActionWidget {
  public SpacerItem() {
    super(Enums.Action.TB_SPACER, n -> {
      Region spacer = new Region();
      HBox.setHgrow(spacer, Priority.ALWAYS);
      VBox.setVgrow(spacer, Priority.ALWAYS);
      return spacer;
    }, null);
  }
}
