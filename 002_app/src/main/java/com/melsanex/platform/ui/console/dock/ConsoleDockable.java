/*
 * Wraps a JavaFX node as a dock item whose title is looked up in the message bundle by id, and
 * offers shortcuts that add actions and toggles to the item. Id-and-icon variants wrap an
 * ActionDescriptor in an ActionWidget, while enum actions go straight to the base class's
 * addListener.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.Refreshable2;
import actions.ActionWidget;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ActionDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import javafx.beans.property.BooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;

public class ConsoleDockable extends DockItem implements Refreshable2 {

  public ConsoleDockable(String id, Node node) {
    super(Messages.getString(id), node);
  }

  /**
   * Returns null, so no instrument is tied to a plain console dockable.
   */
  public MWInstrument getInstrument() { return null; }

  /**
   * Casts the node's current window, so it works only once the node sits in a scene whose window
   * is a ConsoleFrame; before that, getScene() gives null and the call fails.
   */
  public final ConsoleFrame getConsole() { return (ConsoleFrame)getNode().getScene().getWindow(); }

  public final void addAction(String id, FXIcon icon, EventHandler al) {
    addListener(new ActionWidget(new ActionDescriptor(id, icon), al));
  }

  public final void addAction(Enums.Action action, EventHandler al) {
    addListener(action, al);
  }

  /** The action is enabled only while the given property is true. */
  public final void addAction(Enums.Action action, BooleanProperty enabled, EventHandler al) {
    addListener(action, enabled, al);
  }

  /**
   * The property supplies the toggle's on/off state and no click handler is attached.
   */
  public final void addToggle(String id, FXIcon icon, BooleanProperty cl) {
    addListener(new ActionWidget(new ActionDescriptor(id, icon), cl));
  }

  /**
   * Same as addToggle but also runs the handler when the toggle is used.
   */
  public final void addToggleWithHandler(String id, FXIcon icon, BooleanProperty cl, EventHandler al) {
    addListener(new ActionWidget(new ActionDescriptor(id, icon), cl, al));
  }
}
