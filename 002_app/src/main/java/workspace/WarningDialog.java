/*
 * Builds a fixed-size Swing warning dialog that shows a message in an editor pane above a centred
 * OK button. The button hides and disposes the dialog through CloseDialogListener. The constructor
 * sets the title and icon, then initialize lays out both rows in the inherited content panel and
 * packs the window.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class WarningDialog extends BaseDialog {
  private String message;

  public WarningDialog(Container parent, String title, String message) {
    super(parent);
    this.message = message;
    setTitle(title);
    setIconResource("images/icons/action/warning.png");
    try {
      initialize();
    } catch (MWException ex) {}
    setResizable(false);
  }

  private void initialize() throws MWException {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0;
    gc.weighty = 1;

    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(message);
    Dimension d = UiUtil.computePreferredSize(editor, 500);
    editor.setPreferredSize(d);
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.insets.top = 0;
    // Row 0 spans three columns with vertical weight 1, so the message takes any extra height,
    // while the button row below gets weight 0.
    contentPanel.add(editor, gc);

    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    p.add(okButton);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 3;
    gc.weighty = 0;
    gc.insets.top = 0;
    contentPanel.add(p, gc);

    okButton.addActionListener(new CloseDialogListener(this));
    // Packing after both rows are added lets the window take their preferred sizes.
    pack();
  }
}
