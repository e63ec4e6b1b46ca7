/*
 * Chart tool that lets the user mark a harmonic pattern with two presses and previews a five-point
 * shape while the mouse moves in between. The first press fixes a start point, snapped when a snap
 * target is active, then moves it to a swing pivot found near that bar and keeps the pivot in
 * barIndex and clickPoint. While clickCount is 1, mouseDragged2 searches swing highs and lows
 * between that pivot and the bar under the mouse for X, A and B, falls back to fixed ratios or
 * pixel offsets, and replaces the single preview figure held in pattern. The second press records
 * the end point, drops the tool's reference to the preview and resets the tool's state.
 * matchPattern separately runs eight pattern searches over a range between two swing points and
 * returns a drawer for the best result.
 */
package daldato;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.sdk.common.Enums.BarData;

import belviren.TalnetiaDrawer;
import belviren.HarmonicPattern;

import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternTask;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.scene.input.MouseEvent;

public final class AutoTalnetiaTool extends AbstractTalnetiaTool {

	public AutoTalnetiaTool(CompositeGraphView chart) {
		super(chart);
		// Idle cursor, which cursorFor returns while clickCount is 0; hoverCursor is set on the
		// first press and returned by cursorFor while the mouse is later in time than the start
		// point.
		originCursor = Cursor.AUTO_TALNETIA;
		hoverCursor = Cursor.TALNETIA_CLICKD;
	}

	@Override
	protected final boolean allowsMultiple() {
		return true;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		DrawableArea fig;
		// A press outside a Graph area is ignored entirely and is not passed to the base tool.
		if (!((fig = graphAt(event)) instanceof Graph)) {
			return;
		}
		Graph graph;
		graph = (Graph) fig;
		graph.requestFocus();
		// Only while the tool's own cursor is showing does a press place points; otherwise the
		// base tool handles it.
		if (isOwnCursor()) {
			AutoTalnetiaTool tool;
			tool = this;
			// After the first press the preview belongs to one graph, so a press on another graph
			// is dropped and the two points cannot span graphs.
			if (clickCount > 0 && pattern != null && pattern.getGraph() != graph) {
				return;
			}
			Point p;
			p = toPoint(event);
			Point pt;
			pt = p;
			ChartPoint pointData;
			pointData = graph.toDataPointFromPoint(p);
			// An active snap target replaces both the pixel point used for the marker image and
			// the data point, unless the event suppresses snapping.
			if (snapTarget != null && !isSnapSuppressed(event)) {
				pt = snapTarget.getPoint();
				pointData = new ChartPoint(snapTarget.getTime(), (float) snapTarget.getPrice());
			}
			graph.onFirstLoad();
			clickCount++;
			if (clickCount == 1) {
				startPoint = pointData;
				setCursor(this.hoverCursor.get(currentTheme()));
				BarDataManager data;
				BarDataManager graphData;
				graphData = this.chart.getData();
				data = graphData;
				List<Bar> barlist;
				List<Bar> bars;
				bars = data.getBars();
				barlist = bars;
				int index;
				// barIndex and clickPoint first take the raw bar index and the clicked point, and
				// keep them when that index falls outside the bar list.
				index = ComponentFactory.findBarIndex(bars, startPoint.getTime());
				barIndex = index;
				clickPoint = pointData;
				if (index >= 0 && index < barlist.size()) {
					BarData barData;
					barData = data.getBarData();
					BarType barType;
					barType = data.getBarType();
					int endIndex;
					// The pivot search window runs 30 bars past the clicked bar.
					endIndex = barIndex + 0x1e;
					if (endIndex <= 0) {
						endIndex = barlist.size() - 1;
					}
					DataContext2 context;
					context = new DataContext2(graph.getAlertInstrument(), barlist, barIndex, endIndex, barData, barType);
					int maxIdx;
					maxIdx = context.maxIndex(barIndex);
					int minIdx;
					minIdx = context.minIndex(barIndex);
					float high;
					high = barlist.get(maxIdx).getHighPrice(barData, barType);
					float low;
					low = barlist.get(minIdx).getLowPrice(barData, barType);
					reversed = false;
					// reversed is set when the click lies nearer the window's highest high than
					// its lowest low. Example: high 110, low 100 and a click at 108 give 2 < 8, so
					// reversed is true; a click at 103 gives 7 < 3, so it stays false.
					if (high - pointData.getPrice() < pointData.getPrice() - low) {
						reversed = true;
					}
					SwingPoint2 swing;
					// The pivot swing replaces the clicked bar: barIndex becomes its index and
					// clickPoint its time and level, which mouseDragged2 uses as the pattern's
					// start.
					swing = findPivot(barIndex, reversed);
					barIndex = swing.getIndex();
					clickPoint = new ChartPoint(swing.getTime(), swing.getLevel());
				}
				return;
			} else if (clickCount >= 2) {
				endPoint = pointData;
				addImage(graph, ImageCache.loadBufferedImage("images/function/pointd.png"), pt);
				if (pattern != null) {
					graph.refreshFigure(pattern);
				}

				// Clearing the reference before resetState stops resetState from unregistering
				// this figure, which it does whenever pattern is non-null.
				pattern = null;

				finish();
				resetState();
			}
			return;
		}
		super.mousePressed(event);
	}

