/*
 * Builds the preferences page for the eight chart price indicators (high, low, bid, ask, last,
 * midpoint, open, close), each edited in its own labeled row. Each row works on a clone of its
 * ChartDefaults entry, so edits stay local until save copies every row back into the defaults.
 * isDirty compares each row with its current default, and one shared ChartIndicatorsPageListener
 * forwards row edits to notifyChanged so the dialog can re-check. buildLayout must run before save
 * or isDirty, because it creates the rows those methods read.
 */
package app.chart.settings;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Chart indicator settings page of the Preferences Dialog.
 */
public final class ChartIndicatorsPage extends SettingsPage {
	/**
	 * Each row field holds an editor over a cloned indicator default and stays null until
	 * buildLayout assigns it.
	 */
	private IndicatorSettingsRow highIndicator;
	private IndicatorSettingsRow lowIndicator;
	private IndicatorSettingsRow bidIndicator;
	private IndicatorSettingsRow askIndicator;
	private IndicatorSettingsRow lastIndicator;
	private IndicatorSettingsRow midpointIndicator;
	private IndicatorSettingsRow openIndicator;
	private IndicatorSettingsRow closeIndicator;

	public ChartIndicatorsPage( PreferencesDialog dialog) {
    super(dialog);
	}

	/** Returns the title for this page as it will be displayed. */
	@Override
  public final String getTitle() { return Messages.getString( "TITLE_CHART_INDICATORS"); }

