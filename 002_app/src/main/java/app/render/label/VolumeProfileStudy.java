/*
 * Draws a volume profile over a time range picked by two anchor handles on a chart. recalculate
 * turns the handle times into the first and last candles and their high and low, then loadData
 * fetches the tick history for that range on a background task and fills a VolumeProfile.
 * computeProfile runs ValueAreaCalculator on it to get the value-area prices, POC and VWAP, plus
 * one volume bar per price level. afterChange converts those prices into pixel geometry (area,
 * labels, level lines, hit bounds) and doPaint draws it. In replay mode the end handle follows the
 * last candle, and live ticks from tick are added to the profile, which is recomputed at most once
 * a second. The fields startBar, endBar, volumeData, profile and loading are shared by the UI-side
 * methods and the background tasks.
 */
package app.render.label;

import app.orders.TickListener;

import app.chart.BarDataManager;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.UndoSupport;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import app.drawing2.GraphModel;
import app.drawing2.LabelStyle;
import app.drawing2.ChartDrawing;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ProfileSettingsPanel;
import app.chart.settings2.OfaSettingsPanel;
import app.chart.settings2.ComponentPropertiesDialog2;

import app.layout.UiUtil;

import actions.ActionGroup;

import app.action.ChartActions;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;

import app.io.Figure2;
import app.io.LineStyle;

import draw.label.AnchorPoint;

import flagM.ChangeRecord;

import app.bar.ValueAreaCalculator;
import app.bar.Tick;
import app.bar.PriceLevel;
import app.bar.VolumeProfile;
import app.bar.Bar;
import app.bar.Bar2;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.Context;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.ContextMenu;

/**
 * Registers itself as a tick listener on the chart's analysis in every constructor; refresh
 * unregisters it.
 */
public final class VolumeProfileStudy extends AbstractDrawComponent implements TickListener {
	/**
	 * Pixel rectangle of the study, clipped left and right to the panel in afterChange; while
	 * null, doPaint, createLevelLine and positionLabel do nothing.
	 */
	private Rectangle area;
	private TextBox topLabel;
	private TextBox bottomLabel;
	private TextBox pocLabel;
	private TextBox vahLabel;
	private TextBox levelLabel1;
	private TextBox levelLabel2;
	private TextBox levelLabel3;
	private TextBox levelLabel4;
	private Line2D levelLine1;
	private Line2D levelLine2;
	private Line2D levelLine3;
	private Line2D levelLine4;
	private Line2D levelLine5;
	private Line2D levelLine6;
	/**
	 * Starts as an empty list and is replaced in afterChange once levelStep has been computed.
	 */
	private List<Line2D> extraLevelLines = Collections.emptyList();
	/**
	 * Stored in time and price rather than pixels, so updateVolumeBars can rebuild vwapPath at the
	 * current scale without reloading.
	 */
	private List<Coordinate> vwapCoordinates = null;
	private Path2D vwapPath;
	AnchorPoint startHandle, endHandle;
	/**
	 * A zero in either price makes afterChange run recalculate first.
	 */
	private double topPrice = 0, bottomPrice = 0;
	private Bar startBar, endBar;
	VolumeProfile volumeData;
	private ValueAreaCalculator profile;
	/**
	 * Set to -1 when the profile has two or fewer price levels; afterChange then builds no extra
	 * lines.
	 */
	private double levelStep = -1;
	/**
	 * Set to null while a load runs, so painting and hit tests ignore bars from the previous
	 * range.
	 */
	private List<BarLabelBounds> volumeBars;
	/**
	 * The last loaded range lets loadData skip a reload of the same range; lastUpdateTime
	 * throttles recomputation in tick.
	 */
	private long lastStartTime = 0, lastEndTime = 0, lastUpdateTime = 0;
	/**
	 * True while a background load runs; it blocks tick, hides the profile in doPaint and stops a
	 * second load from starting.
	 */
	private boolean loading = false;
	/**
	 * Static, so it is shared by every instance; while it is set, loadData returns at once for all
	 * studies.
	 */
	private static boolean activating = false;

	/**
	 * Starts with pixel points (0,300) and (300,0), which the private constructor converts to data
	 * points.
	 */
	public VolumeProfileStudy(DrawableArea view) {
		this((Graph) view, new Point2D.Double(0, 300), new Point2D.Double(300, 0));
	}

	public VolumeProfileStudy(LabelStyle drawing, Graph graph) {
		super(drawing, graph);
		graph.getSettings().getAnalysis().addTickListener(this);
	}

	private VolumeProfileStudy(Graph graph, Point2D start, Point2D end) {
		super(new LabelStyle(graph.toDataPointFromPoint(start), graph.toDataPointFromPoint(end)), graph);
		graph.getSettings().getAnalysis().addTickListener(this);
	}

	@Override
	public String getTypeName() {
		return getString("CMP_OFA_VOLUME_PROFILE");
	}

	@Override
	public String getDescription() {
		return getString("CMP_OFA_VOLUME_PROFILE") + " " + CommonUtils.formatDate(getStartTime(), "MM/dd/yyyy HH:mm") + " - "
				+ CommonUtils.formatDate(getLatestTime(), "MM/dd/yyyy HH:mm");
	}