	@Override
	public final void mouseDragged2(MouseEvent event) {
		int dir;
		// dir is 1 for an upward first leg and becomes -1 when X is taken from a low; the fixed
		// fallback shape offsets its points against it.
		dir = 0x1;
		AutoTalnetiaTool tool;
		tool = this;
		// Skipped events, events off a Graph and events on a graph other than the preview's go to
		// the base tool unchanged.
		if (isSkipped(event)) {
			super.mouseDragged2(event);
			return;
		}
		Graph graph;
		DrawableArea area;
		if (!((area = graphAt(event)) instanceof Graph)) {
			super.mouseDragged2(event);
			return;
		}
		graph = (Graph) area;
		if (pattern != null && pattern.getGraph() != graph) {
			super.mouseDragged2(event);
			return;
		}
		// The preview is rebuilt on every drag event between the first and second press.
		if (clickCount == 1) {
			Point p;
			p = toPoint(event);
			List<Bar> barlist;
			BarDataManager data;
			data = this.chart.getData();
			List<Bar> bars;
			bars = data.getBars();
			barlist = bars;
			Point2D startPx;
			// The start pixel comes from the pivot stored at the first press; width is the mouse's
			// horizontal distance from it and can be negative.
			startPx = graph.toPixelPoint(clickPoint.getPrice(), clickPoint.getRelative());
			double width;
			width = p.getX() - startPx.getX();
			Point2D x;
			Point2D a;
			Point2D b;
			b = null;
			a = null;
			x = null;
			// The swing search runs only when the pivot bar is neither the first nor the last bar;
			// otherwise x stays null and the fixed fallback below is used.
			if (barIndex > 0 && barIndex < barlist.size() - 1) {
				BarData barData;
				barData = data.getBarData();
				BarType barType;
				barType = data.getBarType();
				int endIdx;
				endIdx = graph.getAxis().getBarIndexAt((int) p.getX());
				// A bar index of zero or less under the mouse makes the search run to the last
				// bar.
				if (endIdx <= 0) {
					endIdx = barlist.size() - 1;
				}
				DataContext2 context;
				context = new DataContext2(graph.getAlertInstrument(), barlist, barIndex, endIdx, barData, barType);
				int maxIdx;
				maxIdx = context.maxIndex(barIndex);
				int minIdx;
				minIdx = context.minIndex(barIndex);
				double maxVal;
				maxVal = barlist.get(maxIdx).getHighPrice(barData, barType);
				double minVal;
				minVal = barlist.get(minIdx).getLowPrice(barData, barType);
				SwingPoint2 a1;
				Bar bar;
				bar = barlist.get(barIndex);
				// X is the range high when it tops the pivot bar's high and either no low
				// undercuts the pivot bar's low or that low comes no earlier than the high;
				// otherwise X is the low and dir flips. Example: pivot bar high 50 and low 45,
				// range high 55 at bar 12 and low 44 at bar 15 give X at the high, since 15 >= 12.
				if (!(maxVal <= bar.getHighPrice(barData, barType)) && (!(minVal < bar.getLowPrice(barData, barType)) || minIdx >= maxIdx)) {
					a1 = new SwingPoint2(context, maxIdx, true);
				} else {
					dir = -1;
					a1 = new SwingPoint2(context, minIdx, false);
				}
				DataContext2 context2;
				// A second context from X to the mouse's bar supplies candidate swing highs in up
				// and swing lows in down.
				context2 = new DataContext2(context, a1.getIndex(), endIdx);
				List<SwingPoint2> up;
				up = context2.getUpMatches();
				List<SwingPoint2> down;
				down = context2.getDownMatches();
				// Lists longer than 20 are cut with CommonUtils.subList before the sort by time,
				// so which swings remain follows the context's own order.
				if (up.size() > 0x14) {
					up = CommonUtils.subList(up, 0x0, 0x13);
				}
				if (down.size() > 0x14) {
					down = CommonUtils.subList(down, 0x0, 0x13);
				}

				Collections.sort(up, SwingPoint2.byTime);
				Collections.sort(down, SwingPoint2.byTime);
				// Iterating a copy lets entries be removed from up itself; swings up to 5 bars
				// after X are dropped, stopping at the first one past that. Example: X at bar 40
				// and swings at 42, 45 and 47 removes 42 and 45 and keeps 47.
				for (Iterator<SwingPoint2> itr= new ArrayList<>(up).iterator(); itr.hasNext(); ) {
					SwingPoint2 p3;
					p3 = itr.next();
					if (p3.getIndex() > a1.getIndex() + 0x5) {
						break;
					} else {
						up.remove(p3);
					}
				}
				for (Iterator<SwingPoint2> itr= new ArrayList<>(down).iterator(); itr.hasNext(); ) {
					SwingPoint2 p3;
					p3 = itr.next();
					if (p3.getIndex() > a1.getIndex() + 0x5) {
						break;
					} else {
						down.remove(p3);
					}
				}
				// maxpoint becomes B and minpoint A; both stay null when either list is empty,
				// which leaves A and B to the ratio fallback.
				SwingPoint2 minpoint;
				SwingPoint2 maxpoint;
				maxpoint = null;
				minpoint = null;
				// Upward case: B starts as the strongest up swing, ties going to the later one; A
				// is the lowest down swing up to B's time, ties going to the later; B then moves
				// to any up swing at or after A that is at least as high.
				if (dir == 0x1 && !CommonUtils.isEmpty((Collection<?>) down) && !CommonUtils.isEmpty((Collection<?>) up)) {
					maxpoint = up.get(0x0);
					for (Iterator<SwingPoint2> itr = up.iterator(); itr.hasNext(); ) {
						SwingPoint2 p4;
						p4 = itr.next();
						if (p4.getStrength() >= maxpoint.getStrength()) {
							maxpoint = p4;
						}
					}
					minpoint = down.get(0x0);
					for (Iterator<SwingPoint2> itr2 = down.iterator(); itr2.hasNext(); ) {
						SwingPoint2 p5;
						p5 = itr2.next();
						if (p5.getTime() > maxpoint.getTime()) {
							break;
						}
						if (!(p5.getLevel() > minpoint.getLevel())) {
							minpoint = p5;
						}
					}
					for (Iterator<SwingPoint2> itr4 = up.iterator(); itr4.hasNext(); ) {
						SwingPoint2 p2;
						p2 = itr4.next();
						if (p2.getTime() >= minpoint.getTime() && !(p2.getLevel() < maxpoint.getLevel())) {
							maxpoint = p2;
						}
					}
				} else if (dir == -1 && up.size() > 0x0 && down.size() > 0x0) {
					maxpoint = down.get(0x0);
					for (Iterator<SwingPoint2> itr = down.iterator(); itr.hasNext(); ) {
						SwingPoint2 p4;
						p4 = itr.next();
						if (p4.getStrength() >= maxpoint.getStrength()) {
							maxpoint = p4;
						}
					}
					minpoint = up.get(0x0);
					for (Iterator<SwingPoint2> itr2 = up.iterator(); itr2.hasNext(); ) {
						SwingPoint2 p5;
						p5 = itr2.next();
						if (p5.getTime() > maxpoint.getTime()) {
							break;
						}
						if (!(p5.getLevel() < minpoint.getLevel())) {
							minpoint = p5;
						}
					}
					for (Iterator<SwingPoint2> itr4 = down.iterator(); itr4.hasNext(); ) {
						SwingPoint2 p2;
						p2 = itr4.next();
						if (p2.getTime() >= minpoint.getTime() && !(p2.getLevel() > maxpoint.getLevel())) {
							maxpoint = p2;
						}
					}
				}
				x = a1.toPoint(graph);
				if (minpoint != null) {
					a = minpoint.toPoint(graph);
				}
				if (maxpoint != null) {
					b = maxpoint.toPoint(graph);
				}
				if (x != null) {
					double height;
					// Height is X's vertical pixel offset from the start, so the ratio points
					// below scale with the X leg.
					height = x.getY() - startPx.getY();
					if (a != null || b != null) {
						// With A found but not B, B goes halfway from A to the mouse at 0.786 of
						// the X leg's height.
						if (b == null) {
							width = p.x - a.getX();
							b = new Point((int) (a.getX() + width / 2.0d), (int) (startPx.getY() + height * 0.786d));
						}
					} else {
						// With neither found, A and B sit at half and three quarters of the way
						// from X to the mouse, at 0.232 and 0.786 of that height. Example: start y
						// 300 and X y 200 give height -100, so A's y is 276 and B's is 221.
						width = p.x - x.getX();
						a = new Point((int) (x.getX() + width / 2.0d), (int) (startPx.getY() + height * 0.232d));
						b = new Point((int) (x.getX() + width * 3.0d / 4.0d), (int) (startPx.getY() + height * 0.786d));
					}
				}
			}
			// Without X, the points sit at a quarter, half and three quarters of the width, 78, 20
			// and 66 pixels from the start against dir. Example: start (100, 300), mouse x 180 and
			// dir 1 give X (120, 222), A (140, 280) and B (160, 234).
			if (x == null) {
				x = new Point((int) (startPx.getX() + width * 1.0d / 4.0d), (int) (startPx.getY() - dir * 0x4e));
				a = new Point((int) (startPx.getX() + width * 1.0d / 2.0d), (int) (startPx.getY() - dir * 0x14));
				b = new Point((int) (startPx.getX() + width * 3.0d / 4.0d), (int) (startPx.getY() - dir * 0x42));
			}
			TalnetiaPattern pat;
			// detectPattern chooses the pattern kind from the five pixel points; the figure stores
			// them converted back to data points, with the mouse point last.
			pat = HarmonicPattern.detectPattern(startPx, x, a, b, p);
			HarmonicPattern fig;
			fig = new HarmonicPattern(new TalnetiaComponent(pat, graph.toDataPointFromPoint(startPx), graph
					.toDataPointFromPoint(x), graph.toDataPointFromPoint(a), graph.toDataPointFromPoint(b), graph
							.toDataPointFromPoint(p)), graph);
			// The old preview is taken off the back figures it was inserted into first, so only one
			// preview figure exists.
			if (pattern != null) {
				graph.unregisterFigure(pattern);
			}

			graph.insertFigure(fig);
			pattern = fig;
			graph.repaint();
		}
		Cursor newCursor;
		// enabled records whether the point under the mouse maps to defaultCursor, as after the
		// first press at a time not later than the start.
		newCursor = cursorFor(graph.toDataPointFromPoint(toPoint(event)));
		enabled = newCursor == defaultCursor;
		// While points are being placed, or on the default cursor, the last price, horizontal rule
		// and bar-width lines are cleared and the event is handled here; otherwise the base tool
		// takes it.
		if (clickCount != 0 || enabled) {
			graph.clearLastPrice();
			graph.removeRules("horizontalRule");
			this.chart.removeIndicatorLines("barWidth");
			setCursor(newCursor.get(currentTheme()));
			// Snapping is off on the default cursor, in drag mode 2 or when suppressed; otherwise
			// snapTarget is refreshed for the next press to use.
			if (enabled || this.dragMode == 2 || isSnapSuppressed(event)) {
				clearSnap();
			} else {
				snapTarget = snapAt(event);
			}
			graph.handleClick(toPoint(event), event.isAltDown());
            return;
        }
        super.mouseDragged2(event);
    }

