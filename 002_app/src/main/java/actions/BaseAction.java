/*
 * Swing action that carries a descriptor, owner, attached components, drop-down buttons and key
 * strokes, and keeps their icons, values and selected and enabled state in step. User input
 * arrives through actionPerformed or isSelected2, which update the selected state and stored
 * value; reset then submits doAction as a background task through Context, and MWException
 * failures become warning dialogs on the event dispatch thread. Enabled changes are posted to that
 * thread through EnabledUpdater, which reads the package-visible disposed, desc and components
 * fields. run disposes the action, after which most methods return at once or yield null.
 */
package actions;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.common.ui.util.MOptionPane;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.api.InteractiveItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.stage.Stage;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class BaseAction extends AbstractAction implements UiAction {
  private boolean toggle = false;
  /**
   * True while setUserObject pushes a value into components, so events those components fire back
   * are ignored by actionPerformed and isSelected2.
   */
  private boolean updatingValue = false;
  private Object value;
  /**
   * Set by run; most methods check it and do nothing afterwards.
   */
  boolean disposed = false;
  /**
   * Attached components, created on first attach; EnabledUpdater reads it to repaint them.
   */
  Set components;

  public BaseAction(Object owner) {
    this(owner, null);
  }

  public BaseAction(Object owner, ActionDescriptor desc) {
    this.owner = owner;
    if (desc != null) {
      setToggle(desc.isToggle());
      setDescription(desc.getName());
      this.desc = desc;
      updateIcons();
      // Disabling is posted to the event dispatch thread, so the action still reports enabled
      // until that runs.
      if (!desc.isAvailable())
        setEnabled(false);

      // The descriptor's strokes are added one at a time to this action's own list.
      List<KeyStroke> keyStrokes = desc.getKeyStrokes();
      for (KeyStroke ks : keyStrokes)
        addKeyStroke(ks);
    }
  }

  public BaseAction(Object owner, String description, ImageIcon icon) {
    this.owner = owner;
    setDescription(description);
    setIcon2(icon);
  }

  @Override
  public void run() {
    // Drops references so the action can no longer reach its owner, components or buttons;
    // ActionMap and ActionGroup call this when they are cleared.
    owner = null;
    handler = null;
    keyStrokes = null;
    components = null;
    this.value = null;
    buttons = null;
    disposed = true;
  }

  /** Sets the icon for the action. */
  public final void setIcon2(ImageIcon icon) {
    // Stores the same icon under both Swing icon keys and as the fallback used by getLargeIcon and
    // getSmallIcon when there is no descriptor.
    putValue(SMALL_ICON, icon);
    putValue(LARGE_ICON_KEY, icon);
    this.icon = icon;
  }

  protected final void updateIcons() {
    if (desc != null && !CommonUtils.isEmpty(desc.getSmallIcon())) {
      putValue(SMALL_ICON, ImageCache.loadIcon(desc.getSmallIcon()));
      // Both keys get the small icon path; the descriptor's large icon is used only by getIcon
      // when the action is disabled.
      putValue(LARGE_ICON_KEY, ImageCache.loadIcon(desc.getSmallIcon()));
    }
  }

  /**
   * Attach this action to a component. Attached components receive value updates and are repainted
   * when the action's state changes.
   */
  @Override
  public final void attach(JComponent c) {
    if (disposed) return;
    if (components == null) components = new HashSet();
    if (components.contains(c)) return;
    components.add(c);
  }

  @Override
  public final void setUserObject(Object val) {
    if (disposed) return;
    // An equal value returns early, so components are not touched again.
    if (CommonUtils.isEqual(val, value)) return;
    try {
      // Setting a combo selection or text can fire events back into this action; the flag makes
      // them no-ops, and finally clears it even when a component throws.
      updatingValue = true;
      if (components != null) {
        for (JComponent c : (Set<JComponent>) components) {
          if (c instanceof JComboBox)
            ((JComboBox) c).setSelectedItem(val);
          else if (c instanceof JTextComponent)
            ((JTextComponent) c).setText(CommonUtils.asString(val));
          else
            c.putClientProperty("value", val);
        }
      }
      // Stored only after every component has taken the value.
      value = val;
    } finally {
      updatingValue = false;
    }
  }

  /**
   * Extract the value from a component and return it.
   * 
   * @param c Component to retrieve the value
   * @return the component's value or null
   */
  private static Object getComponentValue(JComponent c) {
    if (c instanceof JComboBox)
      return ((JComboBox) c).getSelectedItem();
    else if (c instanceof JTextComponent)
      return ((JTextComponent) c).getText();
    // Other components use the client property that setUserObject writes, so values round-trip for
    // any component type.
    return c.getClientProperty("value");
  }

  public final Object currentValue() {
    if (disposed) return null;
    if (components != null) {
      // Returns the value of the first component the hash set yields, so with several attached
      // components which one answers is not fixed; with no set or an empty one the stored value is
      // returned.
      for (JComponent c : (Set<JComponent>) components)
        return getComponentValue(c);
    }
    return value;
  }

  /** If the action is selectable this is the way to change its state. */
  @Override
  public void setSelected(boolean b) {
    if (disposed) return;
    // Changes SELECTED_KEY and repaints only when the state actually differs.
    if (isCheckable() != b) {
      putValue(SELECTED_KEY, b);
      if (components != null) {
        for (JComponent c : (Set<JComponent>) components) {
          c.repaint();
        }
      }
    }
  }

  /**
   * Sets the enabled state of this action on the event dispatch thread. Any attached components are
   * repainted when the state changes.
   */
  @Override
  public void setEnabled(final boolean b) {
    if (disposed) return;
    // The change is applied later by EnabledUpdater on the event dispatch thread, so isEnabled may
    // still report the old state right after this call.
    SwingUtilities.invokeLater(new EnabledUpdater(this, b));
  }

  /** Applies the enabled state directly to the underlying action. */
  void applyEnabled(boolean b) {
    // Bypasses the posting in setEnabled; EnabledUpdater calls it on the event dispatch thread.
    super.setEnabled(b);
  }

  protected final JFrame getFrame() {
    if (disposed) return null;
    final Component c = getComponent();
    if (c == null) return null;
    // Returns the component itself when it is a frame, otherwise the top of its hierarchy when
    // that is a frame, else null.
    if (c instanceof JFrame)
      return (JFrame) c;
    if (c instanceof JComponent) {
      Container top = ((JComponent) c).getTopLevelAncestor();
      return top instanceof JFrame ? (JFrame) top : null;
    }
    // Reached for components that are neither frames nor Swing components, such as dialogs and
    // other windows.
    CommonUtils.AppLogger.warning("No Frame: class: " + c.getClass().getName());
    return null;
  }

  protected final Stage getStage() {
    if (disposed) return null;
    Object o = getOwner();
    Node node = null;
    // Only a JavaFX node owner yields a stage, taken from the window of its scene.
    if (o instanceof Node)
      node = (Node) o;
    if (node != null)
      return (Stage) node.getScene().getWindow();
    return null;
  }

  public final Container getContainer() {
    if (disposed) return null;
    final Component c = getComponent();
    if (c == null) return null;
    // For frames, dialogs and other windows the owner object is returned; Swing components give
    // their top-level ancestor, and anything else its window ancestor.
    if (c instanceof JFrame)
      return (JFrame) getOwner();
    else if (c instanceof JDialog)
      return (JDialog) getOwner();
    else if (c instanceof Window)
      return (Window) getOwner();
    else if (c instanceof JComponent)
      return ((JComponent) c).getTopLevelAncestor();
    return SwingUtilities.getWindowAncestor(getComponent());
  }

  protected final Window getWindow2() {
    final Component c = getComponent();
    if (c == null) return null;
    if (c instanceof Window)
      return (Window) c;
    return SwingUtilities.getWindowAncestor(c);
  }

  /** Returns the selected state of this action. */
  @Override
  public boolean isCheckable() {
    return CommonUtils.toBoolean(getValue(SELECTED_KEY));
  }

  private Point location = null;
  private InteractiveItem handler = null;

  /** Sets the location for a pop-up to be displayed. */
  @Override
  public final void setPopupLocation(Point p) {
    this.location = p;
  }

  /**
   * Gets the location for a pop-up to be displayed.
   */
  public final Point getLocation2() {
    return location;
  }

  /** Sets the handler for this action */
  @Override
  public void setStyle(InteractiveItem handler) {
    this.handler = handler;
  }

  /** Returns the handler for this action */
  @Override
  public final InteractiveItem getStyle2() {
    return handler;
  }

  private boolean refreshing = false;

  /** Refresh the action's dynamic properties */
  @Override
  public void refresh() {
    if (disposed) return;
    // Re-entrant calls return at once; the flag is cleared in finally so a throwing refresh does
    // not block later ones.
    if (refreshing) return;
    try {
      refreshing = true;
      // Drop-down icons change only while the action is selected; each button is set separately so
      // one failure does not stop the rest, and a copy of the set is iterated.
      if (isCheckable() && buttons != null) {
        for (DropDownButton btn : new ArrayList<DropDownButton>(buttons)) {
          try {
            btn.setIcon(getLargeIcon());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Attached components are updated only when no drop-down buttons are registered: plain
      // buttons get the current icon, image buttons the descriptor's small icon path.
      if (CommonUtils.isNullOrEmpty(buttons) && components != null) {
        for (JComponent c : new ArrayList<JComponent>(components)) {
          if (c instanceof JButton) {
            ((JButton) c).setIcon(getLargeIcon());
          } else if (c instanceof ImageButton && desc != null) {
            ((ImageButton) c).setIconPath(desc.getSmallIcon());
          }
          c.repaint();
        }
      }
    } finally {
      refreshing = false;
    }
  }

  /** Returns whether the action is a toggle. */
  @Override
  public final boolean isVisible2() {
    return toggle;
  }

  /** Sets whether the action is a toggle. */
  protected final void setToggle(boolean b) {
    toggle = b;
  }

  private Object owner = null;

  public final Object getOwner() {
    if (disposed) return null;
    if (owner == null) return null;
    // A ComponentHolder owner is unwrapped to the component it currently holds, which may be null.
    return (owner instanceof ComponentHolder ? ((ComponentHolder) owner).getComponent() : owner);
  }

  public final Component getComponent() {
    // A drawable-area owner resolves to its Swing canvas; any other owner is cast to Component, so
    // an owner that is neither throws ClassCastException.
    return (getOwner() instanceof DrawableArea ? ((DrawableArea) getOwner()).getSwingCanvas()
        : (Component) getOwner());
  }

  @Override
  public final boolean isSelected2() {
    // Invoked for key strokes by ActionMap: flips the selected state, stores it as a Boolean
    // value, submits the task and refreshes drop-down icons. Returns false while a value is being
    // pushed, after disposal, or when an MWException is caught, which is shown as a warning dialog
    // on the event dispatch thread.
    if (updatingValue || disposed) return false;
    setSelected(!isCheckable());
    value = isCheckable();
    try {
      reset();
      if (buttons != null) {
        for (DropDownButton btn : (Set<DropDownButton>) buttons) {
          btn.setIcon(getLargeIcon());
        }
      }
    } catch (MWException e) {
      if (SwingUtilities.isEventDispatchThread())
        MOptionPane.showMessageDialog(getComponent(), e.getMessage(), getDialogTitle(),
            JOptionPane.WARNING_MESSAGE);
      else {
        SwingUtilities.invokeLater(() -> MOptionPane.showMessageDialog(getComponent(), e.getMessage(),
            getDialogTitle(), JOptionPane.WARNING_MESSAGE));
      }
      return false;
    }
    return true;
  }

  /** Implement ActionListener.actionPerformed() to implement the action */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (disposed) return;
    if (updatingValue) return;
    try {
      // A button's model state becomes the selected state and a component's own value becomes the
      // stored value before the task is submitted.
      Object source = e.getSource();
      if (source instanceof AbstractButton)
        setSelected(((AbstractButton) source).getModel().isSelected());
      if (source instanceof JComponent)
        value = getComponentValue((JComponent) source);
      setSelected(isCheckable());
      reset();
      // Each drop-down button is bound to this action and shows only its icon afterwards.
      if (!CommonUtils.isNullOrEmpty(buttons)) {
        for (DropDownButton btn : (Set<DropDownButton>) buttons) {
          btn.setAction(this);
          btn.setText("");
          btn.setIcon(getLargeIcon());
        }
      }
    } catch (MWException ex) {
      if (SwingUtilities.isEventDispatchThread())
        MOptionPane.showMessageDialog(getComponent(), ex.getMessage(), getDialogTitle(),
            JOptionPane.WARNING_MESSAGE);
      else {
        SwingUtilities.invokeLater(() -> MOptionPane.showMessageDialog(getComponent(), ex.getMessage(),
            getDialogTitle(), JOptionPane.WARNING_MESSAGE));
      }
    }
  }

  @Override
  public void reset() {
    if (disposed) return;
    // doAction runs as a task submitted to Context, so its failures never reach the caller;
    // MWException is shown as a warning dialog posted to the event dispatch thread.
    Context.submitTask(() -> {
      try {
        doAction();
      } catch (MWException ex) {
        SwingUtilities.invokeLater(() -> MOptionPane.showMessageDialog(getComponent(), ex.getMessage(),
            getDialogTitle(), JOptionPane.WARNING_MESSAGE));
      }
    });
  }

  /**
   * Override doAction() to implement the action. It is submitted as a task by reset().
   */
  protected void doAction() throws MWException {
  }

  /** The name of the action. */
  @Override
  public final String getDescription() {
    return CommonUtils.asString(getValue(NAME));
  }

  /** Returns the descriptor of the action. */
  @Override
  public final ActionDescriptor getCategory() {
    return desc;
  }

  /** Returns the icon loaded from the descriptor's small icon, or the explicitly set icon. */
  @Override
  public final ImageIcon getLargeIcon() {
    // The descriptor's small icon path wins over the explicitly set icon.
    if (desc != null && !CommonUtils.isEmpty(desc.getSmallIcon()))
      return ImageCache.loadIcon(desc.getSmallIcon());

    return icon;
  }

  @Override
  public final ImageIcon getIcon() {
    ImageIcon icon2;
    if (disposed) return null;
    // Disabled actions use the descriptor's large icon, or the set icon without a descriptor;
    // selected ones use the selected icon; otherwise, or when those are null, getLargeIcon
    // decides.
    if (!isEnabled()) {
      icon2 = (desc != null) ? ImageCache.loadIcon(desc.getLargeIcon()) : icon;
      if (icon2 != null) return icon2;
    } else if (isCheckable() && (icon2 = getSmallIcon()) != null) return icon2;
    return getLargeIcon();
  }

  ActionDescriptor desc;
  private ImageIcon icon;
  private Set buttons;

  /** Returns the selected icon. */
  @Override
  public final ImageIcon getSmallIcon() {
    // With a descriptor the selected icon path is loaded; without one the explicit icon is
    // returned.
    if (desc != null) return ImageCache.loadIcon(desc.getSelectedIcon());
    return icon;
  }

  /** Sets the description of the action, and its name if none is set yet. */
  protected final void setDescription(String desc) {
    putValue(SHORT_DESCRIPTION, desc);
    // The name is set only while empty: setDescription("Open") then setDescription("Save") leaves
    // the name "Open" and the short description "Save".
    if (CommonUtils.isEmpty(getDescription()))
      putValue(NAME, desc);
  }

  /** The short description of the action. */
  @Override
  public final String getLabel() {
    return CommonUtils.asString(getValue(SHORT_DESCRIPTION));
  }

  protected final String getDialogTitle() {
    String title = (String) getValue("MSG_TITLE");
    // A MSG_TITLE property wins; otherwise the short description is the title.
    if (!CommonUtils.isEmpty(title)) return title;
    return getLabel();
  }

  private List keyStrokes;

  @Override
  public final List getMenuPath() {
    // The key-stroke list, null until a stroke is added; ActionMap binds each entry.
    return keyStrokes;
  }

  @Override
  public final KeyStroke getKeyStroke() {
    if (CommonUtils.isNullOrEmpty(keyStrokes)) return null;
    return (KeyStroke) keyStrokes.get(0);
  }

  protected final void addKeyStroke(KeyStroke ks) {
    if (keyStrokes == null)
      keyStrokes = new ArrayList<KeyStroke>();
    keyStrokes.add(ks);
  }

  /** Indicates which items are currently selected. */
  @Override
  public void selected(List sel) {
  }

  /** Registers a drop down button that displays and invokes this action. */
  @Override
  public final void setDropDown(DropDownButton btn) {
    if (disposed) return;
    if (buttons == null) buttons = new HashSet();
    buttons.add(btn);

    // A new button immediately shows the current value with the descriptor's small icon when both
    // exist.
    if (value != null && desc != null)
      btn.setSelection(value, ImageCache.loadIcon(desc.getSmallIcon()));
  }

  @Override
  public final UiAction copy() {
    try {
      // Returns null, after printing the error, if cloning fails.
      return (BaseAction) super.clone();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone() {
    return copy();
  }

}
