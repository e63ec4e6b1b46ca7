/*
 * Builds a preferences page whose controls edit Talnetia drawing defaults kept in the static
 * ChartDefaults store. When a stored color is null, the matching ChartTheme color is used instead.
 * buildLayout creates nested GridBag panels and fills each control from ChartDefaults, then
 * attaches listeners and sets enabled states last. save writes each control back, and isDirty
 * compares each control with its stored value. ApplyChangeListener, ItemUpdateListener and similar
 * listeners pass control events to notifyChanged, which delegates to SettingsPage.
 */
package app.chart.settings;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Preferences page for Talnetia drawing defaults. Every control is loaded from ChartDefaults in
 * buildLayout, written back in save and compared in isDirty, so any key change must be made in all
 * three places.
 */
public final class TalnetiaPanel extends SettingsPage
{
	public TalnetiaPanel( PreferencesDialog dialog )
	{
		super( dialog );
	}

	@Override
	public final String getTitle()
	{
		return Messages.getString( "TITLE_TALNETIA" );
	}

	@Override
	protected final void buildLayout()
	{
		// One GridBagConstraints object, gc, serves the outer rows and the inner panels.
		// GridBagLayout keeps a copy at each add, so later changes to gc, including its insets,
		// only affect components added afterwards.
		setLayout( new GridBagLayout() );
		GridBagConstraints gc = new GridBagConstraints();

		// Top help text
		gc.gridx = 0; gc.gridwidth = 1; gc.fill=GridBagConstraints.BOTH; gc.gridy=0; gc.anchor=GridBagConstraints.NORTHWEST; gc.weightx = 0.0; gc.weighty=0;
		JEditorPane helpText = ComponentFactory.createEditorPane();
		helpText.setText( Messages.getString( "MSG_TALNETIA" ) );
		helpText.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR );
		helpText.setPreferredSize(UiUtil.computePreferredSize( helpText, PreferencesDialog.defaultWidth ) );
		// weightx becomes 1.0 here and stays set for the rows below, so with the BOTH fill set
		// above, each section stretches across the page width.
		gc.gridwidth = 1; gc.weightx=1.0; gc.insets.top=0; gc.insets.bottom=5; add( helpText, gc );

		// Main Options Panel
		JPanel optPanel = new JPanel( new GridBagLayout() );
		optPanel.setOpaque( false );
		// Outer rows are numbered by gridy++: help text in row 0, optPanel in row 1, linesPanel in
		// row 2, ratiosPanel in row 3 and the spacer in row 4.
		gc.gridy++; gc.insets.bottom=10; gc.insets.left=20;gc.insets.right=20; add( optPanel, gc );

		// Labels and Connectors
		JPanel linesPanel = ComponentFactory.createTitledPanel( Messages.getString("LBL_LABELS_CONNECTORS") );
		gc.gridy++; gc.insets.left=15; gc.insets.bottom=10; add( linesPanel, gc );

		// Ratio Ranges Options Panel
		JPanel ratiosPanel = ComponentFactory.createTitledPanel( Messages.getString("LBL_RATIOS") );
		gc.gridy++; add( ratiosPanel, gc );

		// Spacer panel to take up any extra room
		JPanel spacer = new JPanel();
		spacer.setOpaque( false );
		// Only this last row gets weighty 1.0, so the spacer absorbs all extra height and the four
		// rows above stay packed at the top.
		gc.gridy++; gc.weighty=1.0;	add( spacer, gc );

		// ADD COMPONENTS INTO THE linesPanel

		gc.gridy=0; gc.gridx=0; gc.gridwidth=1;	gc.weightx=1.0; gc.weighty=0; gc.insets.top=0; gc.insets.bottom=5;gc.insets.left=5;
		
		// gc is partly reset for the rows inside linesPanel, but fill BOTH, anchor NORTHWEST and
		// insets.right of 20 carry over from the outer layout.
		JPanel colorBars = new JPanel( new GridBagLayout() ); colorBars.setOpaque( false );
		linesPanel.add( colorBars, gc );

		JPanel linesLineOptions = new JPanel( new GridBagLayout() ); linesLineOptions.setOpaque( false );
		gc.gridy++; gc.insets.bottom=10; linesPanel.add( linesLineOptions, gc );
		
