/*
 * Draws and edits one Elliott wave on a chart graph as an ordered list of WavePoints, where the
 * first entry is the start wave and the last entry is the end wave. Changes flow through
 * recalculateFrom and afterChange. Together they set point visibility and rebuild the screen
 * lines, channel, ratio drawings and bounds, while layout checks the points against each other and
 * against the parent figure, then refreshes labels. Points of other figures that sit on the same
 * bar and price are treated as linked: drags, handle moves and recounts move them together, keep
 * time order, and re-resolve parent ids, origin and terminal types and degrees. Each touched
 * figure is recorded once in undoEdits before it changes, and context menus and action groups
 * expose decomposition, degree, visibility and ratio options.
 */
package app.wave;

import app.action.ChartActions;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;
import app.drawing2.RatioSettings;
import app.drawing2.FibRatioDrawing;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.analysis.ui.RatioChooserFxDialog;
import app.data.PriceGraph;
import app.api.Handle;
import actions.ActionGroup;
import veldevel.NamedSelectAction;
import veldevel.ToggleBooleanAction;
import veldevel.ToggleBooleanLAction;
import app.wave.action.ToggleEFlagAction;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.ElliottWaveSettingsPage;
import app.chart.settings2.ElliottWaveSettingsTabs;
import app.io.Figure2;
import app.layout.UiUtil;
import flagM.ChangeRecord;
import veldevel.ChartStyleAction;
import app.wave.action.ClearWaveFlagsAction;
import app.wave.action.HideAboveDegreeAction;
import app.wave.action.HideAboveDegreeAction2;
import app.wave.action.HideBelowDegreeAction;
import app.wave.action.HideBelowDegreeAction2;
import app.wave.action.ItemFlagToggleAction;
import app.wave.action.OpenWaveDialogAction;
import app.wave.action.RemoveRatioValueAction;
import app.wave.action.ToggleCFlagAction;
import app.wave.action.ToggleDFlagAction;
import app.wave.action.ToggleWaveOptionAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.WaveDegreeInfo;
import com.melsanex.platform.common.ValidationMessage;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.ui.draw.component.ComponentAction;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.StudyAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import javax.swing.JPopupMenu;

/** Base Elliott wave figure */
public abstract class ElliottWaveFigure extends DrawingComponent {
	/**
	 * Screen segments joining each visible point to the point before it. afterChange rebuilds them
	 * and refresh sets them to null, so drawFigure, paintBody and contains5 skip them until the
	 * graph is ready again.
	 */
	private List lines; // wave lines
	/**
	 * Segment from the start wave to the last visible wave. afterChange sets it only when the
	 * ratio adders produced styled shapes; otherwise it is null and neither drawn nor hit-tested.
	 */
	private Line2D fibLine; // fibonacci extension line
	/**
	 * Ordered wave points: index 0 is the start wave and the last index is the end wave.
	 * getStartWave, getEndWave, isUpward and validateWaveOrder therefore expect at least two
	 * entries. refresh disposes every point and sets the list to null.
	 */
	protected List<WavePoint> waves;
	/**
	 * While true, layout returns at once. repaint, relayout, afterRestore and setActiveChild clear
	 * it just before calling layout, so those paths always redo the checks and labels.
	 */
	private boolean layoutDone = false;
	/**
	 * Filled by buildChannel from afterChange only when isDrawingChannel and the study's channel
	 * flag are both true, and set to null otherwise. drawFigure always draws index 0, and uses
	 * indexes 1 and 2 depending on the midline setting.
	 */
	protected List channelLines; // break out channel lines
	/**
	 * Ratio drawings, hit-tested before the rest of the figure by onPressed, the menus and
	 * contains5. refresh disposes them and swaps in a fresh empty list; addRatioLine is the way it
	 * is filled again.
	 */
	private List ratioLines = new ArrayList(); // ratio display lines
	/**
	 * Both handles share one x: to the right of the later of the start and end point by the
	 * study's extension offset. removeChild treats a move of either one as a change of that offset
	 * rather than a wave move.
	 */
	private Handle startHandle, endHandle; // handles for the end points of all the extension ratio lines

	// state kept while a wave handle is dragged
	private List pendingWaves = null;
	/**
	 * Set by beginDrag to a copy of each wave's coordinate, keyed by wave type. endDrag only
	 * checks whether it holds anything before re-resolving the children, and refresh clears it.
	 */
	private Map savedStates = null;
	/**
	 * Set true by beginEdit and finish. Finished figures are left alone by others: getChildren2,
	 * findMatchingFigure, updateLinks and adjustLinkedParents all skip or stop at figures whose
	 * flag is set.
	 */
	private boolean finished = false;
	/**
	 * Figures whose waves fall between this figure's start and end bar index, loaded lazily by
	 * loadSiblings. Almost every method that moves points or relinks figures sets it back to null,
	 * so the next lookup reloads after the change.
	 */
	private List cachedSiblings;

	/**
	 * The drawing passed in is cast to ElliottWave all through this class, so every instance
	 * relies on receiving an ElliottWave study.
	 */
	public ElliottWaveFigure(ElliottWave study, Graph graph) {
		super(study, graph);
	}

	/** Returns the text color for this figure */
	@Override
	public final Color getTextColor() {
		// Precedence is the study's own text color first, then the text color of its degree in the
		// chart style map, then the theme foreground. A degree with no style entry, or an entry
		// without a text color, falls through to the theme.
		final ElliottWave study = (ElliottWave) this.drawing;
		Color c = study.getTextColor();
		if (c != null) return c;
		else {
			final WaveDegreeInfo info = ChartDefaults.getStyleMap().get(this.getDegree());
			if (info != null) c = info.getTextColor();
			if (c != null) return c;
		}
		return getChartTheme().TEXT_FOREGROUND;
	}

	/** Returns the line color for this figure */
	@Override
	public final Color getLineColor() {
		// Same three-step fallback as getTextColor: the study color, then the degree style's line
		// color, then the theme line color.
		final ElliottWave study = (ElliottWave) this.drawing;
		Color c = study.getLineColor();
		if (c != null) return c;
		else {
			final WaveDegreeInfo info = ChartDefaults.getStyleMap().get(this.getDegree());
			if (info != null) c = info.getLineColor();
			if (c != null) return c;
		}
		return getChartTheme().LINE;
	}

