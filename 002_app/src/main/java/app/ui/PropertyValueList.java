/*
 * A tool-choosing menu button bound to a JavaFX object property, whose items come from
 * ChartActions.createToolMenuItems on that same property; getValue, setValue and selectedProperty
 * expose the tool under value-style names.
 */
package app.ui;

import java.util.List;

import javafx.beans.property.ObjectProperty;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.Tool;

public final class PropertyValueList extends ToolSelectMenuButton {
  public PropertyValueList(ObjectProperty property) {
    // Starts on ChartDefaults' selected tool, bound to the given property.
    super(ChartDefaults.getSelectedTool(), property);
  }

  @Override
  protected final List createItems() {
    return ChartActions.createToolMenuItems(toolProperty());
  }

  /** The chosen tool; the settings pages read and set the list through these. */
  public final Tool getValue() { return getTool(); }

  public final void setValue(Tool tool) { setTool(tool); }

  public final ObjectProperty selectedProperty() { return toolProperty(); }
}
