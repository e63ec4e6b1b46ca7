/*
 * Shows an order error message in a non-resizable dialog with one OK button, centered on its
 * owner's window.
 */
package app.dom;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

public final class ErrorDialog extends BaseDialog
{
  /**
   * Kept until onBeforeClose builds the text pane from it.
   */
  private String message;
  public ErrorDialog(final Container owner, final String message)
  {
    super(owner);
    setTitle(Messages.getString("TITLE_ORDER_ERROR"));
    this.message = message;
    dismiss();
    UiUtil.centerOnWindow(getOwner(), this);
  }
  @Override
  protected final void onBeforeClose()
  {
	// Both rows share column 0; in GridBagConstraints, fill 1 is BOTH and anchor 17 is WEST.
	final GridBagConstraints displayConstraints = new GridBagConstraints();
    displayConstraints.gridy = 0;
    displayConstraints.gridx = 0;
    displayConstraints.fill = 1;
    displayConstraints.anchor = 17;
	JEditorPane textPane = ComponentFactory.createEditorPane();
    textPane.setText(this.message);
    textPane.setMinimumSize(new Dimension(400, 75));
    // The same 400x75 is used for both minimum and preferred size, fixing the size the pane
    // requests.
    textPane.setPreferredSize(new Dimension(400, 75));
	this.contentPanel.add(textPane, displayConstraints);
    final JPanel panel = new JPanel(new FlowLayout());
    panel.setOpaque(false);
    final JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    panel.add(okBtn);
    // Moves the button row to grid row 1, under the text.
    ++displayConstraints.gridy;
    this.contentPanel.add(panel, displayConstraints);
    okBtn.addActionListener(new OrderErrorOkListener(this));
    // Packing before setResizable(false) sizes the window to its content.
    this.pack();
    setResizable(false);
  }
}
