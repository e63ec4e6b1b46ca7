/*
 * Shows a modal option dialog and returns the user's choice as an int, in the same form
 * JOptionPane uses. The static show methods all funnel into showOptionDialog. That method builds
 * an MOptionPane and wraps it in a JDialog owned by the nearest Frame or Dialog above the parent.
 * It sets the decoration style from the message type, wires listeners to the dialog and pane, and
 * blocks in setVisible. After setVisible returns, it reads the pane's value and maps it to a
 * result code.
 */
package com.melsanex.common.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import app.layout.UiUtil;

/**
 * Subclassing lets the static helpers construct the pane through the private constructor chain
 * below.
 */
public class MOptionPane extends JOptionPane {
  /**
   * The result is discarded, and DEFAULT_OPTION gives a single acknowledgement button.
   */
  public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
    showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, messageType, null, null, null);
  }

  /**
   * Always uses QUESTION_MESSAGE, so the dialog gets the question icon and the QUESTION_DIALOG
   * decoration style.
   */
  public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
    return showDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
  }

  /**
   * Same as showConfirmDialog under a shorter name.
   */
  public static int showConfirm(Component parentComponent, Object message, String title, int optionType) { return showConfirmDialog(parentComponent, message, title, optionType); }

  public static int showDialog(Component parentComponent, Object message, String title, int optionType, int messageType) {
    return showOptionDialog(parentComponent, message, title, optionType, messageType, null, null, null);
  }

  /**
   * The result is -1 (CLOSED_OPTION) when nothing usable was chosen. With no custom options it is
   * the pane's Integer value, for example YES_OPTION. With custom options it is the index of the
   * option equal to the value: for options {"Save","Discard"} and value "Discard", it returns 1.
   */
  public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    MOptionPane pane = new MOptionPane(message, messageType, optionType, icon, options, initialValue);
    pane.setInitialValue(initialValue);
    // A null parent takes its text direction from the shared root frame, so right-to-left settings
    // still apply.
    pane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent).getComponentOrientation());

    // Message types outside the five listed cases keep PLAIN_DIALOG.
    int style = JRootPane.PLAIN_DIALOG;
    switch (messageType) {
      case ERROR_MESSAGE:
        style = JRootPane.ERROR_DIALOG;
        break;
      case INFORMATION_MESSAGE:
        style = JRootPane.INFORMATION_DIALOG;
        break;
      case WARNING_MESSAGE:
        style = JRootPane.WARNING_DIALOG;
        break;
      case QUESTION_MESSAGE:
        style = JRootPane.QUESTION_DIALOG;
        break;
      case PLAIN_MESSAGE:
        style = JRootPane.PLAIN_DIALOG;
        break;
    }

    Window window = findWindow(parentComponent);
    JDialog dialog;
    // findWindow only returns a Frame, a Dialog or the root frame, which is a Frame, so the Dialog
    // cast in the else branch holds.
    if (window instanceof Frame) {
      dialog = new JDialog((Frame) window, title, true);
    } else {
      dialog = new JDialog((Dialog) window, title, true);
    }

    dialog.setComponentOrientation(pane.getComponentOrientation());
    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(pane, BorderLayout.CENTER);
    dialog.setResizable(false);
    // The style only takes effect when the look and feel draws its own window decorations;
    // otherwise the platform frame is kept.
    if (JDialog.isDefaultLookAndFeelDecorated()) {
      boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if (supportsWindowDecorations) {
        dialog.setUndecorated(true);
        pane.getRootPane().setWindowDecorationStyle(style);
      }
    }
    // The dialog is packed before positioning so its final size is known when it is placed against
    // the parent.
    dialog.pack();
    dialog.setLocationRelativeTo(parentComponent);

    UiUtil.centerOnWindow(parentComponent, dialog);

    OptionPaneWindowListener windowListener = new OptionPaneWindowListener(pane);
    dialog.addWindowListener(windowListener);
    dialog.addWindowFocusListener(windowListener);
    dialog.addComponentListener(new OptionPaneComponentListener(pane));
    pane.addPropertyChangeListener(new OptionPaneValueListener(pane, dialog));

    // Must be set before setVisible. DOCUMENT_MODAL blocks only windows that share the dialog's
    // top-level owner, not every window in the application.
    dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

    final JDialog finalDialog = dialog;

    pane.selectInitialValue();

    finalDialog.requestFocusInWindow();

    UiUtil.centerOnWindow(parentComponent, finalDialog);
    // The dialog is modal, so this call blocks until the dialog is hidden; dispose then releases
    // its native resources.
    finalDialog.setVisible(true);
    finalDialog.dispose();

    // A null value means the dialog closed without a choice being recorded.
    Object selectedValue = pane.getValue();
    if (selectedValue == null) {
      return CLOSED_OPTION;
    }
    // Without custom options, any non-Integer value is also treated as closed.
    if (options == null) {
      if (selectedValue instanceof Integer) {
        return (Integer) selectedValue;
      }
      return CLOSED_OPTION;
    }
    // equals is used, so an option that is equal to the selected value but is a different object
    // still matches.
    for (int i = 0, options_length = options.length; i < options_length; i++) {
      if (options[i].equals(selectedValue)) {
        return i;
      }
    }
    return CLOSED_OPTION;
  }

  // nearest enclosing Frame or Dialog, otherwise the shared root frame
  private static Window findWindow(Component parent) {
    // Walks up the getParent chain until it finds the first Frame or Dialog.
    Component current = parent;
    while (current != null) {
      if (current instanceof Frame || current instanceof Dialog) {
        return (Window) current;
      }
      current = current.getParent();
    }
    return getRootFrame();
  }

  /**
   * The public constructor delegates down the chain to JOptionPane with a placeholder message,
   * PLAIN_MESSAGE, DEFAULT_OPTION, and no icon, options or initial value.
   */
  public MOptionPane() {
    this("JOptionPane message");
  }

  private MOptionPane(Object messageList) {
    this(messageList, JOptionPane.PLAIN_MESSAGE);
  }

  private MOptionPane(Object newMessage, int newMessageType) {
    this(newMessage, newMessageType, JOptionPane.DEFAULT_OPTION);
  }

  private MOptionPane(Object newMessage, int newMessageType, int newOptionType) {
    this(newMessage, newMessageType, newOptionType, null);
  }

  private MOptionPane(Object newMessage, int newMessageType, int newOptionType, Icon newIcon) {
    this(newMessage, newMessageType, newOptionType, newIcon, null);

  }

  private MOptionPane(Object newMessage, int newMessageType, int newOptionType, Icon newIcon, Object[] newOptions) {
    this(newMessage, newMessageType, newOptionType, newIcon, newOptions, null);
  }

  private MOptionPane(Object newMessage, int newMessageType, int newOptionType, Icon newIcon, Object[] newOptions, Object initialValue) {
    super(newMessage, newMessageType, newOptionType, newIcon, newOptions, initialValue);
  }
}
