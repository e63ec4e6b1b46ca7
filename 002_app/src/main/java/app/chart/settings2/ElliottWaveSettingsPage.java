/*
 * Builds a two-tab properties dialog for an Elliott wave figure and writes the user's choices back
 * to the figure's data. onInit reads the figure's data into a degree combo, display check boxes
 * and two multi-select lists of price and time ratios, placing them on a General panel and a Wave
 * Ratios panel. addGeneralTab puts those two panels into tabs, and onBeforeApply reads the same
 * controls back, so onInit must run before both of them. Which rows and ratios appear depends on
 * the figure's subclass: impulse, flat or zigzag correction, diagonal, combination or triangle.
 * Applying a new degree can move a whole chain of ancestors and re-adjust their descendants before
 * the flags and ratios are stored and updateWaves is called.
 */
package app.chart.settings2;

import app.instrument.TitledPanel2;
import app.action.ChartActions;
import app.drawing2.ElliottWave;
import app.drawing2.WaveRatioSetting;
import app.layout.UiUtil;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.DiagonalWaveDrawing;
import app.wave.ElliottWaveFigure;
import app.wave.ImpulseWave;
import app.wave.TriangleWave;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog page whose controls are created in onInit and read in onBeforeApply; component is always
 * treated as an ElliottWaveFigure.
 */
public final class ElliottWaveSettingsPage extends ComponentPropertiesDialog2 {
	/**
	 * Every check box is created in onInit, even when its row is not shown for the figure's
	 * subclass, so onBeforeApply can read any of them without null checks.
	 */
	private JCheckBox showLinesBox;
	private JCheckBox ignoreIssuesBox;
	private JCheckBox showChannelBox;
	private JCheckBox showMiddleLineBox;
	private JCheckBox extendBox;
	private JCheckBox extendLineLeftBox;
	private JCheckBox rangeLineRightBox;
	private JCheckBox showInfoBox;
	private JCheckBox showRatioPriceBox;
	private JCheckBox wave4RangeBox;
	private JCheckBox wave2RangeBox;
	private JCheckBox tripleCombinationBox;
	private JCheckBox nineWaveTriangleBox;
	/**
	 * Holds all WaveDegree values; its selection is compared with the data's degree to decide
	 * whether a degree change must be applied.
	 */
	private JComboBox degreeCombo;
	/**
	 * Elements are WaveRatio constants in the order built in onInit, so a list index maps straight
	 * back to a ratio.
	 */
	private JList priceRatiosList;
	/**
	 * Elements are TimeRatio enum constants; the stored settings for them are
	 * app.drawing2.TimeRatio objects.
	 */
	private JList timeRatiosList;
	/**
	 * Content of the Wave Ratios tab, built in onInit and added by addGeneralTab.
	 */
	private JPanel ratiosPanel2;

	/**
	 * The figure passed here is the one every other method casts back from component.
	 */
	public ElliottWaveSettingsPage(ElliottWaveFigure component) {
		super(component, 450);
	}

	/**
	 * This dialog offers no Fibonacci support for wave figures.
	 */
	@Override
	protected final boolean isFibonacciSupported() {
		return false;
	}

	/**
	 * The format tab is built from the same figure and the dialog's height.
	 */
	@Override
	protected final TitledPanel2 createFormatPanel() {
		return new ComponentFormatPanel((ElliottWaveFigure)component, height);
	}
	
	@Override
	protected final void onInit() {
		// Without the Elliott wave feature no panels or controls are built; addGeneralTab checks
		// the same feature so it never adds panels that were not created here.
		if (!Entitlements.hasFeature(Feature.ELLIOTT_WAVE))
			return;
		
		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);
		ElliottWaveFigure figure = (ElliottWaveFigure)component;
		ElliottWave item = figure.getData();

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.insets.bottom = 0;
		// The intro text spans four grid columns across the top of the General panel.
		gc.gridwidth = 4;
		
		JEditorPane pane = ComponentFactory.createEditorPane();
		pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", figure.getTypeName()));
		pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
		generalPanel.add(pane, gc);
		
