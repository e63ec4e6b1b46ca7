/*
 * Builds a Swing preferences page that edits the chart-template defaults held in ChartDefaults: a
 * default template with an on/off checkbox, a title style, and three further flags. buildLayout
 * loads each control from ChartDefaults and attaches three listener classes, which report edits to
 * the page through notifyChanged. isDirty compares the six controls with ChartDefaults, save
 * writes them back and may apply a template, and updateEnabledState ties two controls to two
 * checkboxes.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.ChartTemplate;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Preferences page for setting chart defaults
 */
public final class
ChartTemplateSettingsPage extends SettingsPage {
	/**
	 * Items are template names from ChartTemplate.getAll, so save casts the selection to String.
	 */
	private JComboBox templateCombo;
	/**
	 * Loaded from and saved to ChartDefaults' ShowDescription flag; while cleared, templateCombo
	 * is disabled and save treats the effective template as null.
	 */
	private JCheckBox useDefaultCheck;
	/**
	 * Kept in ChartDefaults' ShowTitle flag; disabled while confirmOverwriteCheck is selected.
	 */
	private JCheckBox overwriteCheck;
	private JCheckBox confirmOverwriteCheck;
	private JCheckBox linkTemplatesCheck;
	/**
	 * Holds Enums.TemplateTitle constants, so isDirty can compare its selection by identity.
	 */
	private JComboBox titleCombo;

	public
	ChartTemplateSettingsPage(PreferencesDialog dlg) {
		super(dlg);
	}

	@Override
	public
	final String getTitle() { return Messages.getString("TITLE_CHART_TEMPLATES"); }

	@Override
	protected
	final void buildLayout() {
		setLayout(new GridBagLayout());

		// One constraints object is reused for every add; GridBagLayout copies it on add, but
		// every field set earlier carries into the next add, so fields are reset before each
		// component.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0;
		c.weighty = 0;

		JEditorPane text = ComponentFactory.createEditorPane();
		text.setText( Messages.getString( "MSG_CHART_TEMPLATES" ) );
		text.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR );
		// The preferred size is computed against the dialog's default width and fixed on the pane,
		// so the message is laid out for that width.
		Dimension size = UiUtil.computePreferredSize( text,
				PreferencesDialog.defaultWidth );
		text.setPreferredSize( size );

		// The message spans three columns of row 0 and takes the extra width.
		c.gridwidth = 3;
		c.weightx = 1;
		c.insets.top = 0;
		c.insets.bottom = 5;
		add( text, c );

		JPanel innerPanel = new JPanel( new GridBagLayout() );
		innerPanel.setOpaque( false );
		// Row 1 holds the controls panel in column 0; weighty 1 gives this row the spare height.
		c.gridy ++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 1;

		c.insets.left = 10;
		add( innerPanel, c );

		JPanel colPlaceholder = new JPanel();
		colPlaceholder.setOpaque( false );
		// With weightx 1 the placeholder absorbs extra width, keeping the controls panel at its
		// preferred width, 10 pixels in from the left.
		c.gridx ++;
		c.weightx = 1;
		c.insets.left = 0;
		add( colPlaceholder, c );

		List<String> list = new ArrayList<String>();
		List<ChartTemplate> all = ChartTemplate.getAll();
		for( ChartTemplate t : all ) list.add( t.getName() );

		templateCombo = ComponentFactory.createComboBox( list.toArray() );
		templateCombo.setSelectedItem( ChartDefaults.getDefaultTemplateName() );
		useDefaultCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_USE_DEFAULT"), ChartDefaults.isShowDescription() );
		titleCombo = ComponentFactory.createComboBox( Enums.TemplateTitle.values() );
		titleCombo.setSelectedItem( ChartDefaults.getTemplateTitle() );
		overwriteCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_OVERWRITE_STUDIES") );
		overwriteCheck.setSelected( ChartDefaults.isShowTitle() );
		confirmOverwriteCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_CONFIRM_OVERWRITE_STUDIES") );
		confirmOverwriteCheck.setSelected( ChartDefaults.isShowFooter() );
		linkTemplatesCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_LINK_TEMPLATES") );
		linkTemplatesCheck.setSelected( ChartDefaults.isShowHeader() );

		// Coordinates restart at 0,0 because these constraints now place components in
		// innerPanel's own grid; insets.left and insets.top are still 0 from earlier steps.
		c.gridy = 0; c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets.right = 8;
		c.insets.bottom = 2;
		c.anchor = GridBagConstraints.EAST;
		innerPanel.add( createLabel( Messages.getString("LBL_DEFAULT_TEMPLATE" ) ), c );

		c.gridx ++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		innerPanel.add( templateCombo, c );

		c.gridx ++;
		innerPanel.add( useDefaultCheck, c );

		c.insets.top = 3;
		c.gridy ++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		innerPanel.add( createLabel( Messages.getString("LBL_TEMPLATE_TITLE" ) ), c );

		c.gridx ++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// titleCombo spans columns 1 and 2, the width of the template combo plus its checkbox.
		c.gridwidth = 2;
		innerPanel.add( titleCombo, c );

		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = 5;
		c.gridy ++;
		c.gridx = 1;
		innerPanel.add( overwriteCheck, c );

		c.gridy ++;
		c.gridx = 1;
		innerPanel.add( confirmOverwriteCheck, c );

		c.gridy ++;
		c.gridx = 1;
		innerPanel.add( linkTemplatesCheck, c );

		// A weighted empty panel under the last row takes innerPanel's spare height, pinning the
		// rows to the top.
		JPanel vertPlaceholder = new JPanel();
		vertPlaceholder.setOpaque( false );
		c.gridy ++;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = c.insets.bottom = 0;
		innerPanel.add( vertPlaceholder, c );

		// Listeners are attached only after the initial values are set, so loading does not report
		// changes.
		templateCombo.addItemListener( new TemplateComboListener(this) );

		CheckBoxActionListener checkBoxListener = new CheckBoxActionListener(this);
		useDefaultCheck.addActionListener( checkBoxListener );
		overwriteCheck.addActionListener( checkBoxListener );
		confirmOverwriteCheck.addActionListener( checkBoxListener );
		linkTemplatesCheck.addActionListener( checkBoxListener );
		titleCombo.addItemListener( new TitleComboListener(this) );

		updateEnabledState();
	}

	@Override
	public
	final void save() {
		// Each control is written to the same ChartDefaults property it was loaded from.
		ChartDefaults.setShowFooter( confirmOverwriteCheck.isSelected() );
		ChartDefaults.setShowTitle( overwriteCheck.isSelected() );
		ChartDefaults.setTemplateTitle( (Enums.TemplateTitle)titleCombo.getSelectedItem() );

		// The previous effective template must be read before the setters below overwrite it; it
		// is null when no default was in use.
		String oldTemplate = ChartDefaults.getDefaultTemplateName();
		if( !ChartDefaults.isShowDescription() ) {
			oldTemplate = null;
		}
		// The new effective template is the selection only while the checkbox is set. Example:
		// checked with A before and checked with B now gives A versus B, which differ; unchecked
		// both times gives null versus null.
		String template = (String)templateCombo.getSelectedItem();
		if( !useDefaultCheck.isSelected() ) {
			template = null;
		}
		ChartDefaults.setShowDescription( useDefaultCheck.isSelected() );
		// The selected name is stored even when the checkbox is clear.
		ChartDefaults.setDefaultTemplateName( (String)templateCombo.getSelectedItem() );
		ChartDefaults.setShowHeader( linkTemplatesCheck.isSelected() );
		// applyTemplate runs only when the effective template changed, and is passed oldTemplate.
		if( !CommonUtils.equal( oldTemplate, template ) ) {
			ComponentFactory.applyTemplate( oldTemplate );
		}
	}

	@Override
	public
	final boolean isDirty() {
		// Clean only when all six controls equal their ChartDefaults values; == suffices for
		// titleCombo because its items are enum constants.
		if( CommonUtils.equal( templateCombo.getSelectedItem(), ChartDefaults.getDefaultTemplateName() ) &&
				useDefaultCheck.isSelected() == ChartDefaults.isShowDescription() &&
				overwriteCheck.isSelected() == ChartDefaults.isShowTitle() &&
				confirmOverwriteCheck.isSelected() == ChartDefaults.isShowFooter() &&
				linkTemplatesCheck.isSelected() == ChartDefaults.isShowHeader() &&
				titleCombo.getSelectedItem() == ChartDefaults.getTemplateTitle() ) {
			return false;
		}
		else {
			return true;
		}
	}

	@Override
	protected
	final void updateEnabledState() {
		// The template combo is usable only while a default template is in use, the overwrite box
		// only while the confirm box is clear.
		templateCombo.setEnabled( useDefaultCheck.isSelected() );
		overwriteCheck.setEnabled( !confirmOverwriteCheck.isSelected() );
	}
}
