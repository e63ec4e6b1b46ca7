/*
 * Swing dialog that shows a message above a ColumnSelectionPanel with OK and Cancel buttons;
 * getItems returns the panel's selected columns. The content is built in onBeforeClose, the only
 * place table is assigned, so that method must have run before the constructor's setColumns call.
 * OK and Cancel record the result through setConfirmed, then hide and dispose the dialog.
 */
package app.optionchain;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColumnSelectionPanel;

import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class OrderEditDialog extends BaseDialog
{
  private JButton okButton;
  private ColumnSelectionPanel table;
  private String message;
  
  @SuppressWarnings({"rawtypes", "unchecked"})
  public OrderEditDialog(Container owner, String title, String message, List source, List selected)
  {
    super(owner);
    setTitle(title);
    setIconResource("images/icons/action/edit.png");
    this.message = message;
    dismiss();
    table.setColumns(source, selected);
  }
  
  @Override
  protected final void onBeforeClose()
  {
    // All three rows share one GridBagConstraints stepped down by gridy; only the panel row gets
    // vertical weight, so extra height goes to the column list.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0;
    c.weightx = 1;
    JEditorPane messageLabel = com.melsanex.platform.common.ComponentFactory.createEditorPane();
    messageLabel.setText(message);
    // Message height is derived for a 560-pixel width, close to the 575-pixel minimum width set
    // below.
    messageLabel.setPreferredSize(UiUtil.computePreferredSize(messageLabel, 560));
    contentPanel.add(messageLabel, c);
    
    table = new ColumnSelectionPanel();
    c.gridy++;
    c.gridx = 0;
    c.weighty = 1;
    c.weightx = 1;
    // Because the constraints object is reused, the button row also keeps a top inset of 5; only
    // the bottom inset is reset.
    c.insets.top = 5;
    contentPanel.add(table, c);
    
    okButton = com.melsanex.platform.common.ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton =  com.melsanex.platform.common.ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    JPanel btnPnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnPnl.setOpaque(false);
    btnPnl.add(okButton);
    btnPnl.add(cancelButton);
    c.gridy++;
    c.insets.bottom = 0;
    c.weighty = 0;
    contentPanel.add(btnPnl, c);
    okButton.addActionListener(new DialogOkListener(this));
    cancelButton.addActionListener(new DialogCancelListener(this));
    
    pack();
    // Applied after pack, so the 575 by 500 lower limit holds regardless of the packed size.
    setMinimumSize(new Dimension(575, 500));
  }
  
  /**
   * Reads the selection from the ColumnSelectionPanel built in onBeforeClose.
   */
  public final List getItems()
  {
    return table.getSelectedColumns();
  }
  
  /** Set by the OK and Cancel button listeners. */
  private boolean confirmed;

  void setConfirmed(boolean confirmed)
  {
    this.confirmed = confirmed;
  }
}
