/*
 * Groups a value, the component it belongs to and a TransferHandler, set once in the constructor
 * and only readable afterwards through getters.
 */
package app.ui;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TransferBinding {
  public TransferBinding(Object o, JComponent b, TransferHandler handler) {
    value = o;
    transferHandler = handler;
    component = b;
  }

  public final Object getValue() {
    return value;
  }

  public final TransferHandler getTransferHandler() {
    return transferHandler;
  }

  public final JComponent getComponent() {
    return component;
  }

  private Object value;
  private TransferHandler transferHandler;
  private JComponent component;
}
