/*
 * Swing dialog that edits a DrawingStyle for a ratio drawing, with a RatioStyle supplying the line
 * colour and dash defaults. onBeforeClose builds the controls from the current settings and
 * attaches listeners from this package, which read the package-private fields directly. Every
 * control change runs updateState, which enables OK only when some value differs and disables the
 * controls covered by a default flag. ApplyListener2 writes the values back on OK, while Cancel
 * only disposes the dialog.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.ui.BaseDialog;
import app.drawing2.DrawingStyle;
import app.io.TextStyle;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.ui.FontPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import ui2.NumberValidator;
import ui2.ValidatorPane;

public final class RatioSettingsDialog extends BaseDialog {
	/**
	 * These are package-private so the listener classes can read and drive the controls.
	 */
	JCheckBox useDefaultsCheck, fontDefaultCheck, lineDefaultCheck;
	ColorDropDownButton lineColor, fillColor, textColor;
	LineWidthDropDown lineWidth;
	LineDashButton lineDash;
	FontPanel font;
	JComboBox outlineStyle;
	JTextField ratioField;
	JButton okButton, cancelButton;
	/**
	 * Filled with the labelled form rows near the end of onBeforeClose.
	 */
	private JPanel contentPanel3;
	/**
	 * Edited in place by ApplyListener2; a null colour or font here makes the control show its
	 * default.
	 */
	DrawingStyle settings;
	/**
	 * Supplies the line colour shown when settings has none, and the dash stored when the default
	 * line is chosen.
	 */
	RatioStyle style;

	/**
	 * Takes the parent's top-level window as the owner.
	 */
	public RatioSettingsDialog(JComponent parent, DrawingStyle settings, RatioStyle style) {
		super(parent.getTopLevelAncestor());
		this.settings = settings;
		this.style = style;
		setIconResource("images/icons/action/edit.png");
		setTitle(Messages.getString("TITLE_RATIO_SETTINGS")); 
		dismiss();
		setResizable(false);
	}

	/**
	 * Builds the whole dialog: a message, an empty form panel and the button row in contentPanel,
	 * then the controls with their listeners, then the form rows. updateState reads every control,
	 * so it runs only after all of them are created.
	 */
	@Override
	protected final void onBeforeClose() {
		JEditorPane lbl;
		contentPanel.setLayout(new GridBagLayout());
		JPanel pnl;
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		
		lbl = ComponentFactory.createEditorPane();
		lbl.setText(Messages.getString("MSG_RATIO_SETTINGS")); 
		// Sizes the message for a width of 400 so it wraps.
		lbl.setPreferredSize(UiUtil.computePreferredSize(lbl, 400));
		contentPanel.add(lbl, gc);

		contentPanel3 = new JPanel(new GridBagLayout());
		contentPanel3.setOpaque(false);
		
		gc.gridy++;
		// The form row takes all extra height; the button row below resets weighty to 0.
		gc.weighty = 1;
		gc.insets.left = 10;
		gc.insets.right = 10;
		gc.insets.top = 5;
		contentPanel.add(contentPanel3, gc);
		
		pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		pnl.add(okButton);
		pnl.add(cancelButton);
		gc.gridy++;
		gc.weighty = 0;
		gc.insets.left=0;
		gc.insets.right=0;
		contentPanel.add(pnl, gc);
		
		// Each control starts from the stored value, or from the default that the apply step saves
		// as null: the ratio style's line colour, the default text colours and the tooltip font.
		useDefaultsCheck = ComponentFactory.createCheckBox("", settings.isUseDefaults());
		lineColor = new ColorDropDownButton(settings.getLineColor() == null
				? style.getLineColor()
				: settings.getLineColor());
		fillColor = new ColorDropDownButton(settings.getFillColor() == null
				? TextStyle.defaultTextBgColor
				: settings.getFillColor());
		textColor = new ColorDropDownButton(settings.getTextColor() == null
				? TextStyle.defaultTextColor
				: settings.getTextColor());
		lineWidth = new LineWidthDropDown(settings.getLineWidth());
		lineDash	 = new LineDashButton(settings.getLineStyle());
		lineDefaultCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT")); 
		lineDefaultCheck.setSelected(settings.isDefaultLine());
		font = new FontPanel(settings.getFont() == null ? ChartDefaults.getTooltipFont() : settings.getFont());
		fontDefaultCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT")); 
		fontDefaultCheck.setSelected(settings.isDefaultFont());
		outlineStyle = ComponentFactory.createComboBox(OutlineStyle.values());
		// With no stored outline the combo box keeps its first item, which is the same value
		// updateState compares against.
		if (settings.getOutlineStyle() != null) outlineStyle.setSelectedItem(settings.getOutlineStyle());
		
		ratioField = new JTextField(5);
		ratioField.setHorizontalAlignment(SwingConstants.TRAILING);
		double val = settings.getValue();
		// The ratio is shown as a percent, e.g. a stored 0.125 appears as 12.5.
		ratioField.setText(CommonUtils.round(100*val, 5) + "");

		ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
		EmptyValidationListener emptyValidationListener = new EmptyValidationListener(this);
		// The validator checks the ratio text as a number; its listener here does nothing on
		// either outcome.
		NumberValidator numberValidator = new NumberValidator(validatorPane, ratioField, true);
		ratioField.setInputVerifier(numberValidator);
		numberValidator.addListener(emptyValidationListener);
		// Every colour, width, dash and outline change, and every checkbox change, reruns
		// updateState.
		RefreshItemListener refreshItemListener = new RefreshItemListener(this);
		RefreshChangeListener3 refreshChangeListener = new RefreshChangeListener3(this);
		lineWidth.addItemListener(refreshItemListener);
		outlineStyle.addItemListener(refreshItemListener);
		lineDash.addItemListener(refreshItemListener);
		lineColor.addItemListener(refreshItemListener);
		fillColor.addItemListener(refreshItemListener);
		textColor.addItemListener(refreshItemListener);
		useDefaultsCheck.addChangeListener(refreshChangeListener);
		fontDefaultCheck.addChangeListener(refreshChangeListener);
		lineDefaultCheck.addChangeListener(refreshChangeListener);
		cancelButton.addActionListener(new CancelListener2(this));
		okButton.addActionListener(new ApplyListener2(this));

		// OK starts disabled and stays so until updateState finds a difference.
		okButton.setEnabled(false);
		OkKeyListener2 okKeyListener = new OkKeyListener2(this);
		okButton.addKeyListener(okKeyListener);
		cancelButton.addKeyListener(new CancelKeyListener(this));

		updateState();
	
		// In the form grid, column 0 holds right-aligned labels and the later columns hold
		// left-aligned controls.
		pnl = this.contentPanel3;
		pnl.removeAll();
		gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.insets.bottom = 1;
		gc.insets.right = 5;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_RATIO"), true), gc); 

		gc.gridx++;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		JPanel pnl2;
		pnl2 = new JPanel();
		pnl2.setLayout(new BoxLayout(pnl2, BoxLayout.X_AXIS));
		pnl2.setOpaque(false);
		pnl.add(pnl2, gc);
		pnl2.add(ratioField);
		pnl2.add(Box.createHorizontalStrut(2));
		pnl2.add(new JLabel("%")); 
		
		pnl2 = new JPanel();
		pnl2.setOpaque(false);
		// Skips to column 3; this empty panel spans four columns with weightx 1 and takes the
		// spare width.
		gc.gridx++;
		gc.gridx++;
		gc.gridwidth = 4;
		gc.weightx = 1.0;
		pnl.add(pnl2, gc);
		
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_USE_DEFAULTS"), true), gc); 
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		// Adds an extra bottom gap under the use-defaults row only; it is reset to 0 for the next
		// row.
		gc.insets.bottom = 3;
		pnl.add(this.useDefaultsCheck, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets.bottom = 0;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_OUTLINE"), true), gc); 
		
		gc.gridx++;
		// The outline combo box spans the two columns that hold line colour and width in the row
		// below.
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.outlineStyle, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_LINE"), true), gc); 
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.lineColor, gc);
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.lineWidth, gc);
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.lineDash, gc);
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.lineDefaultCheck, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_TEXT_COLOR"), true), gc); 
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.textColor, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_FILL_COLOR"), true), gc); 
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		pnl.add(this.fillColor, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		pnl.add(this.createTitleLabel(Messages.getString("LBL_FONT"), true), gc); 

		pnl2 = new JPanel();
		pnl2.setLayout(new BoxLayout(pnl2, BoxLayout.X_AXIS));
		pnl2.setOpaque(false);
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		// The font picker and its default checkbox share one cell that spans four control columns.
		gc.gridwidth = 4;
		pnl.add(pnl2, gc);
		pnl2.add(this.font);
		pnl2.add(Box.createHorizontalStrut(5));
		pnl2.add(this.fontDefaultCheck);
		// Packs last so the size fits all the rows added above.
		this.pack();
	}

	// Enables OK only when something differs from the stored settings
	final void updateState() {
		// The non-short-circuit | runs every comparison. Stored nulls are replaced by the same
		// defaults the controls were built with, so an untouched control compares equal.
		boolean changed = useDefaultsCheck.isSelected()!=settings.isUseDefaults()
		| !CommonUtils.isEqual(lineColor.getColor(), settings.getLineColor() == null ? style.getLineColor() : settings.getLineColor())
		| !CommonUtils.isEqual(fillColor.getColor(), settings.getFillColor() == null ? TextStyle.defaultTextBgColor : settings.getFillColor())
		| !CommonUtils.isEqual(textColor.getColor(), settings.getTextColor() == null ? TextStyle.defaultTextColor : settings.getTextColor())
		| lineWidth.getLineWidth()!=settings.getLineWidth()
		| !CommonUtils.isEqual(lineDash.getDashPattern(), settings.getLineStyle())
		| !CommonUtils.isEqual(outlineStyle.getSelectedItem(), settings.getOutlineStyle() == null ? outlineStyle.getItemAt(0) : settings.getOutlineStyle())
		| !CommonUtils.isEqual(font.getSelectedFont(), settings.getFont() == null ? ChartDefaults.getTooltipFont() : settings.getFont())
		| lineDefaultCheck.isSelected() != settings.isDefaultLine()
		| fontDefaultCheck.isSelected() != settings.isDefaultFont();

		// The ratio text goes through the same rounding as on apply; e.g. "12.5" gives 0.125,
		// which equals a stored 0.125.
		changed |= parsePercent(ratioField.getText()) != settings.getValue();
		
		okButton.setEnabled(changed);
		// Use defaults first disables every style control; the checks below then narrow this, so
		// they must come after.
		lineColor.setEnabled(!useDefaultsCheck.isSelected());
		lineWidth.setEnabled(!useDefaultsCheck.isSelected());
		lineDash.setEnabled(!useDefaultsCheck.isSelected());
		textColor.setEnabled(!useDefaultsCheck.isSelected());
		fillColor.setEnabled(!useDefaultsCheck.isSelected());
		font.setEnabled(!useDefaultsCheck.isSelected());
		outlineStyle.setEnabled(!useDefaultsCheck.isSelected());
		fontDefaultCheck.setEnabled(!useDefaultsCheck.isSelected());
		lineDefaultCheck.setEnabled(!useDefaultsCheck.isSelected());
		// With use defaults off, the font and line default checkboxes disable their own controls,
		// overriding the enabling above.
		if (!useDefaultsCheck.isSelected())
			font.setEnabled(!fontDefaultCheck.isSelected());
		if (!useDefaultsCheck.isSelected()) {
			lineColor.setEnabled(!lineDefaultCheck.isSelected());
			lineWidth.setEnabled(!lineDefaultCheck.isSelected());
			lineDash.setEnabled(!lineDefaultCheck.isSelected());
		}
	}
	
	// Converts a percentage text into a ratio rounded to 5 decimals
	static double parsePercent(String txt) {
		// 0.0 is passed here as the fallback value.
		double v = CommonUtils.parseDouble(txt, 0.0);
		// e.g. "33.333333" gives 0.33333.
		v = CommonUtils.round(v/100, 5);
		return v;
	}
}
