package app.ui;

import java.util.List;

import javafx.beans.property.ObjectProperty;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ChartActions;

public final class PropertyValueList extends ToolSelectMenuButton {
  public PropertyValueList(ObjectProperty property) {
    super(ChartDefaults.getSelectedTool(), property);
  }

  /**
   * Items come from ToolMenuFactory, bound to the superclass's toolProperty.
   */
  @Override
  protected final List createItems() {
    return ChartActions.createToolMenuItems(toolProperty());
  }
}