	@Override
	public final Cursor cursorFor(ChartPoint point) {
		switch (clickCount) {
		case 0:
			return originCursor;
		case 1:
			// After the first click, the up cursor shows only after the start point's time.
			// Otherwise the default cursor shows.
			if (point.getTime() > startPoint.getTime()) {
				return hoverCursor;
			}
			break;
		}
		// A click count of 2 or more also gives the default cursor.
		return defaultCursor;
	}

	@Override
	protected final void resetState() {
		super.resetState();
		endPoint = null;
		// The chained assignment clears both points.
		startPoint = endPoint;
		if (pattern != null) {
			Graph g;
			// The preview is unregistered from the graph it was made on, which may differ from the
			// current one.
			if ((g = pattern.getGraph()) != null) {
				g.unregisterFigure(pattern);
			}

			pattern = null;
		}
	}

	@Override
	protected final TalnetiaDrawer matchPattern(SwingPoint2 startPoint, SwingPoint2 endPoint) {
		TalnetiaBase algo;
		// No match shows a message and returns null; a match is drawn on the chart's price graph.
		if ((algo = findBestPattern(startPoint, endPoint)) == null) {
			showMessage("TITLE_UNABLE_TO_MATCH_PATTERN", "MSG_UNABLE_TO_MATCH_PATTERN");
			return null;
		}
		return algo.createComponent(this.chart.getPriceGraph());
	}

