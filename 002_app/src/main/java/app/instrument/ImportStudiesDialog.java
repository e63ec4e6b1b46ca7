/*
 * Swing dialog that collects JAR file paths and imports them as studies. onBeforeClose lays out a
 * GridBag with a description, the JAR list with Add and Remove beside it, and Import and Cancel
 * below, then attaches each control's listener class. Those listeners read and replace jarList
 * directly and call updateButtonStates after each change, which is why jarList and the two list
 * buttons are package-visible.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ImportStudiesDialog extends BaseDialog {
    private JButton importButton;
    JButton addButton, removeButton;
    /**
     * Holds plain path strings; the actions rebuild its contents with setListData rather than
     * editing a model.
     */
    JList jarList;

    public ImportStudiesDialog(Container parent) {
        super(parent);
        setTitle(Messages.getString("TITLE_IMPORT_STUDIES"));
        dismiss();
    }

    @Override
	protected final void onBeforeClose() {
        // One constraints object serves every row, so each block resets only the fields it needs
        // and the rest carry over, e.g. insets.left stays 5 for all later rows.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = gc.weighty = 0;
        JEditorPane descLabel = ComponentFactory.createEditorPane();
        descLabel.setText(Messages.getString("MSG_IMPORT_STUDIES"));
        descLabel.setPreferredSize(UiUtil.computePreferredSize(descLabel, 550));
        // Five columns span past both the list (columns 0 to 2) and the Add/Remove panel (column
        // 3).
        gc.gridwidth = 5;
        gc.weightx = 1;
        gc.insets.top = gc.insets.bottom = 0;
        gc.insets.bottom = 5;
        contentPanel.add(descLabel, gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = 5;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.top = 5;
        JLabel sL = createTitleLabel(Messages.getString("LBL_JAR_FILES"), true);
        contentPanel.add(sL, gc);

		jarList = new JList();
		JScrollPane sp = new JScrollPane(jarList);
        // Width 0 leaves the width to weightx and fill, while 200 sets the list's preferred
        // height.
        sp.setPreferredSize(new Dimension(0, 200));
        gc.insets.top = 0;
        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 3;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.BOTH;
        contentPanel.add(sp, gc);

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setOpaque(false);
        addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
        removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
        p.add(addButton);
        p.add(removeButton);
        // The Add/Remove panel shares the list's row in column 3 with weightx 0, so the list takes
        // the spare width; fill is still BOTH from the list.
        gc.gridx = 3;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.WEST;
        contentPanel.add(p, gc);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPane.setOpaque(false);
        importButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

		buttonPane.add(importButton);
		buttonPane.add(cancelButton);

		gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 5;
        gc.weightx = 1;
        gc.insets.top = 8;
        gc.insets.bottom = 5;
        gc.insets.right = 0;
        gc.fill = GridBagConstraints.BOTH;
        contentPanel.add(buttonPane, gc);

        jarList.addListSelectionListener(new ImportSelectionListener2(this));
        jarList.addMouseListener(new ImportListMouseAdapter(this));
        addButton.addActionListener(new AddJarsAction(this));
        removeButton.addActionListener(new RemoveJarsAction(this));
        cancelButton.addActionListener(new CloseAction(this));
        importButton.addActionListener(new ImportAction2(this));
        // After pack, updateButtonStates disables Import and Remove because the list starts empty.
        pack();
        updateButtonStates();
	}

    /**
     * Remove needs a selection and Import at least one entry, e.g. two entries with none selected
     * gives Import on and Remove off.
     */
    final void updateButtonStates() {
        removeButton.setEnabled(!CommonUtils.isEmpty(jarList.getSelectedValuesList()));
        importButton.setEnabled(jarList.getModel().getSize() > 0);
    }
}
