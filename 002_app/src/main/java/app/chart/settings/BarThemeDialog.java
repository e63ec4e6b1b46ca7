/*
 * Edits one CustomBarTheme in a modal Swing form, either a new theme with an empty name or an
 * existing one. onBeforeClose builds the whole form from the theme's current values and wires
 * every control to a small listener class. Those listeners read and write the package-private
 * fields directly. Color, outline-checkbox and dark-checkbox changes all end in updateOkEnabled,
 * which keeps OK enabled only while the name is set and something differs from the theme. Nothing
 * is written to the theme until SaveThemeListener copies the controls into it.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.CustomBarTheme;

import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.layout.UiUtil;
import ui2.FieldValidator;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.melsanex.common.CommonUtils.equal;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.trim;

/**
 * Controls are package-private, not private, because CancelListener, SaveThemeListener,
 * ThemeResetListener and the key listeners reach into them directly.
 */
public final class BarThemeDialog extends BaseDialog {
    /**
     * The theme being edited; its getters are the baseline that updateOkEnabled compares the
     * controls against, and SaveThemeListener writes into it.
     */
    CustomBarTheme theme;
    JTextField nameField;
    JCheckBox darkCheckBox;
    /**
     * Each bar kind has a body color, an outline color and a checkbox that decides whether the
     * outline color is used.
     */
    ColorDropDownButton barUpButton, barUpOutlineButton;
    JCheckBox barUpOutlineCheckBox;
    ColorDropDownButton barDownButton, barDownOutlineButton;
    JCheckBox barDownOutlineCheckBox;
    ColorDropDownButton barNeutralButton, barNeutralOutlineButton;
    JCheckBox barNeutralOutlineCheckBox;
    ColorDropDownButton barInsideButton, barInsideOutlineButton;
    JCheckBox barInsideOutlineCheckBox;
    ColorDropDownButton barOutsideButton, barOutsideOutlineButton;
    JCheckBox barOutsideOutlineCheckBox;
    ColorDropDownButton topFillButton, bottomFillButton;
    JButton okButton;
    /**
     * Holds the name, dark and color rows and is emptied before it is filled, so building the form
     * again does not duplicate them.
     */
    private JPanel contentPanel6;

    public BarThemeDialog(BarThemesPanel parent, CustomBarTheme theme) {
	super(parent.getTopLevelAncestor());
	this.theme = theme;
	// An empty name marks a new theme; the same test later chooses the intro text and whether the
	// name field stays editable.
	if (isEmpty(theme.getName())) {
	    this.setTitle(Messages.getString("TITLE_NEW_BAR_THEME"));
	} else {
	    this.setTitle(Messages.getString("TITLE_EDIT_BAR_THEME"));
	}
	this.dismiss();
	this.setResizable(false);
    }

