/*
 * Builds the name step of the Swing new-quote-sheet wizard: intro text, a required name field and
 * a filler row laid out in a GridBagLayout. A NewQuoteSheetNameVerifier is installed as the
 * field's input verifier. It reads the package-private nameField and writes the valid flag, so
 * isAvailable simply returns that flag. Focus moves to the field later through
 * QuoteSheetNameFocuser, and applyName copies the trimmed text onto a WatchList.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;
import ui2.ValidatorPane;
import app.ui2.FormPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class NewQuoteSheetPanel
extends FormPanel
{
  JTextField nameField;

  /**
   * Starts false, so Next stays disabled until the verifier accepts a name.
   */
  boolean valid = false;

  public NewQuoteSheetPanel(NewQuoteSheetWizard wizard)
  {
    super(wizard);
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
    gc.gridwidth = 3;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets.bottom = 5;

    JEditorPane intro = ComponentFactory.createEditorPane();
    intro.setText(Messages.getString("MSG_NEW_QUOTE_SHEET_WELCOME"));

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
    // Pins the field to 250 pixels wide at its natural height, so the 20 columns requested above
    // don't decide its width.
    Dimension d = new Dimension(250, nameField.getPreferredSize().height);
    nameField.setMinimumSize(d);
    nameField.setPreferredSize(d);
    gc.gridx++;
    gc.insets.left = 8;
    gc.anchor = GridBagConstraints.WEST;
    bodyPanel.add(nameField, gc);

    gc.gridy++;
    gc.gridx = 0;
    // The empty panel takes all the vertical weight, which pushes the rows above it to the top.
    gc.weighty = 1.0;
    bodyPanel.add(UiUtil.createTransparentPanel(), gc);

    ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", owner.getOwnerComponent());
    NewQuoteSheetNameVerifier feRef = new NewQuoteSheetNameVerifier(this, vp, nameField, true);
    // Swing consults an input verifier when focus tries to leave the field, not on each keystroke.
    nameField.setInputVerifier(feRef);

    // Deferred to a later event-dispatch cycle so the focus request comes after construction has
    // finished.
    SwingUtilities.invokeLater(new QuoteSheetNameFocuser(this));
  }

  public void applyName(WatchList qs) 
  {
    qs.setName(CommonUtils.trim(nameField.getText()));
  }

  @Override
  public boolean isAvailable()
  {
    return valid;
  }
}
