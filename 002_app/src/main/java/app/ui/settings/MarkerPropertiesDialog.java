/*
 * Edits one marker's type, size, fill and outline colours and enabled flag for a
 * MarkerSettingsPanel. onBeforeClose builds the whole form: it creates every control preset from
 * the panel's current values, gives each one a labelled GridBagLayout row, and wires this
 * package's listener classes to them. Every change reaches updateEnabledState, which keeps OK
 * enabled only while some control differs from the panel. OK copies the controls back and saves,
 * while Cancel only disposes. The control fields are package-visible for those listeners and stay
 * null until onBeforeClose has run.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class MarkerPropertiesDialog extends BaseDialog
{
	/**
	 * Panel whose marker values preset the controls and receive the edits on OK. It also supplies
	 * the descriptor and the title label.
	 */
	MarkerSettingsPanel settings;
	
	JComboBox typeCombo;
	JComboBox sizeCombo;
	ColorDropDownButton fillColorChooser;
	ColorDropDownButton outlineColorChooser;
	JCheckBox enabledCheckBox;

	JButton okButton;
	JButton cancelButton;
	
	public MarkerPropertiesDialog(MarkerSettingsPanel settings)
	{
		super(settings.getTopLevelAncestor());
		setIconResource("images/icons/action/edit.png");
		
		this.settings = settings;
		setTitle(Messages.getString("TITLE_MARKER_PROPERTIES", this.settings.getLabel()));
				
		dismiss();
		// Not resizable, so the size fixed by pack at the end of onBeforeClose stays as laid out.
		this.setResizable(false);
	}
	
	@Override
	final protected void onBeforeClose()
	{
		contentPanel.setLayout(new GridBagLayout());
		
		// One constraints object is reused for every add, and gridx, gridwidth, anchor and insets
		// carry over between adds, so each row sets them again.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.weighty = 0;
		
		c.gridwidth = 4;

		// The descriptor supplies the choices for both combos. It also decides whether the colour and
		// enabled rows appear at all.
		MarkerDescriptor theme = settings.getDescriptor();

		// Create combo boxes
		typeCombo = ComponentFactory.createComboBox(theme.getTypes());
		typeCombo.setSelectedItem(settings.getMarkerType());
		sizeCombo = ComponentFactory.createComboBox(theme.getSizes());
		sizeCombo.setSelectedItem(settings.getMarkerSize());
		
		// Create color popups
		fillColorChooser = new ColorDropDownButton(settings.getFillColor());
		// These are created even when their rows are hidden below, so updateEnabledState and the
		// OK listener can read them unconditionally. Hidden ones keep the panel's values and never
		// count as a change.
		outlineColorChooser = new ColorDropDownButton(settings.getOutlineColor());
		enabledCheckBox = ComponentFactory.createCheckBox("", settings.isMarkerEnabled());

		// Each row has a right-aligned label in column 0 with a 10-pixel left inset, then its
		// control left-aligned across columns 1 and 2.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.insets.right = 6;
		c.insets.bottom = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets.left = 10;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_TYPE")), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 0;
		contentPanel.add(typeCombo, c);
		c.gridwidth = 1;
		c.gridx++;
		// This 150 by 20 transparent panel in column 3 reserves width beside the first row's
		// control.
		JPanel spacer = UiUtil.createTransparentPanel();
		spacer.setPreferredSize(new Dimension(150, 20));
		contentPanel.add(spacer, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets.left = 10;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_MARKER_SIZE")), c);
		c.gridx++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 0;
		contentPanel.add(sizeCombo, c);
		c.gridwidth = 1;

		if (theme.isSupportsColor())
		{
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.insets.left = 10;
			contentPanel.add(createTitleLabel(Messages.getString("LBL_FILL_COLOR")), c);
			c.gridx++;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets.left = 0;
			contentPanel.add(fillColorChooser, c);
			c.gridwidth = 1;
			
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.insets.left = 10;
			contentPanel.add(createTitleLabel(Messages.getString("LBL_OUTLINE_COLOR")), c);
			c.gridx++;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets.left = 0;
			contentPanel.add(outlineColorChooser, c);
			c.gridwidth = 1;
		}	
		
		// When disabling isn't supported the check box is not shown, but its preset value still
		// decides in updateEnabledState whether the other controls are usable.
		if (theme.isSupportsDisable())
		{
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.insets.left = 10;
			contentPanel.add(createTitleLabel(Messages.getString("LBL_ENABLED")), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			c.insets.left = 0;
			contentPanel.add(enabledCheckBox, c);
		}

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		
		// The button row spans all four columns and fills its cell, so the centred FlowLayout
		// centres OK and Cancel across the form.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weighty = 0;
		c.insets.top = 0;
		c.fill = GridBagConstraints.BOTH;
		contentPanel.add(btnPanel, c);

		// Add listeners
		ItemListener al = new MarkerPropertiesItemListener(this);
		// One item listener serves both combos and both colour choosers. The check box reports
		// through an action listener instead.
		typeCombo.addItemListener(al);
		sizeCombo.addItemListener(al);
		fillColorChooser.addItemListener(al);
		outlineColorChooser.addItemListener(al);
		enabledCheckBox.addActionListener(new MarkerPropertiesRefreshListener(this));

		cancelButton.addActionListener(new MarkerPropertiesCancelListener(this));
		okButton.addActionListener(new MarkerPropertiesOkListener(this));
		okButton.setEnabled(false);

		MarkerPropertiesOkKeyListener kl = new MarkerPropertiesOkKeyListener(this);
		okButton.addKeyListener(kl);

		MarkerPropertiesCancelKeyListener kl2 = new MarkerPropertiesCancelKeyListener(this);
		cancelButton.addKeyListener(kl2);

		// Runs only after every control exists and is preset. If the marker starts disabled, the
		// type, size and colour controls start greyed out.
		updateEnabledState();
		pack();
	}

	/**
	 * Enables OK while any control differs from the panel under CommonUtils.areEqual. Example:
	 * picking a new size and then the original size again makes all comparisons equal, so OK turns
	 * off again. The check box is never greyed here, so unticking it still counts as a change.
	 */
	final void updateEnabledState()
	{
		boolean e = !(CommonUtils.areEqual(fillColorChooser.getColor(), settings.getFillColor()))
				| !(CommonUtils.areEqual(outlineColorChooser.getColor(), settings.getOutlineColor()))
				| !(CommonUtils.areEqual(typeCombo.getSelectedItem(), settings.getMarkerType()))
				| !(CommonUtils.areEqual(sizeCombo.getSelectedItem(), settings.getMarkerSize()));
		boolean es = enabledCheckBox.isSelected() != settings.isMarkerEnabled();
		okButton.setEnabled(e | es);
		
		fillColorChooser.setEnabled(enabledCheckBox.isSelected());
		outlineColorChooser.setEnabled(enabledCheckBox.isSelected());
		typeCombo.setEnabled(enabledCheckBox.isSelected());
		sizeCombo.setEnabled(enabledCheckBox.isSelected());
	}
}
