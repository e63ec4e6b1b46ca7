/*
 * Builds a dialog that saves a ratio preset under a name into the shared map from
 * ChartDefaults.getRatioPresets. A single-selection list shows the map's keys, and picking one
 * copies it into the name field. The package's preset listeners read this dialog's fields to save,
 * delete, cancel and refresh the buttons. updateButtons ties save to a non-blank name and delete
 * to a list selection. save normalizes the name, asks before replacing an existing key, then
 * renames the preset and puts it in the map.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioPreset;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXList;

import app.ui.BaseDialog;
import app.layout.UiUtil;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class SaveRatioPresetDialog extends BaseDialog {
  /**
   * Package-private so that the listeners can press it; the name validator may also disable it.
   */
  JButton saveButton;
  private JButton deleteButton;
  JTextField nameField;
  /**
   * Shows the map's keys and is refilled by the delete listener after each removal.
   */
  JXList presetList;
  /**
   * The preset being saved; save renames it and puts this same object into the map.
   */
  RatioPreset preset;

  public SaveRatioPresetDialog(Window parent, RatioPreset preset) {
    super(parent);
    this.preset = preset;
    setTitle(Messages.getString("TITLE_SAVE_RATIO_PRESET"));
    setIconResource("images/icons/action/save_as.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    // Create a GridBagConstraints that we'll use to add the individual
    // panels
    GridBagConstraints bagc = new GridBagConstraints();
    bagc.gridx = 0;
    bagc.gridwidth = 1;
    bagc.fill = GridBagConstraints.BOTH;
    bagc.gridy = 0;
    bagc.anchor = GridBagConstraints.WEST;
    bagc.weightx = 0;
    bagc.weighty = 0;

    // Add the comment panel
    bagc.gridwidth = 2;
    JEditorPane tp = ComponentFactory.createEditorPane();
    tp.setText(Messages.getString("MSG_SAVE_RATIO_PRESET"));
    tp.setPreferredSize(UiUtil.computePreferredSize(tp, 450));
    contentPanel.add(tp, bagc);

    // The keys are copied into an array, so later map changes appear only after setListData.
    presetList = new JXList(ChartDefaults.getRatioPresets().keySet().toArray());
    presetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane comboScroll = ComponentFactory.createScrollPane(presetList);
    comboScroll.setPreferredSize(new Dimension(250, 150));
    bagc.gridy++;
    bagc.gridx = 0;
    // It still spans both columns, a setting kept from the text row above.
    contentPanel.add(comboScroll, bagc);

    bagc.gridy++;
    bagc.gridwidth = 1;
    bagc.insets.left = 10;
    bagc.insets.top = 5;
    bagc.insets.bottom = 5;
    bagc.insets.right = 10;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_NAME")), bagc);

    nameField = new JTextField(30);
    // Width is fixed at 200 with the field's natural height, and the minimum size keeps GridBag
    // from shrinking it further.
    int height = nameField.getPreferredSize().height;
    nameField.setMinimumSize(new Dimension(200, height));
    nameField.setPreferredSize(new Dimension(200, height));
    bagc.gridx++;
    bagc.insets.left = 0;
    bagc.fill = GridBagConstraints.NONE;
    contentPanel.add(nameField, bagc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    bagc.gridx = 0;
    bagc.gridy++;
    bagc.gridwidth = 2;
    bagc.fill = GridBagConstraints.BOTH;
    // Top and bottom insets go back to 0, while left stays 0 and right stays 10 from the field
    // row.
    bagc.insets.bottom = bagc.insets.top = 0;
    bagc.weightx = 0;
    bagc.weighty = 0;
    contentPanel.add(buttonPanel, bagc);

    saveButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE"));
    // Both buttons start disabled; updateButtons at the end of setup sets their real state.
    saveButton.setEnabled(false);
    deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
    deleteButton.setEnabled(false);
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    buttonPanel.add(saveButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(cancelButton);


    presetList.getSelectionModel().addListSelectionListener(new PresetSelectionListener(this));
    presetList.addMouseListener(new PresetDoubleClickListener(this));
    nameField.addKeyListener(new PresetKeyListener(this, cancelButton));
    cancelButton.addActionListener(new PresetCancelListener(this));
    saveButton.addActionListener(new PresetSaveListener(this));
    deleteButton.addActionListener(new PresetDeleteListener(this));

    ValidatorPane problemPane = new ValidatorPane("images/icons/validation/warning.png", this);
    FileNameValidator nameValidator = new FileNameValidator(problemPane, nameField, true);
    nameField.setInputVerifier(nameValidator);
    nameValidator.addDisableOnFail(saveButton);

    pack();
    nameField.requestFocusInWindow();
    // Called last so both buttons match the empty name and the empty selection, which leaves both
    // disabled.
    updateButtons();
  }

  /**
   * Save needs a non-blank name, and delete needs a selected list entry whatever the name field
   * holds.
   */
  final void updateButtons() {
    saveButton.setEnabled(!CommonUtils.isBlank(nameField.getText()));
    deleteButton.setEnabled(!CommonUtils.isNull(presetList.getSelectedValue()));
  }

  // Returns false if the user cancelled, true if the dialog may close
  static boolean save(SaveRatioPresetDialog dialog) {
    // The normalized name is both the map key and the preset's new name.
    String name = CommonUtils.normalizeName(dialog.nameField.getText());
    // If the key exists, Yes replaces the entry, No closes with nothing stored, and any other
    // answer returns false so the dialog stays open.
    if (ChartDefaults.getRatioPresets().containsKey(name)) {
      int ret = MOptionPane.showDialog(dialog, Messages.getString("MSG_OVERWRITE_EXISTING_PRESET", name),
          Messages.getString("TITLE_OVERWRITE_EXISTING_PRESET"), JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE);
      if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return false;
      if (ret == JOptionPane.NO_OPTION) return true;
    }
    dialog.preset.setName(name);
    // put replaces any preset already stored under this name.
    ChartDefaults.getRatioPresets().put(name, dialog.preset);
    return true;
  }
}