		gc.gridwidth = 1;
		gc.gridy++;
		degreeCombo = ComponentFactory.createComboBox(WaveDegree.values());
		degreeCombo.setSelectedItem(item.getDegree());

		showInfoBox = ComponentFactory.createCheckBox(createInfoPane("LBL_SHOW_INFO", ChartActions.SHOW_INFO));
		showInfoBox.setSelected(item.getShowInfo());
		showLinesBox = ComponentFactory.createCheckBox(createInfoPane("LBL_SHOW_LINES", ChartActions.SHOW_WAVE_LINES));
		// Whether lines show is asked of the data together with the figure's bar data, not read as
		// a plain flag.
		boolean showLines = item.isShowLines(figure.getBarData());
		showLinesBox.setSelected(showLines);
		ignoreIssuesBox = ComponentFactory.createCheckBox(createInfoPane("LBL_IGNORE_ISSUES", ChartActions.IGNORE_ISSUES));
		// The ignore-issues box starts from the figure's flagged state, while onBeforeApply writes
		// it to the data with setIgnoreIssues.
		ignoreIssuesBox.setSelected(figure.isFlagged());
		showChannelBox = ComponentFactory.createCheckBox(createInfoPane("LBL_SHOW_CHANNEL", ChartActions.SHOW_CHANNEL));
		showChannelBox.setSelected(item.isShowChannel());
		showMiddleLineBox = ComponentFactory.createCheckBox(createInfoPane("LBL_SHOW_MIDDLE_LINE", ChartActions.SHOW_MIDLINE));
		showMiddleLineBox.setSelected(item.isShowMidLine());
		extendBox = ComponentFactory.createCheckBox(createInfoPane("LBL_EXTEND", ChartActions.EXTEND));
		extendBox.setSelected(item.isExtend());
		extendLineLeftBox = ComponentFactory.createCheckBox(createInfoPane("LBL_EXTEND_LINE_LEFT", ChartActions.EXTEND_LEFT));
		extendLineLeftBox.setSelected(item.isExtendLeft());
		wave4RangeBox = ComponentFactory.createCheckBox(createInfoPane("LBL_WAVE_4_RANGE", ChartActions.SHOW_4TH_WAVE_RANGE));
		wave4RangeBox.setSelected(item.isShow4thWaveRange());
		wave2RangeBox = ComponentFactory.createCheckBox(createInfoPane("LBL_WAVE_2_RANGE", ChartActions.SHOW_2ND_WAVE_RANGE));
		wave2RangeBox.setSelected(item.isShow2ndWaveRange());
		nineWaveTriangleBox = ComponentFactory.createCheckBox(createInfoPane("LBL_NINE_WAVE_TRIANGLE", ChartActions.SET_NINE_WAVE));
		// The nine-wave box is only initialized for triangles; for other figures it stays
		// unchecked and is never shown.
		if (figure instanceof TriangleWave)
			nineWaveTriangleBox.setSelected(((TriangleWave)figure).isNineWave());
		tripleCombinationBox = ComponentFactory.createCheckBox(createInfoPane("LBL_TRIPLE_COMBINATION", ChartActions.SET_TRIPLE));
		if (figure instanceof CombinationWave)
			tripleCombinationBox.setSelected(((CombinationWave)figure).isTriple());
		rangeLineRightBox = ComponentFactory.createCheckBox(createInfoPane("LBL_RANGE_LINE_RIGHT", ChartActions.RANGE_LINE_RIGHT));
		rangeLineRightBox.setSelected(item.isRangeRight());
		showRatioPriceBox = ComponentFactory.createCheckBox(createInfoPane("LBL_SHOW_RATIO_PRICE", ChartActions.SHOW_RATIO_PRICE));
		showRatioPriceBox.setSelected(item.isShowRatioPrice());
		List<WaveRatio> priceList = new ArrayList<WaveRatio>();
		List<TimeRatio> timeList = new ArrayList<TimeRatio>();
		// The offered ratios depend on the first matching subclass; a figure that matches none
		// leaves both lists empty. A flat correction, for example, gets three price ratios and
		// four time ratios, the fourth being C_VS_A_B.
		if (figure instanceof ImpulseWave) {
			// Add relevant ratios
			priceList.add(WaveRatio.TWO_VS_1);
			priceList.add(WaveRatio.THREE_VS_1);
			priceList.add(WaveRatio.THREE_VS_2);
			priceList.add(WaveRatio.FOUR_VS_2);
			priceList.add(WaveRatio.FOUR_VS_3);
			priceList.add(WaveRatio.FIVE_VS_3_1);
			priceList.add(WaveRatio.FIVE_3_VS_1);
			priceList.add(WaveRatio.FIVE_VS_1);
			priceList.add(WaveRatio.FIVE_VS_4);
			priceList.add(WaveRatio.FIVE_VS_3);
			priceList.add(WaveRatio.FIVE_VS_1_4);
			timeList.add(TimeRatio.TWO_VS_1);
			timeList.add(TimeRatio.THREE_VS_1);
			timeList.add(TimeRatio.THREE_VS_1_2);
			timeList.add(TimeRatio.FOUR_VS_2);
			timeList.add(TimeRatio.FOUR_VS_3);
			timeList.add(TimeRatio.FIVE_VS_1);
			timeList.add(TimeRatio.FIVE_VS_3);
			timeList.add(TimeRatio.FIVE_VS_ALL);
		}
		else if (figure instanceof CorrectionWave) {
			CorrectionWave corrWave = (CorrectionWave)figure;
			if (corrWave.isFlat()) {
				priceList.add(WaveRatio.B_VS_A_FLAT);
				priceList.add(WaveRatio.C_VS_A_FLAT);
				priceList.add(WaveRatio.C_VS_B_FLAT);
				timeList.add(TimeRatio.B_VS_A_FLAT);
				timeList.add(TimeRatio.C_VS_A_FLAT);
				timeList.add(TimeRatio.C_VS_B_FLAT);
			}
			else {
				priceList.add(WaveRatio.B_VS_A_ZIG_ZAG);
				priceList.add(WaveRatio.C_VS_A_ZIG_ZAG);
				priceList.add(WaveRatio.C_VS_B_ZIG_ZAG);
				timeList.add(TimeRatio.B_VS_A_ZIG_ZAG);
				timeList.add(TimeRatio.C_VS_A_ZIG_ZAG);
				timeList.add(TimeRatio.C_VS_B_ZIG_ZAG);
			}

			// Added for both flat and zigzag corrections, after their own three time ratios.
			timeList.add(TimeRatio.C_VS_A_B);
		}
		else if (figure instanceof DiagonalWaveDrawing) {
			priceList.add(WaveRatio.TWO_VS_1);
			priceList.add(WaveRatio.FOUR_VS_3);
			priceList.add(WaveRatio.FIVE_VS_3);
			timeList.add(TimeRatio.TWO_VS_1);
			timeList.add(TimeRatio.THREE_VS_1);
			timeList.add(TimeRatio.FOUR_VS_2);
			timeList.add(TimeRatio.FOUR_VS_3);
		}
		else if (figure instanceof CombinationWave) {
			priceList.add(WaveRatio.X_VS_W);
			priceList.add(WaveRatio.Y_VS_W);
			priceList.add(WaveRatio.Y_VS_X);
			priceList.add(WaveRatio.X2_VS_W);
			priceList.add(WaveRatio.Z_VS_W);
			timeList.add(TimeRatio.X_VS_W);
			timeList.add(TimeRatio.Y_VS_X);
			timeList.add(TimeRatio.Y_VS_W);
			timeList.add(TimeRatio.X2_VS_W);
			timeList.add(TimeRatio.Z_VS_W);
		}
		else if (figure instanceof TriangleWave) {
			priceList.add(WaveRatio.C_VS_A_TRIANGLE);
			priceList.add(WaveRatio.D_VS_B);
			priceList.add(WaveRatio.E_VS_C);
			priceList.add(WaveRatio.E_VS_D);
			timeList.add(TimeRatio.C_VS_A_TRIANGLE);
			timeList.add(TimeRatio.D_VS_B);
			timeList.add(TimeRatio.E_VS_C);
		}

