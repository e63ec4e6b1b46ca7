/*
 * Swing dialog that edits a ChartLabel's prefix, account, period, location, outline, border, text,
 * fill and font settings. The constructor stores the label and theme, and onBeforeClose builds
 * each control from the label's current values, wires the refresh, apply and close listeners of
 * this package, and lays out the rows. The package-private fields are shared with those listeners:
 * ApplyActionListener reads them back into the label, and the refresh listeners call updateEnabled
 * so that dependent controls follow the outline, fill and default checkboxes.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

import app.drawing2.ChartLabel;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public final class ChartLabelSettingsDialog extends BaseDialog {
	/**
	 * Updated by ApplyActionListener when OK is pressed.
	 */
	ChartLabel chartLabel;
	/**
	 * Supplies the fill and text colors shown when the label stores none, and the values compared
	 * against when applying.
	 */
	ChartTheme theme;

	JComboBox locationBox;
	JComboBox outlineBox;
	JTextField labelField;

	ColorDropDownButton borderColorButton;
	ColorDropDownButton fillColorButton;
	JCheckBox fillEnabled;
	ColorDropDownButton textColorButton;

	LineWidthDropDown borderWidthChooser;
	LineDashButton borderStyleChooser;
	JCheckBox fontDefault;
	JCheckBox textDefault;

	FontPanel fontChooser;
	JComboBox accountBox;
	JCheckBox allAccountsBox;
	JSpinner periodSpinner;
	JButton okButton, cancelButton;

	private JPanel contentPanel2;

	public ChartLabelSettingsDialog(Container parent, ChartTheme theme, ChartLabel l) {
		super(parent);
		chartLabel = l;
		this.theme=theme;
		setIconResource("images/icons/action/edit.png");
		setTitle(Messages.getString("TITLE_CHART_LABEL_SETTINGS", l.getType()));
		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		// Row 0 holds the explanatory text, row 1 holds the settings grid and is the only row with
		// vertical weight, and row 2 holds the OK and Cancel buttons.
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		JEditorPane txt = ComponentFactory.createEditorPane();
		txt.setText(Messages.getString("MSG_CHART_LABEL_SETTINGS", chartLabel.getType()));
		txt.setPreferredSize(UiUtil.computePreferredSize(txt, 400));
		contentPanel.add(txt, c);

		contentPanel2 = new JPanel(new GridBagLayout());
		contentPanel2.setOpaque(false);

		c.gridy++;
		c.weighty = 1;
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.top = 5;
		contentPanel.add(contentPanel2, c);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK") );
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL") );

		p.add(okButton);
		p.add(cancelButton);
		c.gridy++;
		c.weighty = 0;
		c.insets.left = 0;
		c.insets.right = 0;
		contentPanel.add(p, c);

		locationBox = ComponentFactory.createComboBox(new Enums.Location[] { Enums.Location.TOP_LEFT, Enums.Location.TOP_RIGHT,
				Enums.Location.BOTTOM_LEFT, Enums.Location.BOTTOM_RIGHT });
		locationBox.setSelectedItem(chartLabel.getLocation());
		labelField = new JTextField(10);
		labelField.setText(chartLabel.getLabelPrefix());

		// A null fill color means the theme default, so the picker opens at theme.TEXT_BACKGROUND,
		// and applying turns that value back into null.
		fillColorButton = new ColorDropDownButton(((chartLabel.getFillColor() == null) ? theme.TEXT_BACKGROUND : chartLabel.getFillColor() ));
		fillEnabled = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
		fillEnabled.setSelected(chartLabel.isFillEnabled());
		textColorButton = new ColorDropDownButton(((chartLabel.getTextColor() == null) ? theme.CHART_LABEL_TEXT : chartLabel.getTextColor() ));
		textDefault = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT") );
		textDefault.setSelected(chartLabel.isDefaultTextColor());
		// Must come after textColorButton exists, because a label with no border color opens with
		// the text color, which may itself be the theme default.
		borderColorButton = new ColorDropDownButton(((chartLabel.getBorderColor() == null) ? textColorButton.getColor() : chartLabel.getBorderColor() ));
		borderWidthChooser = new LineWidthDropDown(chartLabel.getBorderWidth());
		borderStyleChooser = new LineDashButton(chartLabel.getBorderStyle());

		fontChooser = new FontPanel(((chartLabel.getFont() == null) ? ChartDefaults.getTooltipFont() : chartLabel.getFont() ));
		fontDefault = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT") );
		fontDefault.setSelected(chartLabel.isDefaultFont());

		outlineBox = ComponentFactory.createComboBox(Enums.OutlineStyle.values());
		// With no stored outline style, the combo box keeps its initial selection.
		if (chartLabel.getOutlineStyle() != null) outlineBox.setSelectedItem(chartLabel.getOutlineStyle());

		List<Account> accounts = ServiceHome.getAllAccounts();
		accountBox = ComponentFactory.createComboBox(accounts.toArray());
		allAccountsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ALL_ACCOUNTS") );
		allAccountsBox.setSelected(CommonUtils.isAllAccounts(chartLabel.getAccountID()));
		// Preselection only happens with two or more accounts. It falls back to the default
		// account when the label's ID matches no account, and to the first entry when there is no
		// default either.
		if (accounts.size() > 1) {
			Account account = ServiceHome.findAccount(chartLabel.getAccountID());
			if (account == null) account = ServiceHome.getDefaultAccount();
			if (account != null) accountBox.setSelectedItem(account);
			else accountBox.setSelectedIndex(0);
		}
		
		int period = chartLabel.getPeriod();
		// Stored periods outside 1..9999 are replaced by 14 so that the value lies inside the
		// spinner's bounds; for example, 0 or 10000 become 14, while 20 is kept.
		if (period <= 0 || period > 9999) period = 14;
		periodSpinner = new JSpinner(new SpinnerNumberModel(period, 1, 9999, 1));
		// One listener instance of each kind serves all the controls, since both kinds only call
		// updateEnabled.
		ItemListener refresh1 = new ItemRefreshListener(this);
		ChangeListener refresh2 = new ChangeRefreshListener(this);
		outlineBox.addItemListener(refresh1);
		borderWidthChooser.addItemListener(refresh1);
		borderStyleChooser.addItemListener(refresh1);
		borderColorButton.addItemListener(refresh1);
		fillColorButton.addItemListener(refresh1);
		textColorButton.addItemListener(refresh1);
		fontDefault.addChangeListener(refresh2);
		fillEnabled.addChangeListener(refresh2);
		textDefault.addChangeListener(refresh2);
		accountBox.addItemListener(refresh1);
		allAccountsBox.addChangeListener(refresh2);
		periodSpinner.addChangeListener(refresh2);

		cancelButton.addActionListener(new CloseActionListener(this));
		okButton.addActionListener(new ApplyActionListener(this));
		OkEnterKeyListener kl = new OkEnterKeyListener(this);
		okButton.addKeyListener(kl);
		cancelButton.addKeyListener(new CancelEnterKeyListener(this));

		// Runs once now so the initial enabled states match the loaded values. It reads every
		// control, so it must come after they are all created.
		updateEnabled();

		contentPanel2.removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets.bottom = 1;
		gbc.insets.right = 5;

		// The first row used is 1, because gridy starts at 0 and is incremented before each row.
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets.bottom = 3;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_LABEL_PREFIX"), false), gbc);
		gbc.gridx++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(labelField, gbc);
		// Two increments skip column 2, which the prefix field already covers with its width of 2,
		// so the transparent filler starts at column 3. Its weightx of 1 takes the spare width,
		// keeping the other columns packed to the left.
		gbc.gridx++;

		gbc.gridx++;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		contentPanel2.add(UiUtil.createTransparentPanel(), gbc);

		// The account row appears only for label types that support an account and when more than
		// one account exists; otherwise accountBox and allAccountsBox are built but never added.
		if (chartLabel.getType().supportsAccountID() && ServiceHome.getAllAccounts().size() > 1) {
			gbc.gridy++;
			gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel2.add(createTitleLabel(Messages.getString("LBL_ACCOUNT"), false), gbc);
			gbc.gridx++;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel2.add(accountBox, gbc);			
			gbc.gridx++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			contentPanel2.add(allAccountsBox, gbc);
		}
		// The period spinner is likewise added only for types that support a period, yet its value
		// is still applied on OK.
		if (chartLabel.getType().supportsPeriod()) {			
			gbc.gridy++;
			gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel2.add(createTitleLabel(Messages.getString("LBL_PERIOD"), false), gbc);
			gbc.gridx++;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel2.add(periodSpinner, gbc);			
		}
		// Each row below resets gridx, anchors its label EAST and its controls WEST, so the labels
		// line up against column 1.
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_LOCATION"), false), gbc);
		gbc.gridx++;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(locationBox, gbc);

		gbc.gridy++;
		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_OUTLINE"), false), gbc);
		gbc.gridx++;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(outlineBox, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_BORDER"), false), gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(borderColorButton, gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(borderWidthChooser, gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(borderStyleChooser, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_TEXT_COLOR"), false), gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(textColorButton, gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		contentPanel2.add(textDefault, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_FILL_COLOR"), false), gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel2.add(fillColorButton, gbc);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth=2;
		contentPanel2.add(fillEnabled, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		contentPanel2.add(createTitleLabel(Messages.getString("LBL_FONT"), false), gbc);
		// The font row nests the chooser and its default box in a horizontal box panel so that
		// they share one cell spanning four columns.
		JPanel p2 = new JPanel();
		p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
		p2.setOpaque(false);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridwidth = 4;
		contentPanel2.add(p2, gbc);
		p2.add(fontChooser);
		p2.add(Box.createHorizontalStrut(5) );
		p2.add(fontDefault);

		// pack sizes the dialog to the finished layout, and the setResizable(false) call in the
		// constructor keeps that size fixed.
		pack();
	}

	/**
	 * Recomputes which controls are enabled from the current selections. An outline of NONE
	 * disables the border controls and the fill checkbox, the fill color needs both an outline and
	 * a ticked fill box, and a ticked default or all-accounts box disables its chooser. For
	 * example, outline NONE with fill ticked still disables the fill color button.
	 */
	final void updateEnabled() {
		boolean b = (outlineBox.getSelectedItem() != Enums.OutlineStyle.NONE);
		borderColorButton.setEnabled(b);
		borderWidthChooser.setEnabled(b);
		borderStyleChooser.setEnabled(b);
		fontChooser.setEnabled(!fontDefault.isSelected());
		fillEnabled.setEnabled(b);
		fillColorButton.setEnabled(fillEnabled.isSelected() && b);
		textColorButton.setEnabled(!textDefault.isSelected());
		accountBox.setEnabled(!allAccountsBox.isSelected());
	}
	
}