	/** Create the layout and add the setting components. */
	@Override
  protected final void buildLayout() {
		// The page is a grid whose top cell holds the instructions across three columns, with the
		// rows panel and a horizontal filler side by side below it.
		setLayout( new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// One constraints object is reused for every add, and GridBagLayout copies it on each add,
		// so each later change only affects components added after it.
		gc.gridx = 0; gc.gridwidth = 1; gc.fill = GridBagConstraints.BOTH; gc.gridy = 0; gc.anchor = GridBagConstraints.NORTHWEST; gc.weightx = 0; gc.weighty = 0;

		JEditorPane instructionsBox = ComponentFactory.createEditorPane();
		instructionsBox.setText( Messages.getString( "MSG_CHART_INDICATORS"));
		instructionsBox.setForeground( WindowTheme.getTheme().DIALOG_FONT_COLOR);
		// The text block's preferred size comes from UiUtil using PreferencesDialog.defaultWidth,
		// which ties its size to the dialog width.
		instructionsBox.setPreferredSize( UiUtil.computePreferredSize( instructionsBox, PreferencesDialog.defaultWidth));
		gc.gridwidth = 3; gc.weightx=1.0; gc.insets.top = 0; gc.insets.bottom = 5;
		add( instructionsBox, gc);

		JPanel p = new JPanel( new GridBagLayout());
		p.setOpaque( false);
		gc.gridy++;
		// weighty 1 gives the rows panel the spare height, and the left inset indents it under the
		// instructions.
		gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0; gc.weighty = 1; gc.insets.left = 10;
		add( p, gc);

		// Filler so that the rows don't stretch
		JPanel filler = new JPanel();
		filler.setOpaque( false);
		// The filler takes all spare width through weightx 1, so the rows panel, at weightx 0,
		// keeps its preferred width.
		gc.gridx++; gc.weightx = 1; gc.insets.left = 0;
		add( filler, gc);

		gc.weighty = 0;

		// Rows edit clones, so the shared defaults stay unchanged until save, and isDirty can
		// compare each row against the untouched default.
		highIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "HIGH_INDICATOR").clone());
		lowIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "LOW_INDICATOR").clone());
		bidIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "BID_INDICATOR").clone());
		askIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "ASK_INDICATOR").clone());
		lastIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "LAST_INDICATOR").clone());
		midpointIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "MIDPOINT_INDICATOR").clone());
    openIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "OPEN_INDICATOR").clone());
    closeIndicator = new IndicatorSettingsRow( ChartDefaults.findIndicatorInfo( "CLOSE_INDICATOR").clone());

		// Coordinates restart at the origin because these constraints now place cells inside panel
		// p, not the page.
		gc.gridy = gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0; gc.insets.right = 8; gc.insets.bottom = 2;
		// The last row is shown only when hasHistoricalPrices returns true for a null instrument,
		// but it is still created, saved and compared either way.
		if ( ServiceHome.hasHistoricalPrices( (MWInstrument) null)) {
			p.add( createLabel( Messages.getString( "LAST_INDICATOR")), gc);
			gc.gridx++;
			p.add( lastIndicator, gc);
			// Each indicator takes one grid row, with its label at gridx 0 and its editor at gridx
			// 1, and gridy then moves down one.
			gc.gridy++;
		}
		gc.gridx = 0;
		p.add( createLabel( Messages.getString( "BID_INDICATOR")), gc);
		gc.gridx++;
		p.add( bidIndicator, gc);
		gc.gridy++;
		gc.gridx = 0;
		p.add( createLabel( Messages.getString( "ASK_INDICATOR")), gc);
		gc.gridx++;
		p.add( askIndicator, gc);
		gc.gridy++;
		gc.gridx = 0;
		p.add( createLabel( Messages.getString( "MIDPOINT_INDICATOR")), gc);
		gc.gridx++;
		p.add( midpointIndicator, gc);
		gc.gridy++;
		gc.gridx = 0;
		p.add( createLabel( Messages.getString( "HIGH_INDICATOR")), gc);
		gc.gridx++;
		p.add( highIndicator, gc);
		gc.gridy++;
		gc.gridx = 0;
		p.add( createLabel( Messages.getString( "LOW_INDICATOR")), gc);
		gc.gridx++;
		p.add( lowIndicator, gc);
    gc.gridy++;
    gc.gridx = 0;
    p.add( createLabel( Messages.getString( "OPEN_INDICATOR")), gc);
    gc.gridx++;
    p.add( openIndicator, gc);
    gc.gridy++;
    gc.gridx = 0;
    p.add( createLabel( Messages.getString( "CLOSE_INDICATOR")), gc);
    gc.gridx++;
    p.add( closeIndicator, gc);
		gc.gridy++;

		// Filler so that the rows don't stretch
		JPanel indifiller = new JPanel();
		indifiller.setOpaque( false);
		// This bottom filler absorbs the panel's extra height, so the indicator rows stay packed
		// at the top.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridx = 0;
		p.add( indifiller, gc);

		// Register this page as the update listener of every indicator row so that it can check if anything changed.
		ChartIndicatorsPageListener listener = new ChartIndicatorsPageListener( this);
		// One listener instance serves all rows, and every row edit ends in this page's
		// notifyChanged.
		highIndicator.setUpdateListener( listener);
		lowIndicator.setUpdateListener( listener);
		bidIndicator.setUpdateListener( listener);
		askIndicator.setUpdateListener( listener);
		lastIndicator.setUpdateListener( listener);
		midpointIndicator.setUpdateListener( listener);
		openIndicator.setUpdateListener( listener);
    closeIndicator.setUpdateListener( listener);
    highIndicator.setUpdateListener( listener);
    highIndicator.setUpdateListener( listener);
	}

	/** Do the actual save of the indicator settings into the chart defaults. */
	@Override
  public final void save() {
		// copyFrom updates the object returned by findIndicatorInfo in place instead of replacing
		// it, while each row keeps its own clone.
		ChartDefaults.findIndicatorInfo( "HIGH_INDICATOR").copyFrom( highIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "LOW_INDICATOR").copyFrom( lowIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "BID_INDICATOR").copyFrom( bidIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "ASK_INDICATOR").copyFrom( askIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "MIDPOINT_INDICATOR").copyFrom( midpointIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "LAST_INDICATOR").copyFrom( lastIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "OPEN_INDICATOR").copyFrom( openIndicator.getIndicator());
		ChartDefaults.findIndicatorInfo( "CLOSE_INDICATOR").copyFrom( closeIndicator.getIndicator());
	}

	@Override
  public final boolean isDirty() {
		// Returns false only when all eight rows equal their defaults by CommonUtils.isEqual, and
		// the && chain stops at the first difference. For example, if only the close row was
		// edited, the final test fails and the method returns true.
		if ( CommonUtils.isEqual( highIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "HIGH_INDICATOR")) &&
				CommonUtils.isEqual( lowIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "LOW_INDICATOR")) &&
				CommonUtils.isEqual( bidIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "BID_INDICATOR")) &&
				CommonUtils.isEqual( askIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "ASK_INDICATOR")) &&
				CommonUtils.isEqual( lastIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "LAST_INDICATOR")) &&
				CommonUtils.isEqual( midpointIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "MIDPOINT_INDICATOR")) &&
				CommonUtils.isEqual( openIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "OPEN_INDICATOR")) &&
        CommonUtils.isEqual( closeIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "CLOSE_INDICATOR"))) return false;
		return true;
	}
}