		// For ratiosPanel, gridy is reset to 0 but incremented before each add. colorRanges
		// therefore lands in row 1 and fillOptions in row 2, and row 0 holds nothing.
		gc.gridy=0; gc.gridx=0; gc.gridwidth=1;	gc.weightx=1.0; gc.insets.top=0;
		
		// ADD COMPONENTS INTO THE ratiosPanel

		JPanel colorRanges = new JPanel( new GridBagLayout() ); colorRanges.setOpaque( false );
		gc.gridy++; gc.insets.bottom=5; ratiosPanel.add( colorRanges, gc );
		JPanel fillOptions = new JPanel( new GridBagLayout() ); fillOptions.setOpaque( false );
		gc.gridy++; ratiosPanel.add( fillOptions, gc );
		
		// A second constraints object, ic, lays out the controls inside optPanel and the four
		// inner panels. Before each group it is reset field by field, so any field left alone
		// keeps its value from the previous group.
		GridBagConstraints ic = new GridBagConstraints();
		
		// Main options
		ic.gridy=0; ic.gridx=0; ic.gridwidth=1;	ic.fill=GridBagConstraints.NONE; ic.anchor=GridBagConstraints.WEST; ic.insets.right=0; ic.insets.bottom=3; ic.insets.left=0;

		// This check is loaded from the ChartDefaults text background flag, and save and isDirty
		// use that same flag.
		showLinesCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_SHOW_TALNETIA_LINES"), ChartDefaults.isShowTextBackground() );showLinesCheck.setFont( FontDefaults.getCheckBoxFont() );showLinesCheck.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR ); optPanel.add( showLinesCheck, ic );