		// The list keeps priceList's order, so the index i used below selects priceList.get(i).
		priceRatiosList = new JList(priceList.toArray());
		priceRatiosList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Only ratios whose stored setting exists and is visible are pre-selected. For an impulse
		// with THREE_VS_1 visible and FIVE_VS_1 hidden, selectedInd becomes [1] and index 7 stays
		// unselected.
		ArrayList<Integer> selectedInd = new ArrayList<Integer>();
		for (int i=0; i<priceList.size(); i++) {
			WaveRatioSetting data = item.getWaveRatio(priceList.get(i));
			if (data != null) {
				if (data.isVisible()){
					selectedInd.add(i);
				}
			}
		}
		if (!CommonUtils.isEmpty(selectedInd)) {
			int[] arr = new int[selectedInd.size()];
			for (int i=0; i< selectedInd.size(); i++)
				arr[i] = selectedInd.get(i);
			priceRatiosList.setSelectedIndices(arr);
			// The rectangle spans from the first to the last selected cell.
			priceRatiosList.scrollRectToVisible(priceRatiosList.getCellBounds(priceRatiosList.getMinSelectionIndex(), priceRatiosList.getMaxSelectionIndex()));
		}
		
		timeRatiosList = new JList(timeList.toArray());
		timeRatiosList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectedInd = new ArrayList<Integer>();
		for (int i=0; i<timeList.size(); i++) {
			// Fully qualified because the imported TimeRatio is the enum used as the key, while
			// this is the stored setting type.
			app.drawing2.TimeRatio data = item.getTimeRatio(timeList.get(i));
			if (data != null) {
				if (data.isVisible()){
					selectedInd.add(i);
				}
			}
		}
		// No scroll here; both lists are scrolled at the end of onInit, once they sit inside
		// scroll panes.
		if (!CommonUtils.isEmpty(selectedInd)) {
			int[] arr = new int[selectedInd.size()];
			for (int i=0; i< selectedInd.size(); i++)
				arr[i] = selectedInd.get(i);
			timeRatiosList.setSelectedIndices(arr);
		}
		
