/*
 * Lays out the name step of the Swing new-watch-list wizard, built from a WizardModel: welcome
 * text across three grid columns, a starred name label with a 250-pixel field, and a weighted
 * filler row. NewWatchListNameVerifier guards the field and sets the package-private valid flag,
 * which isAvailable exposes to the wizard. The field and the flag are therefore state shared
 * between the two classes. WatchListNameFocuser focuses the field after construction, and
 * applyName writes the trimmed text to a WatchList.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;
import ui2.ValidatorPane;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class NewWatchListPanel
extends FormPanel
{
  JTextField nameField;

  /**
   * Only the verifier changes this flag; it stays false until a name passes both of the verifier's
   * checks.
   */
  boolean valid = false;

  public NewWatchListPanel(WizardModel model)
  {
    super(model);
    setLayout(new BorderLayout());
    JPanel bodyPanel = new JPanel(new GridBagLayout());
    bodyPanel.setOpaque(false);
    add(bodyPanel, BorderLayout.CENTER);

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.right = gc.insets.left = 0;
    // The intro spans three columns; the next row resets to one column each for the label and the
    // field.
    gc.gridwidth = 3;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets.bottom = 5;

    JEditorPane intro = ComponentFactory.createEditorPane();
    intro.setText(Messages.getString("MSG_NEW_WATCH_LIST_WELCOME"));

    intro.setPreferredSize(UiUtil.computePreferredSize(intro, 500));
    bodyPanel.add(intro, gc);

    gc.gridy++;
    gc.insets.bottom = 0;
    gc.insets.left = 15;
    gc.gridwidth = 1;
    gc.weightx = 0.0;
    gc.anchor = GridBagConstraints.EAST;
    bodyPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_NAME")+"*", true), gc);

    nameField = new JTextField(20);
    Dimension d = new Dimension(250, nameField.getPreferredSize().height);
    nameField.setMinimumSize(d);
    nameField.setPreferredSize(d);
    gc.gridx++;
    gc.insets.left = 8;
    gc.anchor = GridBagConstraints.WEST;
    bodyPanel.add(nameField, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.weighty = 1.0;
    bodyPanel.add(UiUtil.createTransparentPanel(), gc);

    ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", owner.getOwnerComponent());
    NewWatchListNameVerifier feRef = new NewWatchListNameVerifier(this, vp, nameField, true);
    // Swing consults this verifier when focus tries to leave the field.
    nameField.setInputVerifier(feRef);

    // Queued with invokeLater so the focus request runs after the constructor returns.
    SwingUtilities.invokeLater(new WatchListNameFocuser(this));
  }

  public void applyName(WatchList wl) 
  {
    wl.setName(CommonUtils.trim(nameField.getText()));
  }

  @Override
  public boolean isAvailable()
  {
    return valid;
  }
}