		ic.gridx=0; ic.gridy++;
		optPanel.add( ComponentFactory.createLabel( Messages.getString("LBL_TALNETIA_MIN_PIXELS"),true ), ic );
		// The spinner model starts at 1, with a range of 1 to 100 and a step of 1. The
		// initialization step below replaces the start value with the stored decimal places value,
		// which save and isDirty read back through CommonUtils.toInt.
		ic.gridx++; ic.insets.left=5; minPixelsSpinner = new JSpinner( new SpinnerNumberModel(1,1,100,1) ); optPanel.add( minPixelsSpinner, ic );
		ic.gridx++; ic.insets.left=5; optPanel.add( ComponentFactory.createLabel( Messages.getString("HELP_TALNETIA_MIN_PIXELS"),false ), ic );
		// autoXABCDcheck is bound to the ChartDefaults show arrows flag, here and in save and
		// isDirty.
		ic.gridy++; ic.gridx=0; ic.insets.left=0; autoXABCDcheck = ComponentFactory.createCheckBox( Messages.getString("LBL_TALNETIA_AUTO_XABCD"), ChartDefaults.isShowArrows() );autoXABCDcheck.setFont( FontDefaults.getCheckBoxFont() );autoXABCDcheck.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR ); optPanel.add( autoXABCDcheck, ic );
		// The help label spans columns 1 and 2 of this row.
		ic.gridx++; ic.insets.left=5; ic.gridwidth=2;	optPanel.add( ComponentFactory.createLabel( Messages.getString("HELP_TALNETIA_AUTO_XABCD"),false ), ic );

		ic.gridy++; ic.gridx=0; ic.weightx=0;ic.insets.left=0;ic.gridwidth=1; ic.insets.top=0; ic.insets.bottom=0;
		// This check is bound to the ChartDefaults hatch flag, and its state enables or disables
		// the three ratio color pickers in updateEnabledState.
		showRatiosCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_SHOW_TALNETIA_RANGES"), ChartDefaults.isShowHatch() );showRatiosCheck.setFont( FontDefaults.getCheckBoxFont() );showRatiosCheck.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR ); optPanel.add( showRatiosCheck, ic );
		
		// Each picker starts at its stored color, or at the theme color when none is stored.
		// isDirty compares against the same helpers, so a picker left at the theme color counts as
		// clean while nothing is stored.
		ratio1ColorPicker = new ColorDropDownButton( defaultRatio1Color() );
		ratio2ColorPicker = new ColorDropDownButton( defaultRatio2Color() );
		ratio3ColorPicker = new ColorDropDownButton( defaultRatio3Color() );
		
		JPanel ratioColors = new JPanel( new FlowLayout() );
		ratioColors.add( ComponentFactory.createLabel( Messages.getString("LBL_TALNETIA_RATIO1"),true ) );
		ratioColors.add( ratio1ColorPicker );		
		ratioColors.add( ComponentFactory.createLabel( Messages.getString("LBL_TALNETIA_RATIO2"),true ) );
		ratioColors.add( ratio2ColorPicker );
		ratioColors.add( ComponentFactory.createLabel( Messages.getString("LBL_TALNETIA_RATIO3"),true ) );
		ratioColors.add( ratio3ColorPicker );
		ic.gridx++;  ic.gridwidth=2; optPanel.add( ratioColors, ic );
		
		// The transparent panel gets weightx 1.0 to take spare width in this row, and weightx is
		// set back to 0 right after so later cells do not inherit it.
		ic.gridx++; ic.weightx=1.0; ic.gridwidth=1; optPanel.add( UiUtil.createTransparentPanel(), ic );ic.weightx=0;
		
		ic.gridy++; ic.gridx=0; ic.weightx=0;
		// This check is bound to the ChartDefaults curves flag and controls whether
		// regionColorPicker is enabled.
		showRegionsCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_SHOW_TALNETIA_REGIONS"), ChartDefaults.isShowCurves() );showRegionsCheck.setFont( FontDefaults.getCheckBoxFont());showRegionsCheck.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR ); optPanel.add( showRegionsCheck, ic );
		
		regionColorPicker = new ColorDropDownButton( defaultRegionColor() );
		
		JPanel regionColor = new JPanel( new FlowLayout() );
		regionColor.add( ComponentFactory.createLabel( Messages.getString("LBL_TALNETIA_REGION"),true ) );
		regionColor.add( regionColorPicker );
		ic.gridx++;  ic.gridwidth=2; optPanel.add( regionColor, ic );

		/////////////////////////////////////////////////////////////////
		// Labels and connectors - text font and color
		ic.gridy=0; ic.gridx=0; ic.gridwidth=8;	ic.fill=GridBagConstraints.NONE; ic.anchor=GridBagConstraints.WEST; ic.insets.right=0; ic.insets.bottom=5;
		// The lines font panel starts from the stored text font and text color. save rewrites that
		// color only under the theme test noted there.
		linesTextPicker = new FontPanel( ChartDefaults.getTextFont(), ChartDefaults.getTextColor(),true ); colorBars.add( linesTextPicker, ic );
		
		// Labels and connectors - line options
		ic.gridy=0;	ic.gridx=0;	ic.gridwidth=1;	ic.fill=GridBagConstraints.NONE; ic.anchor=GridBagConstraints.WEST; ic.insets.right=0; ic.insets.bottom=0;
		
		linesLineOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_LINE_WIDTH"),true ), ic );
		// A width of 1 and a null dash pattern are only starting values; the initialization step
		// below applies the stored width and pattern before any listener is attached.
		lineWidthBox = new LineWidthDropDown( 1f );
		ic.gridx++; ic.insets.left=5; linesLineOptions.add( lineWidthBox, ic );
		ic.gridx++; ic.insets.left=10;  linesLineOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_LINE_STYLE"),true ), ic );
		lineStyleBox = new LineDashButton( null );
		ic.gridx++; ic.insets.left=5; linesLineOptions.add( lineStyleBox, ic );
		ic.gridx++; ic.insets.left=10;  linesLineOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_COLOR"),true ), ic );
		// White is a placeholder until setColor applies the stored line color below. The preferred
		// size is fixed at 85 by 28 pixels.
		linesColorPicker = new ColorDropDownButton( Color.WHITE );
		linesColorPicker.setPreferredSize( new Dimension(85, 28) );
		ic.gridx++; ic.insets.left=5;	linesLineOptions.add( linesColorPicker, ic );
		// When selected, this check disables linesColorPicker in updateLineControls. Its value is
		// stored under the ChartDefaults show lines flag.
		linesSameAsFontCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_SAME_AS_FONT_COLOR") );
		ic.gridx++; ic.insets.left=5; linesLineOptions.add( linesSameAsFontCheck, ic );

		// Spacer panel to take up any extra room
		JPanel spacer1 = new JPanel();
		spacer1.setOpaque( false );
		// The spacer takes weightx 1.0, so the WEST-anchored controls in this row stay packed to
		// the left. The value stays in ic until the next reset.
		ic.gridx++; ic.weightx=1.0;	linesLineOptions.add( spacer1, ic );

		/////////////////////////////////////////////////////////////////
		// Ratios - text font and color
		ic.gridy=0; ic.gridx=0; ic.gridwidth=8;	ic.weightx=0; ic.fill=GridBagConstraints.NONE; ic.anchor=GridBagConstraints.WEST; ic.insets.right=0; ic.insets.bottom=5; ic.insets.left=0;
		ratiosTextPicker = new FontPanel( ChartDefaults.getLabelFont(), ChartDefaults.getLabelColor(),true ); colorRanges.add( ratiosTextPicker, ic );
		
		// Ratios - line options
		ic.gridy=0;	ic.gridx=0;	ic.gridwidth=1;	ic.fill=GridBagConstraints.NONE; ic.anchor=GridBagConstraints.WEST; ic.insets.right=0; ic.insets.bottom=0;
		
		fillOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_LINE_WIDTH"),true ), ic );
		ratiosLineWidthBox = new LineWidthDropDown( 1f );
		ic.gridx++; ic.insets.left=5; fillOptions.add( ratiosLineWidthBox, ic );
		ic.gridx++; ic.insets.left=10;  fillOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_LINE_STYLE"),true ), ic );
		ratiosLineStyleBox = new LineDashButton( null );
		ic.gridx++; ic.insets.left=5; fillOptions.add( ratiosLineStyleBox, ic );
		ic.gridx++; ic.insets.left=10;  fillOptions.add( ComponentFactory.createLabel( Messages.getString("LBL_COLOR"),true ), ic );
		// Unlike linesColorPicker, this picker is built with a color chooser icon as well as its
		// placeholder white.
		ratiosColorPicker = new ColorDropDownButton( ImageCache.loadIcon( "images/icons/action/choose_color.png"),Color.WHITE );
		ratiosColorPicker.setPreferredSize( new Dimension(85, 28) );
		ic.gridx++; ic.insets.left=5;	fillOptions.add( ratiosColorPicker, ic );
		// When selected, this check disables ratiosColorPicker in updateLineControls. Its value is
		// stored under the ChartDefaults fills flag.
		ratiosSameAsFontCheck = ComponentFactory.createCheckBox( Messages.getString("LBL_SAME_AS_FONT_COLOR") );
		ic.gridx++; ic.insets.left=5; fillOptions.add( ratiosSameAsFontCheck, ic );

		// Spacer panel to take up any extra room
		JPanel spacer2 = new JPanel();
		spacer2.setOpaque( false );
		ic.gridx++; ic.weightx=1.0;	fillOptions.add( spacer2, ic );
		
		///////////////
		// INITIALIZATION
		minPixelsSpinner.setValue( ChartDefaults.getDecimalPlaces() );
		// Labels and connectors
		lineWidthBox.setLineWidth( ChartDefaults.getLineWidth3() );
		lineStyleBox.setDashPattern( ChartDefaults.getDashPattern() );
		linesColorPicker.setColor( ChartDefaults.getLineColor2() );
		linesSameAsFontCheck.setSelected( ChartDefaults.isShowLines() );

		// Ratios
		ratiosLineWidthBox.setLineWidth( ChartDefaults.getStrokeWidth() );
		ratiosLineStyleBox.setDashPattern( ChartDefaults.getDashArray2() );
		ratiosColorPicker.setColor( ChartDefaults.getGridColor() );
		ratiosSameAsFontCheck.setSelected( ChartDefaults.isShowFills2() );

		// Change listeners
		showLinesCheck.addChangeListener( new ApplyChangeListener( this ) );

		// Listeners are attached only after every control holds its stored value, so the loading
		// steps above cannot trigger notifyChanged.
		autoXABCDcheck.addChangeListener( new ChangeSpinnerRefreshListener( this ) );
		showRatiosCheck.addChangeListener( new ChangeModelRefreshListener( this ) );
		showRegionsCheck.addChangeListener( new ChangeValueRefreshListener( this ) );				

		// Color pickers and line drop-downs report changes through ItemListener, while check
		// boxes, the spinner and the font panels use ChangeListener.
		ratio1ColorPicker.addItemListener( new ItemOptionRefreshListener( this ) );
		ratio2ColorPicker.addItemListener( new ItemBoxRefreshListener( this ) );
		ratio3ColorPicker.addItemListener( new ItemButtonRefreshListener( this ) );

		regionColorPicker.addItemListener( new ItemChoiceRefreshListener( this ) );
		
		minPixelsSpinner.addChangeListener( new ChangeTabRefreshListener( this ) );

		// Each listener gets this page as its target. ReapplyChangeListener, ItemUpdateListener
		// and ItemRefreshListener2 do nothing but call notifyChanged.
		linesTextPicker.addChangeListener( new ReapplyChangeListener( this ) );
		lineWidthBox.addItemListener( new ItemUpdateListener( this ) );
		lineStyleBox.addItemListener( new ItemRefreshListener2( this ) );
		linesColorPicker.addItemListener( new ItemStateRefreshListener( this ) );
		linesSameAsFontCheck.addChangeListener( new ChangeResetRefreshListener( this ) );
		ratiosTextPicker.addChangeListener( new ChangeSliderRefreshListener( this ) );
		ratiosLineWidthBox.addItemListener( new ItemSelectRefreshListener( this ) );
		ratiosLineStyleBox.addItemListener( new ItemToggleRefreshListener( this ) );
		ratiosColorPicker.addItemListener( new ItemCheckRefreshListener( this ) );
		ratiosSameAsFontCheck.addChangeListener( new ChangeLineRefreshListener( this ) );

		// These calls come last so that enabled states match the loaded values. For example, a
		// stored show lines flag of true leaves linesColorPicker disabled, and a stored hatch flag
		// of false disables all three ratio pickers.
		updateLineControls();
		updateEnabledState();
	}

	/**
	 * Enables each line control, except that each color picker is enabled only while its own
	 * same-as-font check is clear. The lines picker follows linesSameAsFontCheck alone, and the
	 * ratios picker follows ratiosSameAsFontCheck alone.
	 */
	final void updateLineControls(){
		lineWidthBox.setEnabled( true );
		lineStyleBox.setEnabled( true );
		linesColorPicker.setEnabled( !linesSameAsFontCheck.isSelected() );
		linesSameAsFontCheck.setEnabled( true );
		ratiosTextPicker.setEnabled( true );
		ratiosLineWidthBox.setEnabled( true );
		ratiosLineStyleBox.setEnabled( true );
		ratiosColorPicker.setEnabled( !ratiosSameAsFontCheck.isSelected() );
		ratiosSameAsFontCheck.setEnabled( true );
	}

	@Override
	public final void save()
	{
		// Each control is written back under the same ChartDefaults key it was loaded from. The
		// four ratio and region colors are written unconditionally, even when they equal the theme
		// color.
		ChartDefaults.setShowTextBackground( showLinesCheck.isSelected() );	
		ChartDefaults.setDecimalPlaces( CommonUtils.toInt( minPixelsSpinner.getValue() ) );
		ChartDefaults.setShowArrows( autoXABCDcheck.isSelected() );
		ChartDefaults.setShowHatch( showRatiosCheck.isSelected() );
		ChartDefaults.setShowCurves( showRegionsCheck.isSelected() );
		ChartDefaults.setTalnetiaRatio1Color( ratio1ColorPicker.getColor() );
		ChartDefaults.setTalnetiaRatio2Color( ratio2ColorPicker.getColor() );	
		ChartDefaults.setTalnetiaRatio3Color( ratio3ColorPicker.getColor() );
		ChartDefaults.setTalnetiaRegionColor( regionColorPicker.getColor() );

		ChartDefaults.setTextFont( linesTextPicker.getSelectedFont() );
					
		// Colors are only stored when they differ from the theme default or a custom color was already stored
		if( !CommonUtils.areEqual( linesTextPicker.getSelectedColor(), ChartTheme.getTheme().TEXT_FOREGROUND ) || !CommonUtils.areEqual( ChartDefaults.getTextColor(), ChartTheme.getTheme().TEXT_FOREGROUND ) )
			ChartDefaults.setTextColor( linesTextPicker.getSelectedColor() );

		// Lines
		ChartDefaults.setLineWidth3( lineWidthBox.getLineWidth() );
		ChartDefaults.setDashPattern( lineStyleBox.getDashPattern() );
		ChartDefaults.setShowLines( linesSameAsFontCheck.isSelected() );
		// Example: if the picker shows the theme LINE color and the stored line color also equals
		// LINE, the test is false and nothing is written. If either one differs, the picker color
		// is stored.
		if( !CommonUtils.areEqual( linesColorPicker.getColor(), ChartTheme.getTheme().LINE ) || !CommonUtils.areEqual( ChartDefaults.getLineColor2(), ChartTheme.getTheme().LINE ) )
			ChartDefaults.setLineColor2( linesColorPicker.getColor() );

		// Ratios
		ChartDefaults.setLabelFont( ratiosTextPicker.getSelectedFont() );
		// The label color follows the same rule, tested against the theme TEXT_FOREGROUND.
		if( !CommonUtils.areEqual( ratiosTextPicker.getSelectedColor(), ChartTheme.getTheme().TEXT_FOREGROUND ) || !CommonUtils.areEqual( ChartDefaults.getLabelColor(), ChartTheme.getTheme().TEXT_FOREGROUND ) )
			ChartDefaults.setLabelColor( ratiosTextPicker.getSelectedColor() );

		// Ratio lines
		ChartDefaults.setStrokeWidth( ratiosLineWidthBox.getLineWidth() );
		ChartDefaults.setDashArray2( ratiosLineStyleBox.getDashPattern() );
		ChartDefaults.setShowFills2( ratiosSameAsFontCheck.isSelected() );
		// The grid color follows the same rule against the theme LINE color, as the lines color
		// does.
		if( !CommonUtils.areEqual( ratiosColorPicker.getColor(), ChartTheme.getTheme().LINE ) || !CommonUtils.areEqual( ChartDefaults.getGridColor(), ChartTheme.getTheme().LINE ) )
			ChartDefaults.setGridColor( ratiosColorPicker.getColor() );
	}

	/**
	 * Only delegates to SettingsPage. ApplyChangeListener, ReapplyChangeListener,
	 * ItemUpdateListener and ItemRefreshListener2 call it for each event they receive, without
	 * inspecting the event.
	 */
	@Override
	public final void notifyChanged() {
		super.notifyChanged();
	}
	
	@Override
	protected final void updateEnabledState(){
		ratio1ColorPicker.setEnabled( showRatiosCheck.isSelected() );
		ratio2ColorPicker.setEnabled( showRatiosCheck.isSelected() );
		ratio3ColorPicker.setEnabled( showRatiosCheck.isSelected() );

		regionColorPicker.setEnabled( showRegionsCheck.isSelected() );
	}

	/**
	 * Returns the stored first ratio color, or the theme's TALNETIA_RATIO1 when none is stored.
	 * buildLayout and isDirty both use it, so they agree on the fallback.
	 */
	private static Color defaultRatio1Color() {
		if( ChartDefaults.getTalnetiaRatio1Color() == null )
			return ChartTheme.getTheme().TALNETIA_RATIO1;
		return ChartDefaults.getTalnetiaRatio1Color();
	}
	/**
	 * Same fallback for the second ratio color, using TALNETIA_RATIO2.
	 */
	private static Color defaultRatio2Color() {
		if( ChartDefaults.getTalnetiaRatio2Color() == null )
			return ChartTheme.getTheme().TALNETIA_RATIO2;
		return ChartDefaults.getTalnetiaRatio2Color();
	}
	/**
	 * Same fallback for the third ratio color, using TALNETIA_RATIO3.
	 */
	private static Color defaultRatio3Color() {
		if( ChartDefaults.getTalnetiaRatio3Color() == null )
			return ChartTheme.getTheme().TALNETIA_RATIO3;
		return ChartDefaults.getTalnetiaRatio3Color();
	}
	/**
	 * Same fallback for the region color, using TALNETIA_REGION.
	 */
	private static Color defaultRegionColor() {
		if( ChartDefaults.getTalnetiaRegionColor() == null )
			return ChartTheme.getTheme().TALNETIA_REGION;
		return ChartDefaults.getTalnetiaRegionColor();
	}

	@Override
	public final boolean isDirty()
	{
		// Stored colors may be null, so each is replaced by its theme fallback before comparison.
		// Example: with no stored text color and a picker showing TEXT_FOREGROUND, that test
		// passes and does not mark the page dirty.
		Color textColor, lineColor, textColor2, lineColor2;
		if( (textColor = ChartDefaults.getTextColor()) == null ) textColor = ChartTheme.getTheme().TEXT_FOREGROUND;				// Global text color
		if( (lineColor = ChartDefaults.getLineColor2()) == null ) lineColor = ChartTheme.getTheme().LINE;						// Global line color
		if( (textColor2 = ChartDefaults.getLabelColor()) == null ) textColor2 = ChartTheme.getTheme().TEXT_FOREGROUND;					// Global label color
		if( (lineColor2 = ChartDefaults.getGridColor()) == null ) lineColor2 = ChartTheme.getTheme().LINE;						// Global grid color
		
		// The page is clean only when every control matches its stored value. A single mismatch,
		// such as a changed dash pattern, makes the whole expression false, so isDirty returns
		// true. Fonts, widths and dash patterns are compared directly, with no theme fallback.
		if( ChartDefaults.isShowTextBackground() == showLinesCheck.isSelected()
				&& ChartDefaults.isShowArrows() == autoXABCDcheck.isSelected() 		
				&& ChartDefaults.isShowCurves() == showRegionsCheck.isSelected() 					 
				&& ChartDefaults.isShowHatch() == showRatiosCheck.isSelected() 
				&& ChartDefaults.getDecimalPlaces() == CommonUtils.toInt( minPixelsSpinner.getValue() )

				&& CommonUtils.areEqual( ratio1ColorPicker.getColor(), defaultRatio1Color() ) && CommonUtils.areEqual( ratio2ColorPicker.getColor(), defaultRatio2Color() )  && CommonUtils.areEqual( ratio3ColorPicker.getColor(), defaultRatio3Color() ) && CommonUtils.areEqual( regionColorPicker.getColor(), defaultRegionColor() )
				
				&& CommonUtils.areEqual( linesTextPicker.getSelectedFont(), ChartDefaults.getTextFont() ) && CommonUtils.areEqual( linesTextPicker.getSelectedColor(), textColor ) && CommonUtils.areEqual( linesColorPicker.getColor(), lineColor ) 
				&& lineWidthBox.getLineWidth() == ChartDefaults.getLineWidth3() && CommonUtils.areEqual( lineStyleBox.getDashPattern(), ChartDefaults.getDashPattern() ) && linesSameAsFontCheck.isSelected() == ChartDefaults.isShowLines() 
			
				&& CommonUtils.areEqual( ratiosTextPicker.getSelectedFont(), ChartDefaults.getLabelFont() ) && CommonUtils.areEqual( ratiosTextPicker.getSelectedColor(), textColor2 ) && CommonUtils.areEqual( ratiosColorPicker.getColor(), lineColor2 ) 
				&& ratiosLineWidthBox.getLineWidth() == ChartDefaults.getStrokeWidth() && CommonUtils.areEqual( ratiosLineStyleBox.getDashPattern(), ChartDefaults.getDashArray2() ) && ratiosSameAsFontCheck.isSelected() == ChartDefaults.isShowFills2()										
		)
			return false;
		return true;
	}


	private boolean initialized = false;
	/**
	 * Each control is created in buildLayout and read by save, isDirty and the two update methods,
	 * so those methods need buildLayout to have run first.
	 */
	private JCheckBox autoXABCDcheck, showLinesCheck, showRatiosCheck, showRegionsCheck, linesSameAsFontCheck, ratiosSameAsFontCheck;
	/**
	 * Holds a Number value, which save and isDirty convert through CommonUtils.toInt.
	 */
	private JSpinner minPixelsSpinner;
	/**
	 * Their initial colors come from the default color helpers, and their enabled states follow
	 * showRatiosCheck and showRegionsCheck.
	 */
	private ColorDropDownButton ratio1ColorPicker, ratio2ColorPicker, ratio3ColorPicker, regionColorPicker;
	private FontPanel linesTextPicker, ratiosTextPicker;
	private LineWidthDropDown lineWidthBox, ratiosLineWidthBox;
	private LineDashButton lineStyleBox, ratiosLineStyleBox;
	/**
	 * Both start as white placeholders and get their stored colors during initialization. Each is
	 * disabled while its same-as-font check is selected.
	 */
	private ColorDropDownButton linesColorPicker, ratiosColorPicker;

}