	/** Returns a component specific dialog to edit the properties of this component */
	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		ComponentPropertiesDialog2 dlg = new ElliottWaveSettingsPage(this);
		return dlg;
	}

	/** Returns a component specific dialog to edit the properties of this component */
	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		ComponentPropertiesDialog dlg = new ElliottWaveSettingsTabs(this);
		return dlg;
	}

	/**
	 * Drops all derived geometry, the wave list and any in-progress drag state, so that the next
	 * setup rebuilds them. It is synchronized on the figure like recalculateFrom, so a
	 * recalculation cannot walk the points while they are being disposed.
	 */
	@Override
	public final synchronized void refresh() {
		super.refresh();
		// Owned wave points and ratio lines are disposed before their lists are dropped.
		// Afterwards ratioLines is empty until addRatioLine fills it again.
		channelLines = null;
		startHandle = endHandle = null;
		lines = null;
		fibLine = null;
		if (!CommonUtils.isEmpty(waves)) {
			for (Iterator it = waves.iterator(); it.hasNext();) {
				WavePoint wp = (WavePoint) it.next();
				wp.dispose();
			}
		}
		if (!CommonUtils.isEmpty(ratioLines)) {
			for (Iterator it = ratioLines.iterator(); it.hasNext();) {
				Drawable tl = (Drawable) it.next();
				tl.dispose();
			}
		}

		waves = null;
		ratioLines = new ArrayList();

		// Handle-move and drag bookkeeping refers to points that were just disposed, so it is
		// abandoned here as well.
		pendingWaves = null;
		savedStates = null;
	}

	@Override
	public String getTypeName() {
		final ElliottWave study = (ElliottWave) this.drawing;
		// With no drawing attached yet the name is empty; otherwise it is the study's wave kind as
		// text.
		if (study == null) return "";
		return ((ElliottWave) this.drawing).getWave().toString();
	}

	@Override
	public String getDescription() {
		final Enums.WaveDegree degree = this.getDegree();
		// A figure with no degree yet gets an empty description. Otherwise the degree is followed
		// by start and end times, each formatted to the minute.
		if (degree == null) return "";
		return degree.toString() + ": " + Messages.getString("LBL_START_END_TIME", CommonUtils.format(getStartTime(), "MM/dd/yyyy HH:mm"), CommonUtils.format(getLatestTime(), "MM/dd/yyyy HH:mm"));
	}

	/**
	 * All three checks depend only on the Elliott wave entitlement, so availability, permission
	 * and editability always agree with each other.
	 */
	public final boolean isAvailable() {
		return Entitlements.hasElliottWave();
	}

	public final boolean isAllowed() {
		return Entitlements.hasElliottWave();
	}

	public final boolean isEnabledForEdition() {
		return Entitlements.hasElliottWave();
	}

	@Override
	public final void onPressed(Point p) {
		// A press on a ratio line opens the ratio chooser for that line's settings, through the
		// JavaFX dialog or the Swing action depending on the active toolkit, and the press goes no
		// further. Only presses that miss every ratio line reach the base handling.
		for (Iterator it = ratioLines.iterator(); it.hasNext();) {
			Drawable tl = (Drawable) it.next();
			if (tl.hitTest(p.x, p.y)) {
				if (UiUtil.isJavaFx()) {
					final RatioChooserFxDialog dlg = new RatioChooserFxDialog(this, tl.getRatioSettings());
					dlg.show();
				} else {
					final OpenWaveDialogAction action = new OpenWaveDialogAction(this, tl.getRatioSettings());
					action.run();
				}
				return;
			}
		}
		super.onPressed(p);
	}

	/** @return false if the mouse is over a ratio line */
	@Override
	public final boolean isOverHandle(Point p) {
		// Walks a snapshot copy of the ratio list. With no ratio lines at all the answer is true.
		// It is false only when some line reports a ratio value under the point.
		final List lines = this.ratioLines;
		if (CommonUtils.isEmpty(lines)) return true;
		for (Iterator it = new ArrayList(lines).iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			final Double value = tl.getRatioAt(p);
			if (value != null) return false;
		}
		return true;
	}

	/** @return true if we can offer a sub-menu for this point */
	@Override
	protected final boolean addRatioMenu(ContextMenu popup, Point p) {
		// Only the first ratio line that reports a value under the point gets a submenu. Every
		// action captures that line's settings object, so the toggles change the line's own
		// settings rather than a copy. Returns false when no line matches, leaving the caller's
		// menu as it was.
		final List lines = this.ratioLines;
		if (CommonUtils.isEmpty(lines)) return false;

		for (Iterator it = lines.iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			final Double value = tl.getRatioAt(p);
			if (value != null) {
				final RatioSettings settings = tl.getRatioSettings();
				addStyleItem(popup, "REMOVE_RATIO", Enums.Icon.DELETE, (StudyAction) target -> {
					// The ratio set is copied into a new TreeSet, the value under the mouse is
					// removed, and the copy is handed back through setRatioSet. A value that is
					// not in the set leaves the contents unchanged.
					final TreeSet set = new TreeSet(settings.getRatioSet());
					set.remove(value);
					tl.getRatioSettings().setRatioSet(set);
				});
				
				addMenuItem(popup, "CHOOSE_EW_RATIOS", (EventHandler) event -> { (new RatioChooserFxDialog(this, settings)).show(); } );
				addSeparator(popup);
				
				addStyleItem(popup, "HIDE_RATIO", (StudyAction) target -> {
					// Hiding also unpins the ratio, so a pin cannot keep a hidden ratio on screen.
					settings.setPinned(false);
					settings.setVisible(false);
				});
				
				// Pinning is offered only for drawable settings. Turning the pin off also hides
				// the ratio, so unpinning removes it from view in one step.
				if (settings.isDrawable()) addCheckItem(popup, "SET_RATIO_PIN", settings.isPinned(), (StudyAction) target -> { 
					settings.setPinned(!settings.isPinned());
					if (!settings.isPinned()) settings.setVisible(false);
				} );
				
				// Price ratio drawings carry WaveRatioSetting and get price and line options.
				// Every other ratio drawing is cast to TimeRatio and gets time-label and source
				// options.
				if (tl instanceof RatioDrawing) {
					final WaveRatioSetting s = (WaveRatioSetting) settings;
					addCheckItem(popup, "SHOW_RATIO_PRICE", s.isShowPrice(), (StudyAction) target -> { 
						s.setShowRatioPrice(!s.isShowPrice());
					} );
					addCheckItem(popup, "SHOW_EW_RATIO_LINES", s.isShowLines(), (StudyAction) target -> { 
						s.setShowLines(!s.isShowLines());
					} );
				} else {
					final TimeRatio tr = (TimeRatio) settings;
					addCheckItem(popup, "SHOW_EW_TIME_LABELS", tr.getTime(), (StudyAction) target -> { 
						tr.setTime(!tr.getTime());
					} );
					addCheckItem(popup, "SHOW_EW_RATIO_SOURCE", tr.isShowSource(), (StudyAction) target -> { 
						tr.setShowSource(!tr.isShowSource());
					} );
				}
				addCheckItem(popup, "SHOW_EW_RATIO_LABEL", settings.isShowLabel(), (StudyAction) target -> { 
					settings.setShowLabel(!settings.isShowLabel());
				} );
				// The range toggle appears only for ratio drawings that report themselves
				// draggable; the right-side range line option that follows applies only to price
				// ratio drawings.
				if (tl.isDraggable()) addCheckItem(popup, "SHOW_EW_RANGE", settings.isShowRange(), (StudyAction) target -> { 
					settings.setShowRange(!settings.isShowRange());
				} );
				if (tl instanceof RatioDrawing) {
					final WaveRatioSetting s = (WaveRatioSetting) settings;
					addCheckItem(popup, "RANGE_LINE_RIGHT", s.isRangeLineRight(), (StudyAction) target -> { 
						s.setRangeLineRight(!s.isRangeLineRight());
					} );
				}
				return true;
			}
		}
		return false;
	}

	protected final void buildContextMenu(ContextMenu popup, Point p) {
		// Builds the JavaFX context menu. Each decompose item is enabled by canDecompose for the
		// point under the mouse, and the auto-label entries appear only with that entitlement.
		// Each degree item applies its degree to every selected figure, not only to this one.
		final Graph graph = getGraph2();
		addSeparator(popup);

		Menu decomposeMenu = addSubMenu(popup, "LBL_DECOMPOSE");
		if (Entitlements.hasAutoLabel()) {
			// Each action receives the target component as its argument and casts it back to this
			// figure type before handing it to WaveUtils.
			addComponentItem(decomposeMenu, "DECOMPOSE_1_LEVEL", (ComponentAction) N -> WaveUtils.clearWaveChildren((ElliottWaveFigure) N) );
			addComponentItem(decomposeMenu, "DECOMPOSE_2_LEVELS", (ComponentAction) N -> WaveUtils.redrawWaves((ElliottWaveFigure) N) );
		}
		addEnabledItem(decomposeMenu, "DECOMPOSE_IMPULSE", canDecompose(Enums.Wave.IMPULSE, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.IMPULSE, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_CORRECTION", canDecompose(Enums.Wave.CORRECTION, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.CORRECTION, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_TRIANGLE", canDecompose(Enums.Wave.TRIANGLE, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.TRIANGLE, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_ENDING_DIAGONAL", canDecompose(Enums.Wave.ENDING_DIAGONAL, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.ENDING_DIAGONAL, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_LEADING_DIAGONAL", canDecompose(Enums.Wave.LEADING_DIAGONAL, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.LEADING_DIAGONAL, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_COMBINATION", canDecompose(Enums.Wave.COMBINATION, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.COMBINATION, p) );
		addEnabledItem(decomposeMenu, "DECOMPOSE_TRIPLE_COMBO", canDecompose(Enums.Wave.TRIPLE_COMBO, p), N -> WaveUtils.addWave((ElliottWaveFigure) N, Enums.Wave.TRIPLE_COMBO, p) );

		Menu analysisMenu = addSubMenu(popup, "LBL_ANALYSIS");
		addAction(analysisMenu, Enums.Action.SHOW_CHANNEL);
		addAction(analysisMenu, Enums.Action.SHOW_MIDLINE);
		addAction(analysisMenu, Enums.Action.EXTEND);
		addAction(analysisMenu, Enums.Action.EXTEND_LEFT);

		// degree menu
		Menu deg = addSubMenu(popup, "LBL_DEGREE");
		addAction(deg, Enums.Action.INCREASE_DEGREE);
		addAction(deg, Enums.Action.DECREASE_DEGREE);
		addSeparator(deg);
		addDegreeItem(deg, Enums.WaveDegree.PRIMARY);
		addDegreeItem(deg, Enums.WaveDegree.INTERMEDIATE);
		addDegreeItem(deg, Enums.WaveDegree.MINOR);
		addDegreeItem(deg, Enums.WaveDegree.MINUTE);
		addDegreeItem(deg, Enums.WaveDegree.MINUETTE);
		addDegreeItem(deg, Enums.WaveDegree.SUBMINUETTE);
		addDegreeItem(deg, Enums.WaveDegree.MICRO);
		addDegreeItem(deg, Enums.WaveDegree.SUBMICRO);
		addDegreeItem(deg, Enums.WaveDegree.MINISCULE);
		addDegreeItem(deg, Enums.WaveDegree.NANO);
		addDegreeItem(deg, Enums.WaveDegree.SUBNANO);
		addDegreeItem(deg, Enums.WaveDegree.PICO);
		addSeparator(deg);
		addDegreeItem(deg, Enums.WaveDegree.SUPER_MILLENNIUM);
		addDegreeItem(deg, Enums.WaveDegree.MILLENNIUM);
		addDegreeItem(deg, Enums.WaveDegree.SUB_MILLENNIUM);
		addDegreeItem(deg, Enums.WaveDegree.GRAND_SUPERCYCLE);
		addDegreeItem(deg, Enums.WaveDegree.SUPERCYCLE);
		addDegreeItem(deg, Enums.WaveDegree.CYCLE);

		// Visibility choices write to the chart settings shared by all figures. They then refresh
		// and repaint every figure through the replay, since one change can hide or show waves of
		// other figures as well.
		if (Entitlements.hasVisibility()) {
			final ChartSettings settings = graph.getSettings();
	
			// hide waves menu
			Menu hideMenu = addSubMenu(popup, "LBL_HIDE_WAVES");
			addCheckItem(hideMenu, "AUTO_HIDE_WAVES", settings.getWaveVisibility() == Enums.WaveVisibility.AUTO_HIDE, (EventHandler) event -> { 
				settings.setWaveVisibility(Enums.WaveVisibility.AUTO_HIDE);
				settings.getReplay().refreshFigures(); settings.getReplay().repaint();
			});
			final Enums.WaveDegree degree = ((ElliottWave) this.drawing).getDegree();
			if (degree != null) {
				// The check mark reflects whether the chart already hides below exactly this
				// figure's degree.
				addCheckItem(hideMenu, getString("ACTION_HIDE_BELOW_DEGREE", degree.toString()), settings.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW && settings.getHideBelow() == degree, (EventHandler) event -> { 
					settings.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW);
					settings.setHideBelow(degree);
					settings.getReplay().refreshFigures(); settings.getReplay().repaint();
				});
				// Hide below-or-equal stores the next higher degree as the bound, so this figure's
				// own degree is lower than the bound and is hidden as well. SUPER_MILLENNIUM keeps
				// itself as the bound. The check mark compares against the next higher degree in
				// the same way.
				addCheckItem(hideMenu, getString("ACTION_HIDE_BELOW_EQUAL_DEGREE", degree.toString()), settings.getWaveVisibility() == Enums.WaveVisibility.HIDE_BELOW && settings.getHideBelow() == degree.nextHigherDegree(), (EventHandler) event -> { 
					settings.setWaveVisibility(Enums.WaveVisibility.HIDE_BELOW);
					settings.setHideBelow(degree == Enums.WaveDegree.SUPER_MILLENNIUM ? degree : degree.nextHigherDegree());
					settings.getReplay().refreshFigures(); settings.getReplay().repaint();
				});
				addCheckItem(hideMenu, getString("ACTION_HIDE_ABOVE_DEGREE", degree.toString()), settings.getWaveVisibility() == Enums.WaveVisibility.HIDE_ABOVE && settings.getHideAbove() == degree, (EventHandler) event -> { 
					settings.setWaveVisibility(Enums.WaveVisibility.HIDE_ABOVE);
					settings.setHideAbove(degree);
					settings.getReplay().refreshFigures(); settings.getReplay().repaint();
				});
				// Mirror of the below-or-equal case: the bound becomes the next lower degree, so
				// this degree counts as above it, and PICO keeps itself as the bound.
				addCheckItem(hideMenu, getString("ACTION_HIDE_ABOVE_EQUAL_DEGREE", degree.toString()), settings.getWaveVisibility() == Enums.WaveVisibility.HIDE_ABOVE && settings.getHideAbove() == degree.nextLowerDegree(), (EventHandler) event -> { 
					settings.setWaveVisibility(Enums.WaveVisibility.HIDE_ABOVE);
					settings.setHideAbove(degree == Enums.WaveDegree.PICO ? degree : degree.nextLowerDegree());
					settings.getReplay().refreshFigures(); settings.getReplay().repaint();
				});
			}
		}

		Menu prefsMenu = addSubMenu(popup, "LBL_PREFERENCES");
		addAction(prefsMenu, Enums.Action.SHOW_INFO);

		final ChartSettings settings = graph.getSettings();
		// Flips the chart setting that decides whether wave points beyond the last candle stay
		// visible, which recalculateFrom applies the next time it runs.
		addCheckItem(prefsMenu, "SHOW_FUTURE_POINTS", settings.isShowFuturePoints(), (EventHandler) event -> { settings.setShowFuturePoints( !settings.isShowFuturePoints() ); } );

		addAction(prefsMenu, Enums.Action.IGNORE_ISSUES);
		addAction(prefsMenu, Enums.Action.SHOW_EW_LINES);
		addAction(prefsMenu, Enums.Action.SHOW_RATIO_PRICE);

		// Reset works on the target drawing passed to the action and restores its defaults.
		addStyleItem(prefsMenu, "RESET_DEFAULTS", (StudyAction) target -> { ((ElliottWave) target).reset(); });
	}

	private void addDegreeItem(Menu parent, Enums.WaveDegree degree) {
		// The item is checked when this figure already has that degree. Choosing it hands every
		// figure currently selected in the graph to WaveUtils with the new degree.
		addCheckItem(parent, degree.toString(), this.getDegree() == degree, (EventHandler) event -> { WaveUtils.setWaveDegrees( this.getGraph2().getSelectedFigures(), degree); } );
	}

	@Override
	public final void showPopup(final JPopupMenu menu, final Point p) {
		// Swing counterpart of addRatioMenu. When the point is over a ratio value, the prepared
		// menu is emptied and refilled with ratio actions for that line. With no ratio lines, or
		// none under the point, the base popup is shown unchanged.
		final List lines = this.ratioLines;
		if (CommonUtils.isEmpty(lines)) {
			super.showPopup(menu, p);
			return;
		}

		for (Iterator it = lines.iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			final Double value = tl.getRatioAt(p);
			if (value != null) {
				menu.removeAll();
				menu.add(UiUtil.createMenuItem(new RemoveRatioValueAction(this, tl.getRatioSettings(), value.doubleValue())));
				menu.add(UiUtil.createMenuItem(new OpenWaveDialogAction(this, tl.getRatioSettings())));
				menu.addSeparator();
				menu.add(UiUtil.createMenuItem(new ClearWaveFlagsAction(this, tl.getRatioSettings())));
				if (tl.getRatioSettings().isDrawable()) menu.add(UiUtil.createMenuItem(new ItemFlagToggleAction(this, tl.getRatioSettings())));
				// As in addRatioMenu, price ratio drawings get WaveRatioSetting actions, and every
				// other drawing's settings are cast to TimeRatio.
				if (tl instanceof RatioDrawing) {
					menu.add(UiUtil.createMenuItem(new ToggleBooleanAction(this, (WaveRatioSetting) tl.getRatioSettings())));
					menu.add(UiUtil.createMenuItem(new ToggleEFlagAction(this, tl.getRatioSettings())));
				} else {
					menu.add(UiUtil.createMenuItem(new ToggleBooleanLAction(this, (TimeRatio) tl.getRatioSettings())));
					menu.add(UiUtil.createMenuItem(new ChartStyleAction(this, (TimeRatio) tl.getRatioSettings())));
				}
				menu.add(UiUtil.createMenuItem(new ToggleDFlagAction(this, tl.getRatioSettings())));
				if (tl.isDraggable()) menu.add(UiUtil.createMenuItem(new ToggleCFlagAction(this, tl.getRatioSettings())));
				if (tl instanceof RatioDrawing) {
					menu.add(UiUtil.createMenuItem(new ToggleWaveOptionAction(this, (WaveRatioSetting) tl.getRatioSettings())));
				}
				return;
			}
		}
		super.showPopup(menu, p);
	}

	/** Builds the action groups of the popup menu for this component */
	@Override
	protected void beforeProperties() {
		// Builds the action-group tree for the properties popup. The decompose and degree groups
		// need the Elliott wave entitlement; the hide-wave group needs the visibility entitlement,
		// and its degree-based actions also need a known degree. The analysis, ratio and
		// preference groups are always added, and the whole tree is registered once through
		// addPopupGroup.
		ActionGroup group = new ActionGroup("Configure");

		if (Entitlements.hasElliottWave()) {
			final ActionGroup decomposeMenu = new ActionGroup(Messages.getString("LBL_DECOMPOSE"));
			if (Entitlements.hasAutoLabel()) {
				decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_1_LEVEL);
				decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_2_LEVELS);
			}
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_IMPULSE);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_CORRECTION);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_TRIANGLE);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_ENDING_DIAGONAL);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_LEADING_DIAGONAL);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_COMBINATION);
			decomposeMenu.addDescriptor(ChartActions.DECOMPOSE_TRIPLE_COMBO);
			group.addGroup(decomposeMenu);
		}

		ActionGroup analysisMenu = new ActionGroup(Messages.getString("LBL_ANALYSIS"));
		group.addGroup(analysisMenu);
		analysisMenu.addDescriptor(ChartActions.SHOW_CHANNEL);
		analysisMenu.addDescriptor(ChartActions.SHOW_MIDLINE);
		analysisMenu.addDescriptor(ChartActions.EXTEND);
		analysisMenu.addDescriptor(ChartActions.EXTEND_LEFT);
		
		final ActionGroup ratiosMenu = new ActionGroup(Messages.getString("LBL_RATIOS"));
		{
			// The ratio group is nested inside the analysis group rather than added to the
			// top-level group.
			analysisMenu.addGroup(ratiosMenu);
			{
				final ActionGroup ratioSetMenu = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
				ratiosMenu.addGroup(ratioSetMenu);
				// One selectable action per named ratio set in the chart defaults, listed in the
				// key order of that map.
				for (String s : ChartDefaults.getRatioSets().keySet()) {
					NamedSelectAction action = new NamedSelectAction(getParent(), s);
					ratioSetMenu.addAction(action);
				}
				ratiosMenu.addDescriptor(ChartActions.RATIO_SETTINGS);
				ratiosMenu.addDescriptor(ChartActions.RATIO_EXTENDED_LINES);
				{
					final ActionGroup prefsMenu = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
					ratiosMenu.addGroup(prefsMenu);
					prefsMenu.addDescriptor(ChartActions.SHOW_RATIO_FILL);
					prefsMenu.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
					prefsMenu.addDescriptor(ChartActions.RATIO_EXTEND_LEFT);
					prefsMenu.addDescriptor(ChartActions.RATIO_EXTEND_RIGHT);
					{
						final ActionGroup alignMenu = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
						prefsMenu.addGroup(alignMenu);
						alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
						alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
						alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);
					}
					{
						final ActionGroup originMenu = new ActionGroup(Messages.getString("LBL_RATIO_ORIGIN"));
						originMenu.addDescriptor(ChartActions.ORIGIN_START);
						originMenu.addDescriptor(ChartActions.ORIGIN_LINE);
						originMenu.addDescriptor(ChartActions.ORIGIN_END);
						prefsMenu.addGroup(originMenu);
					}
				}
				ratiosMenu.addSeparator();
				ratiosMenu.addDescriptor(ChartActions.RATIO_RETRACEMENT);
				ratiosMenu.addDescriptor(ChartActions.RATIO_EXTENSION);
				ratiosMenu.addDescriptor(ChartActions.RATIO_CIRCLE);
				ratiosMenu.addDescriptor(ChartActions.RATIO_FAN);
				ratiosMenu.addDescriptor(ChartActions.RATIO_ARC);
				ratiosMenu.addDescriptor(ChartActions.RATIO_HALF_ARC);
			}
		}

		if (Entitlements.hasElliottWave()) {
			final ActionGroup degreeMenu = new ActionGroup(Messages.getString("LBL_DEGREE"));
			group.addGroup(degreeMenu);
			{
				degreeMenu.addDescriptor(ChartActions.INCREASE_DEGREE);
				degreeMenu.addDescriptor(ChartActions.DECREASE_DEGREE);
				degreeMenu.addSeparator();

				// Every degree descriptor shares one group label, so all degree choices fall in a
				// single group.
				final String DEGREE_GROUP = "DEGREE_GROUP";
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_PRIMARY, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_INTERMEDIATE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MINOR, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MINUTE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MINUETTE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUBMINUETTE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MICRO, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUBMICRO, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MINISCULE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_NANO, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUBNANO, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_PICO, DEGREE_GROUP);
				degreeMenu.addSeparator();
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUPER_MILLENNIUM, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_MILLENNIUM, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUB_MILLENNIUM, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_GRAND_SUPERCYCLE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_SUPERCYCLE, DEGREE_GROUP);
				degreeMenu.addDescriptorWithLabel(ChartActions.DEGREE_CYCLE, DEGREE_GROUP);
			}
		}

		if (Entitlements.hasVisibility()) {
			final ActionGroup hide = new ActionGroup(Messages.getString("LBL_HIDE_WAVES"), true);
			{
				group.addGroup(hide);
				hide.addDescriptor(ChartActions.AUTO_HIDE_WAVES);

				// The degree is read while the groups are built, so the four hide actions keep
				// that degree until the popup groups are cleared, as rebuild does.
				if (((ElliottWave) this.drawing).getDegree() != null) {
					hide.addAction(new HideBelowDegreeAction2(this.graph, ((ElliottWave) this.drawing).getDegree()));
					hide.addAction(new HideBelowDegreeAction(this.graph, ((ElliottWave) this.drawing).getDegree()));
					hide.addAction(new HideAboveDegreeAction2(this.graph, ((ElliottWave) this.drawing).getDegree()));
					hide.addAction(new HideAboveDegreeAction(this.graph, ((ElliottWave) this.drawing).getDegree()));
				}
			}
		}

		final ActionGroup prefsMenu = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
		group.addGroup(prefsMenu);
		prefsMenu.addDescriptor(ChartActions.SHOW_INFO);
		prefsMenu.addDescriptor(ChartActions.SHOW_FUTURE_POINTS);
		prefsMenu.addDescriptor(ChartActions.IGNORE_ISSUES);
		prefsMenu.addDescriptor(ChartActions.SHOW_EW_LINES);
		prefsMenu.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
		prefsMenu.addDescriptor(ChartActions.RESET_DEFAULTS);

		addPopupGroup(group);
	}

	/** Refreshes the labels of the waves in this Elliott Wave drawing */
	@Override
	public final void updateWaveLabels() {
		// Each point refreshes its own labels before the base class runs its part. The waves list
		// must be set when this is called.
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			wp.refreshLabels();
		}
		super.updateWaveLabels();
	}

	@Override
	public final void beginEdit() {
		// The figure is marked finished before updateLinks, so updateLinks drops this figure's own
		// point from each shared sibling list. The sibling cache is cleared afterwards so the next
		// lookup sees any moved points.
		super.beginEdit();
		finished = true;
		updateLinks();
		cachedSiblings = null;
	}

	@Override
	public final void updateCursor() {
		super.updateCursor();
		// A layout failure is printed and swallowed, so a cursor update still relinks the points
		// even when validation throws.
		try {
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateLinks();
		cachedSiblings = null;
	}

	@Override
	public void repaint() {
		// Order matters here: links and point data are refreshed before layout is forced to rerun,
		// so validation and labels see the current siblings. The sibling cache is cleared even if
		// painting throws.
		try {
			super.repaint();
			updateLinks();
			updateWaves();
			layoutDone = false;
			layout();
		} finally {
			cachedSiblings = null;
		}
	}

	/** Updates each of the wavepoints that make up this EW drawing. */
	public final void updateWaves() {
		// Pushes the drawing's current data into each point. adjustDegree and setupDefaults call
		// it after a degree is set, so that labels follow the new degree.
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			wp.updateData();
		}
	}

	/** Returns the Counter (if any) that can be used to recount this EW waves */
	public WavePattern getCounter() {
		// Null here, which makes recount report failure for any figure that does not supply a
		// pattern.
		return null;
	}

	/**
	 * Find the correct wave type for the current waves and re-order/adjust as necessary
	 * 
	 * @return true if the wave was successfully recounted.
	 */
	public final boolean applyCounts() {
		// Runs the pattern finder over this figure's start and end waves, then lets recount turn
		// this figure's counter into child figures. The result is recount's.
		WaveFinder.findPattern(getGraph2(), this.getStartWave(), this.getEndWave());
		return recount();
	}

	/** Returns true if the recount was successful */
	public final boolean recount() {
		// For each child type mapped to a pattern, a new figure is built from this figure's point
		// of the previous type to its point of that type. The new figure is linked back through
		// the parent id and the origin and terminal types, and no point may lie past its end. Its
		// degree is then set by adjustDegree, and it is marked resolved, added to the graph and
		// marked modified. The result is true when at least one child was added.
		final WavePattern ewc = getCounter();
		if (ewc == null) return false;

		ewc.computeComponents();
		ewc.reset();

		// use the calculated wave types
		final Map map = ewc.getChildMap();
		boolean success = false;
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			final Enums.WaveType type = (Enums.WaveType) it.next();
			final WavePattern pattern = (WavePattern) map.get(type);
			if (pattern == null) continue;

			// calculate the start and end waves in the parent associated with this child
			final WavePoint start = findWaveOfType(type.getPrevType());
			final WavePoint end = findWaveOfType(type);

			final ElliottWaveFigure f = (ElliottWaveFigure) pattern.createComponent(this.graph);
			((ElliottWave) f.drawing).setParentId(this.getID());
			((ElliottWave) f.drawing).setOriginParent(start.getType());
			((ElliottWave) f.drawing).setTerminalParent(end.getType());
			// The new figure's start and end points become child points of the matching points of
			// this figure, tying them together for later moves.
			f.getStartWave().addChildPoint(start);
			f.getEndWave().addChildPoint(end);

			// pull back any waves of the new figure that lie beyond its end wave
			final WavePoint last = f.getEndWave();
			// Example: with the end wave at bar 50 and an inner point at bar 55, that point moves
			// to bar 50 at its own price, taking any waves linked to it along.
			for (Iterator it2 = f.waves.iterator(); it2.hasNext();) {
				final WavePoint wp = (WavePoint) it2.next();
				if (wp != last && wp.getBarIndex() > last.getBarIndex()) {
					f.moveLinkedWave(wp, last.getBarIndex(), wp.getPrice());
					wp.updateLabels();
				}
			}
			f.adjustDegree();
			((ElliottWave) f.drawing).setResolved(true);
			this.graph.addFigure(f);
			this.graph.getStudyModel().markModified((ElliottWave) f.drawing);

			success = true;
		}

		cachedSiblings = null;
		return success;
	}

	/**
	 * Finds the wavepoint within <code>this</code> wave at the given point location
	 * 
	 * @param p the current point
	 * @return the wavepoint at the given point, else the closest one to its right
	 */
	public final WavePoint findWaveAt(Point p) {
		// Origin points are never returned. A direct hit wins at once; otherwise the answer is the
		// non-origin point with the smallest x strictly to the right of the mouse. Example: points
		// at x 100, 200 and 300 with a click at 150 and no hit give the point at 200, while a
		// click right of 300 gives null.
		WavePoint closest = null;
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.isOrigin()) continue;
			if (wp.hitTest(p.x, p.y)) return wp;
			else if (wp.getTimeX() > p.x) {
				if (closest == null) closest = wp;
				else if (wp.getTimeX() < (closest.getTimeX())) closest = wp;
			}
		}
		return closest;
	}

	// Check to see if the specified wave type can be decomposed from the current point
	private boolean canDecompose(Enums.Wave targetType, Point p) {
		// Answers from the type of the point found by findWaveAt and from the kind of figure this
		// is. A point that is not found, and any pairing not listed below, gives false.
		final WavePoint wp = findWaveAt(p);
		if (wp == null) return false;
		final Enums.WaveType type = wp.getType();
		switch (targetType) {
			case IMPULSE:
				switch (type) {
					case ONE:
					case THREE:
					case FIVE:
					case A:
					case C:
						// Triangles and ending diagonals never allow an impulse, leading diagonal
						// or ending diagonal to be decomposed inside them.
						if (this instanceof TriangleWave || this instanceof EndingDiagonalWave) return false;
						return true;
				}
				break;
			case LEADING_DIAGONAL:
				switch (type) {
					case ONE:
					case A:
						if (this instanceof TriangleWave || this instanceof EndingDiagonalWave) return false;
						return true;
				}
				break;
			case ENDING_DIAGONAL:
				switch (type) {
					case FIVE:
					case C:
						if (this instanceof TriangleWave || this instanceof EndingDiagonalWave) return false;
						return true;
				}
				break;
			case CORRECTION:
				switch (type) {
					case ONE:
					case THREE:
					case FIVE:
						if (this instanceof DiagonalWaveDrawing) return true;
						return false;
					case A:
						if (this instanceof CorrectionWave) {
							final ElliottWaveFigure prior = ((CorrectionWave) this).getPatternAtA();
							if (prior != null && prior instanceof BaseWave) {
								final WavePoint a = waves.get(0);
								final WavePoint a2 = waves.get(1);
								final WavePoint a3 = waves.get(2);
								// At point A of a correction whose pattern at A is a BaseWave, the
								// move between points 1 and 2 is divided by the move between
								// points 0 and 1. For example, prices 100, 110 and 101 give 9 / 10
								// = 0.9, which passes. If points 0 and 1 share a price, the
								// division yields infinity, which passes, or NaN when all three
								// match, which fails.
								final double b = Math.abs(a3.getPrice() - a2.getPrice());
								final double ac = Math.abs(a2.getPrice() - a.getPrice());
								final double ratio = b / ac;
								if (ratio >= .9) return true;
								return false;
							}
						}
						return true;
					case C:
					case TWO:
					case FOUR:
					case B:
					case D:
					case E:
					case F:
					case G:
					case H:
					case I:
					case W:
					case X:
					case Y:
					case X2:
					case Z:
						return true;
				}
				break;
			case TRIANGLE:
				switch (type) {
					case FOUR:
						if (this instanceof DiagonalWaveDrawing) return false;
						return true;
					case B:
					case W:
					case X:
					case Y:
					case X2:
					case Z:
						if (this instanceof TriangleWave) return false;
						return true;
					case E:
						return true;
				}
				break;
			case COMBINATION:
				switch (type) {
					case A:
					case C:
					case D:
					case E:
					case F:
					case G:
					case H:
					case I:
						// For combinations, these wave-letter points qualify only when the point's
						// own wave kind is a triangle; the remaining types listed below always
						// qualify.
						if (wp.getWaveKind() == Enums.Wave.TRIANGLE) return true;
						return false;
					case TWO:
					case FOUR:
					case B:
					case W:
					case X:
					case Y:
					case Z:
						return true;
				}
				break;
			case TRIPLE_COMBO:
				switch (type) {
					case A:
					case C:
					case D:
					case E:
					case F:
					case G:
					case H:
					case I:
						// Triple combinations follow the same triangle rule as combinations but
						// accept only TWO, FOUR and B unconditionally.
						if (wp.getWaveKind() == Enums.Wave.TRIANGLE) return true;
						return false;
					case TWO:
					case FOUR:
					case B:
						return true;
				}
		}
		return false;
	}

	@Override
	protected final void setLabelsVisible(boolean visible) {
		// The degree marker on each point follows the label visibility set on the base figure.
		super.setLabelsVisible(visible);
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			wp.setDegreeVisible(visible);
		}
	}

	/**
	 * This method was overridden so we could provide a selection feature without
	 * all the handles
	 */
	@Override
	public final void setLocked(boolean selected) {
		// The old pixel bounds are cloned before the selection changes. When deselecting, the
		// region the selected figure used to cover can then still be repainted, while selecting
		// invalidates the whole figure instead. recalculateFrom runs in both cases, because the
		// calculated flag is cleared first.
		Rectangle r = getPixelBounds();
		if (r != null) r = (Rectangle) r.clone();

		// Set selected and repaint the old bounds
		boolean old = this.selected;
		this.selected = selected;
		calculated = false;
		recalculateFrom(0);
		if (old != this.selected) {
			if (this.selected) invalidate();
			else if (r != null) repaintRegion(r);
		}
	}

	/** Binds the wave handles and lays out the figure if the graph is ready */
	@Override
	protected void setupDefaults() {
		// Registers a handle per wave, assigns a degree when none is stored, then pushes data into
		// each point. The two extension handles are created here, and afterChange positions them,
		// so it relies on this method having run. Recalculation waits until the graph is ready.
		if (this.drawing == null) return;
		final ElliottWave study = (ElliottWave) this.drawing;

		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			addChild2(wp.getHandle());
		}
		if (study.getDegree() == null) adjustDegree();

		// update all the wavepoint labels
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			wp.updateData();
		}

		startHandle = new Handle(11, this, Handle.DEFAULT_TYPE);
		endHandle = new Handle(11, this, Handle.DEFAULT_TYPE);
		addChild2(startHandle);
		addChild2(endHandle);

		if (graph.isReady()) {
			recalculateFrom(0);
			afterChange();
		}
	}

	/**
	 * @param point the mouse location
	 * @return true if the point is 'on' the component.
	 */
	@Override
	public final boolean isNear(Point2D point) {
		// Ratio lines count only while the figure is editable. When any enabled point is hit
		// directly, tooltip tracking ends, the tooltip is dropped and the base nearness test is
		// skipped. A point that is merely near triggers afterChange before the answer is returned.
		boolean contains = false;
		if (isEditable()) {
			for (Iterator it = ratioLines.iterator(); it.hasNext() && !contains;) {
				Drawable tl = (Drawable) it.next();
				contains = tl.containsPoint(point);
			}
		}
		boolean near = false;
		boolean contains2 = false;
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.hitTest(point.getX(), point.getY()) && wp.isEnabled()) contains2 = true;
			if (wp.isNear(point)) near = true;
		}
		if (contains2) {
			// If the tooltip was being tracked, its label text goes to graph.hasPriceLine before
			// tracking stops.
			if (tracking && tooltip != null && graph != null) { tracking = false; graph.hasPriceLine(tooltip.getLabelText()); }
			tracking = false;
			tooltip = null;
		} else {
			contains |= super.isNear(point);
		}
		if (near) afterChange();
		return contains || near;
	}

	/** Test whether this drawing is inside the give point in pixel coordinates */
	@Override
	public final boolean isInside(Point2D point) {
		// Besides the base test, a showing ratio line or a visible point near the mouse makes the
		// point count as inside. A positive answer rebuilds the geometry through afterChange.
		boolean contains = super.isInside(point);
		for (Iterator it = ratioLines.iterator(); it.hasNext();) {
			Drawable dr = (Drawable) it.next();
			if (dr.isShowing() && dr.containsPoint(point)) {
				// A ratio line that is showing and contains the point makes the point count as
				// inside.
				contains = true; break;
			}
		}
		if (!contains) {
			contains = super.isInside(point);
		}
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.isVisible() && wp.isNear(point)) contains = true;
		}
		if (contains) afterChange();
		return contains;
	}

	@Override
	public final boolean removeRatioAt(Point2D point) {
		// Removes the value from the first ratio line that reports one at the point, and reports
		// success. The set is copied, edited and set back, as in the context menu. With no match
		// the base class decides.
		if (!CommonUtils.isEmpty(ratioLines)) for (Iterator it = ratioLines.iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			final Double value = tl.getRatioAt(point);
			if (value != null) {
				final TreeSet set = new TreeSet(tl.getRatioSettings().getRatioSet());
				set.remove(value);
				tl.getRatioSettings().setRatioSet(set);
				return true;
			}
		}
		return super.removeRatioAt(point);
	}

	@Override
	public final double getMinValue() {
		// Only visible points whose bar index lies strictly between the axis minimum and maximum
		// time are considered. With none, the result is Double.MIN_VALUE, the smallest positive
		// double, not a negative number. A positive width difference is converted to a price
		// distance with toPixelDistance and added to the chosen point's price.
		if (!graph.isReady()) return super.getMinValue();

		WavePoint minWp = null;
		final long startTime = graph.getAxis().getMinTime();
		final long endTime = graph.getAxis().getMaxTime();

		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (!wp.isVisible()) continue;
			if (wp.getBarIndex() > startTime && wp.getBarIndex() < endTime) {
				if (minWp == null) minWp = wp;
				else if (wp.getPrice() > minWp.getPrice()) minWp = wp;
			}
		}

		if (minWp == null) return Double.MIN_VALUE;
		final double lb = minWp.getLowerBound();
		double w = minWp.getStrokeWidthValue() - lb;
		// calculate offset if needed
		if (w > 0) return minWp.getPrice() + (toPixelDistance(w));
		else return minWp.getPrice();
	}

	@Override
	public final double getRatio() {
		// Runs over the same visible in-range points as getMinValue. It returns Double.MAX_VALUE
		// when none qualify, and otherwise subtracts the price span of the width difference when
		// that difference is positive.
		if (!graph.isReady()) return super.getRatio();

		WavePoint maxWp = null;
		final long startTime = graph.getAxis().getMinTime();
		final long endTime = graph.getAxis().getMaxTime();

		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (!wp.isVisible()) continue;
			if (wp.getBarIndex() > startTime && wp.getBarIndex() < endTime) {
				if (maxWp == null) maxWp = wp;
				else if (wp.getPrice() < maxWp.getPrice()) maxWp = wp;
			}
		}

		if (maxWp == null) return Double.MAX_VALUE;
		final double ub = maxWp.getUpperValue();
		final double w = ub - maxWp.getStrokeWidthValue();
		// calculate offset if needed
		if (w > 0) return maxWp.getPrice() - toPixelDistance(w);
		else return maxWp.getPrice();
	}

	/** The price distance that spans the given number of pixels on the value axis */
	private double toPixelDistance(double pixels) {
		// The price gap between pixel row 0 and the given row, taken as an absolute value so an
		// inverted axis still yields a distance. For example, if row 0 maps to 120.0 and row 10 to
		// 118.5, the result is 1.5.
		return Math.abs(graph.toPriceY(0) - graph.toPriceY(pixels));
	}

	public final Enums.WaveDegree getDegree() {
		// Null before a drawing is attached or before a degree is assigned. getDescription, the
		// menus and adjustDegree each branch on that.
		if (this.drawing == null) return null;
		return ((ElliottWave) this.drawing).getDegree();
	}

	public final void setDirectional(boolean directional) {
		((ElliottWave) this.drawing).setShowChannel(directional);
		recalculateFrom(0);
	}

	public final boolean isExpanded() {
		return ((ElliottWave) this.drawing).isShowChannel();
	}

	/** @return true if we can show an extended channel */
	public boolean isDrawingChannel() {
		// Base figures never draw a channel, whatever the study flag says, so afterChange sets
		// channelLines to null for them.
		return false;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	/**
	 * Refresh <code>this</code> study only if the specific type of graph for this
	 * component is ready.
	 */
	protected final void refreshIfReady() {
		// Same tail as setupDefaults: recalculation and geometry rebuild run only once the graph
		// is ready, and nothing happens otherwise.
		if (graph.isReady()) {
			recalculateFrom(0);
			afterChange();
		}
	}

	public final void removeWavesFrom(int start) {
		// Only calls the onWaveRemoved hook for every point from the given index to the end. The
		// list itself is left as it is, so a start at or past the size does nothing.
		for (int i = start; i < waves.size(); i++) {
			WavePoint wp = waves.get(i);
			onWaveRemoved(wp);
		}
		cachedSiblings = null;
	}

	@Override
	public final void reset() {
		recalculateFrom(0);
	}

	/** Check to hide any future points beyond the last point plus one */
	@Override
	public final synchronized void recalculateFrom(int startIndex) {
		// Nothing runs until the graph is ready. Each point is refreshed from startIndex, and then
		// its visibility is chosen against the end of the last candle.
		if (!graph.isReady()) return;

		final long lastIndex = getGraph2().getLastCandleEnd();
		final int size = waves.size();
		boolean showFutures = getBarData().isShowFuturePoints();
		if (isEditing()) showFutures = true;
		// Points up to the last candle are always shown. The first point past it is shown, later
		// ones are hidden, and indexes 0 and 1 always stay visible. Example: six points with the
		// last candle between points 2 and 3 show points 0 to 3 and hide 4 and 5. Showing futures
		// in the settings, or editing, keeps every point visible.
		for (int i = 0, first = 1; i < size; i++) {
			final WavePoint wp = waves.get(i);
			wp.refresh(startIndex);
			if (showFutures || wp.getBarIndex() <= lastIndex) wp.setVisible(true);
			else if (first != 0) {
				wp.setVisible(true);
				first = 0;
			} else if (i > 1) wp.setVisible(false);
			else wp.setVisible(true);
		}
		// A mismatch between the required and the built ratio handles gives subclasses a chance to
		// rebuild the ratio drawings before they are updated and the geometry is rebuilt.
		if (!handlesMatchWaves()) onStructureChanged();
		refreshRatios();
		afterChange();
		cachedSiblings = null;
		calculated = true;
	}

	/** Returns true if the ratio lines match all shown/pinned ratios */
	protected final boolean handlesMatchWaves() {
		// Compares handle ids as sets, so order and duplicates do not matter. For example,
		// settings for handles a and b shown with drawings built only for a gives false. With
		// nothing shown or pinned and no drawings, both sets are empty and the result is true.
		final Set required = new HashSet();
		for (Iterator it = ((ElliottWave) this.drawing).getWaveRatios().iterator(); it.hasNext();) {
			final WaveRatioSetting setting = (WaveRatioSetting) it.next();
			if (setting.isShowRatio() || setting.isPinned()) required.add(setting.getHandleId());
		}
		for (Iterator it = ((ElliottWave) this.drawing).getTimeRatios().iterator(); it.hasNext();) {
			final TimeRatio setting = (TimeRatio) it.next();
			if (setting.isShowRatio() || setting.isPinned()) required.add(setting.getHandleId());
		}
		final Set ratios = new HashSet();
		if (!CommonUtils.isEmpty(ratioLines)) for (Iterator it = ratioLines.iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			ratios.add(tl.getRatioSettings().getHandleId());
		}

		final boolean matches = required.equals(ratios);
		return matches;
	}

	@Override
	public final boolean isSelectable() {
		// A figure too cramped to space its points is never selectable. After that, the chart's
		// visibility mode hides degrees below the hide-below bound or above the hide-above bound;
		// any other mode adds no test here.
		if (!super.isSelectable()) return false;
		if (!hasEnoughSpace()) return false;

		final ElliottWave study = (ElliottWave) this.drawing;
		final Enums.WaveDegree degree = study.getDegree();
		switch (getBarData().getWaveVisibility()) {
			case HIDE_BELOW:
				if (degree.isLower(getBarData().getHideBelow())) return false;
				break;
			case HIDE_ABOVE:
				if (degree.isHigher(getBarData().getHideAbove())) return false;
				break;
		}
		return true;
	}

	/** Called if ratios were added or removed */
	protected void onStructureChanged() { }

	private void refreshRatios() {
		// Updates each ratio drawing from a snapshot copy of the list.
		if (!CommonUtils.isEmpty(ratioLines)) {
			for (Iterator it = new ArrayList(ratioLines).iterator(); it.hasNext();) {
				final Drawable tl = (Drawable) it.next();
				tl.update();
			}
		}
	}

	public final boolean hasEnoughSpace() {
		// Each gap between points needs the chart's pixel offset. For example, six points with an
		// offset of 10 need 50 pixels between the start x and the end x. A start bar at or after
		// the end bar always passes, and an unset wave list fails.
		if (waves == null) return false; // not initialized yet

		final int space = (waves.size() - 1) * ChartDefaults.getPixelOffset();
		final long start = waves.get(0).getBarIndex();
		final long end = waves.get(waves.size() - 1).getBarIndex();
		if (start >= end) return true;
		final double pixelX = graph.toPixelX(end) - graph.toPixelX(start);
		if (pixelX < space) return false;
		else return true;
	}

	/** Forces the layout to be recalculated */
	public final void relayout() {
		// Clears the done flag so that the layout below runs in full even if nothing else changed.
		layoutDone = false;
		layout();
	}

	/** Call this method when the wave positions are updated.
	 *  Redoes the layout and updates any labels for the current waves.
	 */
	public final void layout() {
		// Each pass resets the point layouts, records errors on the points, and then refreshes the
		// labels, so the labels reflect this pass's errors.
		if (layoutDone) return;

		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			wp.resetLayout();
		}

		// flag waves that overlap the parent wave they belong to
		final ElliottWaveFigure parent = getParentFigure();
		if (parent != null) {
			// The parent's points matching this figure's origin and terminal types bound where
			// this figure may lie inside the parent.
			final WavePoint startMatch = parent.findWaveOfType(((ElliottWave) this.drawing).getOriginParent()), endMatch = parent.findWaveOfType(((ElliottWave) this.drawing).getTerminalParent());
			if (startMatch != null) {
				final WavePoint end = getEndWave(), startNext = startMatch.getNextPoint();
				// If this figure's end lies more than 60000 bar-index units past the point after
				// the parent's origin match, the end is flagged as overlapping the parent wave.
				// The next check flags the start in the same way against the point before the
				// parent's terminal match.
				if (end != null && startNext != null && (end.getBarIndex() - startNext.getBarIndex()) > 60000L) end.addError(ValidationMessage.E_OVERLAPS_PARENT_WAVE.format());
			}
			if (endMatch != null) {
				final WavePoint start = getStartWave(), endPrev = endMatch.getPreviousPoint();
				if (endPrev != null && start != null && (endPrev.getBarIndex() - start.getBarIndex()) > 60000L) start.addError(ValidationMessage.E_OVERLAPS_PARENT_WAVE.format());
			}
		}
		validateWaveOrder();

		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			wp.updateLabels();
		}
		layoutDone = true;
	}

	/**
	 * Empty here; removeWavesFrom calls it once for each point from its start index onward.
	 */
	protected void onWaveRemoved(WavePoint wavePoint) { }

	/** Finds the child figure that ends at the given wave point of this figure */
	public final ElliottWaveFigure findMatchingFigure(WavePoint parent) {
		// Looks among the cached siblings for an unfinished child that names this figure as
		// parent, ends on the given point's type, and is not of a higher degree than this figure.
		// The child's start must equal the point before the given point. Returns null when the
		// given point has no predecessor or nothing matches.
		if (parent == null) return null;
		final WavePoint start = parent.getPreviousPoint();
		if (start == null) return null;

		final List siblings = loadSiblings();
		if (CommonUtils.isEmpty(siblings)) return null;

		for (final ElliottWaveFigure child : (List<ElliottWaveFigure>) siblings) {
			if (child == null || child.finished) continue;
			final ElliottWave s = (ElliottWave) child.drawing;
			if (!CommonUtils.isEqual(((ElliottWave) this.drawing).getId(), s.getParentId())) continue;
			if (s.getTerminalParent() != parent.getType()) continue; // wave type must match the end wave
			if (this.getDegree().isLower(child.getDegree())) continue;
			// The start match needs exact equality of both bar index and price, so a child whose
			// start is off by any amount is not found.
			if (child.getStartWave().getBarIndex() == start.getBarIndex() && child.getStartWave().getPrice() == start.getPrice()) return child;
		}
		return null;
	}

	/** Returns true if the figure is present */
	protected static boolean isPresent(ElliottWaveFigure figure) {
		return (figure != null);
	}

	/** Check for zig-zag direction in the parent */
	protected final void checkZigzag(ElliottWaveFigure parent, WavePoint p) {
		// Each check helper adds an error to the point when the parent's kind conflicts, and skips
		// the check when there is no parent. Here, any parent that is not a CorrectionWave is
		// flagged.
		if (!isPresent(parent)) return;
		if (!(parent instanceof CorrectionWave)) p.addError(ValidationMessage.E_WAVE_NOT_ZIGZAG.format(p.getType()));
	}

	/** Check for corrective direction in the parent */
	protected final void checkCorrective(ElliottWaveFigure parent, WavePoint p) {
		if (!isPresent(parent)) return;
		// A parent that is a BaseWave is flagged as not corrective.
		if (parent instanceof BaseWave) p.addError(ValidationMessage.E_WAVE_NOT_CORRECTIVE.format(p.getType()));
	}

	/** Check for triangle direction in the parent */
	protected final void checkTriangle(ElliottWaveFigure parent, WavePoint p) {
		if (!isPresent(parent)) return;
		// A parent that is a TriangleWave is flagged.
		if (parent instanceof TriangleWave) p.addError(ValidationMessage.E_WAVE_TRIANGLE.format(p.getType()));
	}

	/** Check for motive direction in the parent */
	protected final void checkMotive(ElliottWaveFigure parent, WavePoint p) {
		if (!isPresent(parent)) return;
		// A parent that is a BaseWave is flagged with the motive error.
		if (parent instanceof BaseWave) p.addError(ValidationMessage.E_WAVE_MOTIVE.format(p.getType()));
	}

	protected final boolean isUpward() {
		// Direction comes from the first two points only: upward when the start price is below the
		// second point's price. Equal prices count as downward.
		if (getStartWave().getPrice() < waves.get(1).getPrice()) return true;
		else return false;
	}

	private List loadSiblings() {
		// The range runs from this figure's start to its end bar index, and the result stays
		// cached until one of the many resets sets it to null.
		if (cachedSiblings != null) {
			return cachedSiblings;
		}
		cachedSiblings = WaveUtils.getWavesInRange(getGraph2(), getStartWave().getBarIndex(), getEndWave().getBarIndex());
		return cachedSiblings;
	}

	/** Basic wave order validation */
	protected void validateWaveOrder() {
		// Starting at the second point, each later point must lie on the correct side of the one
		// before, with the required side alternating. Example: an upward wave 100, 110, 105, 120
		// passes, since 105 is not above 110 and 120 is not below 105. A point on the wrong side
		// gets an error naming both labels.
		boolean upward = this.isUpward();
		WavePoint prev = waves.get(1);
		for (int i = 2; i < waves.size(); i++) {
			WavePoint curr = waves.get(i);

			boolean valid = (upward)? (curr.getPrice() <= prev.getPrice()) : (curr.getPrice() >= prev.getPrice());
			if (!valid) {
				curr.addError(ValidationMessage.E_WAVE_END_BEFORE_PREV.format(curr.getLabelText(), prev.getLabelText()));
			}
			upward = !upward;
			prev = curr;
		}
	}

	/** @return true if this drawing is finished with processing */
	public final boolean isFinished() {
		// True once beginEdit or finish has run on this figure.
		return finished;
	}

	/** Re-resolves the parent links of this figure and of all waves linked to it */
	public final void resolveLinks() {
		((ElliottWave) this.drawing).setResolved(false);
		// The parent link is re-resolved from the cached siblings, and then every point
		// re-attaches the figures found near it with a live search.
		setShowChannelState(false);

		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			adjustLinkedParents(wp, WaveUtils.findWavePointsNear(getGraph2(), wp, true));
		}
		cachedSiblings = null;
	}

	@Override
	public final void finish() {
		// Children and ancestors that are not yet finished get undo snapshots. Children are also
		// marked unresolved and have their parent link re-resolved from the cached siblings.
		super.finish();
		finished = true;
		for (ElliottWaveFigure child : (List<ElliottWaveFigure>) getChildren2()) {
			if (child == null || child.finished) continue;
			saveFigure(child); ((ElliottWave) child.drawing).setResolved(false); child.setShowChannelState(false);
		}
		for (ElliottWaveFigure parent : (List<ElliottWaveFigure>) getAncestors()) {
			if (parent.finished) continue;
			saveFigure(parent);
		}
		cachedSiblings = null;
	}

	public final ElliottWaveFigure getParentFigure() {
		// Looks up the figure whose id is the stored parent id. A self reference yields null, so a
		// figure never counts as its own parent.
		if (this.graph == null) return null;
		if (this.drawing == null) return null;

		final Graph graph = this.graph;
		final ElliottWaveFigure parent = graph.getFigureAsPlotter(((ElliottWave) this.drawing).getParentId());
		if (parent == this) return null;
		return parent;
	}

	public final List getChildren2() {
		// Scans every indicator in the graph for figures whose parent is this one. A child is kept
		// only when it is unfinished and not flagged to ignore issues, and one sharing this
		// figure's id is dropped.
		final List result = new ArrayList();
		if (graph == null || CommonUtils.isEmpty(graph.getIndicatorSet())) return result;

		// look for any structural parent/child relationships between the objects
		for (ElliottWaveFigure dr : (Set<ElliottWaveFigure>) graph.getIndicatorSet()) {
			if (dr == null || dr == this) continue;
			if (dr.getParentFigure() == this) {
				if (CommonUtils.isEqual(dr.getID(), this.getID())) continue; // disallow circular dependency
				if (!dr.finished && !dr.isFlagged()) result.add(dr);
			}
		}
		return result;
	}

	public final List getAllDescendants() {
		// All children of a node are added before any of their own children, so each level of a
		// branch precedes the next.
		final ArrayList list = new ArrayList();
		collectChildren(this, list);
		return list;
	}

	private void collectChildren(ElliottWaveFigure parent, List found) {
		// If any child of the node is already collected or is this figure, the cycle is logged and
		// this branch stops without adding any of the node's children.
		final List c = parent.getChildren2();
		for (final ElliottWaveFigure child : (List<ElliottWaveFigure>) c) {
			if (found.contains(child) || child == this) {
				CommonUtils.AppLogger.severe("ElliottWave::resolveChildren circular dependency: " + ((ElliottWave) this.drawing).getId() + " child: " + child.getID());
				return;
			}
		}

		found.addAll(c);
		for (final ElliottWaveFigure child : (List<ElliottWaveFigure>) c) {
			collectChildren(child, found);
		}
	}

	public final List getAncestors() {
		// The nearest parent comes first in the list, and the root comes last.
		final List list = new ArrayList();
		collectAncestors(this, list);
		return list;
	}

	private void collectAncestors(ElliottWaveFigure child, List found) {
		// Walks up the parent chain until it finds no parent, reaches this figure, or meets one
		// already collected, so a cycle cannot loop forever.
		while (true) {
			final ElliottWaveFigure parent = child.getParentFigure();
			if (parent == null || parent == this || found.contains(parent)) break;
			found.add(parent);
			child = parent;
		}
	}

	@Override
	public final void afterRestore() {
		// After loading, the parent link is re-resolved from the cached siblings, then layout is
		// forced and the point links are refreshed.
		super.afterRestore();
		setShowChannelState(false);
		layoutDone = false;
		layout();
		updateLinks();
		cachedSiblings = null;
	}

	/** Attempt to change the degree if different than the parent
	 *  @return true if anything was changed
	 */
	public final boolean adjustDegree() {
		// Without a parent, only a missing degree is filled in, derived from the bar-index span
		// between start and end. With a parent that has a degree, ignoring issues forces exactly
		// one degree below the parent. Otherwise the degree drops to one below the parent only
		// when it is missing or not already lower. Each change is snapshotted for undo first and
		// then pushed into the points.
		final ElliottWaveFigure parent = this.getParentFigure();
		if (parent == null) {
			if (this.getDegree() == null) {
				saveFigure(this);
				((ElliottWave) this.drawing).setDegree(WaveUtils.degreeForDuration(this.getEndWave().getBarIndex() - this.getStartWave().getBarIndex()));
				updateWaves();
				return true;
			}
			return false;
		} else if (parent.getDegree() == null) return false; // nothing to do

		if (((ElliottWave) this.drawing).isIgnoreIssues()) { // force the degree to be one lower than the parent
			final Enums.WaveDegree nd = parent.getDegree().nextLowerDegree();
			if (nd != this.getDegree()) {
				saveFigure(this);
				((ElliottWave) this.drawing).setDegree(nd);
				updateWaves();
				return true;
			}
		} else if (this.getDegree() == null || this.getDegree().isHigherOrEqual(parent.getDegree())) {
			saveFigure(this);
			((ElliottWave) this.drawing).setDegree(parent.getDegree().nextLowerDegree());
			updateWaves();
			return true;
		}
		return false;
	}

	/** Returns the end point of the elliott wave (last wave) */
	public final WavePoint getEndWave() {
		// Assumes the list is not empty, as getStartWave does.
		return waves.get(waves.size() - 1);
	}

	/** Returns the start point of the elliott wave (first wave) */
	public final WavePoint getStartWave() {
		return waves.get(0);
	}

	/** Returns the first wave after the last candle */
	public final WavePoint findFirstVisibleWave() {
		// Returns the first point, in list order, whose bar index lies beyond the last candle's
		// end, or null when every point is at or before it.
		final long end = graph.getLastCandleEnd();
		for (int i = 0; i < waves.size(); i++) {
			final WavePoint p = waves.get(i);
			if (p.getBarIndex() > end) return p;
		}
		return null;
	}

	public final void setShowRatios(boolean show) {
		((ElliottWave) this.drawing).setShowRatios(show);
	}

	public final boolean isShowRatios() {
		return ((ElliottWave) this.drawing).isShowRatios();
	}

	public final List<WavePoint> getWaves() {
		return waves;
	}

	@Override
	public final void beginDrag() {
		// Before a drag, each point's coordinate is kept by type, and every figure linked at a
		// point's position gets an undo snapshot.
		super.beginDrag();
		savedStates = new HashMap();
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			savedStates.put(wp.getType(), wp.getCoordinateLocation().copy());
			final List linked = findLinkedWaves(wp, false);
			linked.remove(wp);
			saveWaves(linked);
		}
	}

	@Override
	public final void endDrag() {
		// Children are marked unresolved and re-resolved from the cached siblings before this
		// figure resolves with a live search. Every point then re-attaches the neighbouring
		// figures found at its new spot.
		super.endDrag();
		if (!CommonUtils.isEmpty(savedStates)) {
			for (ElliottWaveFigure child : (List<ElliottWaveFigure>) getChildren2()) {
				saveFigure(child);
				((ElliottWave) child.drawing).setResolved(false);
				child.setShowChannelState(false);
			}
		}
		((ElliottWave) this.drawing).setResolved(false);
		setShowChannelState(true);
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			adjustLinkedParents(wp, findLinkedWaves(wp, true));
		}
		cachedSiblings = null;
	}

	@Override
	public final void addChild(Handle handle) {
		// Records the points linked to the handle's wave, excluding that point, as pendingWaves
		// and snapshots them. setActiveChild later moves those that belong to this figure or its
		// descendants, then clears the list.
		super.addChild(handle);
		final WavePoint wp = findHandleWave(handle);
		if (wp == null) return;
		pendingWaves = findLinkedWaves(wp, false);
		pendingWaves.remove(wp);
		saveWaves(pendingWaves);
	}

	@Override
	public final void removeChild(Handle handle) {
		// For a wave handle, the ratio drawings are told which handle moved. The moved point and
		// any points needing it relabel, and the ratio drawings are checked against the shown
		// settings, updated, and the geometry rebuilt.
		super.removeChild(handle);
		if (handle != startHandle && handle != endHandle) {
			boolean changed = false;
			for (Iterator it = ratioLines.iterator(); it.hasNext();) {
				final Drawable tl = (Drawable) it.next();
				if (tl.onHandleMoved(handle)) changed = true;
			}
			if (changed) {
				afterChange();
				refreshRatios();
			}
			final WavePoint wp = findHandleWave(handle);
			if (wp == null) return;
			wp.updateLabels();
			for (Iterator it = waves.iterator(); it.hasNext();) {
				final WavePoint other = (WavePoint) it.next();
				if (other.needsUpdate()) other.updateLabels();
			}
			if (!handlesMatchWaves()) onStructureChanged();
			refreshRatios();
			afterChange();
			return;
		}
		// one of the extension handles was moved: store the new horizontal offset
		final WavePoint first = waves.get(0);
		final WavePoint last = waves.get(waves.size() - 1);
		// An extension handle sets the offset to its x minus the later of the first and last
		// point's x, with a minimum of 100. For example, a handle at 450 with points at 300 and
		// 400 gives 50, which is raised to 100, so both handles are put back at x 500.
		double offset = handle.getX() - CommonUtils.max(new double[] { first.getTimeX(), last.getTimeX() });
		if (offset < 100.0) offset = 100.0;
		((ElliottWave) this.drawing).setExtensionOffset(offset);
		final double x = CommonUtils.max(new double[] { first.getTimeX(), last.getTimeX() }) + ((ElliottWave) this.drawing).getExtensionOffset();
		startHandle.setLocation(x, first.getStrokeWidthValue());
		endHandle.setLocation(x, last.getStrokeWidthValue());
		afterChange();
	}

	@Override
	public final void setActiveChild(Handle handle) {
		try {
			// After the base moves the handle, extension handles need nothing more. For a wave
			// handle, the linked points are snapshotted, and an origin or fixed point re-resolves
			// this figure's parent with a live search. Neighbouring figures are then re-attached,
			// pending points follow the wave, order is restored, and layout reruns. pendingWaves
			// and the sibling cache are cleared even on failure.
			super.setActiveChild(handle);
			if (handle == startHandle || handle == endHandle) return;
			final WavePoint wp = findHandleWave(handle);
			if (wp == null) return;
			final List linked = findLinkedWaves(wp, true);
			saveWaves(linked);
			if (wp.isOrigin() || wp.isFixed()) {
				((ElliottWave) this.drawing).setResolved(false);
				setShowChannelState(true);
			}
			adjustLinkedParents(wp, linked);
			if (!CommonUtils.isEmpty(pendingWaves)) {
				final Set descendants = getDescendantIds();
				for (Iterator it = new ArrayList(pendingWaves).iterator(); it.hasNext();) {
					final WavePoint e = (WavePoint) it.next();
					// Points of unrelated figures stay where they are. Only points whose wave id
					// belongs to a descendant, or whose data equals this figure's id, are moved.
					if (!descendants.contains(e.getWaveId()) && !CommonUtils.isEqual(e.getData(), getID())) continue;
					saveWave(e);
					moveLinkedWave(e, wp.getBarIndex(), wp.getPrice());
					fixWaveOrder(e);
					pendingWaves.remove(e);
				}
			}
			fixWaveOrder(wp);
			layoutDone = false;
			layout();
		} finally {
			pendingWaves = null;
			cachedSiblings = null;
		}
	}

	@Override
	public boolean contains5(double x, double y) {
		// The bounds test rejects distant points first. Wave lines count only while editing or
		// when the study shows them. A hit is anything within 6 pixels of a wave, channel or fib
		// segment, a visible point, or any ratio drawing, and otherwise the base test decides.
		if (!getBounds3().contains(x, y)) return false;
		if (lines != null && (isEditing() || ((ElliottWave) this.drawing).isShowLines(getBarData()))) {
			for (Iterator it = lines.iterator(); it.hasNext();) {
				final Line2D line = (Line2D) it.next();
				if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6.0) return true;
			}
		}
		if (channelLines != null) {
			for (Iterator it = channelLines.iterator(); it.hasNext();) {
				final Line2D line = (Line2D) it.next();
				if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6.0) return true;
			}
		}
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			if (wp.isVisible() && wp.hitTest(x, y)) return true;
		}
		if (fibLine != null && HttpUtil.getDistanceToLine(x, y, fibLine) < 6.0) return true;
		for (Iterator it = ratioLines.iterator(); it.hasNext();) {
			final Drawable tl = (Drawable) it.next();
			if (tl.hitTest(x, y)) return true;
		}
		return super.contains5(x, y);
	}

	protected void drawFigure(Graphics2D g) {
		final List lines = this.lines;
		final List waves = this.waves;
		// Until afterChange has built the lines, nothing is drawn. After that the drawing order is
		// wave lines, base lines, the fib segment, ratio drawings, points, and finally the channel
		// on top.
		if (lines == null || waves == null) return;

		if (((ElliottWave) this.drawing).isShowLines(getBarData())) {
			g.setStroke(UiUtil.thicken(((ElliottWave) this.drawing).getStroke(), selected));
			g.setPaint(getLineColor());
			for (Iterator it = lines.iterator(); it.hasNext();) {
				final Line2D line = (Line2D) it.next();
				if (!HttpUtil.isWithinBounds(line)) {
					CommonUtils.AppLogger.severe("ElliottWave::drawFigure() bad line! " + HttpUtil.lineToString(line));
					continue;
				}
				g.draw(line);
			}
		}
		paintLines(g);
		if (fibLine != null) {
			g.setStroke(UiUtil.thicken(LineStyles.EW_FIB_LINE, selected));
			g.setColor(getLineColor());
			g.draw(fibLine);
		}
		drawRatioLines(g);
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			if (wp.isVisible()) wp.draw(g);
		}
		final List channel = this.channelLines;
		if (CommonUtils.isEmpty(channel)) return;
		for (Iterator it = channel.iterator(); it.hasNext();) {
			final Line2D line = (Line2D) it.next();
			// If any channel line is out of bounds, it is logged and no channel line is drawn at
			// all.
			if (!HttpUtil.isWithinBounds(line)) {
				CommonUtils.AppLogger.severe("ElliottWave::drawFigure() bad channel line! " + HttpUtil.lineToString(line));
				return;
			}
		}
		g.setStroke(UiUtil.thicken(((ElliottWave) this.drawing).getStroke(), selected));
		g.setPaint(getLineColor());
		g.draw((Shape) channel.get(0));
		// With the midline shown, index 1 uses the midline stroke and index 2 the wave stroke
		// again. Without it, index 1 is drawn with the wave stroke.
		if (getStudy().getShowMidLine()) {
			g.setStroke(LineStyles.MIDDLE_LINE);
			if (channel.size() > 1) g.draw((Shape) channel.get(1));
			g.setStroke(UiUtil.thicken(((ElliottWave) this.drawing).getStroke(), selected));
			g.setPaint(getLineColor());
			if (channel.size() > 2) g.draw((Shape) channel.get(2));
		} else if (channel.size() > 1) {
			g.draw((Shape) channel.get(1));
		}
	}

	@Override
	public final void paintForeground(Graphics2D g) {
		// Point labels are drawn after the base foreground so they sit above it. Nothing is drawn
		// before the points exist.
		if (waves == null) return;
		super.paintForeground(g);
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			if (wp.isVisible()) wp.drawLabel(g);
		}
	}

	@Override
	protected void doPaint(Graphics2D g) {
		// The figure is painted first and its children over it.
		drawFigure(g);
		paintChildren(g);
	}

	@Override
	protected final void paintBody(Graphics2D g) {
		// When the study's own lines are hidden, the wave lines are still drawn here, with the
		// selected stroke while hovered, limited to lines meeting the visible bounds. Every child
		// handle is drawn after them.
		final ElliottWave study = (ElliottWave) this.drawing;
		if (study == null) return;
		final List lines = this.lines;
		if (!study.isShowLines(getBarData()) && lines != null) {
			if (hovered) g.setStroke(UiUtil.thicken(LineStyles.WAVE_LINE_SELECTED, selected));
			else g.setStroke(UiUtil.thicken(study.getStroke(), selected));
			g.setPaint(getLineColor());
			final Rectangle2D visible = graph.getVisibleBounds();
			for (Iterator it = lines.iterator(); it.hasNext();) {
				final Line2D line = (Line2D) it.next();
				if (visible != null && visible.intersects(line.getBounds())) g.draw(line);
			}
		}
		for (Iterator it = children.iterator(); it.hasNext();) {
			final Handle handle = (Handle) it.next();
			handle.draw(g);
		}
	}

	private void drawRatioLines(Graphics2D g) {
		// Draws from a snapshot copy of the list, skipping the loop when there are no ratio lines.
		if (!CommonUtils.isEmpty(ratioLines)) {
			for (Iterator it = new ArrayList(ratioLines).iterator(); it.hasNext();) {
				final Drawable tl = (Drawable) it.next();
				tl.draw(g);
			}
		}
	}

	protected final void addRatioLine(Drawable line) {
		// Recreates the list if it is null, so subclasses can add lines at any point after
		// construction.
		if (ratioLines == null) ratioLines = new ArrayList();
		ratioLines.add(line);
	}

	protected final void clearRatioLines() {
		// Disposes each drawing before emptying the list; the list object itself is kept.
		if (!CommonUtils.isEmpty(ratioLines)) {
			for (Iterator it = ratioLines.iterator(); it.hasNext();) {
				final Drawable tl = (Drawable) it.next();
				tl.dispose();
			}
			ratioLines.clear();
		}
	}

	/** Rebuilds the menus, the ratio lines and the layout after points were added or removed */
	protected final void rebuild() {
		// Clears the popup groups so the menus are built again, lets subclasses rebuild their
		// ratio drawings, and then forces a full layout.
		clearPopupGroups();
		onStructureChanged();
		relayout();
	}

	/** Fills the channel lines */
	protected void buildChannel() { }

	@Override
	protected void afterChange() {
		// Without a ready graph nothing is rebuilt, and the previous geometry stays in place.
		if (!graph.isReady()) return;

		lines = new ArrayList();
		// Each segment runs from a point's predecessor to the point, and is added only when the
		// later point is visible. The variable last ends at the last visible point after index 0,
		// or at the start wave when there is none.
		WavePoint last = waves.get(0); // last visible wave
		for (int i = 1; i < waves.size(); i++) {
			final WavePoint prev = waves.get(i - 1);
			final WavePoint wp = waves.get(i);
			if (wp.isVisible()) {
				final Line2D line = createScreenLine(prev.getLocation(), wp.getLocation());
				if (line != null) lines.add(line);
				last = wp;
			}
		}

		// The extent starts at infinities so the first visible point sets it. It then grows with
		// the channel lines and with any shown or pinned ratio drawings.
		double minY = Double.POSITIVE_INFINITY;
		double minX = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			if (!wp.isVisible()) continue;
			final double lower = wp.getLowerBound();
			final double upper = wp.getUpperValue();
			final double left = wp.getLeftBound();
			final double right = wp.getRightBound();
			if (minY > lower) minY = lower;
			if (minX > left) minX = left;
			if (maxY < upper) maxY = upper;
			if (maxX < right) maxX = right;
		}

		if (isDrawingChannel() && ((ElliottWave) this.drawing).isShowChannel()) {
			this.channelLines = new ArrayList();
			buildChannel();
			for (Iterator it = this.channelLines.iterator(); it.hasNext();) {
				final Line2D line = (Line2D) it.next();
				if (line == null) continue;
				final Rectangle2D bounds = line.getBounds2D();
				if (bounds.getX() < minX) minX = bounds.getX();
				if (bounds.getMaxX() > maxX) maxX = bounds.getMaxX();
				if (bounds.getY() < minY) minY = bounds.getY();
				if (bounds.getMaxY() > maxY) maxY = bounds.getMaxY();
			}
		} else {
			this.channelLines = null;
		}

		if (!CommonUtils.isEmpty(ratioLines)) {
			for (Iterator it = ratioLines.iterator(); it.hasNext();) {
				final Drawable tl = (Drawable) it.next();
				if (!tl.getRatioSettings().isShowRatio() && !tl.getRatioSettings().isPinned()) continue;
				final Rectangle2D bounds = tl.getBounds();
				if (bounds == null) continue;
				if (bounds.getX() < minX) minX = bounds.getX();
				if (bounds.getMaxX() > maxX) maxX = bounds.getMaxX();
				if (bounds.getY() < minY) minY = bounds.getY();
				if (bounds.getMaxY() > maxY) maxY = bounds.getMaxY();
			}
		}

		styledShapes = new ArrayList();
		final Point2D startLoc = getStartWave().getLocation();
		final Point2D endLoc = last.getLocation();
		// Both handles sit to the right of the start and the last visible point by the extension
		// offset. For example, a start at x 120, a last point at x 300 and an offset of 100 put
		// both handles at x 400, at the start y and the end y respectively.
		double x = CommonUtils.max(new double[] { startLoc.getX(), endLoc.getX() }) + ((ElliottWave) this.drawing).getExtensionOffset();
		startHandle.setLocation(x, startLoc.getY());
		endHandle.setLocation(x, endLoc.getY());
		final ElliottWave study = (ElliottWave) this.drawing;
		// Handles show only for extension or retracement ratios that are not anchored at the start
		// origin. When anchored at the origin, the price and time ratios are placed at the start
		// wave's x instead.
		final boolean showHandles = !study.isStartOrigin() && (study.isExtension() || study.isRetracement());
		startHandle.setVisible(showHandles);
		endHandle.setVisible(showHandles);
		if (study.isStartOrigin()) x = getStartWave().getTimeX();
		addPriceRatios(startLoc, endLoc, (int) x);
		addTimeRatios(endLoc, startLoc, (int) x);
		addCircleRatios(startLoc, endLoc);
		addFanRatios(startLoc, endLoc);
		addArcRatios(startLoc, endLoc);
		// The ratio adders fill styledShapes before the base afterChange runs, and the fib segment
		// exists only if that produced any shape.
		super.afterChange();

		if (!CommonUtils.isEmpty(styledShapes)) {
			fibLine = createSegment(getStartWave().getLocation(), last.getLocation());
			if (fibLine != null) {
				final Rectangle2D bounds = fibLine.getBounds2D();
				if (bounds.getMaxX() > maxX) maxX = bounds.getMaxX();
				if (bounds.getY() < minY) minY = bounds.getY();
			}
		} else {
			fibLine = null;
		}
		// The new bounds are the union of the previous bounds and the computed extent, so bounds
		// only grow in this step. The offset is then set to minus half the width and height.
		setBounds(getBounds3().createUnion(computeBounds(minX, maxX, minY, maxY)));
		setOffset2(getBounds3().getWidth() * -1.0 / 2.0, getBounds3().getHeight() * -1.0 / 2.0);
	}

	/** Find the wavepoint within the given pixel range of a location */
	public final WavePoint findWaveNear(Point2D location, int range) {
		// Uses a square of side range centred on the location. For example, location (100, 50)
		// with range 10 covers x 95 to 105 and y 45 to 55. The first point inside it, in list
		// order, wins.
		Rectangle r = new Rectangle(((int) location.getX()) - range / 2, ((int) location.getY()) - range / 2, range, range);
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (r.contains(wp.getLocation())) { return wp; }
		}
		return null;
	}

	/** Find the wavepoint with a matching time/price */
	public final WavePoint findWaveByTime(long barIndex, double waveValue) {
		// Matches the bar index exactly, and compares the given value with the point price
		// converted by getPriceValue using exact double equality. The first match in list order
		// wins.
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.getBarIndex() == barIndex && getGraph2().getPriceValue(wp.getPrice()) == waveValue) return wp;
		}
		return null;
	}

	/** Finds the wavepoint that matches the type passed */
	public final WavePoint findWaveOfType(final Enums.WaveType type) {
		// Returns the first point of the given type; a null type or no match gives null.
		if (type == null) return null;
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.getType() == type) return wp;
		}
		return null;
	}

	/** Returns a handle that is at the location of the mouse point */
	@Override
	public final Handle getChildAt(Point2D point) {
		// Wave point handles are tested before the base children, so a point wins wherever both
		// overlap.
		for (Iterator it = waves.iterator(); it.hasNext();) {
			WavePoint wp = (WavePoint) it.next();
			if (wp.hitTest(point.getX(), point.getY())) return wp.getHandle();
		}

		return super.getChildAt(point);
	}

	/** Retrieve the data for this elliott wave */
	public final ElliottWave getData() {
		return (ElliottWave) this.drawing;
	}

	/** True when the wave's rule issues are ignored */
	public final boolean isFlagged() {
		return getData().isIgnoreIssues();
	}

	/** The chart point where the wave ends */
	public final app.chart.ChartPoint getEndPoint() {
		return getData().getEndPoint();
	}

	/** Can the user edit this component? */
	@Override
	protected final boolean isInteractive() {
		// Always true, so this figure always takes part in user editing.
		return true;
	}

	/** Returns the tooltip text to display over the given point */
	@Override
	protected final String getTooltipText(Point2D point) {
		// Builds the wave kind, the degree and the start and end times. When the start and end
		// prices differ, a price span is added in between: in points for cash instruments on a
		// price graph, otherwise as a formatted price. The span is followed by its fraction of the
		// start price, shown to four decimals and negated for downward waves; for example, a span
		// of 10 from a start of 200 shows 0.0500.
		final Graph graph = this.graph;
		final WavePoint start = getStartWave(), end = getEndWave();
		if (graph == null || start == null || end == null) return "";
		final ChartSettings settings = graph.getSettings();
		MWInstrument inst = graph.getAlertInstrument();
		if (inst == null || settings == null) return "";

		StringBuilder result = new StringBuilder();

		result.append(((ElliottWave) this.drawing).getWave());
		result.append("\nDegree: ").append(((ElliottWave) this.drawing).getDegree());

		double span = graph.getMainPanel().toPriceUnits(Math.abs(start.getPrice() - end.getPrice()));
		if (span != 0) {
			if (graph instanceof PriceGraph && inst.getType() == Enums.InstrumentType.CASH) result.append("\n").append(CommonUtils.formatNumber(span / inst.getPointSize(), 1));
			else result.append("\n").append(graph.getMainPanel().formatPriceValue(span));
			
			double per = span / start.getPrice();
			if (!isUpward()) per = -per;
			result.append(" (").append(CommonUtils.formatDouble(per, 4)).append(")");
		}

		BarSize interval = graph.getBarSize();
		long startTime = start.getBarIndex(), endTime = end.getBarIndex();
		// filter to minute level if needed
		if (interval.isLinear()) {
			if (!interval.isIntraday()) {
				startTime = CommonUtils.toPeriodStart(startTime);
				endTime = CommonUtils.toPeriodStart(endTime);
			} else if (interval.getIntervalType() != IntervalType.SECOND) {
				startTime = CommonUtils.truncateToMinute(startTime);
				endTime = CommonUtils.truncateToMinute(endTime);
			}
		}
		result.append("\n").append(ComponentFactory.formatTimestamp(startTime, settings.getTimeZone())).append(" - ").append(ComponentFactory.formatTimestamp(endTime, settings.getTimeZone()));

		return result.toString();
	}

	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder();
		string.append(((ElliottWave) this.drawing).getWave());
		string.append(" degree: ").append(this.getDegree());
		string.append(" start: ").append(CommonUtils.formatTime(getStartWave().getBarIndex()));
		string.append(" end: ").append(CommonUtils.formatTime(getEndWave().getBarIndex()));
		return string.toString();
	}

	// moves neighbouring waves of the same figure so the time order stays intact
	private void fixWaveOrder(WavePoint wp) {
		// Pushes the other points of the same figure so that none crosses the moved point in time.
		// For example, with points at bars 10, 20 and 30, moving the middle one to bar 35 moves
		// the point at 30 to 35 at its own price. Points moved this way drag their linked waves
		// along.
		final ElliottWaveFigure basis = wp.getWave();
		final List waves = basis.waves;
		final int index = waves.indexOf(wp);

		for (int i = index + 1; i < waves.size(); i++) {
			final WavePoint pt = (WavePoint) waves.get(i);
			if (wp.getBarIndex() > pt.getBarIndex()) moveLinkedWave(pt, wp.getBarIndex(), pt.getPrice());
		}
		for (int i = index - 1; i >= 0; i--) {
			final WavePoint pt = (WavePoint) waves.get(i);
			if (wp.getBarIndex() < pt.getBarIndex()) moveLinkedWave(pt, wp.getBarIndex(), pt.getPrice());
		}
	}

	protected final void removeWave(WavePoint wp) {
		// Detaches the handle, drops the point, and clears the drawing's coordinate for that type;
		// a null point is ignored.
		if (wp == null) { return; }

		this.removeChild2(wp.getHandle());
		waves.remove(wp);
		((ElliottWave) this.drawing).setPoint(wp.getType().coordinate, null);
	}

	protected final WavePoint addWave(double bar, double price, Enums.WaveType type) {
		((ElliottWave) this.drawing).setPoint(type.coordinate, graph.toPoint(bar, price));
		final WavePoint wp = new WavePoint(this, type);
		waves.add(wp);
		addChild2(wp.getHandle());
		wp.updateData();
		return wp;
	}

	// find all points that are dangling or bound to this wavepoint
	private List findLinkedWaves(WavePoint wp, boolean moving) {
		// The search is handed to WaveUtils as it is. The result can include the point itself,
		// which most callers remove.
		return WaveUtils.findWavePointsNear(getGraph2(), wp, moving);
	}

	/** Applies a new time/price to an elliott wavepoint and to all waves linked to it */
	protected final void moveWave(WavePoint wp, long barIndex, double price) {
		// Snapshots the point, moves it, and then moves every other point linked at its old spot
		// onto the new position, restoring time order inside each of their figures.
		final List linkedWaves = findLinkedWaves(wp, false);
		linkedWaves.remove(wp);

		saveWave(wp);
		wp.setPosition(barIndex, price);

		// now move the linked waves
		for (Iterator it2 = linkedWaves.iterator(); it2.hasNext();) {
			final WavePoint e = (WavePoint) it2.next();
			saveWave(e);
			e.setPosition(wp.getBarIndex(), wp.getPrice());
			fixWaveOrder(e);
		}
	}

	/**
	 * Appends a wave to the end wave of <code>this</code> figure
	 * @param waveChild to be appended
	 */
	public final void appendWave(WavePoint waveChild) {
		// The appended point becomes a child of this figure's end wave, and the figure's time
		// order is then restored around the end wave.
		WavePoint ourWp = getEndWave();
		ourWp.addChildPoint(waveChild);
		this.fixWaveOrder(ourWp);
		cachedSiblings = null;
	}

	// Moves the wave and all waves linked to it to the new position
	private void moveLinkedWave(WavePoint wp, long newIndex, double newPrice) {
		// The linked points are found at the old spot before the move, and the points near the new
		// spot after it. An origin or fixed point re-resolves its figure's parent with a live
		// search. Linked points move along only when they belong to a descendant of the moved
		// point's figure or carry its id, and each then re-attaches to the figures at the new
		// spot.
		final Graph graph = getGraph2();
		final ElliottWaveFigure basis = wp.getWave();
		final List linked = findLinkedWaves(wp, false);
		wp.setPosition(newIndex, newPrice);
		wp.updateLabels();
		final List nodes = WaveUtils.findWavePointsNear(graph, wp, true);

		if (wp.isOrigin() || wp.isFixed()) {
			final ElliottWaveFigure self = basis;
			((ElliottWave) self.drawing).setResolved(false);
			self.setShowChannelState(true);
		}
		adjustLinkedParents(wp, nodes);

		// propagate this wave's position to the linked waves
		if (CommonUtils.isEmpty(linked)) return;
		final Set descendents = basis.getDescendantIds();
		for (Iterator it2 = linked.iterator(); it2.hasNext();) {
			final WavePoint e = (WavePoint) it2.next();
			if (!descendents.contains(e.getWaveId()) && !CommonUtils.isEqual(e.getData(), basis.getID())) continue;
			saveWave(e);
			e.setPosition(wp.getBarIndex(), wp.getPrice());
			fixWaveOrder(e);
			adjustLinkedParents(e, nodes);
		}
	}

	// re-attaches the linked waves to their parents when a wave is moved
	private void adjustLinkedParents(WavePoint current, List nodes) {
		// For every other figure at the same spot that does not ignore issues, an origin point
		// snaps to the moved point when that figure ends no later than the moved point's next
		// point. If it ends exactly there it is attached as a child; otherwise it becomes this
		// figure's parent. An attached figure is skipped when its unfinished parent's degree is
		// not above this figure's. Fixed points are handled the same way against the previous
		// point.
		if (CommonUtils.isEmpty(nodes)) { return; }
		nodes = new ArrayList(nodes);
		nodes.remove(current);

		final ElliottWaveFigure basis = current.getWave();
		final ElliottWave _self = (ElliottWave) basis.drawing;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			final WavePoint wavePoint = (WavePoint) it.next();
			final ElliottWaveFigure parent = wavePoint.getWave();
			final ElliottWave _parent = (ElliottWave) parent.drawing;
			if (_parent.isIgnoreIssues()) continue;

			if (wavePoint.isOrigin() && !current.isFixed()) {
				final WavePoint parEnd = wavePoint.getWave().getEndWave();
				// Example: the moved point's next point is at bar 80 and the other figure ends at
				// bar 80, so it is attached at the next point's type. An end at bar 70 would
				// instead make it a parent starting at the moved point.
				if (parEnd.getBarIndex() <= current.getNextPoint().getBarIndex()) {
					saveWave(wavePoint);
					wavePoint.setPosition(current.getBarIndex(), current.getPrice());
					if (parEnd.getBarIndex() == current.getNextPoint().getBarIndex()) {
						_self.attachChild(current.getNextPoint().getType(), _parent);
					} else {
						if (_parent.isAttached()) {
							final ElliottWaveFigure parentOfParent = graph.getFigureAsPlotter(_parent.getParentId());
							if (parentOfParent != null && 
							!parentOfParent.finished && 
							parentOfParent.getDegree().isLowerOrEqual(_self.getDegree())) continue;
						}
						_self.setParents(current.getType(), null, _parent);
					}
					wavePoint.getWave().adjustDegree();
				}
				continue;
			}
			if (wavePoint.isFixed() && !current.isOrigin()) {
				final WavePoint parOrigin = wavePoint.getWave().getStartWave();
				if (parOrigin.getBarIndex() >= current.getPreviousPoint().getBarIndex()) {
					saveWave(wavePoint);
					wavePoint.setPosition(current.getBarIndex(), current.getPrice());
					if (parOrigin.getBarIndex() == current.getPreviousPoint().getBarIndex()) {
						_self.attachChild(current.getType(), _parent);
					} else {
						if (_parent.isAttached()) {
							final ElliottWaveFigure parentOfParent = graph.getFigureAsPlotter(_parent.getParentId());
							if (parentOfParent != null && 
							!parentOfParent.finished && 
							parentOfParent.getDegree().isLowerOrEqual(_self.getDegree())) continue;
						}
						_self.setParents(null, current.getType(), _parent);
					}
					wavePoint.getWave().adjustDegree();
				}
			}
		}
	}

	private void setShowChannelState(boolean state) {
		// Hidden studies keep their parent link and only get the degree check. With state true the
		// candidates come from a live search at the start and end points; otherwise they come from
		// the cached siblings.
		ElliottWave study = (ElliottWave) this.drawing;
		if (!study.isHidden()) {
			// find the best parent figure now that all our points match
			final WavePoint start = getStartWave(), end = getEndWave();
			ElliottWaveFigure ewf = null;
			Enums.WaveType mType = null, mInterval = null;
			final ElliottWaveFigure parent = getParentFigure();

			final List yVals = state ? findLinkedWaves(start, state) : WaveUtils.findPointsInList(loadSiblings(), start.getBarIndex(), start.getPrice());
			yVals.remove(start);
			yVals.remove(end);
			final List xVals = state ? findLinkedWaves(end, state) : WaveUtils.findPointsInList(loadSiblings(), end.getBarIndex(), end.getPrice());
			xVals.remove(end);
			xVals.remove(start);

			// build up the candidate list
			final Set xSet = new HashSet();
			for (final Object o : yVals) {
				final WavePoint wp = (WavePoint) o;
				if (wp.isFixed()) continue;
				// A figure starting at this start qualifies only if its next point reaches at
				// least to this end, so it can contain the wave. The lowest degree among such
				// candidates is kept.
				if (wp.getNextPoint().getBarIndex() < end.getBarIndex()) continue; // must contain end

				xSet.add(wp.getWaveId());

				if (ewf == null) { ewf = wp.getWave(); mType = wp.getType(); }
				else {
					Enums.WaveDegree degree = wp.getWave().getDegree();
					if (degree != null && degree.isLower(ewf.getDegree())) { ewf = wp.getWave(); mType = wp.getType(); }
				}
			}
			for (final Object o : xVals) {
				final WavePoint wp = (WavePoint) o;
				if (wp.isOrigin()) continue;
				if (wp.getPreviousPoint().getBarIndex() > start.getBarIndex()) continue;

				// A figure seen from both ends is an exact parent and wins at once. Otherwise the
				// candidates ending at this end are compared by lowest degree, and each can
				// replace the earlier choice.
				if (xSet.contains(wp.getWaveId())) {
					ewf = wp.getWave(); mType = wp.getPreviousPoint().getType(); mInterval = wp.getType();
					break; // exact match found
				}
				if (ewf == null) { ewf = wp.getWave(); mInterval = wp.getType(); }
				else {
					Enums.WaveDegree degree = wp.getWave().getDegree();
					if (degree != null && degree.isLower(ewf.getDegree())) { ewf = wp.getWave(); mInterval = wp.getType(); }
				}
			}

			if (ewf != null) {
				// The chosen parent and its ancestors are snapshotted before the link changes.
				// With no candidate, the old parent chain is snapshotted and the parent id and
				// both types are cleared.
				saveFigure(ewf);
				for (final ElliottWaveFigure p : (List<ElliottWaveFigure>) ewf.getAncestors()) saveFigure(p);
				study.setParentId(ewf.getID());
				study.setOriginParent(mType);
				study.setTerminalParent(mInterval);
			} else {
				// no parent found - clear the parent values
				if (parent != null) {
					saveFigure(parent);
					for (final ElliottWaveFigure p : (List<ElliottWaveFigure>) parent.getAncestors()) saveFigure(p);
				}
				study.setParentId((Object) null);
				study.setOriginParent((Enums.WaveType) null);
				study.setTerminalParent((Enums.WaveType) null);
			}
		}
		adjustDegree();
		((ElliottWave) this.drawing).setResolved(true);
	}

	private Set getDescendantIds() {
		// Collects the ids of every descendant figure, skipping null entries; moveLinkedWave and
		// setActiveChild use it to decide which points may be moved.
		final Set result = new HashSet();
		for (ElliottWaveFigure fig : (List<ElliottWaveFigure>) getAllDescendants()) {
			if (fig != null) result.add(fig.getID());
		}
		return result;
	}

	// Returns the wavepoint that matches the handle passed in
	private WavePoint findHandleWave(Handle handle) {
		// Identity match on the handle; extension handles and foreign handles give null.
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			if (wp.getHandle() == handle) return wp;
		}
		return null;
	}

	private void saveWaves(Collection c) {
		// Snapshots each point's figure; an empty or null collection does nothing.
		if (CommonUtils.isEmpty(c)) return;

		for (Iterator it = c.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			saveWave(wp);
		}
	}

	private void saveFigure(ElliottWaveFigure fig) {
		// An undo record is taken at most once per figure id per edit, so the first call keeps the
		// state from before any change and later calls are ignored. The map keeps the order in
		// which figures were first touched.
		if (fig == null) return;
		if (undoEdits == null) undoEdits = new LinkedHashMap();
		if (undoEdits.containsKey(fig.getID())) return;
		undoEdits.put(fig.getID(), new ChangeRecord((ElliottWave) fig.drawing, getParent().getModel(), false));
	}

	/** Save the wave's pre-update state */
	private void saveWave(WavePoint wp) {
		if (wp == null) return;
		// Records the whole figure owning the point, keyed by the point's wave id, in the same
		// map, so saving several points of one figure keeps only the first snapshot.
		if (undoEdits == null) undoEdits = new LinkedHashMap();
		if (undoEdits.containsKey(wp.getWaveId())) {
			return;
		}
		final ElliottWaveFigure basis = wp.getWave();
		undoEdits.put(wp.getWaveId(), new ChangeRecord((ElliottWave) basis.drawing, getParent().getModel(), false));
	}

	// find all siblings that overlap individual wavepoints in the elliott wave
	private void updateLinks() {
		// For each point, the sibling points at the same bar and price share one list, and the
		// unfinished figures' points and this point receive it and reload their data. Once this
		// figure is finished, its own point is removed from that list first.
		final List siblings = loadSiblings();
		for (Iterator it = waves.iterator(); it.hasNext();) {
			final WavePoint wp = (WavePoint) it.next();
			final List linked = WaveUtils.findPointsInList(siblings, wp.getBarIndex(), wp.getPrice());
			if (finished) linked.remove(wp);
			for (Iterator it2 = linked.iterator(); it2.hasNext();) {
				final WavePoint e = (WavePoint) it2.next();
				if (e == wp || e.getWave() == null) continue;
				if (e.getWave().finished) continue;
				e.setSiblings(linked);
				e.updateData();
			}
			wp.setSiblings(linked);
			wp.updateData();
		}
	}

	@Override
	public final FibRatioDrawing getRatioDrawing() {
		// Each of these three accessors returns the same drawing object, seen through a different
		// interface.
		return (ElliottWave) this.drawing;
	}

	@Override
	public final ChartDrawing getStudy() {
		return (ElliottWave) this.drawing;
	}

	@Override
	public final Figure2 getStyle() {
		return (ElliottWave) this.drawing;
	}

}
