/*
 * Builds a fixed-size dialog that copies one watch list under a new name. The constructor stores
 * the source list and puts its name in the title. onBeforeClose lays out a message, a name field
 * prefilled from the source name, and OK and Cancel buttons wired to CopyOkListener,
 * CopyCancelListener and an Enter-key listener. It then collects every registered name and
 * attaches a DuplicateNameVerifier to the field.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CopyWatchListDialog extends BaseDialog {
  /**
   * Package-visible so CopyOkListener can clone it.
   */
  WatchList watchList;
  /**
   * Raw set holding the name of each watch list in the directory when the content is built,
   * including the source list's own name.
   */
  Set existingNames;

  public CopyWatchListDialog(Container container, WatchList watchList) {
    super(container);
    this.setResizable(false);
    this.setTitle(Messages.getString("TITLE_COPY_WATCHLIST", watchList.getName()));
    this.watchList = watchList;
    this.dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    this.contentPanel.setLayout(new BorderLayout());
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_COPY_WATCH_LIST"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 425));
    this.contentPanel.add(editorPane, "North");
    JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.setOpaque(false);
    optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
    this.contentPanel.add(optionsPanel, "Center");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = 13;
    gridBagConstraints.insets.right = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    // The default name appends " - Copy", so a source named Tech yields Tech - Copy.
    String string = this.watchList.getName() + " - Copy";
    optionsPanel.add(this.createTitleLabel(Messages.getString("LBL_NAME"), true), gridBagConstraints);
    JTextField nameField = new JTextField(20);
    nameField.setHorizontalAlignment(2);
    // The 20 columns only feed the first preferred size; the width is then pinned to 120 pixels
    // while the natural height is kept.
    nameField.setPreferredSize(new Dimension(120, nameField.getPreferredSize().height));
    ++gridBagConstraints.gridx;
    gridBagConstraints.anchor = 17;
    optionsPanel.add(nameField, gridBagConstraints);
    nameField.setText(string);
    JPanel buttonPanel = new JPanel(new FlowLayout(1));
    buttonPanel.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    this.contentPanel.add(buttonPanel, "Last");
    nameField.addKeyListener(new EnterKeyReleaseListener(this, okButton));
    cancelButton.addActionListener(new CopyCancelListener(this));
    okButton.addActionListener(new CopyOkListener(this, nameField));
    this.existingNames = new HashSet();

    WatchList watchList;
    // The update clause adds each name after the body has fetched the list, so every directory
    // entry gives one name, and equal names collapse in the set.
    for (Iterator watchListIterator = WatchListDirectory.getWatchLists().iterator();
        watchListIterator.hasNext();
        this.existingNames.add(watchList.getName())) {
      watchList = (WatchList) watchListIterator.next();
    }

    ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
    // CopyOkListener does no name check itself, so submitting a name depends on this validator and
    // on the OK button registered through addDisableOnFail; the Enter listener also clicks only
    // while OK is enabled.
    FileNameValidator validator = new DuplicateNameVerifier(this, validatorPane, nameField, true, nameField);
    nameField.setInputVerifier(validator);
    validator.addDisableOnFail(okButton);
    // The dialog is not resizable, so pack has to follow every addition above.
    this.pack();
    nameField.requestFocusInWindow();
  }
}
