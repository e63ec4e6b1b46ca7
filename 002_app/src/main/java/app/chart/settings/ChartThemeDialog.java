/*
 * Lets the user create or edit a custom chart theme with a name field, a dark check box and
 * fourteen color pickers, each seeded from the given theme. The pickers, check box, name validator
 * and buttons report to small listener classes in this package, and these call back into
 * updateOkButton. As a result, OK is enabled only while the form has a name and differs from the
 * theme. The package-visible widget fields are the state those listeners share, and
 * SaveThemeListener2 copies them back into the theme. An empty theme name marks a new theme, which
 * chooses the title, the message, the initial focus and whether the name can be edited.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.CustomChartTheme;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import ui2.FieldValidator;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public final class ChartThemeDialog extends BaseDialog {
	/**
	 * Theme being edited. Its values seed the widgets and are the baseline updateOkButton compares
	 * against, and SaveThemeListener2 writes the widget values into this same object.
	 */
	CustomChartTheme theme;
	
	/**
	 * Package-visible so that the listener classes can read and change them; each picker pairs
	 * with one color getter and setter on the theme.
	 */
	JTextField nameField;
	JCheckBox darkCheckBox;
	ColorDropDownButton backgroundPicker;
	ColorDropDownButton gridLinePicker;
	ColorDropDownButton majorGridLinePicker;
	ColorDropDownButton axisLinePicker;
	ColorDropDownButton axisLine2Picker;
	ColorDropDownButton axisTextPicker;
	ColorDropDownButton crossHairPicker;
	ColorDropDownButton zoomFillPicker;
	ColorDropDownButton zoomLinePicker;
	ColorDropDownButton textForegroundPicker;
	ColorDropDownButton textBackgroundPicker;
	ColorDropDownButton textBorderPicker;
	ColorDropDownButton shapeFillPicker;
	ColorDropDownButton domHistogramPicker;
	
	/**
	 * Package-visible so that EnterKeyListener2 can check whether it is enabled and click it.
	 */
	JButton okButton;

	/**
	 * Holds the name/dark rows and the two color columns; filled by buildColorOptions.
	 */
	private JPanel optionsPanel;
	
	public ChartThemeDialog(ChartThemesPanel panel, CustomChartTheme theme) {
		super(panel.getTopLevelAncestor());
		this.theme = theme;
		// An empty name means a new theme; the same test later picks the message text, the focus
		// and whether the name is editable.
		if (CommonUtils.isEmpty(theme.getName()))
			setTitle(Messages.getString("TITLE_NEW_CHART_THEME"));
		else setTitle(Messages.getString("TITLE_EDIT_CHART_THEME"));
		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		// Warning display passed to the name validator created further down.
		ValidatorPane val = new ValidatorPane("images/icons/validation/warning.png", this);
		
		contentPanel.setLayout(new GridBagLayout());
		int row = 0;
		// GridBagLayout copies the constraints on each add, so this one object is reused and
		// adjusted between rows: row 0 holds the message, row 1 the options, row 2 the buttons.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.gridx = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0f;
		gc.weighty = 0.0f;
		// The message spans both columns of the content grid.
		gc.gridwidth = 2;

		JEditorPane msg = ComponentFactory.createEditorPane();
		if (CommonUtils.isEmpty(theme.getName())) {
			msg.setText(Messages.getString("MSG_NEW_CHART_THEME"));
		}
		else {
			msg.setText(Messages.getString("MSG_EDIT_CHART_THEME"));
		}
		msg.setPreferredSize(UiUtil.computePreferredSize(msg, 450));
		contentPanel.add(msg, gc);

		gc.gridy++;
		// Row 1 gets all the vertical weight, so the options area absorbs extra height.
		gc.weighty = 1.0f;
		gc.insets.left = 10;
		gc.gridwidth = 1;
		gc.weightx = 0.0f;
		gc.insets.top = 5;

		optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setOpaque(false);
		contentPanel.add(optionsPanel, gc);
		
		final JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		// The spacer in column 1 takes all the extra width, which keeps the options panel at its
		// natural width on the left.
		gc.gridx++;
		gc.weightx = 1;
		contentPanel.add(spacer, gc);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gc.gridy++;
		gc.gridx = 0;
		gc.weighty = 0.0f;
		
		gc.weighty = 0.0f;

		// The button row spans both columns and is centered by its FlowLayout.
		gc.gridwidth = 2;
		contentPanel.add(buttonPanel, gc);

		nameField = new JTextField(20);
		nameField.setText(theme.getName());
		// The check box starts in the theme's current mode, so DarkCheckListener can infer the
		// previous mode from its state.
		darkCheckBox = ComponentFactory.createCheckBox("", theme.isDark());

		backgroundPicker = new ColorDropDownButton(theme.getBackGround());
		gridLinePicker = new ColorDropDownButton(theme.getGridLine());
		majorGridLinePicker = new ColorDropDownButton(theme.getMajorGridLine());
		axisLinePicker = new ColorDropDownButton(theme.getAxisLine());
		axisLine2Picker = new ColorDropDownButton(theme.getAxisLine2());
		axisTextPicker = new ColorDropDownButton(theme.getAxisText());
		crossHairPicker = new ColorDropDownButton(theme.getCrossHair());
		zoomFillPicker = new ColorDropDownButton(theme.getZoomFill());
		zoomLinePicker = new ColorDropDownButton(theme.getZoomLine());
		textForegroundPicker = new ColorDropDownButton(theme.getTextForeground());
		textBackgroundPicker = new ColorDropDownButton(theme.getTextBackground());
		textBorderPicker = new ColorDropDownButton(theme.getTextBorder());
		shapeFillPicker = new ColorDropDownButton(theme.getShapeFill());
		domHistogramPicker = new ColorDropDownButton(theme.getDOMHistogram());

		darkCheckBox.addActionListener(new DarkCheckListener(this));

		// One listener is shared by all fourteen pickers; any color change re-runs updateOkButton.
		ColorChangeListener listener = new ColorChangeListener(this);
		backgroundPicker.addItemListener(listener);
		for (ColorDropDownButton b : new ColorDropDownButton[] { gridLinePicker, majorGridLinePicker, axisLinePicker,
				axisLine2Picker, axisTextPicker, crossHairPicker, zoomFillPicker, zoomLinePicker, textForegroundPicker,
				textBackgroundPicker, textBorderPicker, shapeFillPicker, domHistogramPicker })
			b.addItemListener(listener);
		cancelButton.addActionListener(new CloseActionListener(this));
		okButton.addActionListener(new SaveThemeListener2(this));
		// Enter on OK clicks it only while OK is enabled; Cancel gets the generic Enter handler
		// with its own button.
		EnterKeyListener2 enterListener = new EnterKeyListener2(this);
		okButton.addKeyListener(enterListener);
		cancelButton.addKeyListener(new ButtonEnterKeyListener(this, cancelButton));
		
		// The name must pass the file-name check. On failure the validator disables OK, and
		// ValidationListener re-runs updateOkButton on either outcome.
		FieldValidator validator = new FileNameValidator(val, nameField, true);
		nameField.setInputVerifier(validator);
		validator.addDisableOnFail(okButton);
		validator.addListener(new ValidationListener(this));
		
		// This must run after the widgets above exist, because it places them in the options
		// panel. The following updateOkButton then starts with OK disabled: an edit equals its
		// theme, and a new theme has no name yet.
		buildColorOptions();
		updateOkButton();
		pack();
		
		// A new theme gets focus on its name; an existing theme's name is locked, so editing
		// cannot rename it.
		if (CommonUtils.isEmpty(theme.getName())) nameField.requestFocus();
		else nameField.setEditable(false);
	}

	// OK is enabled only when a name is entered and something differs from the theme
	final void updateOkButton() {
		// The emptiness test uses the raw text, while the name comparison uses the trimmed text.
		// For example, " Night " on a theme named Night counts as unchanged, and OK stays off
		// unless the dark flag or a color also differs.
		okButton.setEnabled(!CommonUtils.isEmpty(nameField.getText()) &&
				(!CommonUtils.isEqual((Object) theme.getName(), (Object) CommonUtils.trim(nameField.getText())) || darkCheckBox.isSelected() != theme.isDark() ||
				!CommonUtils.isEqual(backgroundPicker.getColor(), theme.getBackGround()) ||
				!CommonUtils.isEqual(gridLinePicker.getColor(), theme.getGridLine()) ||
				!CommonUtils.isEqual(majorGridLinePicker.getColor(), theme.getMajorGridLine()) ||
				!CommonUtils.isEqual(axisLinePicker.getColor(), theme.getAxisLine()) ||
				!CommonUtils.isEqual(axisLine2Picker.getColor(), theme.getAxisLine2()) ||
				!CommonUtils.isEqual(axisTextPicker.getColor(), theme.getAxisText()) ||
				!CommonUtils.isEqual(crossHairPicker.getColor(), theme.getCrossHair()) ||
				!CommonUtils.isEqual(zoomFillPicker.getColor(), theme.getZoomFill()) ||
				!CommonUtils.isEqual(zoomLinePicker.getColor(), theme.getZoomLine()) ||
				!CommonUtils.isEqual(textForegroundPicker.getColor(), theme.getTextForeground()) ||
				!CommonUtils.isEqual(textBackgroundPicker.getColor(), theme.getTextBackground()) ||
				!CommonUtils.isEqual(textBorderPicker.getColor(), theme.getTextBorder()) ||
				!CommonUtils.isEqual(shapeFillPicker.getColor(), theme.getShapeFill()) ||
				!CommonUtils.isEqual(domHistogramPicker.getColor(), theme.getDOMHistogram()) ));
	}
	
	/**
	 * Clears the options panel first, so rebuilding does not duplicate widgets. It then puts the
	 * name and dark rows on top and divides the labeled pickers into two columns, each ending with
	 * a filler.
	 */
	private void buildColorOptions() {
		List<LabeledField> fields;
		int row = 0;
		optionsPanel.removeAll();
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.left = 5;
		gc.anchor = GridBagConstraints.WEST;
		
		{
			// The top panel spans both columns and keeps its natural size (fill NONE).
			JPanel topPanel = new JPanel(new GridBagLayout());
			topPanel.setOpaque(false);
			gc.weightx = 1.0f;
			gc.gridwidth = 2;
			gc.fill = GridBagConstraints.NONE;
			optionsPanel.add(topPanel, gc);
			
			GridBagConstraints tgc = new GridBagConstraints();
			tgc.gridx = 0; tgc.gridy = 0;
			tgc.insets.left = 5;
			tgc.anchor = GridBagConstraints.WEST;
			tgc.insets.top = 3;
			tgc.fill = GridBagConstraints.BOTH;
			topPanel.add(createTitleLabel(Messages.getString("LBL_NAME")), tgc);

			tgc.gridx++;
			tgc.fill = GridBagConstraints.NONE;
			topPanel.add(nameField, tgc);
			
			// This empty cell follows the name field in the top panel.
			JPanel p = new JPanel();
			p.setOpaque(false);
			tgc.gridx++;
			gc.weightx = 1.0f;
			tgc.fill = GridBagConstraints.BOTH;
			topPanel.add(p, tgc);
			
			tgc.gridy++;
			tgc.gridx = 0;
			tgc.fill = GridBagConstraints.BOTH;
			gc.weightx = 0f;
			topPanel.add(createTitleLabel(Messages.getString("LBL_DARK")), tgc);

			tgc.gridx++;
			tgc.fill = GridBagConstraints.NONE;
			topPanel.add(darkCheckBox, tgc);
		}
		JPanel colPanel1 = new JPanel(new GridBagLayout());
		colPanel1.setOpaque(false);
		// gridy is advanced twice, so the color columns sit in row 2 and row 1 stays empty.
		gc.gridy++;
		gc.gridwidth = 1;
		gc.gridy++;
		gc.weightx = 0.5f;
		gc.insets.top = 6;
		optionsPanel.add(colPanel1, gc);
		JPanel colPanel2 = new JPanel(new GridBagLayout());
		gc.gridx++;
		gc.weightx = 0.5f;
		gc.fill = GridBagConstraints.BOTH;
		colPanel2.setOpaque(false);
		optionsPanel.add(colPanel2, gc);

		// The order of this list sets the display order, top to bottom and left column first.
		fields = new ArrayList<>();
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_BACKGROUND")), backgroundPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_GRID_LINE")), gridLinePicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_MAJOR_GRID_LINE")), majorGridLinePicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_AXIS_LINE")), axisLinePicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_AXIS_LINE2")), axisLine2Picker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_AXIS_TEXT")), axisTextPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_CROSS_HAIR")), crossHairPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_ZOOM_FILL")), zoomFillPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_ZOOM_LINE")), zoomLinePicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_TEXT_FOREGROUND")), textForegroundPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_TEXT_BACKGROUND")), textBackgroundPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_TEXT_BORDER")), textBorderPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_SHAPE_FILL")), shapeFillPicker));
		fields.add(new LabeledField(createTitleLabel(Messages.getString("LBL_DOM_HISTOGRAM")), domHistogramPicker));

		GridBagConstraints fgc = new GridBagConstraints();
		fgc.gridx = 0;
		fgc.gridwidth = 1;
		fgc.fill = GridBagConstraints.BOTH;
		fgc.gridy = row;
		fgc.anchor = GridBagConstraints.WEST;
		fgc.weightx = 0;
		fgc.weighty = 0;
		fgc.insets.bottom = 2;
		// Outside compact layout, each row gets a 2-pixel top gap.
		if (!CommonUtils.isCompactLayout()) fgc.insets.top = 2;

		// first half of the fields goes into the left column, the rest into the right one
		int split = (int)Math.ceil(fields.size()/2.0);

		// With 14 fields, split is ceil(14/2.0) = 7. Indexes 0 to 6 (background through cross
		// hair) go left and 7 to 13 go right; an odd count such as 13 would give 7 left and 6
		// right.
		fgc.gridy = 0;
		fgc.gridwidth = 1;
		fgc.weightx = 0;
		fgc.weighty = 0;
		fgc.insets.bottom = 0;

		for (int i = 0; i < split; i++) {
			LabeledField lf = fields.get(i);
			fgc.gridx = 0;
			fgc.weightx = 0;
			// Labels fill their cell and get a 5-pixel right gap, while pickers keep their natural
			// size.
			fgc.insets.right = 5;
			fgc.fill = GridBagConstraints.BOTH;
			colPanel1.add(lf.label, fgc);

			fgc.gridx++;
			fgc.insets.left = 0;
			fgc.fill = GridBagConstraints.NONE;
			colPanel1.add(lf.component, fgc);

			fgc.gridy++;
		}
		// This filler sits one row below the last field and takes all the vertical weight, which
		// pushes the rows to the top of the column.
		JPanel p;
		p = new JPanel();
		p.setOpaque(false);
		fgc.gridwidth = 2;
		fgc.weighty = 1.0f;
		fgc.fill = GridBagConstraints.BOTH;
		fgc.gridx = 0;
		fgc.insets.top = 0;
		fgc.insets.bottom = 0;
		colPanel1.add(p, fgc);

		if (!CommonUtils.isCompactLayout()) fgc.insets.top = 2;

		// gridy restarts at 0, so the right column's rows line up with the left column's.
		fgc.gridy = 0;
		fgc.gridwidth = 1;
		fgc.weightx = 0;
		fgc.weighty = 0;
		fgc.insets.bottom = 0;

		for (int i = split; i < fields.size(); i++) {
			LabeledField lf = fields.get(i);
			fgc.gridx = 0;
			fgc.weightx = 0;
			fgc.insets.right = 5;
			// The left inset is set again on each row because the picker cell zeroes it.
			fgc.insets.left = 5;
			fgc.fill = GridBagConstraints.BOTH;
			colPanel2.add(lf.label, fgc);

			fgc.gridx++;
			fgc.insets.left = 0;
			fgc.fill = GridBagConstraints.NONE;
			colPanel2.add(lf.component, fgc);

			fgc.gridy++;
		}
		// The same bottom filler is used for the right column.
		p = new JPanel();
		p.setOpaque(false);
		fgc.gridwidth = 2;
		fgc.weighty = 1.0f;
		fgc.fill = GridBagConstraints.BOTH;
		fgc.gridx = 0;
		fgc.insets.top = 0;
		fgc.insets.bottom = 0;
		colPanel2.add(p, fgc);
	}
}
