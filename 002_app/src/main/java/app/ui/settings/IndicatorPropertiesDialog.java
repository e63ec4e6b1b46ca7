/*
 * Edits one indicator's full display settings. It reads the current values from an
 * IndicatorSettingsPanel and shows them in color, font and line pickers laid out on a two-column
 * grid. On OK, OkActionListener copies them back and saves them. The package-private fields are
 * the state that the separate listener classes read. Checkbox change listeners call
 * updateEnabledStates, so dependent pickers follow the Enabled, Show label, Show line and
 * default-font boxes. Cancel drops all edits by disposing the dialog.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;

import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class IndicatorPropertiesDialog extends BaseDialog {
	// Swing Objects
	IndicatorSettingsPanel indicatorPanel;
	ColorDropDownButton lineColorPicker, backgroundColorPicker, textColorPicker;
	FontPanel fontPicker;
	JCheckBox defaultFontCheckBox, enabledCheckBox, showLabelCheckBox, showLineCheckBox;
	LineWidthDropDown lineWidthPicker;
	LineDashButton lineDashPicker;
	JButton okButton, cancelButton;
	
	/** Creates the properties dialog for the given indicator panel */
	public IndicatorPropertiesDialog(IndicatorSettingsPanel panel) {
		// getTopLevelAncestor yields null when the panel is not inside a window or applet, so the
		// dialog's parent comes from wherever the row is currently shown.
		super(panel.getTopLevelAncestor());
		setIconResource("images/icons/action/edit.png");
		// Stored before the title is built, because the title reads the descriptor label through
		// this field.
		indicatorPanel = panel;
		setTitle(com.melsanex.platform.common.Messages.getString("TITLE_SDK_INDICATOR_PROPERTIES", indicatorPanel.getDescriptor().getLabel()));
		dismiss();
		setResizable(false);
	}

	/**
	 * Builds every control and the grid layout. Each picker starts from the indicator panel's
	 * current value, so indicatorPanel must already be set when this runs.
	 */
	@Override
	protected final void onBeforeClose(){
	contentPanel.setLayout(new GridBagLayout());
	  // Build the grid bag constraints
      GridBagConstraints gc = new GridBagConstraints();
      {
         // Column 0 holds right-aligned captions and column 1 the left-aligned control rows; gridy
         // advances once per row.
         gc.gridy = 0; gc.gridx = 0;
         gc.fill = GridBagConstraints.NONE; gc.weighty = 0; gc.gridwidth = 1; gc.weightx = 0;
         gc.insets.right = 5;
         gc.insets.bottom = 2;
      }

	  // Create the Enabled Checkbox
	  enabledCheckBox = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_ENABLED"), indicatorPanel.isDisplayEnabled());
		
	  // Create the background color picker
	  Color bg = indicatorPanel.getBackgroundColor();
	  // With no stored background, fall back to black on a dark theme and white otherwise; the
	  // cast holds because IndicatorSettingsPanel extends ThemedPanel.
	  if (bg == null) bg = ((ThemedPanel)indicatorPanel).getTheme().isDark() ? Color.black : Color.white;
	  backgroundColorPicker = new ColorDropDownButton(bg);

	  // Create the text color picker
	  Color text = indicatorPanel.getTextColor();
	  // Unlike the background and line fallbacks, a missing text color ignores the theme and is
	  // always black.
	  if (text == null) text = Color.black;
	  textColorPicker = new ColorDropDownButton(text);

	  // Create the Font Picker
	  Font f = indicatorPanel.getIndicatorFont();
	  if (f == null) f = com.melsanex.platform.common.ChartDefaults.getLabelFont2();
	  fontPicker = new FontPanel(f);
	  // The box starts checked exactly when the panel has no font of its own, so the fallback font
	  // shown above is only a starting value for the picker.
	  defaultFontCheckBox = new JCheckBox(com.melsanex.platform.common.Messages.getString("LBL_USE_DEFAULT"), indicatorPanel.getIndicatorFont() == null);

	  // Create the Line Width and Line Dash pickers
	  lineWidthPicker = new LineWidthDropDown(indicatorPanel.getLineWidth());
	  lineDashPicker = new LineDashButton(indicatorPanel.getLineDash());

	  // Create the Line Color picker
	  Color color = indicatorPanel.getLineColor();
	  // Line color falls back opposite to the background: white on a dark theme, black otherwise,
	  // so the default line contrasts with the default background.
	  if (color == null) color = ((ThemedPanel)indicatorPanel).getTheme().isDark() ? Color.white : Color.black;
	  lineColorPicker = new ColorDropDownButton(color);
	  
	  // Create the show line check box
	  showLineCheckBox = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_SHOW_LINE"), indicatorPanel.isLineShown());

	  // Create the show label check box
	  showLabelCheckBox = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_SHOW_LABEL"), indicatorPanel.isShowLabel());

	 {
        // Label Panel
		gc.anchor = GridBagConstraints.EAST;
        // The left inset of 15 indents only the caption. It is reset to 0 before the control row,
        // so the row sits right after the caption's right inset of 5.
        gc.insets.left = 15;
        JLabel label = ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_LABEL"), false);
        contentPanel.add(label,gc);
        gc.gridx++;
    	gc.anchor = GridBagConstraints.WEST;
    	gc.insets.left = 0;
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
  	    panel.setOpaque(false);
  	    panel.add(backgroundColorPicker);
  	   	panel.add(Box.createHorizontalStrut(5));
  	    panel.add(textColorPicker);
  	    panel.add(Box.createHorizontalStrut(5));
  	    panel.add(showLabelCheckBox);
  	    contentPanel.add(panel,gc);
    }
    {
        // Font Panel
        gc.gridy++; gc.gridx = 0; gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
        contentPanel.add(createTitleLabel(com.melsanex.platform.common.Messages.getString("LBL_FONT")),gc);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
  	    panel.setOpaque(false);
  	    panel.add(Box.createHorizontalStrut(3));
  	    panel.add(fontPicker);
  	    panel.add(Box.createHorizontalStrut(5));
  	    panel.add(defaultFontCheckBox);
        gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
        contentPanel.add(panel,gc);
    }

    {
        // Line Panel
        gc.gridy++; gc.gridx = 0; gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
        contentPanel.add(createTitleLabel(com.melsanex.platform.common.Messages.getString("LBL_LINE")),gc);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
  	    panel.setOpaque(false);
  	    panel.add(lineWidthPicker);
  	    panel.add(Box.createHorizontalStrut(5));
  	    panel.add(lineDashPicker);
  	    panel.add(Box.createHorizontalStrut(5));
  	    panel.add(lineColorPicker);
  	    panel.add(Box.createHorizontalStrut(5));
  	    panel.add(showLineCheckBox);
        gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
        // The extra right inset pads only the widest row; it is reset to 0 so later rows don't
        // inherit it.
        gc.insets.right = 15;
        contentPanel.add(panel,gc);
        gc.insets.right = 0;
    }

    {
        // Enabled sits alone in column 1 under the control rows, with 3 pixels of extra top space.
        gc.gridy++; gc.gridx = 1;
        gc.anchor = GridBagConstraints.WEST;
		gc.insets.bottom = 2;
		gc.insets.top = 3;
        contentPanel.add(enabledCheckBox,gc);
	}

    {
        // Buttons
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
  	    panel.setOpaque(false);
	    okButton = ComponentFactory.createButton(com.melsanex.platform.common.Messages.getString("BTN_OK"));
	    cancelButton = ComponentFactory.createButton(com.melsanex.platform.common.Messages.getString("BTN_CANCEL"));
	    panel.add(okButton);
	    panel.add(cancelButton);
	    // The button row spans both columns, and fill BOTH lets its centered FlowLayout use the
	    // full dialog width.
	    gc.gridy++; gc.gridx = 0; gc.gridwidth = 2; gc.weighty = 0;
		gc.insets.top = 0;
		gc.insets.bottom = 0;
		gc.fill = GridBagConstraints.BOTH;
		contentPanel.add(panel,gc);
	}
	// Listeners are attached only after all controls exist, because each one calls
	// updateEnabledStates, which touches every picker.
	enabledCheckBox.addChangeListener(new EnabledChangeListener(this));
	showLabelCheckBox.addChangeListener(new ShowLabelChangeListener(this));
	defaultFontCheckBox.addChangeListener(new DefaultFontChangeListener(this));
	showLineCheckBox.addChangeListener(new ShowLineChangeListener(this));
	
	cancelButton.addActionListener(new CancelActionListener2(this));
	okButton.addActionListener(new OkActionListener(this));

	// Key listeners on both buttons let a released Enter key click whichever button has focus.
	OkKeyListener okKeyListener = new OkKeyListener(this);
	okButton.addKeyListener(okKeyListener);
	cancelButton.addKeyListener(new CancelKeyListener(this));
	
	// Applies the enable rules once for the initial checkbox values before pack sizes the dialog.
	updateEnabledStates();
	pack();
	}
	
	/**
	 * Enables each control only when every box it depends on allows it. Example: Enabled on, Show
	 * label off and Show line on disables the background, text, font and default-font controls and
	 * leaves the three line pickers active. The two show boxes follow Enabled alone.
	 */
	final void updateEnabledStates() {
	  boolean enabled = enabledCheckBox.isSelected();
	  backgroundColorPicker.setEnabled(enabled && showLabelCheckBox.isSelected());
      textColorPicker.setEnabled(enabled && showLabelCheckBox.isSelected());
	  // The font picker also needs the default-font box cleared, since a checked box makes OK
	  // store no font.
	  fontPicker.setEnabled(enabled && !defaultFontCheckBox.isSelected() && showLabelCheckBox.isSelected());
      defaultFontCheckBox.setEnabled(enabled && showLabelCheckBox.isSelected());
	  lineColorPicker.setEnabled(enabled && showLineCheckBox.isSelected());
      lineWidthPicker.setEnabled(enabled && showLineCheckBox.isSelected());
	  lineDashPicker.setEnabled(enabled && showLineCheckBox.isSelected());
      showLineCheckBox.setEnabled(enabled);
      showLabelCheckBox.setEnabled(enabled);
	  }

}
