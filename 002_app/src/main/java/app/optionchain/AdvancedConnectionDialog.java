/*
 * Shows a message above a column picker, with OK and Cancel buttons. Callers read isCancelled and
 * then getSelectedColumns once the dialog has been hidden.
 */
package app.optionchain;

import app.ui.BaseDialog;
import app.ui.ColumnSelectionPanel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Chooses the columns of the option chain from the available ones, in order. */
final class AdvancedConnectionDialog extends BaseDialog {
  private final ColumnSelectionPanel columnsPanel;
  /**
   * Starts true, so closing the dialog by any route other than OK, including Cancel or the title
   * bar, counts as cancelled.
   */
  private boolean cancelled = true;

  AdvancedConnectionDialog(Container owner, String title, String message, List selected, List available) {
    super(owner);
    setTitle(title);
    columnsPanel = new ColumnSelectionPanel(selected, available);
    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    // Both buttons only hide the dialog. The chosen columns stay in the panel and are read
    // afterwards.
    ok.addActionListener(e -> { cancelled = false; setVisible(false); });
    cancel.addActionListener(e -> setVisible(false));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    JPanel body = new JPanel(new BorderLayout(0, 5));
    body.add(ComponentFactory.createLabel(message), BorderLayout.NORTH);
    body.add(columnsPanel, BorderLayout.CENTER);
    body.add(buttons, BorderLayout.SOUTH);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weightx = c.weighty = 1;
    contentPanel.add(body, c);
    // Packing comes before centring because setLocationRelativeTo uses the packed size.
    pack();
    setLocationRelativeTo(owner);
  }

  boolean isCancelled() {
    return cancelled;
  }

  /**
   * Returns the panel's current choice whether or not the dialog was cancelled.
   */
  List getSelectedColumns() {
    return columnsPanel.getSelectedColumns();
  }
}
