/*
 * Builds a Swing dialog with one name field, filled with the analysis's current name, and OK and
 * Cancel buttons. Enter in the field clicks OK while OK is enabled. An AnalysisNameVerifier2
 * becomes the field's input verifier, checks the text against the names listed for the analysis's
 * instrument, and is given OK through addDisableOnFail. ConfirmAnalysisListener passes the text to
 * applyName, and Cancel calls close.
 */
package app.analysis.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.drawing2.AnalysisRegistry;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides a dialog for renaming an analysis.
 */
public final class RenameAnalysisDialog extends BaseDialog {
   private Analysis analysis;
   /**
    * Package-visible because AnalysisNameVerifier2 reads it. It stays null until onBeforeClose
    * fills it, so validation must not run before then.
    */
   List analysisNames;


   /**
    * Constructor 1. Injects owner and analysis for rename
    * @param owner Dialog parent
    * @param analysis The analysis we will edit
    */
   public RenameAnalysisDialog(Container owner, Analysis analysis) {
      super(owner);
      setResizable(false);
      // The title reads the instrument's display symbol from the argument, so the analysis and its
      // instrument must be non-null.
      setTitle(Messages.getString("TITLE_RENAME_ANALYSIS", analysis.getInstrument().getSymbolDisplay()));
      this.analysis = analysis;
      dismiss();
   }


   /**
    * Configures dialog features.
    */
   @Override
   protected final void onBeforeClose() {
      contentPanel.setLayout(new BorderLayout());
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
      contentPanel.add(panel, BorderLayout.CENTER);
      GridBagConstraints gbcLabel = new GridBagConstraints();
      GridBagConstraints gbcField = new GridBagConstraints();
      Insets insets = new Insets(5, 8, 5, 8);

      gbcLabel.gridx = 1;
      gbcLabel.gridy = 0;
      gbcLabel.fill = GridBagConstraints.BOTH;
      gbcLabel.insets = insets;

      gbcField.gridx = 2;
      gbcField.gridy = 0;
      gbcLabel.insets = insets;
      gbcField.anchor = GridBagConstraints.LINE_START;

      String oldName = analysis.getName();
      // Both constraints move together from row 0 to row 1, which puts the label and the field on
      // the same row.
      gbcLabel.gridy++;
      gbcField.gridy++;
      panel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), gbcLabel);

      JTextField newName = new JTextField(20);
      newName.setHorizontalAlignment(JTextField.LEFT);
      // Fixes the width at 120 pixels and keeps the height the text field reports for itself.
      newName.setPreferredSize(new Dimension(120, newName.getPreferredSize().height));
      panel.add(newName, gbcField);
      newName.setText(oldName);

      JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      butPanel.setOpaque(false);

      JButton addBut = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      JButton cancelBut = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

      butPanel.add(addBut);
      butPanel.add(cancelBut);

      contentPanel.add(butPanel, BorderLayout.PAGE_END);
      newName.addKeyListener(new EnterConfirmAnalysisAdapter(this, addBut));
      cancelBut.addActionListener(new CancelAnalysisListener(this));
      addBut.addActionListener(new ConfirmAnalysisListener(this, newName));

      // The names are loaded before the verifier is created, because the verifier only reads this
      // field at validation time.
      analysisNames = AnalysisDirectory.getNames(analysis.getInstrument());
      ValidatorPane vPane = new ValidatorPane("images/icons/validation/warning.png", this);
      // The same field is passed twice: once as the component to validate and once as the source
      // of the text to look up.
      FileNameValidator ver = new AnalysisNameVerifier2(this, vPane, newName, true, newName);
      newName.setInputVerifier(ver);
      ver.addDisableOnFail(addBut);
      // Packing after every component has been added sizes the dialog to fit them. Focus is
      // requested afterwards so the field starts with the caret.
      pack();
      newName.requestFocusInWindow();
   }

   /**
    * Renames the analysis to the name passed in and refreshes the views
    * @param text name passed in
    */
   protected final void applyName(String text) {
      try {
         // If the rename throws MWException, the error is printed and shown in a dialog, and
         // nothing is thrown on to the caller.
         AnalysisRegistry.rename(analysis, text);
      } catch (MWException mwe) {
         mwe.printStackTrace();
         ComponentFactory.showError(this, mwe.getMessage(), "TITLE_UNEXPECTED_ERROR");
      }
      // Runs whether or not the rename succeeded.
      ComponentFactory.refreshViews();
   }
}
