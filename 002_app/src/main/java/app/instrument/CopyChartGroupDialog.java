/*
 * Collects a new name for a copy of an existing chart group. The constructor stores the group,
 * fixes the size and sets the title from the group's name before calling dismiss; the form itself
 * is assembled in onBeforeClose, which relies on group already being set. There a name field
 * prefilled with the group's name plus " - Copy" is checked by a ChartGroupNameVerifier against
 * the names of all groups. Enter in the field goes to OK through EnterKeyClicker, OK hands the
 * field to RenamePageListener, and Cancel uses DialogCloseListener.
 */
package app.instrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

/**
 * Copies a chart group under a new name, which must be a valid file name not used by another
 * group. OK stores the copy; Cancel closes without copying.
 */
public final class CopyChartGroupDialog extends BaseDialog {
  /** The group being copied; RenamePageListener clones it. */
  MFrameInfo group;
  /** Names of all groups when the dialog was built; ChartGroupNameVerifier rejects these. */
  Set<String> existingNames;

  public CopyChartGroupDialog(Container parent, MFrameInfo group) {
    super(parent);
    this.group = group;
    setResizable(false);
    setTitle(Messages.getString("TITLE_CHART_GROUP", group.getName()));
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_NEW_CHART_GROUP"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 425));
    contentPanel.add(editorPane, BorderLayout.NORTH);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
    contentPanel.add(panel, BorderLayout.CENTER);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    c.insets.right = 5;
    panel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), c);
    JTextField text = new JTextField(20);
    // Keeps the natural height of the 20 column field but fixes its preferred width at 120.
    text.setPreferredSize(new Dimension(120, text.getPreferredSize().height));
    // Example: a group named Main starts as "Main - Copy", so the suggested name is never the
    // source group's own name.
    text.setText(group.getName() + " - Copy");
    c.gridx = 1;
    c.anchor = GridBagConstraints.WEST;
    panel.add(text, c);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    contentPanel.add(buttonPanel, BorderLayout.PAGE_END);

    text.addKeyListener(new EnterKeyClicker(this, okButton));
    cancelButton.addActionListener(new DialogCloseListener(this));
    okButton.addActionListener(new RenamePageListener(this, text));

    existingNames = new HashSet<>();
    // Rebuilt each time this runs from every MFrameInfo, so the set also holds the name of the
    // group being copied; it is filled before the verifier below is created with this dialog.
    for (Object o : MFrameInfo.getMFrames()) existingNames.add(((MFrameInfo)o).getName());
    ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
    FileNameValidator verifier = new ChartGroupNameVerifier(this, validatorPane, text, true, text);
    text.setInputVerifier(verifier);
    // Ties OK to the verifier, so a failing name leaves it disabled.
    verifier.addDisableOnFail(okButton);
    pack();
    // Puts focus in the name field so the user can start typing at once.
    text.requestFocusInWindow();
  }
}