	@Override
	public ComponentPropertiesDialog2 createSettingsDialog() {
		return new ProfileSettingsPanel(this);
	}

	@Override
	public ComponentPropertiesDialog createPropertiesPopup() {
		return new OfaSettingsPanel(this);
	}

	@Override
	public void refresh() {
		if (graph != null) {
			graph.getSettings().getAnalysis().removeTickListener(this);
		}
		super.refresh();
		startHandle = endHandle = null;
	}

	@Override
	protected boolean isInteractive() {
		return true;
	}

	@Override
	protected String getTooltipText(Point2D p) {
		if (graph == null) return "";
		ChartSettings settings = graph.getSettings();
		if (settings == null) return "";
		if (volumeBars != null) {
			for (BarLabelBounds bar : volumeBars) {
				if (bar.contains(p.getX(), p.getY())) {
					return bar.study.getString("LBL_VOLUME_POPUP", CommonUtils.formatNumber(bar.level.getTotalVolume()),
							CommonUtils.formatNumber(bar.level.getBuyTickVolume()), CommonUtils.formatNumber(bar.level.getSellTickVolume()));
				}
			}
		}
		String msg = getString("CMP_OFA_VOLUME_PROFILE");
		msg += "\n" + formatTime(startHandle.getTime(graph)) + " - " + formatTime(endHandle.getTime(graph));
		msg += "\n" + getString("LBL_TOP") + ": " + graph.formatPrice(topPrice);
		msg += "\n" + getString("LBL_BOTTOM") + ": " + graph.formatPrice(bottomPrice);
		return msg;
	}

	@Override
	public boolean contains5(double x, double y) {
		if (!getBounds().contains(x, y)) return false;
		LabelStyle drawing = getSettings();
		if (drawing == null) return false;
		if (volumeBars != null) {
			for (BarLabelBounds bar : volumeBars) {
				if (bar.contains(x, y)) {
					return true;
				}
			}
		}
		if (topLabel != null && topLabel.contains(x, y)) {
			return true;
		}
		if (bottomLabel != null && bottomLabel.contains(x, y)) {
			return true;
		}
		if (drawing.isShowLabels()) {
			if (drawing.getLine1Style().isEnabled() && levelLabel1.contains(x, y)) {
				return true;
			}
			if (drawing.getLine2Style().isEnabled() && levelLabel2.contains(x, y)) {
				return true;
			}
			if (drawing.getLine3Style().isEnabled() && levelLabel3.contains(x, y)) {
				return true;
			}
			if (drawing.getLine4Style().isEnabled() && levelLabel4.contains(x, y)) {
				return true;
			}
			if (drawing.getLine5Style().isEnabled() && vahLabel.contains(x, y)) {
				return true;
			}
			if (drawing.getLine6Style().isEnabled() && pocLabel.contains(x, y)) {
				return true;
			}
		}
		// All six lines are tested whatever their style, because disabled styles already left them
		// null in createLevelLine.
		Line2D[] levelLines = {levelLine1, levelLine2, levelLine3, levelLine4, levelLine5, levelLine6};
		for (Line2D line : levelLines) {
			if (line != null && HttpUtil.distanceToLine(x, y, line) < 6.0) return true;
		}
		if (!CommonUtils.isEmpty(extraLevelLines)) {
			for (Line2D line : extraLevelLines) {
				if (line != null && HttpUtil.distanceToLine(x, y, line) < 6.0) return true;
			}
		}
		return super.contains5(x, y);
	}

	@Override
	public synchronized void reset() {
		updateEndBar();
		super.reset();
		updateVolumeBars();
	}

	@Override
	public synchronized void recalculateFrom(int barNum) {
		updateEndBar();
		super.recalculateFrom(barNum);
		updateVolumeBars();
	}

	/**
	 * Only pixel geometry is refreshed here: each bar's bounds and the VWAP path from the stored
	 * coordinates, with no new data load.
	 */
	private void updateVolumeBars() {
		Graph graph = this.graph;
		if (isDisposed() || graph == null || !graph.isReady()) return;
		if (!CommonUtils.isEmpty(volumeBars)) {
			for (BarLabelBounds bar : volumeBars) {
				bar.update(graph);
			}
		}
		vwapPath = createPath(vwapCoordinates);
	}

