/*
 * Swing dialog for choosing data files and importing instruments from them. Its layout and
 * listeners are built in onBeforeClose. Package-level fields let the listener classes reach the
 * file list and buttons, and updateButtonStates enables Remove only when something is selected and
 * Import only when the list is not empty. ImportTask2 fills importedInstruments, and isCancelled
 * reports the movable flag, which ConfirmAction sets to true and ImportAction sets to false.
 */
package app.instrument;

import app.ui.BaseDialog;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ImportInstrumentsDialog extends BaseDialog
{

	  /**
	   * Holds file paths as strings; AddFilesAction and RemoveFilesAction replace all of its data
	   * on each change.
	   */
	  JList fileList;
	  private JButton importButton;
	  JButton addButton;
	  JButton removeButton;
	  /**
	   * Null until an import task runs; each import replaces it with a new list.
	   */
	  List importedInstruments;


	public ImportInstrumentsDialog(Container parent) {
		super(parent);
		this.setTitle(Messages.getString("TITLE_IMPORT_INSTRUMENTS"));
		this.setIconResource("images/icons/action/data_import.png");
		dismiss();
	}

	public final List getImportedInstruments()
	  {
	    return importedInstruments;
	  }

	@Override
	  protected final void onBeforeClose()
	  {
	    // One constraints object is reused for every cell, so a field changed for one row stays in
	    // force for later rows unless it is reset; for example, insets.left = 5 also applies to
	    // every row after the label.
	    GridBagConstraints c = new GridBagConstraints();

	    c.gridx = 0;
	    c.fill = GridBagConstraints.BOTH;

	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.weightx = 0.0D;
	    c.weighty = 0.0D;

	    JEditorPane descField = ComponentFactory.createEditorPane();
	    descField.setText(Messages.getString("MSG_IMPORT_INSTRUMENTS"));

	    descField.setPreferredSize(UiUtil.computePreferredSize(descField, 550));
	    // Row 0: the description spans all five columns.
	    c.gridwidth = 5;
	    c.weightx = 1.0D;
	    c.insets.top = 0;
	    c.insets.bottom = 5;
	    contentPanel.add(descField, c);

	    c.gridy += 1;

	    c.gridx = 0;
	    c.gridwidth = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets.left = 5;

	    c.fill = GridBagConstraints.NONE;
	    c.insets.top = 10;

	    JLabel label = createTitleLabel(Messages.getString("LBL_DATA_FILES"), true);
	    contentPanel.add(label, c);

	    fileList = new JList();
	    JScrollPane scrollPane = new JScrollPane(fileList);
	    // A width of 0 leaves the width to the grid's fill and weight, while 150 fixes the list's
	    // preferred height.
	    scrollPane.setPreferredSize(new Dimension(0, 150));
	    c.insets.top = 0;
	    c.gridy += 1;
	    c.gridx = 0;
	    c.gridwidth = 3;
	    c.weightx = 1.0D;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.BOTH;
	    contentPanel.add(scrollPane, c);

	    JPanel buttonPanel = new JPanel();
	    // Axis 1 stacks Add and Remove vertically.
	    buttonPanel.setLayout(new BoxLayout(buttonPanel, 1));
	    buttonPanel.setOpaque(false);

	    addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));

	    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));

	    buttonPanel.add(addButton);
	    buttonPanel.add(removeButton);

	    // Column 3 of the list's row, with no horizontal weight, so the list takes any extra
	    // width.
	    c.gridx = 3;
	    c.gridwidth = 1;
	    c.weightx = 0.0D;
	    c.anchor = GridBagConstraints.WEST;
	    contentPanel.add(buttonPanel, c);

	    // FlowLayout 1 centers the Import and Cancel buttons.
	    JPanel bp = new JPanel(new FlowLayout(1));
	    bp.setOpaque(false);

	    importButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));

	    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

	    bp.add(importButton);
	    bp.add(cancel);

	    // Last row: Import and Cancel span all columns.
	    c.gridy += 1;
	    c.gridx = 0;
	    c.gridwidth = 5;
	    c.weightx = 1.0D;
	    c.insets.top = 8;
	    c.insets.bottom = 5;
	    c.insets.right = 0;
	    c.fill = GridBagConstraints.BOTH;
	    contentPanel.add(bp, c);

	    fileList.addListSelectionListener(new ImportSelectionListener(this));

	    fileList.addMouseListener(new ListClickAdapter(this));

	    addButton.addActionListener(new AddFilesAction(this));

	    removeButton.addActionListener(new RemoveFilesAction(this));

	    cancel.addActionListener(new ConfirmAction(this));

	    importButton.addActionListener(new ImportAction(this));

	    // Button states are set after packing; with the list still empty, both Import and Remove
	    // start disabled.
	    pack();
	    updateButtonStates();
	  }

	final void updateButtonStates()
	  {
	      removeButton.setEnabled(!CommonUtils.isEmpty(fileList.getSelectedValuesList()));

	    importButton.setEnabled(fileList.getModel().getSize() > 0);
	  }

	// Lets the listener classes of this package set the inherited movable flag.
	static void setMovable(ImportInstrumentsDialog dialog, boolean movable)
	  {
	    dialog.movable = movable;
	  }

	  /** BaseDialog keeps the cancelled flag as movable. */
	  public boolean isCancelled() { return movable; }
}