	private TalnetiaBase findBestPattern(SwingPoint2 startPoint, SwingPoint2 endPoint) {
		TalnetiaBase best;
		TalnetiaPatternTask ct;
		DataContext2 context;
		// All eight tasks share one context built from the chart between the two swing points;
		// endPtis tells them whether an end point was given.
		context = PageFactory.createRangeFromSeries(this.chart, startPoint, endPoint);
		boolean endPtis;
		endPtis = endPoint != null;
		TalnetiaPatternTask h1;
		h1 = new TalnetiaPatternTask(context, TalnetiaPattern.TALNETIA, endPtis);
		TalnetiaPatternTask bt;
		bt = new TalnetiaPatternTask(context, TalnetiaPattern.BAT, endPtis);
		TalnetiaPatternTask abt;
		abt = new TalnetiaPatternTask(context, TalnetiaPattern.ALT_BAT, endPtis);
		ct = new TalnetiaPatternTask(context, TalnetiaPattern.CRAB, endPtis);
		TalnetiaPatternTask dct;
		dct = new TalnetiaPatternTask(context, TalnetiaPattern.DEEP_CRAB, endPtis);
		TalnetiaPatternTask butt;
		butt = new TalnetiaPatternTask(context, TalnetiaPattern.BUTTERFLY, endPtis);
		TalnetiaPatternTask shark;
		shark = new TalnetiaPatternTask(context, TalnetiaPattern.SHARK, endPtis);
		TalnetiaPatternTask syph;
		syph = new TalnetiaPatternTask(context, TalnetiaPattern.CYPHER, endPtis);
		try {
			// Tasks run one after another; an exception from one skips the rest and is only
			// printed, and the selection below still runs over whatever results the tasks report.
			h1.execute();
			bt.execute();
			abt.execute();
			ct.execute();
			dct.execute();
			butt.execute();
			shark.execute();
			syph.execute();
		} catch (Exception ex) {
			Exception e;
			e = ex;
			e.printStackTrace();
		}
		best = null;
		final TalnetiaBase hart;
		final TalnetiaBase batt;
		final TalnetiaBase abat;
        final TalnetiaBase crab;
        final TalnetiaBase dcrab;
        final TalnetiaBase butter;
        final TalnetiaBase sh;
        final TalnetiaBase sy;
        hart = h1.getResult();
        batt = bt.getResult();
        abat = abt.getResult();
        crab = ct.getResult();
        dcrab = dct.getResult();
        butter = butt.getResult();
        sh = shark.getResult();
        sy = syph.getResult();

        // A candidate replaces the best only with a strictly higher score, and never when its
        // ratio score is negative while the best's is not. Ties keep the earlier pattern, with
        // Talnetia first. For example, a best of 0.8 (ratio 0.1) beats a crab of 0.9 (ratio -0.2).
        if (hart != null) {
            best = hart;
        }
        if (batt != null) {
            if (best != null) {
                if (batt.getScore() > best.getScore()
                        && !(batt.getRatioScore() < 0d && best.getRatioScore() >= 0d)) {
                    best = batt;
                }
            } else {
                best = batt;
            }
        }
        if (abat != null) {
            if (best != null) {
                if (abat.getScore() > best.getScore()
                        && !(abat.getRatioScore() < 0d && best.getRatioScore() >= 0d)) {
                    best = abat;
                }
            } else {
                best = abat;
            }
        }
        if (crab != null) {
            if (best != null) {
                if (crab.getScore() > best.getScore()
                        && !(crab.getRatioScore() < 0 && best.getRatioScore() >= 0)) {
                    best = crab;
                }
            } else {
                best = crab;
            }
        }
        if (dcrab != null) {
            if (best != null) {
                if (dcrab.getScore() > best.getScore()
                        && !(dcrab.getRatioScore() < 0 && best.getRatioScore() >= 0)) {
                    best = dcrab;
                }
            } else {
                best = dcrab;
            }
        }
        if (butter != null) {
            if (best != null) {
                if (butter.getScore() > best.getScore()
                        && !(butter.getRatioScore() < 0 && best.getRatioScore() >= 0)) {
                    best = butter;
                }
            } else {
                best = butter;
            }
        }
		if (sh != null) {
			if (best != null) {
				if (sh.getScore() > best.getScore()
						&& !(sh.getRatioScore() < 0d && best.getRatioScore() >= 0d)) {
					best = sh;
				}
			} else {
				best = sh;
			}
		}
		if (sy != null) {
			if (best != null) {
				if (sy.getScore() > best.getScore()
						&& !(sy.getRatioScore() < 0d && best.getRatioScore() >= 0d)) {
					best = sy;
				}
			} else {
				best = sy;
			}
		}
		// best is null only when all eight results are null.
		return best;
	}

	/**
	 * Set at each first press, true when the click lay nearer the window's high, and passed to
	 * findPivot.
	 */
	private boolean reversed = false;

	/**
	 * Start of the preview: the pivot's time and level, or the clicked point when its bar index is
	 * out of range.
	 */
	private ChartPoint clickPoint;

	/**
	 * Bar index of that start; the drag search needs it strictly between the first and last bar.
	 */
	private int barIndex;

	/**
	 * Live preview figure, at most one registered at a time; its graph gates presses and drags on
	 * other graphs.
	 */
	private TalnetiaDrawer pattern;

}
