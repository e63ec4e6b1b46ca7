/*
 * Warning dialog with a message, a hide-this-warning checkbox and a single OK button, document
 * modal and not resizable. onBeforeClose lays out the rows in a GridBag grid. WarningOkListener
 * calls onHideWarning when the box is ticked and then closes the dialog, and WarningFocusTask puts
 * focus on OK.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WarningDialog extends BaseDialog
{
  public WarningDialog(Container owner, String title, String msg, int width)
  {
    super(owner);
    setTitle(title);
    this.m_message = msg;
    this.m_width = 75;
    setIconResource("images/icons/validation/warning.png");
    dismiss();
    // DOCUMENT_MODAL blocks only the windows that share this dialog's top-level ancestor, not
    // every window in the application.
    setModalityType(ModalityType.DOCUMENT_MODAL);
    setResizable(false);
  }
  
  @Override
  protected final void onBeforeClose()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.fill = 1;
    gbc.gridy = 0;
    gbc.anchor = 17;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets.bottom = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    
    JEditorPane message = ComponentFactory.createEditorPane();
    message.setText(m_message);
    message.setPreferredSize(UiUtil.computePreferredSize(message, 450));
    contentPanel.add(message, gbc);
    hideCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_HIDE_WARNING"));
    // The checkbox goes on the next row, indented 20 from the left and 2 below the message.
    gbc.gridy += 1; gbc.fill = 1; gbc.insets.left = 20; gbc.insets.top = 2;
    contentPanel.add(hideCheckBox, gbc);

    // FlowLayout alignment 1 is CENTER.
    JPanel buttonPanel = new JPanel(new FlowLayout(1));
    buttonPanel.setOpaque(false);
    buttonPanel.setBackground(null);
    gbc.gridx = 0;
    gbc.gridy += 1;
    gbc.gridwidth = 2;
    gbc.fill = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets.bottom = 0;
    gbc.insets.right = (gbc.insets.left = 0);
    contentPanel.add(buttonPanel, gbc);
    
    JButton bok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    buttonPanel.add(bok);  
    bok.addActionListener(new WarningOkListener(this));
    
    UiUtil.bindEnterKey(bok);
    
    SwingUtilities.invokeLater(new WarningFocusTask(this, bok));
    
    pack();
  }
  
  /**
   * Empty hook that WarningOkListener runs when the hide checkbox is ticked; subclasses can
   * override it.
   */
  protected void onHideWarning()
  {
  }
  
  private int m_width;
  private String m_message;
  JCheckBox hideCheckBox;
}
