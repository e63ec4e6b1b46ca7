/*
 * Edits an ordered list of instrument dependencies, plus an operation, a multiplier and an
 * inverted flag, and copies them between an MWInstrument and the form. The package-level
 * dependencies list and dependencyList view are shared with the listener classes. Those listeners
 * change the list and then call refreshDependencyList, updateButtons and notifyUpdated, in that
 * order. notifyUpdated hands control to the UpdateListener, which can read isInputValid to decide
 * whether the form is complete. loadInstrument fills the form from an instrument, and
 * saveInstrument writes it back.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;
import com.melsanex.platform.databean.UpdateListener;

import app.api.ImageCache;
import app.layout.UiUtil;
import ui2.NumberValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXList;

public final class DependenciesPanel extends JPanel
{
    private ValidatorPane validatorPane;
    private UpdateListener updateListener;
    /**
     * Model behind dependencyList; the view holds only the array from toArray, so every change
     * here needs refreshDependencyList before it shows.
     */
    List dependencies = new ArrayList();
    private JComboBox operationCombo;
    /**
     * Package-level so the listeners can read its selection; its selected values are the same
     * objects held in dependencies.
     */
    JXList dependencyList;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JCheckBox invertedCheckBox;
    private JTextField multiplierField;
    private NumberValidator multiplierVerifier;

    public DependenciesPanel(ValidatorPane validatorPane, UpdateListener updateListener)
    {
        this.validatorPane=validatorPane;
        this.updateListener=updateListener;
        setLayout(new BorderLayout());
        JToolBar _toolBar = new JToolBar();
        _toolBar.setOpaque(false);
        _toolBar.setFloatable(false);
        _toolBar.setLayout(new BoxLayout(_toolBar, BoxLayout.LINE_AXIS));
        _toolBar.setBorder(BorderFactory.createEmptyBorder());
        _toolBar.setBorderPainted(false);
        // Collected only so equalizeSizes can give the five toolbar buttons one common size.
        List _buttons = new ArrayList();
        this.addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"),
                ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/search_add.png")));
        this.addButton.setFocusable(false);
        this.addButton.setToolTipText(Messages.getString("TIP_SEARCH_INSTRUMENT"));
        _buttons.add(this.addButton);
        this.editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"),
                ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/edit.png")));
        this.editButton.setFocusable(false);
        this.editButton.setToolTipText(Messages.getString("TIP_SEARCH_INSTRUMENT"));
        _buttons.add(this.editButton);
        this.removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"),
                ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/delete.png")));
        this.removeButton.setFocusable(false);
        this.removeButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
        _buttons.add(this.removeButton);
        this.moveUpButton = ComponentFactory.createButton(
                ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
        this.moveUpButton.setFocusable(false);
        this.moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
        _buttons.add(this.moveUpButton);
        this.moveDownButton = ComponentFactory.createButton(
                ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
        this.moveDownButton.setFocusable(false);
        this.moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
        _buttons.add(this.moveDownButton);
        ComponentFactory.equalizeSizes(_buttons);
        _toolBar.add(this.addButton);
        _toolBar.add(this.editButton);
        _toolBar.add(this.removeButton);
        _toolBar.add(this.moveUpButton);
        _toolBar.add(this.moveDownButton);
        this.add(_toolBar, BorderLayout.NORTH);
        // Offers every CustomOperation constant; a new selection fires OperationChangeListener.
        this.operationCombo = ComponentFactory.createComboBox(CustomOperation.values());
        this.operationCombo.addItemListener(new OperationChangeListener(this));
        this.dependencyList = new JXList();
        this.dependencyList.setFont(FontDefaults.getDefaultFont());
        JScrollPane dependencyListPane = new JScrollPane(this.dependencyList);
        Dimension listSize = new Dimension(400, 200);
        dependencyListPane.setMinimumSize(listSize);
        dependencyListPane.setPreferredSize(listSize);
        this.add(dependencyListPane, BorderLayout.CENTER);
        this.dependencyList.addListSelectionListener(new DependencySelectionListener(this));
        this.dependencyList.addMouseListener(new DependencyDoubleClickListener(this));
        this.addButton.addActionListener(new AddDependencyListener(this));
        this.editButton.addActionListener(new EditDependencyListener(this));
        this.removeButton.addActionListener(new RemoveDependencyListener(this));
        this.moveUpButton.addActionListener(new MoveUpDependencyListener(this));
        this.moveDownButton.addActionListener(new MoveDownDependencyListener(this));
        this.invertedCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), false);
        this.multiplierField = new JTextField(8);
        this.multiplierField.setMinimumSize(new Dimension(100, this.multiplierField.getPreferredSize().height));
        this.multiplierField.setPreferredSize(new Dimension(100, this.multiplierField.getPreferredSize().height));
        this.multiplierField.setHorizontalAlignment(JTextField.RIGHT);
        // The field starts at 1.0 and is validated at once, so isInputValid sees a multiplier
        // state before any edit.
        this.multiplierField.setText("1.0");
        this.multiplierVerifier = new NumberValidator(this.validatorPane, this.multiplierField, false);
        this.multiplierVerifier.clearNonNegative(false);
        this.multiplierField.setInputVerifier(this.multiplierVerifier);
        this.multiplierVerifier.validateNow();
        // Each key release re-runs notifyUpdated, so Next follows the multiplier's validity while
        // the user types.
        this.multiplierField.addKeyListener(new MultiplierKeyListener(this));
        JPanel controlPanel = new JPanel(new GridBagLayout());
        controlPanel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridy = 0;
        c.insets.left = 0;
        c.insets.right = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.insets.left = 15;
        controlPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_OPERATION")), c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        controlPanel.add(this.operationCombo, c);

        c.gridx++;
        c.weightx = 1.0;
        controlPanel.add(UiUtil.createTransparentPanel(), c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.anchor = GridBagConstraints.EAST;
        c.insets.left = 0;
        c.insets.top = 5;
        controlPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_MULTIPLIER")), c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        // From here on components keep their preferred size, so the multiplier field stays at the
        // 100-pixel width set above.
        c.fill = GridBagConstraints.NONE;
        controlPanel.add(this.multiplierField, c);

        c.gridy++;
        c.gridx = 1;
        controlPanel.add(this.invertedCheckBox, c);
        c.gridy++;
        c.gridx = 0;
        c.weighty = 1.0;
        // A filler with weighty 1.0 in the last row pushes the controls to the top of the panel.
        controlPanel.add(UiUtil.createTransparentPanel(), c);

        this.add(controlPanel, BorderLayout.EAST);

        // Nothing is selected yet, so this disables the edit, remove and both move buttons.
        this.updateButtons();
        setOpaque(false);
    }

    /**
     * Replaces the form's state with the instrument's; a null dependency list leaves the panel
     * with no dependencies. The panel keeps what clone() returns for each entry. It does not call
     * notifyUpdated, so Next is not recomputed here.
     */
    public final void loadInstrument(MWInstrument instrument)
    {
        this.invertedCheckBox.setSelected(instrument.isCustomInverted());
        this.multiplierField.setText(CommonUtils.formatNumber(instrument.getCustomMultiplier()));
        this.operationCombo.setSelectedItem(instrument.getCustomOperation());
        List depends = instrument.getDependencies();
        this.dependencies.clear();
        if (depends != null)
        {
            Iterator iter = depends.iterator();
            while (iter.hasNext())
            {
                MWInstrument$Dependency dep = (MWInstrument$Dependency) iter.next();
                this.dependencies.add(dep.clone());
            }
        }
        this.refreshDependencyList();
        this.updateButtons();
    }

    /**
     * Remove and both move buttons need at least one selected row; edit needs exactly one, so
     * selecting two rows enables remove and move but disables edit.
     */
    final void updateButtons()
    {
        boolean _rowSelected = !CommonUtils.isEmpty(this.dependencyList.getSelectedValues());
        this.removeButton.setEnabled(_rowSelected);
        this.moveUpButton.setEnabled(_rowSelected);
        this.moveDownButton.setEnabled(_rowSelected);
        this.editButton.setEnabled(dependencyList.getSelectedValuesList().size() == 1);
    }

    /**
     * A valid form needs at least two dependencies and a multiplier accepted by its validator; for
     * example, one dependency with multiplier 1.0 gives false.
     */
    public final boolean isInputValid()
    {
        if (CommonUtils.isEmpty(dependencies)) return false;
        if (dependencies.size() < 2) return false;
        if (!multiplierVerifier.isValid()) return false;
        return true;
    }

    /**
     * Does nothing when the panel was built with a null listener.
     */
    final void notifyUpdated()
    {
        if (updateListener != null) updateListener.updated();
    }

    /**
     * Rebuilds the view from dependencies while keeping the selection; the selected objects are
     * snapshotted before setListData replaces the list data.
     */
    final void refreshDependencyList()
    {
        List selected = new ArrayList();
        CommonUtils.addAll(selected, dependencyList.getSelectedValues());
        dependencyList.setListData(dependencies.toArray());

        if (CommonUtils.isEmpty(selected))
        {
            return;
        }
        // restore the previous selection on the reloaded list data
        int[] indices = new int[selected.size()];
        for (int i = 0; i < selected.size(); i++)
        {
            // Each saved object is looked up by indexOf in the current order, so an item moved
            // from 2 to 3 is reselected at 3, and an item no longer in the list yields -1.
            indices[i] = dependencies.indexOf(selected.get(i));
        }
        dependencyList.setSelectedIndices(indices);
    }

    /**
     * Writes the form into the instrument: its dependencies are cleared and the panel's own
     * objects are added in list order, so the saved order is the order shown.
     */
    public final void saveInstrument(MWInstrument instrument)
    {
        instrument.clearDependentInstruments();
        Iterator iter = this.dependencies.iterator();
        while (iter.hasNext())
        {
            instrument.addDependency((MWInstrument$Dependency) iter.next());
        }
        // The multiplier text is trimmed, parsed with CommonUtils.parseNumber and passed through
        // CommonUtils.round with 8 before being stored.
        instrument.setCustomMultiplier(CommonUtils.round(CommonUtils.parseNumber(multiplierField.getText().trim()),8));
        instrument.setCustomInverted(invertedCheckBox.isSelected());
        instrument.setCustomOperation((CustomOperation) operationCombo.getSelectedItem());
    }

}
