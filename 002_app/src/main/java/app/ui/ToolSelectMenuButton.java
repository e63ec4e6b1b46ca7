/*
 * JavaFX menu button that shows the chosen tool's graphic and lets a radio menu of tools change
 * it. It keeps its own tool property and can mirror an external bound property. A tool from the
 * bound property is accepted only if it appears among the current items, while a change to its own
 * property updates the radio selection and graphic and is pushed back to the bound property.
 * Subclasses supply the menu through createItems, which is called again each time the menu is
 * shown.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Tool;

import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.KeyCombination;

import actions.KeyBindings;
import app.layout.Refreshable;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

/**
 * Button associated with a specific tool to select tools.
 */
public abstract class ToolSelectMenuButton extends MenuButton implements Refreshable, ChangeListener {

  /**
   * The button's own tool; it starts empty, so getTool returns null until setTool or an accepted
   * bound change sets it.
   */
  private ObjectProperty toolProperty = new SimpleObjectProperty();
  /**
   * External property passed in, possibly null, kept in step with toolProperty in both directions.
   */
  private ObjectProperty boundProperty;
  private Tool defaultTool;

  public ToolSelectMenuButton(Tool defaultTool, ObjectProperty toolProperty) {
    this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    this.defaultTool = defaultTool;

    // The parameter, not the field, is checked here. No items exist yet during construction, so
    // containsTool finds nothing and the default tool's graphic is shown.
    if (toolProperty != null && containsTool(getItems(), (Tool) toolProperty.get())) {
      selectTool(getItems(), (Tool) toolProperty.get());
      setGraphic(((Tool) toolProperty.get()).getGraphic());
    } else {
      selectTool(getItems(), defaultTool);
      setGraphic(defaultTool.getGraphic());
    }

    if (toolProperty != null) {
      toolProperty.addListener(this);
    }

    this.toolProperty.addListener(this);
    this.boundProperty = toolProperty;
  }

  protected abstract List createItems();

  /**
   * Detaches this listener from both properties; afterwards neither the graphic nor the bound
   * property follows tool changes.
   */
  @Override
  public final void refresh() {
    if (boundProperty != null) {
      boundProperty.removeListener(this);
    }

    if (toolProperty != null) {
      toolProperty.removeListener(this);
    }
  }

  /**
   * Items are rebuilt on every opening. The radio selection is applied to the new list before it
   * replaces the old one, and the default tool is used while no tool is set.
   */
  @Override
  public void show() {
    List items = createItems();
    selectTool(items, getTool() != null ? getTool() : defaultTool);
    getItems().setAll(items);
    super.show();
  }

  public final Tool getTool() {
    return (Tool) toolProperty.get();
  }

  /**
   * Null is ignored; a real change fires changed for toolProperty, which updates the selection,
   * the graphic and the bound property.
   */
  public final void setTool(Tool t) {
    if (CommonUtils.isNull(t)) {
      return;
    }

    toolProperty.set(t);
  }

  public final ObjectProperty toolProperty() {
    return toolProperty;
  }

  protected final MenuItem createToolItem(Tool t) {
    RadioMenuItem item = new RadioMenuItem(t.getName(), t.getGraphic());

    if (getTool() == t) {
      item.setSelected(true);
    }

    KeyCombination accelerator = KeyBindings.getAccelerator(t);
    if (accelerator != null) {
      item.setAccelerator(accelerator);
    }

    // User data carries the tool, which containsTool and selectTool compare by identity.
    item.setUserData(t);
    item.setOnAction((e) -> {
      setTool(t);
    });

    return item;
  }

  /**
   * Searches nested menus recursively and returns true when any item's user data is the same tool
   * instance.
   */
  private boolean containsTool(List i, Tool t) {
    Iterator iter = i.iterator();
    while (iter.hasNext()) {
      MenuItem item;

      if ((item = (MenuItem) iter.next()) instanceof Menu && containsTool(((Menu) item).getItems(), t)) {
        return true;
      }

      if (item.getUserData() == t) {
        return true;
      }
    }

    return false;
  }

  private void selectTool(List i, Tool t) {
    Iterator iter = i.iterator();
    while (iter.hasNext()) {
      MenuItem item;

      if ((item = (MenuItem) iter.next()) instanceof Menu) {
        selectTool(((Menu) item).getItems(), t);
      } else if (item instanceof RadioMenuItem) {
        ((RadioMenuItem) item).setSelected(item.getUserData() == t);
      }
    }
  }

  @Override
  public void changed(ObservableValue v, Object oldV, Object newV) {
    Tool t = (Tool) newV;

    // A bound tool is taken only if it appears in the current items, so bound changes are ignored
    // while the item list is empty.
    if (v == boundProperty) {
      if (!containsTool(getItems(), t)) {
        return;
      }

      toolProperty.set(t);
    } else if (v == toolProperty) {
      selectTool(getItems(), t);
      setGraphic(t.getGraphic());

      if (boundProperty != null) {
        boundProperty.set(t);
      }
    }

    // With a bound property, each accepted change reaches this line twice, once for each property,
    // because each side sets the other.
    ComponentFactory.refresh();
  }
}