    @Override
    protected final void onBeforeClose() {
	ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", this);
	this.contentPanel.setLayout(new GridBagLayout());
	// layout and layout1 are one GridBagConstraints object. GridBagLayout copies the constraints
	// on each add, so the object can be changed and reused from row to row.
	GridBagConstraints layout = new GridBagConstraints(), layout1 = layout;
	layout.gridy = 0;
	layout1.gridx = 0;
	layout.fill = GridBagConstraints.BOTH;
	layout.weightx = 1.0;
	layout.weighty = 0.0;
	// The intro text spans both columns of row 0; the form panel and a filler panel share row 1,
	// and the buttons span row 2.
	layout.gridwidth = 2;
	JEditorPane editor = ComponentFactory.createEditorPane();
	if (isEmpty(this.theme.getName())) {
	    editor.setText(Messages.getString("MSG_NEW_BAR_THEME"));
	} else {
	    editor.setText(Messages.getString("MSG_EDIT_BAR_THEME"));
	}
	// The editor is given a preferred size computed for a 450-pixel width, so its text wraps to
	// that width.
	Dimension dimension = UiUtil.computePreferredSize(editor, 450);
	editor.setPreferredSize(dimension);
	this.contentPanel.add(editor, layout);
	layout.gridy++;
	layout.weighty = 1.0;
	layout.insets.left = 10;
	layout.gridwidth = 1;
	layout.weightx = 0.0;
	layout.insets.top = 5;
	this.contentPanel6 = new JPanel(new GridBagLayout());
	this.contentPanel6.setOpaque(false);
	this.contentPanel.add(this.contentPanel6, layout);
	JPanel panel = new JPanel();
	panel.setOpaque(false);
	// The filler takes weightx 1.0 while the form panel has 0.0, so extra width goes to the filler
	// and the form stays on the left.
	layout.gridx++;
	layout.weightx = 1.0;
	this.contentPanel.add(panel, layout);
	JPanel panel0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
	panel0.setOpaque(false);
	this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
	JButton button = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
	panel0.add(this.okButton);
	panel0.add(button);
	layout.gridy++;
	layout.gridx = 0;
	layout.weighty = 0.0;
	layout.weighty = 0.0;
	layout.gridwidth = 2;
	layout.insets.top = 0;
	this.contentPanel.add(panel0, layout);
	this.nameField = new JTextField(20);
	this.nameField.setText(this.theme.getName());
	this.darkCheckBox = ComponentFactory.createCheckBox("", this.theme.isDark());
	this.barUpButton = new ColorDropDownButton(this.theme.getBarUp());
	this.barUpOutlineButton = new ColorDropDownButton(this.theme.getBarUpOutline());
	this.barUpOutlineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
	// The outline checkbox starts selected only when the theme's outline is not the default one.
	this.barUpOutlineCheckBox.setSelected(!this.theme.isDefaultBarUpOutline());
	this.barDownButton = new ColorDropDownButton(this.theme.getBarDown());
	this.barDownOutlineButton = new ColorDropDownButton(this.theme.getBarDownOutline());
	this.barDownOutlineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
	this.barDownOutlineCheckBox.setSelected(!this.theme.isDefaultBarDownOutline());
	this.barNeutralButton = new ColorDropDownButton(this.theme.getBarNeutral());
	this.barNeutralOutlineButton = new ColorDropDownButton(this.theme.getBarNeutralOutline());
	this.barNeutralOutlineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
	this.barNeutralOutlineCheckBox.setSelected(!this.theme.isDefaultBarNeutralOutline());
	this.barInsideButton = new ColorDropDownButton(this.theme.getBarInside());
	this.barInsideOutlineButton = new ColorDropDownButton(this.theme.getBarInsideOutline());
	this.barInsideOutlineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
	this.barInsideOutlineCheckBox.setSelected(!this.theme.isDefaultBarInsideOutline());
	this.barOutsideButton = new ColorDropDownButton(this.theme.getBarOutside());
	this.barOutsideOutlineButton = new ColorDropDownButton(this.theme.getBarOutsideOutline());
	this.barOutsideOutlineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
	this.barOutsideOutlineCheckBox.setSelected(!this.theme.isDefaultBarOutsideOutline());
	this.topFillButton = new ColorDropDownButton(this.theme.getTopFill());
	this.bottomFillButton = new ColorDropDownButton(this.theme.getBottomFill());
	// The dark checkbox's action calls ThemeResetListener, which replaces colors still at the
	// other mode's defaults.
	this.darkCheckBox.addActionListener(new ThemeResetListener(this));
	// One shared listener recomputes the enabled states whenever any of the twelve color buttons
	// reports an item change.
	ItemChangeListener listener = new ItemChangeListener(this);
	this.barUpButton.addItemListener(listener);
	this.barUpOutlineButton.addItemListener(listener);
	this.barDownButton.addItemListener(listener);
	this.barDownOutlineButton.addItemListener(listener);
	this.barNeutralButton.addItemListener(listener);
	this.barNeutralOutlineButton.addItemListener(listener);
	this.barInsideButton.addItemListener(listener);
	this.barInsideOutlineButton.addItemListener(listener);
	this.barOutsideButton.addItemListener(listener);
	this.barOutsideOutlineButton.addItemListener(listener);
	this.topFillButton.addItemListener(listener);
	this.bottomFillButton.addItemListener(listener);
	// A ChangeListener on a checkbox fires on every button-model change, including press and
	// rollover, so updateOkEnabled runs more often than the selection actually changes.
	ChangeStateListener stateListener = new ChangeStateListener(this);
	this.barUpOutlineCheckBox.addChangeListener(stateListener);
	this.barDownOutlineCheckBox.addChangeListener(stateListener);
	this.barNeutralOutlineCheckBox.addChangeListener(stateListener);
	this.barInsideOutlineCheckBox.addChangeListener(stateListener);
	this.barOutsideOutlineCheckBox.addChangeListener(stateListener);
	button.addActionListener(new CancelListener(this));
	this.okButton.addActionListener(new SaveThemeListener(this));
	EnterKeyListener keyListener = new EnterKeyListener(this);
	// Pressing Enter on the OK button clicks it only while it is enabled.
	this.okButton.addKeyListener(keyListener);
	button.addKeyListener(new EnterKeyClicker(this, button));
	// The name is checked as a file name. A failed check disables OK, on top of the state that
	// updateOkEnabled sets.
	FieldValidator validator = new FileNameValidator(pane, this.nameField, true);
	this.nameField.setInputVerifier(validator);
	validator.addDisableOnFail(this.okButton);
	validator.addListener(new ThemeDialogListener(this));
	this.contentPanel6.removeAll();
	GridBagConstraints layout6, layout60;
	// layout6 and layout60 are one object, so setting gridy on layout60 sets it for layout6 too.
	layout6 = layout60 = new GridBagConstraints();
	layout6.gridx = 0;
	layout60.gridy = 0;
	layout6.fill = GridBagConstraints.BOTH;
	layout6.insets.left = 5;
	layout6.anchor = GridBagConstraints.WEST;
	// The first inner panel holds the name row and the dark row, left-aligned in the form.
	panel0 = new JPanel(new GridBagLayout());
	panel0.setOpaque(false);
	layout6.weightx = 1.0;
	layout6.gridwidth = 2;
	layout6.fill = GridBagConstraints.NONE;
	this.contentPanel6.add(panel0, layout6);
	GridBagConstraints layout62, layout630;
	layout62 = layout630 = new GridBagConstraints();
	layout62.gridx = 0;
	layout630.gridy = 0;
	layout62.insets.left = 5;
	layout62.anchor = GridBagConstraints.WEST;
	layout62.insets.top = 3;
	layout62.fill = GridBagConstraints.BOTH;
	panel0.add(createTitleLabel(Messages.getString("LBL_NAME")), layout62);
	layout62.gridx++;
	layout62.fill = GridBagConstraints.NONE;
	panel0.add(this.nameField, layout62);
	panel = new JPanel();
	panel.setOpaque(false);
	layout62.gridx++;
	layout6.weightx = 1.0;
	layout62.fill = GridBagConstraints.BOTH;
	panel0.add(panel, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	layout62.fill = GridBagConstraints.BOTH;
	layout6.weightx = 0.0;
	panel0.add(createTitleLabel(Messages.getString("LBL_DARK")), layout62);
	layout62.gridx++;
	layout62.fill = GridBagConstraints.NONE;
	panel0.add(this.darkCheckBox, layout62);
	panel0 = new JPanel(new GridBagLayout());
	panel0.setOpaque(false);
	layout6.gridy++;
	layout6.gridwidth = 2;
	// gridy is incremented twice, so the color grid goes to row 2 of the form and row 1 stays
	// empty.
	layout6.gridy++;
	layout6.weightx = 1.0;
	layout6.insets.top = 6;
	this.contentPanel6.add(panel0, layout6);
	GridBagConstraints layout60x;
	// Each bar row fills columns 0 to 4: label, body color, "Outline" label, outline color and its
	// checkbox. The top-fill and bottom-fill rows use only columns 0 and 1.
	layout62 = layout60x = new GridBagConstraints();
	layout60x.gridy = 0;
	layout62.gridwidth = 1;
	layout62.weightx = 0.0;
	layout62.weighty = 0.0;
	layout62.insets.bottom = 0;
	layout62.gridx = 0;
	layout62.weightx = 0.0;
	layout62.insets.right = 5;
	layout62.fill = GridBagConstraints.BOTH;
	panel0.add(createTitleLabel(Messages.getString("LBL_BAR_UP")), layout62);
	layout62.gridx++;
	panel0.add(this.barUpButton, layout62);
	layout62.gridx++;
	panel0.add(createTitleLabel(Messages.getString("LBL_OUTLINE")), layout62);
	layout62.gridx++;
	panel0.add(this.barUpOutlineButton, layout62);
	layout62.gridx++;
	panel0.add(this.barUpOutlineCheckBox, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_BAR_DOWN")), layout62);
	layout62.gridx++;
	panel0.add(this.barDownButton, layout62);
	layout62.gridx++;
	panel0.add(createTitleLabel(Messages.getString("LBL_OUTLINE")), layout62);
	layout62.gridx++;
	panel0.add(this.barDownOutlineButton, layout62);
	layout62.gridx++;
	panel0.add(this.barDownOutlineCheckBox, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_BAR_NEUTRAL")), layout62);
	layout62.gridx++;
	panel0.add(this.barNeutralButton, layout62);
	layout62.gridx++;
	panel0.add(createTitleLabel(Messages.getString("LBL_OUTLINE")), layout62);
	layout62.gridx++;
	panel0.add(this.barNeutralOutlineButton, layout62);
	layout62.gridx++;
	panel0.add(this.barNeutralOutlineCheckBox, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_BAR_INSIDE")), layout62);
	layout62.gridx++;
	panel0.add(this.barInsideButton, layout62);
	layout62.gridx++;
	panel0.add(createTitleLabel(Messages.getString("LBL_OUTLINE")), layout62);
	layout62.gridx++;
	panel0.add(this.barInsideOutlineButton, layout62);
	layout62.gridx++;
	panel0.add(this.barInsideOutlineCheckBox, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_BAR_OUTSIDE")), layout62);
	layout62.gridx++;
	panel0.add(this.barOutsideButton, layout62);
	layout62.gridx++;
	panel0.add(createTitleLabel(Messages.getString("LBL_OUTLINE")), layout62);
	layout62.gridx++;
	panel0.add(this.barOutsideOutlineButton, layout62);
	layout62.gridx++;
	panel0.add(this.barOutsideOutlineCheckBox, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_TOP_FILL")), layout62);
	layout62.gridx++;
	panel0.add(this.topFillButton, layout62);
	layout62.gridy++;
	layout62.gridx = 0;
	panel0.add(createTitleLabel(Messages.getString("LBL_BOTTOM_FILL")), layout62);
	layout62.gridx++;
	panel0.add(this.bottomFillButton, layout62);
	// Setting the enabled states before pack means the dialog first appears with OK and the
	// outline buttons already matching the theme.
	updateOkEnabled();
	pack();
	// A new theme puts focus on its name. An existing theme's name is read-only, so editing cannot
	// change which name SaveThemeListener writes.
	if (isEmpty(this.theme.getName())) {
	    this.nameField.requestFocus();
	} else {
	    this.nameField.setEditable(false);
	}
    }

    /**
     * Each outline color button is enabled only while its checkbox is selected. OK needs a
     * non-empty name plus at least one difference from the theme: the trimmed name, the dark flag,
     * any body or fill color, or an outline color whose checkbox is selected. For example,
     * reopening an existing theme and only clearing the bar-up outline checkbox leaves OK
     * disabled, because that outline term is skipped while its checkbox is cleared.
     */
    final void updateOkEnabled() {
	this.barUpOutlineButton.setEnabled(this.barUpOutlineCheckBox.isSelected());
	this.barDownOutlineButton.setEnabled(this.barDownOutlineCheckBox.isSelected());
	this.barNeutralOutlineButton.setEnabled(this.barNeutralOutlineCheckBox.isSelected());
	this.barInsideOutlineButton.setEnabled(this.barInsideOutlineCheckBox.isSelected());
	this.barOutsideOutlineButton.setEnabled(this.barOutsideOutlineCheckBox.isSelected());
	this.okButton.setEnabled(!isEmpty(this.nameField.getText())
		&& (!equal((Object) this.theme.getName(), (Object) trim(this.nameField.getText()))
			|| this.darkCheckBox.isSelected() != this.theme.isDark()
			|| !equal(this.barUpButton.getColor(), this.theme.getBarUp())
			|| this.barUpOutlineCheckBox.isSelected() && !equal(this.barUpOutlineButton.getColor(), this.theme.getBarUpOutline())
			|| !equal(this.barDownButton.getColor(), this.theme.getBarDown())
			|| this.barDownOutlineCheckBox.isSelected() && !equal(this.barDownOutlineButton.getColor(), this.theme.getBarDownOutline())
			|| !equal(this.barNeutralButton.getColor(), this.theme.getBarNeutral())
			|| this.barNeutralOutlineCheckBox.isSelected() && !equal(this.barNeutralOutlineButton.getColor(), this.theme.getBarNeutralOutline())
			|| !equal(this.barInsideButton.getColor(), this.theme.getBarInside())
			|| this.barInsideOutlineCheckBox.isSelected() && !equal(this.barInsideOutlineButton.getColor(), this.theme.getBarInsideOutline())
			|| !equal(this.barOutsideButton.getColor(), this.theme.getBarOutside())
			|| this.barOutsideOutlineCheckBox.isSelected() && !equal(this.barOutsideOutlineButton.getColor(), this.theme.getBarOutsideOutline())
			|| !equal(this.topFillButton.getColor(), this.theme.getTopFill())
			|| !equal(this.bottomFillButton.getColor(), this.theme.getBottomFill())));
    }
}