	@Override
	protected void doPaint(Graphics2D g1) {
		LabelStyle drawing = getSettings();
		Graph graph = this.graph;
		Rectangle area = this.area;
		if (drawing == null || graph == null || area == null || isDisposed()) return;
		// An active study in full-screen mode gets a cyan fill at the default opacity, which takes
		// the place of the user's fill colour.
		if (drawing.isActive() && graph.getGraphSize().isFullScreen()) {
			g1.setPaint(createLevelLineColor(Color.CYAN, ChartDefaults.getFillOpacity()));
			g1.fill(area);
		} else if (drawing.isFillEnabled()) {
			g1.setPaint(createLevelLineColor(getFillColor2(), ChartDefaults.getFillOpacity()));
			g1.fill(area);
		}
		int left = area.x;
		int right = (int) area.getMaxX();
		int top = area.y;
		int bottom = (int) area.getMaxY();
		LineStyle frame = drawing.getFrameStyle();
		if (frame.isEnabled()) {
			g1.setStroke(UiUtil.thicken(frame.getStroke(), selected));
			g1.setPaint(frame.getColor() == null ? getChartTheme().LINE : frame.getColor());
			g1.drawLine(left, top, left, bottom);
			g1.drawLine(right, top, right, bottom);
			// The top and bottom edges are split around their price labels with a 2 px gap, so the
			// frame does not strike through the text.
			if (topLabel != null) {
				g1.drawLine(left, top, (int) topLabel.getX() - 2, top);
				g1.drawLine((int) topLabel.getMaxX() + 2, top, right, top);
			} else {
				g1.drawLine(left, top, right, top);
			}
			if (bottomLabel != null) {
				g1.drawLine(left, bottom, (int) bottomLabel.getX() - 2, bottom);
				g1.drawLine((int) bottomLabel.getMaxX() + 2, bottom, right, bottom);
			} else {
				g1.drawLine(left, bottom, right, bottom);
			}
		}
		// Profile content is hidden during a load because volumeBars and profile may be half
		// replaced.
		if (!loading && profile != null) {
			if (!CommonUtils.isEmpty(volumeBars) && drawing.isShowVolumeBars()) {
				for (BarLabelBounds bar : volumeBars) {
					if (bar.bounds == null) continue;
					Color color = drawing.getVolumeColor();
					// Colour priority is POC (exact price match), then the upper-area to
					// lower-area band when VAH display is on, then the upper to lower value area,
					// else the plain volume colour.
					if (drawing.isShowPoc() && bar.level.getPrice() == bar.study.profile.getPoc()) {
						color = drawing.getPocColor();
					} else if (drawing.isShowVah() && bar.level.getPrice() <= bar.study.profile.getUpperArea() && bar.level.getPrice() >= bar.study.profile.getLowerArea()) {
						color = drawing.getVahColor();
					} else if (drawing.isShowValueArea() && bar.level.getPrice() <= bar.study.profile.getUpper() && bar.level.getPrice() >= bar.study.profile.getLower()) {
						color = drawing.getValueAreaColor();
					}
					g1.setColor(color);
					g1.fill(bar.bounds);
					if (drawing.isShowLabelText()) {
						g1.setFont(drawing.getLabelFont());
						FontMetrics metrics = g1.getFontMetrics();
						int height = drawing.getLabelHeight();
						// With auto height, the bar's own pixel height is used. Text is drawn only
						// when the font ascent fits within height + 1 and the text plus 2 px fits
						// the bar width; for example, a 28 px label fits a 40 px bar.
						if (drawing.isAutoBarHeight()) {
							height = (int) Math.floor(bar.bounds.getHeight());
						}
						if (metrics.getAscent() <= (height + 1)) {
							String txt = CommonUtils.formatNumber(bar.level.getTotalVolume());
							int txtWidth = metrics.stringWidth(txt);
							if (txtWidth + 2 <= bar.bounds.width) {
								Align align = drawing.isReplay() ? drawing.getReplayAlign() : drawing.getAlign();
								g1.setColor(drawing.getLabelColor());
								// The baseline centres the text vertically: with y 100, height 14
								// and ascent 10 it is 100 + 14 - 2 - 1 = 111. Replay studies use
								// their own alignment setting.
								g1.drawString(txt, (align == Align.LEFT ? bar.bounds.x + 2 : (int) bar.bounds.getMaxX() - txtWidth - 2),
										bar.bounds.y + bar.bounds.height - (bar.bounds.height - metrics.getAscent()) / 2 - 1);
							}
						}
					}
				}
			}
			// Each of the six lines uses its own style; its label takes the same colour, falling
			// back to the theme LINE colour when the style has none.
			LineStyle line = drawing.getLine1Style();
			if (line.isEnabled() && levelLine1 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine1);
				if (drawing.isShowLabels()) {
					levelLabel1.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					levelLabel1.paint(g1);
				}
			}
			line = drawing.getLine2Style();
			if (line.isEnabled() && levelLine2 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine2);
				if (drawing.isShowLabels()) {
					levelLabel2.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					levelLabel2.paint(g1);
				}
			}
			line = drawing.getLine3Style();
			if (line.isEnabled() && levelLine3 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine3);
				if (drawing.isShowLabels()) {
					levelLabel3.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					levelLabel3.paint(g1);
				}
			}
			line = drawing.getLine4Style();
			if (line.isEnabled() && levelLine4 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine4);
				if (drawing.isShowLabels()) {
					levelLabel4.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					levelLabel4.paint(g1);
				}
			}
			line = drawing.getLine5Style();
			if (line.isEnabled() && levelLine5 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine5);
				if (drawing.isShowLabels()) {
					vahLabel.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					vahLabel.paint(g1);
				}
			}
			line = drawing.getLine6Style();
			if (line.isEnabled() && levelLine6 != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(levelLine6);
				if (drawing.isShowLabels()) {
					pocLabel.setColor(line.getColor() == null ? getChartTheme().LINE : line.getColor());
					pocLabel.paint(g1);
				}
			}
			// All extra lines share one style and have no labels.
			line = drawing.getExtraLineStyle();
			if (line.isEnabled() && !CommonUtils.isEmpty(extraLevelLines)) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				for (Line2D eline : extraLevelLines) {
					g1.draw(eline);
				}
			}
			line = drawing.getVwapStyle();
			if (line.isEnabled() && vwapPath != null) {
				g1.setStroke(line.getStroke());
				g1.setPaint(line.getColor() == null ? getChartTheme().LINE : line.getColor());
				g1.draw(vwapPath);
			}
		}
		if (topLabel != null) {
			topLabel.paint(g1);
		}
		if (bottomLabel != null) {
			bottomLabel.paint(g1);
		}
		super.doPaint(g1);
		// The loading text is centred on the study area in a 14 pt font picked from the listed
		// fallbacks.
		if (loading) {
			g1.setFont(UiUtil.chooseFont("Arial", Font.PLAIN, 14, "Apple Braille", Font.PLAIN, 14, "Default", Font.PLAIN, 14));
			g1.setColor(getChartTheme().TEXT_FOREGROUND);
			String s = getString("OFA_LOADING");
			FontMetrics fm = g1.getFontMetrics();
			g1.drawString(s, (float) (this.area.getCenterX() - fm.stringWidth(s) / 2), (float) (this.area.getCenterY() - fm.getAscent() / 2));
		}
	}

	@Override
	public boolean isMoving() {
		return Entitlements.hasOfa();
	}

	@Override
	public boolean isDragging() {
		return Entitlements.hasOfa();
	}

	@Override
	public boolean isMovable() {
		return Entitlements.hasOfa();
	}

	@Override
	protected void setupDefaults() {
		initialize();
		startHandle = new AnchorPoint(11, this, getSettings().getPoint(Enums.Coordinate.START), Handle.DEFAULT_KIND);
		endHandle = new AnchorPoint(11, this, getSettings().getPoint(Enums.Coordinate.END), Handle.DEFAULT_KIND);
		addChild(startHandle);
		addChild(endHandle);
		topLabel = new TextBox("", ChartDefaults.getPanelFont());
		bottomLabel = new TextBox("", ChartDefaults.getPanelFont());
		pocLabel = new TextBox("", ChartDefaults.getPanelFont());
		vahLabel = new TextBox("", ChartDefaults.getPanelFont());
		levelLabel1 = new TextBox("", ChartDefaults.getPanelFont());
		levelLabel2 = new TextBox("", ChartDefaults.getPanelFont());
		levelLabel3 = new TextBox("", ChartDefaults.getPanelFont());
		levelLabel4 = new TextBox("", ChartDefaults.getPanelFont());
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();
		Graph graph = this.graph;
		if (graph == null) return;
		GraphModel context = graph.getContext();
		if (context.containsFigure(getSettings())) {
			updateEndBar();
			loadData();
		}
	}

	/**
	 * Only in replay mode: the end handle jumps to the last candle when that candle is later than
	 * both handle times.
	 */
	private void updateEndBar() {
		if (graph == null || !getSettings().isReplay()) return;
		Bar candle = graph.getLastCandle();
		if (candle == null) return;
		if (candle.getTime() > endHandle.getTime(graph) && candle.getTime() > startHandle.getTime(graph)) {
			endHandle.setTime(candle.getTime());
			endHandle.refreshTime();
			endBar = candle;
		}
	}

	@Override
	public final void updateLayout() {
		super.updateLayout();
	}

	@Override
	public void repaint() {
		for (Handle handle : getHandles()) {
			if (handle instanceof AnchorPoint) {
				((AnchorPoint) handle).refreshTime();
			}
			handle.reposition();
		}
		recalculate();
		afterChange();
		invalidate();
		loadData();
	}

	@Override
	public void showFxPopup(ContextMenu menu, Point p) {
		if (!Entitlements.hasAnyAdvComponent()) return;
		addDefaultItems(menu);
		addAction(menu, Action.SHOW_FILL);
		addMenuItem(menu, "LBL_ACTIVE_VPA", getSettings().isActive(), e -> {
			Graph graph;
			// Does nothing when this study is already active or the graph is not ready.
			if ((graph = this.graph) == null || !graph.isReady() || getSettings().isActive()) return;
			var model = graph.getContext();
			model.beginUpdate();
			// The flag stops loadData for the duration of the edits below and is cleared in
			// finally even if an edit throws.
			activating = true;
			try {

				// Only one volume profile can be the active one
				for (Figure2 figure : graph.getContext().getFigures()) {
					if (figure instanceof LabelStyle) {
						final var d = (LabelStyle) figure;
						if (d.isActive() && d != getSettings()) {
							// Each deactivation is wrapped in a ChangeRecord and applied to the
							// model so it takes part in undo.
							var record = new ChangeRecord(d, model);
							d.setActive(false);
							ChartDefaults.ensureOfaBarSize();
							record.end();
							model.applyEdit(record);
						}
					}
				}

				var record = new ChangeRecord(getSettings(), model);
				getSettings().setActive(true);
				ChartDefaults.ensureOfaBarSize();
				record.end();
				model.applyEdit(record);

				model.endUpdate();
			} finally {
				activating = false;
			}
			// After the model update, the chart's current item is set to this study.
			graph.getCurrentGraph().getCurrentChart().set(this);
		});
		super.showFxPopup(menu, p);
	}

	@Override
	protected void beforeProperties() {
		if (!Entitlements.hasAnyAdvComponent()) return;
		ActionGroup group = new ActionGroup("Configure Volume Profile");
		group.addDescriptor(ChartActions.SHOW_FILL);
		addPopupGroup(group);
	}

	@Override
	public void removeChild(Handle child) {
		super.removeChild(child);
		recalculate();
		positionHandles();
		afterChange();
	}

	@Override
	public void setActiveChild(Handle child) {
		super.setActiveChild(child);
		Graph graph = this.graph;
		if (graph == null || isDisposed()) return;
		if (child == endHandle) {
			Bar bar = graph.getCandleAt((int) endHandle.getX());
			if (bar == null) {
				bar = graph.getLastCandle();
			}
			if (bar == null) return;
			if (bar == graph.getLastCandle() && !getSettings().isReplay()) {
				UndoSupport.runWithUndo(this, () -> {
					getSettings().setReplay(true);
				});
			} else if (getSettings().isReplay()) {
				UndoSupport.runWithUndo(this, () -> {
					getSettings().setReplay(false);
				});
			}
		}
	}

	@Override
	public void refresh4() {
		Graph graph = this.graph;
		LabelStyle drawing = getSettings();
		if (graph == null || isDisposed() || drawing == null) return;
		if (!drawing.isReplay()) return;
		updateEndBar();
		recalculate();
		positionHandles();
		afterChange();
		invalidate();

	}

	@Override
	public void commit() {
		super.commit();
		if (graph == null) return;
		Bar bar = graph.getCandleAt((int) endHandle.getX());
		if (bar == null) {
			bar = graph.getLastCandle();
		}
		if (bar == null) return;
		if (bar == graph.getLastCandle() && !getSettings().isReplay()) {
			UndoSupport.runWithUndo(this, () -> {
				getSettings().setReplay(true);
			});
			recalculate();
			positionHandles();
			afterChange();
			return;
		} else if (getSettings().isReplay()) {
			UndoSupport.runWithUndo(this, () -> {
				getSettings().setReplay(false);
			});
		}
		recalculate();
		positionHandles();
		afterChange();
	}

	/**
	 * Snaps each handle horizontally to its candle's time while keeping its vertical position.
	 */
	private void positionHandles() {
		Graph graph = this.graph;
		if (isDisposed() || graph == null) return;
		if (startBar != null) startHandle.setLocation(graph.toPixelX(startBar.getTime()), startHandle.getY());
		if (endBar != null) endHandle.setLocation(graph.toPixelX(endBar.getTime()), endHandle.getY());
	}

	/**
	 * Handle times are ordered first, so a reversed drag still selects the same candles.
	 */
	private void recalculate() {
		Graph graph = this.graph;
		if (graph == null) return;
		ChartSettings chartSettings = graph.getSettings();
		if (chartSettings == null) return;
		long startTime = startHandle.getTime(graph);
		long endTime = endHandle.getTime(graph);
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		List<Bar> candles = graph.getCandlesBetween(startTime, endTime);
		// When no candle falls in the range but the chart has candles, the last candle alone
		// stands in for the range.
		if (CommonUtils.isEmpty(candles) && !CommonUtils.isEmpty(graph.getCandles())) {
			candles = new ArrayList<>();
			candles.add(graph.getCandles().get(graph.getCandles().size() - 1));
		}
		if (CommonUtils.isEmpty(candles)) {
			startBar = endBar = null;
			return;
		}
		BarData barData = chartSettings.getBarData();
		BarType barType = chartSettings.getBarType();
		double highPrice = candles.get(0).getHighPrice(barData, barType);
		double lowPrice = candles.get(0).getLowPrice(barData, barType);
		for (Bar candle : candles) {
			if (candle.getHighPrice(barData, barType) > highPrice) {
				highPrice = candle.getHighPrice(barData, barType);
			}
			if (candle.getLowPrice(barData, barType) < lowPrice) {
				lowPrice = candle.getLowPrice(barData, barType);
			}
		}
		// A load is triggered here only when a start or end bar was missing before, as on the
		// first calculation.
		boolean load = startBar == null || endBar == null;
		startBar = candles.get(0);
		endBar = candles.get(candles.size() - 1);
		topPrice = highPrice;
		bottomPrice = lowPrice;
		// Both handles move to the middle price; for example, a high of 105 and a low of 98 put
		// them at 101.5.
		double level = (highPrice + lowPrice) / 2.0;
		double yLevel = graph.toPixelY(graph.getPriceOffset(level));
		startHandle.setLocation(startHandle.getX(), yLevel);
		endHandle.setLocation(endHandle.getX(), yLevel);
		if (load) {
			loadData();
		}
	}

	public LabelStyle getSettings() {
		return (LabelStyle) drawing;
	}

	@Override
	public void tick(Tick tick) {
		VolumeProfile volumeData = this.volumeData;
		Graph graph = this.graph;
		if (volumeData == null || graph == null || isDisposed() || !getSettings().isReplay() || loading) return;
		volumeData.addTick(tick, graph.getSettings().getBarData(), false);
		if (System.currentTimeMillis() - lastUpdateTime > 1000) {
			lastUpdateTime = System.currentTimeMillis();
			Context.submitTask(() -> {
				computeProfile(false);
				reset();
				invalidate();
			});
		}
	}

	@Override
	protected void afterChange() {
		Graph graph = this.graph;
		LabelStyle drawing = getSettings();
		if (graph == null || drawing == null || !graph.isReady()) return;
		if (topPrice == 0 || bottomPrice == 0) {
			recalculate();
		}
		MWInstrument instr = graph.getAlertInstrument();
		Rectangle panelBounds = graph.getBounds();
		int top = (int) graph.toPixelY(topPrice);
		int bottom = (int) graph.toPixelY(bottomPrice);
		int left = (int) startHandle.getX();
		int right = (int) endHandle.getX();
		if (drawing.isReplay()) {
			right = (int) panelBounds.getMaxX();
		}
		if (left > right) {
			int tmp = left;
			left = right;
			right = tmp;
		}
		// Only the drawn area is clipped to the panel; the label centre and the hit bounds use the
		// unclipped edges.
		int drawLeft = left;
		int drawRight = right;
		if (drawLeft < panelBounds.getMinX()) drawLeft = (int) panelBounds.getMinX();
		if (drawRight > panelBounds.getMaxX()) drawRight = (int) panelBounds.getMaxX();
		// The sum is divided as integers before widening, so edges 101 and 200 give 150.
		double midX = (left + right) / 2;
		int w = Math.abs(drawRight - drawLeft);
		int h = Math.abs(top - bottom);
		// area must be set before the profile labels and lines below, which read it.
		area = new Rectangle(drawLeft, top, w, h);
		topLabel.moveCenterTo(midX, top);
		topLabel.setText(graph.formatPrice(topPrice));
		topLabel.setWidth(200);
		topLabel.updateBounds();
		topLabel.setColor(getChartTheme().TEXT_FOREGROUND);
		bottomLabel.moveCenterTo(midX, bottom);
		bottomLabel.setText(graph.formatPrice(bottomPrice));
		bottomLabel.setWidth(200);
		bottomLabel.updateBounds();
		bottomLabel.setColor(getChartTheme().TEXT_FOREGROUND);
		// The level labels and lines are rebuilt only once a profile exists.
		if (profile != null) {
			positionLabel(levelLabel1, profile.getUpper());
			positionLabel(levelLabel2, profile.getLower());
			positionLabel(levelLabel3, profile.getUpperArea());
			positionLabel(levelLabel4, profile.getLowerArea());
			positionLabel(vahLabel, profile.getPoc());
			positionLabel(pocLabel, profile.getVwap());
			levelLine1 = createLevelLine(drawing.getLine1Style(), profile.getUpper());
			levelLine2 = createLevelLine(drawing.getLine2Style(), profile.getLower());
			levelLine3 = createLevelLine(drawing.getLine3Style(), profile.getUpperArea());
			levelLine4 = createLevelLine(drawing.getLine4Style(), profile.getLowerArea());
			levelLine5 = createLevelLine(drawing.getLine5Style(), profile.getPoc());
			levelLine6 = createLevelLine(drawing.getLine6Style(), profile.getVwap());
			// Adds getMinBarsLevels pairs of lines above and below the VWAP, spaced by levelStep
			// and rounded by the instrument. For example, VWAP 100, step 0.5 and two levels give
			// 100.5, 99.5, 101 and 99.
			if (levelStep != -1) {
				double price = profile.getVwap();
				List<Line2D> extraLines = new ArrayList<>();
				for (int i = 1; i <= drawing.getMinBarsLevels(); i++) {
					Line2D line = createLevelLine(drawing.getExtraLineStyle(), instr.round((float) (price + levelStep * i)));
					Line2D line2 = createLevelLine(drawing.getExtraLineStyle(), instr.round((float) (price - levelStep * i)));
					if (line != null) {
						extraLines.add(line);
					}
					if (line2 != null) {
						extraLines.add(line2);
					}
				}
				extraLevelLines = extraLines;
			}
		}
		// The hit bounds join the frame, handles, labels, volume bars, visible level labels and
		// extra lines, then grow by 2 px; the offset is half the area's size.
		Rectangle newBounds = computeBounds(left, right, top, bottom);
		Rectangle2D.union(startHandle.getBounds(), newBounds, newBounds);
		Rectangle2D.union(endHandle.getBounds(), newBounds, newBounds);
		Rectangle2D.union(topLabel.getBounds(), newBounds, newBounds);
		Rectangle2D.union(bottomLabel.getBounds(), newBounds, newBounds);
		if (volumeBars != null) {
			for (BarLabelBounds bar : volumeBars) {
				Rectangle2D.union(bar.bounds, newBounds, newBounds);
			}
		}
		if (profile != null && getSettings().isShowLabels()) {
			if (drawing.getLine1Style().isEnabled()) Rectangle2D.union(levelLabel1.getBounds(), newBounds, newBounds);
			if (drawing.getLine2Style().isEnabled()) Rectangle2D.union(levelLabel2.getBounds(), newBounds, newBounds);
			if (drawing.getLine3Style().isEnabled()) Rectangle2D.union(levelLabel3.getBounds(), newBounds, newBounds);
			if (drawing.getLine4Style().isEnabled()) Rectangle2D.union(levelLabel4.getBounds(), newBounds, newBounds);
			if (drawing.getLine5Style().isEnabled()) Rectangle2D.union(vahLabel.getBounds(), newBounds, newBounds);
			if (drawing.getLine6Style().isEnabled()) Rectangle2D.union(pocLabel.getBounds(), newBounds, newBounds);
		}
		if (extraLevelLines != null) {
			for (Line2D line : extraLevelLines) {
				Rectangle2D.union(line.getBounds(), newBounds, newBounds);
			}
		}
		setBounds(UiUtil.expandRectangle(newBounds, 2.0));
		setOffset2(-1 * w / 2, -1 * h / 2);
	}

	/** The colour with its alpha set from an opacity of 0 to 1. */
	private static Color createLevelLineColor(Color c, float opacity) {
		// The opacity is clamped to 0 to 255 after scaling; 0.3 gives round(76.5) = 77.
		int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255f)));
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * The line spans the area 1 px inside each side at the price's pixel y.
	 */
	private Line2D createLevelLine(LineStyle style, float level) {
		if (graph != null && area != null && style.isEnabled()) {
			int left = area.x + 1;
			int right = area.x + area.width - 1;
			int y = (int) graph.toPixelY(level);
			return createLine(left, y, right, y);
		}
		return null;
	}

	/**
	 * The label is centred vertically on the price and placed 5 px outside the area on the left or
	 * right, following the alignment setting.
	 */
	private void positionLabel(TextBox label, float level) {
		if (graph == null || area == null) return;
		int left = area.x;
		int right = area.x + area.width;
		label.setText(graph.formatPrice(level));
		label.setWidth(200);
		label.updateBounds();
		int y = (int) (graph.toPixelY(level) - label.getHeight() / 2.0);
		if (getSettings().getAlign() == Align.LEFT) {
			label.setTopLeft(left - label.getWidth() - 5.0, y);
		} else {
			label.setTopLeft(right + 5, y);
		}
	}

	/**
	 * Runs on a background task, so startBar and endBar are read when the task runs, not when it
	 * is submitted.
	 */
	private void loadData() {
		if (activating) return;
		Context.submitTask(() -> {
			Graph graph = this.graph;
			if (isDisposed() || graph == null || startBar == null || endBar == null) return;
			long startTime = startBar.getTime();
			var drawing = this.getSettings();
			long endTime = endBar.getEndTime();
			BarDataManager mgr = graph.getSettings().getAnalysis();
			// In replay the range ends at the current replay tick, or at the service's current
			// time when no replay is running.
			if (getSettings().isReplay()) {
				if (mgr.isReplayRunning()) {
					endTime = mgr.getCurrentTick().getTime();
				} else {
					endTime = ServiceHome.getCurrentTime();
				}
			}
			// Skips the load while another one runs or when the range matches the last one loaded.
			if (loading || (startTime == lastStartTime && endTime == lastEndTime)) return;
			loading = true;
			volumeBars = null;
			invalidate();
			try {
				Ticker ticker = graph.getTicker();
				long localEndTime = endTime;
				List<Tick> ticks = ticker.getTickHistory(startTime, endTime, graph.getSettings().isRth(), null);
				// When replay runs against live time, ticks newer than the last loaded tick are
				// appended, so ticks that arrived around the end time are not counted twice.
				if (drawing.isReplay() && !mgr.isReplayRunning()) {
					// Append ticks that arrived after the end of the loaded history
					List<Tick> missedTicks = ticker.getTicksSince(localEndTime, graph.getSettings().isRth());
					long lastTickTime = ticks.size() > 0 ? ticks.get(ticks.size() - 1).getTime() : localEndTime;
					for (Tick tick : missedTicks) {
						if (tick.getTime() > lastTickTime) {
							ticks.add(tick);
						}
					}
				}
				VolumeProfile volumeData = new VolumeProfile();
				BarData barData = graph.getSettings().getBarData();
				for (Tick tick : ticks) {
					volumeData.addTick(tick, barData, false);
				}
				// The profile is built in a local object and published only once it is complete,
				// so tick never adds to a half-built profile.
				this.volumeData = volumeData;
				computeProfile(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The range is recorded even after a failure, so the same range is not retried
				// until the handles or the end time change.
				lastStartTime = startTime;
				lastEndTime = endTime;
				loading = false;
				invalidate();
			}
		});
	}

	/**
	 * A new calculator is built each time from the value-area and cluster percentages. levelStep
	 * is a volume-weighted spread of the level prices around the VWAP; for example, 4 levels,
	 * total volume 1000 and a weighted sum of 2000 give sqrt(2000 / (2·1000/3)) ≈ 1.73.
	 */
	private void computeProfile(boolean forced) {
		VolumeProfile volumeData = this.volumeData;
		Graph graph = this.graph;
		LabelStyle drawing = getSettings();
		if (volumeData == null || graph == null || drawing == null) return;
		MWInstrument instr = graph.getAlertInstrument();
		if (instr == null) return;
		try {
			profile = new ValueAreaCalculator();
			profile.calculate(graph.getAlertInstrument(), volumeData, drawing.getValueAreaPercent(), drawing.getClusterAreaPercent());
			// Volume-weighted spread of the price levels around the VWAP; spaces the extra level lines
			double variance = 0;
			double avg = profile.getVwap();
			for (PriceLevel level : volumeData.getLevels()) {
				double diff = instr.round(level.getPrice() - avg);
				variance += level.getTotalVolume() * (diff * diff);
			}
			levelStep = volumeData.getLevels().size() > 2
					? Math.sqrt(variance / ((volumeData.getLevels().size() - 2) * volumeData.getTotalVolume() / (volumeData.getLevels().size() - 1)))
					: -1;
			if (isDisposed()) return;
			// The volume bars are rebuilt only when forced or when the high or low has changed;
			// otherwise the existing list is kept. Each bar links to the one built before it.
			if (forced || topPrice != volumeData.getHigh() || bottomPrice != volumeData.getLow()) {
				topPrice = volumeData.getHigh();
				bottomPrice = volumeData.getLow();
				BarLabelBounds previous = null;
				List<BarLabelBounds> bars = new ArrayList<>();
				for (PriceLevel level : volumeData.getLevels()) {
					BarLabelBounds bar = new BarLabelBounds(this, level);
					bar.next = previous;
					bar.update(graph);
					bars.add(bar);
					previous = bar;
				}
				volumeBars = bars;
			}
			// The VWAP path is rebuilt on every call, whether or not the bars were rebuilt.
			vwapCoordinates = buildVwapCoordinates();
			vwapPath = createPath(vwapCoordinates);
		} finally {
			// The throttle clock is reset when computation ends, so the one-second gap in tick
			// counts from there.
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Needs the VWAP style on, at least two candles, and a first candle of type Bar2. It builds a
	 * running average of each candle's POC, weighted 1, 2, 3 and so on, so later candles count
	 * more. POCs 10, 12 and 11 give 10, then 34/3 ≈ 11.33, then 67/6 ≈ 11.17, each rounded by the
	 * instrument.
	 */
	private List<Coordinate> buildVwapCoordinates() {
		Graph graph = this.graph;
		LabelStyle drawing = getSettings();
		if (graph == null || drawing == null || isDisposed()) return null;
		if (!drawing.getVwapStyle().isEnabled()) return null;
		long startTime = startHandle.getTime(graph);
		long endTime = endHandle.getTime(graph);
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		List<Bar> candles = graph.getCandlesBetween(startTime, endTime);
		if (CommonUtils.isEmpty(candles) || candles.size() == 1) return null;
		if (!(candles.get(0) instanceof Bar2)) return null;
		List<Coordinate> coords = new ArrayList<>();
		MWInstrument instr = graph.getAlertInstrument();
		double num = 0;
		int den = 0;
		for (int i = 0; i < candles.size(); i++) {
			Bar2 bar = (Bar2) candles.get(i);
			// Candles without a profile are skipped, but the next weight still comes from the
			// candle's index.
			if (bar == null || bar.getProfile(instr) == null) continue;
			num += (bar.getProfile(instr).getPoc() * (i + 1));
			den += (i + 1);
			coords.add(new Coordinate(bar.getTime(), instr.round(num / den)));
		}
		return coords;
	}

	/**
	 * Needs at least two points: the first opens the path and each later one adds a segment,
	 * converted to pixels at the current scale.
	 */
	private Path2D createPath(List<Coordinate> coords) {
		if (graph == null || CommonUtils.isEmpty(coords) || coords.size() == 1) return null;
		Path2D path = new Path2D.Double();
		for (Coordinate coord : coords) {
			if (path.getCurrentPoint() == null) {
				path.moveTo(graph.toPixelX(coord.getTime()), graph.toPixelY(coord.getValue()));
			} else {
				path.lineTo(graph.toPixelX(coord.getTime()), graph.toPixelY(coord.getValue()));
			}
		}
		return path;
	}

	@Override
	public final ChartDrawing getStudy() {
		return getSettings();
	}

	@Override
	public final Figure2 getStyle() {
		return getSettings();
	}
}