		gc.gridwidth = 1;
		gc.gridy++;
		// panel2 holds the degree row and the check box rows, placed under the intro text with a
		// 15-pixel left indent.
		JPanel panel2 = new JPanel(new GridBagLayout());
		panel2.setOpaque(false);
		gc.insets.left = 15;
		generalPanel.add(panel2, gc);
		
		int y = 0;
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = y;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.bottom = 2;
		gc.insets.right = 5;
		gc.insets.left = 0;
		gc.fill = GridBagConstraints.BOTH;
		// The degree label is anchored right, toward the combo beside it; the anchor returns to
		// WEST for the following cells.
		gc.anchor = GridBagConstraints.EAST;
		panel2.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_DEGREE"), true), gc);
		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.left = 5;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		panel2.add(degreeCombo, gc);
		gc.gridy++;
		
		gc.gridx = 0;
		// Each check box spans two columns, so a pair of boxes fills columns 0–1 and 2–3, and the
		// right box gets a 25-pixel left inset.
		gc.gridwidth = 2;
		gc.insets.top = 5;
		panel2.add(showInfoBox, gc);
		gc.gridx+=2;
		gc.insets.left = 25;
		panel2.add(showLinesBox, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 5;
		panel2.add(ignoreIssuesBox, gc);
		// Combination waves get no channel, middle-line or extend rows. Their boxes still keep the
		// values loaded from the data, so onBeforeApply writes those values back unchanged.
		if (!(figure instanceof CombinationWave)) {
			gc.gridy++;
			gc.gridx = 0;
			gc.gridwidth = 4;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets.top = 8;
			gc.insets.bottom = 3;
			// The separator is a 1-pixel dark gray panel spanning all four columns, inset 40
			// pixels on each side.
			gc.insets.left = gc.insets.right = 40;
			
			JPanel sep = new JPanel();
			sep.setBackground(Color.DARK_GRAY);
			sep.setPreferredSize(new Dimension(250, 1));
			
			panel2.add(sep, gc);
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.insets.right = 0;
			gc.gridwidth = 2;
			gc.insets.top = 5;
			panel2.add(showChannelBox, gc);
			gc.gridx+=2;
			gc.insets.left = 25;
			panel2.add(showMiddleLineBox, gc);
			// The extend rows are only offered for impulse and correction waves.
			if ((figure instanceof ImpulseWave) || (figure instanceof CorrectionWave)) {
				gc.gridy++;
				gc.gridx = 0;
				gc.insets.left = 5;
				gc.insets.top = 5;
				panel2.add(extendBox, gc);
				gc.gridx+=2;
				gc.insets.left = 25;
				panel2.add(extendLineLeftBox, gc);
			}
		}
		// At most one of these three subclass sections is added, each under its own separator.
		if (figure instanceof ImpulseWave) {
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.gridwidth = 4;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets.top = 8;
			gc.insets.bottom = 3;
			gc.insets.left = gc.insets.right = 40;
			
			JPanel sep = new JPanel();
			sep.setBackground(Color.DARK_GRAY);
			sep.setPreferredSize(new Dimension(250, 1));
			
			panel2.add(sep, gc);
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.insets.right = 0;
			gc.gridwidth = 2;
			gc.insets.top = 5;
			panel2.add(wave2RangeBox, gc);
			gc.gridx+=2;
			gc.insets.left = 25;
			panel2.add(wave4RangeBox, gc);
		}
		else if (figure instanceof TriangleWave) {
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.gridwidth = 4;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets.top = 8;
			gc.insets.bottom = 3;
			gc.insets.left = gc.insets.right = 40;
			
			JPanel sep = new JPanel();
			sep.setBackground(Color.DARK_GRAY);
			sep.setPreferredSize(new Dimension(250, 1));
			
			panel2.add(sep, gc);
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.insets.right = 0;
			gc.gridwidth = 2;
			gc.insets.top = 5;
			panel2.add(nineWaveTriangleBox, gc);
		}
		else if (figure instanceof CombinationWave) {
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.gridwidth = 4;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets.top = 8;
			gc.insets.bottom = 3;
			gc.insets.left = gc.insets.right = 40;
			
			JPanel sep = new JPanel();
			sep.setBackground(Color.DARK_GRAY);
			sep.setPreferredSize(new Dimension(250, 1));
			
			panel2.add(sep, gc);
			gc.gridy++;
			gc.gridx = 0;
			gc.insets.left = 5;
			gc.insets.right = 0;
			gc.gridwidth = 2;
			gc.insets.top = 5;
			panel2.add(tripleCombinationBox, gc);
		}
		
		// The filler row gets all extra vertical space (weighty 1), so the rows above stay packed
		// at the top.
		gc.insets.right = 5;
		gc.insets.left = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy++;
		gc.weighty = 1;
		panel2.add(UiUtil.createTransparentPanel(), gc);
		
		ratiosPanel2 = new JPanel(new GridBagLayout());
		ratiosPanel2.setOpaque(false);

		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.insets.bottom = 5;
		// As on the General panel, the intro text spans four columns.
		gc.gridwidth = 4;
		
		pane = ComponentFactory.createEditorPane();
		pane.setText(Messages.getString("MSG_EW_RATIOS"));
		pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
		ratiosPanel2.add(pane, gc);
		
		gc.gridwidth = 1;
		gc.gridy++;
		JPanel panel4 = new JPanel(new GridBagLayout());
		panel4.setOpaque(false);
		gc.insets.left = 5;
		ratiosPanel2.add(panel4, gc);
		
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.bottom = 2;
		gc.insets.right = 5;
		gc.insets.left = 5;
		gc.fill = GridBagConstraints.NONE;
		// Price and time titles sit side by side, with the time column 35 pixels to the right.
		panel4.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_PRICE_RATIOS"), true), gc);
		gc.gridx++;
		gc.insets.left = 35;
		panel4.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_TIME_RATIOS"), true), gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 5;
		// Both lists sit in 150×175 scroll panes so long ratio lists scroll instead of growing the
		// dialog.
		JScrollPane priceScroll = ComponentFactory.createScrollPane(priceRatiosList);
		priceScroll.setPreferredSize(new Dimension(150, 175));
		panel4.add(priceScroll, gc);
		
		gc.gridx++;
		gc.insets.left = 35;
		JScrollPane timeScroll = ComponentFactory.createScrollPane(timeRatiosList);
		timeScroll.setPreferredSize(new Dimension(150, 175));
		panel4.add(timeScroll, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 5;
		gc.gridwidth=  2;
		gc.insets.top = 5;
		panel4.add(showRatioPriceBox, gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 5;
		panel4.add(rangeLineRightBox, gc);
		
		// This scroll runs after the lists are inside scroll panes. The earlier call made before
		// the list had a parent had no viewport to scroll.
		if (!CommonUtils.isEmpty(priceRatiosList.getSelectedValuesList())) {
			priceRatiosList.scrollRectToVisible(priceRatiosList.getCellBounds(priceRatiosList.getMinSelectionIndex(), priceRatiosList.getMaxSelectionIndex()));
		}
		if (!CommonUtils.isEmpty(timeRatiosList.getSelectedValuesList())) {
			timeRatiosList.scrollRectToVisible(timeRatiosList.getCellBounds(timeRatiosList.getMinSelectionIndex(), timeRatiosList.getMaxSelectionIndex()));
		}
	}
	
	@Override
	protected final void addGeneralTab() {
		if (!Entitlements.hasFeature(Feature.ELLIOTT_WAVE))
			return;
		tabs.addTab(Messages.getString("TAB_GENERAL"), wrapPanel(generalPanel));
		tabs.addTab(Messages.getString("TAB_WAVE_RATIOS"), wrapPanel(ratiosPanel2));
	}
	
	/**
	 * Copies control state back into the data. A degree change is applied first because it may act
	 * on an ancestor figure; then flags, subclass actions and ratio settings are stored, and
	 * updateWaves runs last.
	 */
	@Override
	protected final void onBeforeApply() {
		ElliottWaveFigure figure = (ElliottWaveFigure)component;
		ElliottWave item = figure.getData();

		WaveDegree degree = (WaveDegree)degreeCombo.getSelectedItem();
		// Enum identity comparison; nothing in the degree hierarchy is touched unless the user
		// picked a different degree.
		if (degree != item.getDegree()) {
			// The offset is the number of degree steps between the chosen and the current degree,
			// as computed by getOffset. The same offset is later applied to whichever figure
			// receives the change.
			int offset = degree.getOffset(figure.getDegree());
			ElliottWaveFigure highestParent = figure.getParentFigure();
			// When the parent's degree is lower than or equal to the new degree, the change is
			// moved up the parent chain, so parent and child degrees shift together.
			if (highestParent != null && highestParent.getDegree().isLowerOrEqual(degree)) {
				// climb to the topmost parent whose degree gap still reaches the offset
				ElliottWaveFigure parent = highestParent.getParentFigure();
				while (parent != null) {
					int offsetP = parent.getDegree().getOffset(highestParent.getDegree());
					// Climbing stops at the first parent whose degree gap to the current top is
					// smaller than the offset. With an offset of 2 and a gap of 1, for example,
					// the current top is kept.
					if (offsetP < offset) break;
					highestParent = parent;
					parent = parent.getParentFigure();
				}
				figure = highestParent;
			}
			figure.beginEdit();
			// The chosen figure, which may be an ancestor, moves by the same offset from its own
			// degree, inside a beginEdit/endEdit pair.
			figure.getData().setDegree(figure.getDegree().getDegree(offset));
			figure.endEdit();
			
			// Each descendant of the changed figure re-derives its degree, each inside its own
			// edit pair.
			for (ElliottWaveFigure fig : (List<ElliottWaveFigure>) figure.getAllDescendants()) {
				fig.beginEdit();
				fig.adjustDegree();
				fig.endEdit();
			}
		}
		// figure goes back to the edited figure, because the settings below belong to it, and item
		// is still its data.
		figure = (ElliottWaveFigure)component;
		item.setShowInfo(showInfoBox.isSelected());
		item.setShowLines(showLinesBox.isSelected());
		item.setIgnoreIssues(ignoreIssuesBox.isSelected());
		item.setRangeRight(rangeLineRightBox.isSelected());
		item.setShowRatioPrice(showRatioPriceBox.isSelected());
		item.setShowChannel(showChannelBox.isSelected());
		item.setShowMidLine(showMiddleLineBox.isSelected());
		item.setExtend(extendBox.isSelected());
		item.setExtendLeft(extendLineLeftBox.isSelected());
		// Wave 2 and 4 ranges are only stored for impulses; the other boxes are stored for all
		// figures.
		if (figure instanceof ImpulseWave) {
			item.setShow4thWaveRange(wave4RangeBox.isSelected());
			item.setShow2ndWaveRange(wave2RangeBox.isSelected());
		}
		else if (figure instanceof TriangleWave) {
			// For triangles and combinations the box is not stored on the data here. It only
			// chooses between refreshRatios and updateLinks.
			if (nineWaveTriangleBox.isSelected())
				((TriangleWave)figure).refreshRatios();
			else
				((TriangleWave)figure).updateLinks();
		}
		else if (figure instanceof CombinationWave) {
			if (tripleCombinationBox.isSelected())
				((CombinationWave)figure).refreshRatios();
			else
				((CombinationWave)figure).updateLinks();
		}
		// If any price ratio is selected, each listed ratio is either created and made visible or
		// removed, while stored ratios not in the list are left alone. For a diagonal with
		// FOUR_VS_3 selected, TWO_VS_1 and FIVE_VS_3 are removed. With nothing selected, every
		// stored setting is kept but hidden.
		if (!CommonUtils.isEmpty(priceRatiosList.getSelectedValuesList())) {
			List<WaveRatio> selectedRatios = new ArrayList<WaveRatio>();
			for (Object obj : priceRatiosList.getSelectedValuesList()){
				WaveRatio r = (WaveRatio)obj;
				if (r != null)
					selectedRatios.add(r);
			}

			for (int i=0; i< priceRatiosList.getModel().getSize(); i++) {
				WaveRatio r = (WaveRatio)priceRatiosList.getModel().getElementAt(i);
				
				// The else below belongs to the contains check, so a null entry is skipped rather
				// than removed.
				if (r != null)
					if (selectedRatios.contains(r)) {
						WaveRatioSetting ws = item.getOrCreateWaveRatio(r);
						ws.setVisible(true);
					}
					else
						item.removeWaveRatio(r);
			}
		}
		else {
			Collection<WaveRatioSetting> col = item.getWaveRatios();
			for (WaveRatioSetting ws : col) {
				if (ws != null)
					ws.setVisible(false);
			}
		}

		// Time ratios follow the same rules as price ratios: select-or-remove when anything is
		// selected, otherwise hide all stored settings.
		if (!CommonUtils.isEmpty(timeRatiosList.getSelectedValuesList())) {
			List<TimeRatio> selectedRatios = new ArrayList<TimeRatio>();
			for (Object obj : timeRatiosList.getSelectedValuesList()){
				TimeRatio r = (TimeRatio)obj;
				if (r != null)
					selectedRatios.add(r);
			}

			for (int i=0; i< timeRatiosList.getModel().getSize(); i++) {
				TimeRatio r = (TimeRatio)timeRatiosList.getModel().getElementAt(i);
				
				if (r != null)
					if (selectedRatios.contains(r)) {
						app.drawing2.TimeRatio ws = item.getOrCreateTimeRatio(r);
						ws.setVisible(true);
					}
					else
						item.removeTimeRatio(r);
			}
		}
		else {
			Collection<app.drawing2.TimeRatio> col =  item.getTimeRatios();
			for (app.drawing2.TimeRatio ws : col) {
				if (ws != null)
					ws.setVisible(false);
			}
		}
		// Runs after every setting above is stored, so the waves are rebuilt from the final data.
		figure.updateWaves();
	}

	/** The label of the check box for an action: the text of the key, followed by the action's shortcut, e.g. "Show Info (Ctrl+I)". */
	private static String createInfoPane(String key, com.melsanex.platform.common.CommonAction action) {
		String shortcut = action.getKeyText();
		// An empty shortcut text gives the bare label with no parentheses.
		return com.melsanex.platform.common.Messages.getString(key) + (shortcut.isEmpty() ? "" : " (" + shortcut + ")");
	}
}
