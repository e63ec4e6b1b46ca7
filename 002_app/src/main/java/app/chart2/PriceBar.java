/*
 * Lays out and paints one price column of a chart. The constructor sizes ticks and bodies from the
 * axis pixel size, then showTooltip turns the bar's prices into pixel rows, a hit rectangle,
 * cached colours and, for the latest range-type bar, two price labels. doPaint draws from those
 * cached fields plus the current settings: OHLC or HLC lines, candle bodies, filled bars or a
 * point-and-figure column. isPinned reruns the layout and reports whether any pixel row moved. The
 * getData methods apply the renko-tail and hybrid-renko open rules to prices.
 */
package app.chart2;

import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Calendar;

/**
 * Draws a bar
 */
@SuppressWarnings("serial")
public final class PriceBar extends HoverOverlay {
    /**
     * Uses the chart's configured bar type, no input of its own (so the settings' input applies)
     * and the chart's vertical axis.
     */
    public PriceBar(Graph chart, Bar data, int columnIndex, MWInstrument inst) {
        this(chart, data, chart.getSettings().getBarType(), null, chart.getVerticalAxis(), columnIndex, inst);
    }

    /**
     * A null bar type becomes CANDLESTICK. Every field is set before showTooltip runs last,
     * because the layout reads barStyle, drawTicks, context and the widths.
     */
    public PriceBar(Graph chart, Bar data, Enums.BarType barType, BarInput barInput, AbstractVerticalAxis ctx, int columnIndex, MWInstrument inst) {
        super(chart, data, inst);
        this.barInput = barInput;
        this.context = ctx;
        if (barType == null) barType = Enums.BarType.CANDLESTICK;
        this.barType = barType;
        flatStyle = barType.isFlat();
        barStyle = barType.isBar();
        this.centerX = columnIndex;

        // Widths derive from the axis pixel size. Pixel size 10 gives tickSize 5, halfWidth 4, and
        // tickSize then drops to 4. Pixel size 20 gives halfWidth 9 reduced to 8, and tickSize 10
        // capped at 8 then reduced to 7. Pixel size 1 or less turns off ticks and bodies.
        final int pixelSize = chart.getAxis().getPixelSize();
        if (pixelSize > 1) {
            tickSize = (pixelSize / 2);
            halfWidth = tickSize-1;
            if (halfWidth > 4) halfWidth--;
            if (tickSize > 8) tickSize = 8;
            if (tickSize > 4) tickSize--;
            // Candle-like types with a pixel size of 2 or 3 have no room for a body, so they draw
            // only the high-low line.
            if (CommonUtils.isOneOf(barType, Enums.BarType.CANDLESTICK, Enums.BarType.HOLLOWSTICK, Enums.BarType.FLATSTICK, Enums.BarType.THREED_STICK, Enums.BarType.TRENDSTICK, Enums.BarType.HA_CANDLE, Enums.BarType.HA_HOLLOW, Enums.BarType.HA_TREND)) {
                if (pixelSize < 4) {
                    drawTicks = false;
                }
            }
        }
        else drawTicks = false;
        // Must come last, since it needs the widths and flags set above.
        showTooltip();
    }

    @Override
    public final boolean contains5(double x, double y) {
        if (barStyle) {
            return bounds.contains(x, y);
        }
        else {
            // For example, halfWidth 4 and tickSize 4 accept x from centerX-4 to centerX+4.
            final int w = Math.max(halfWidth, tickSize);
            if (y >= highY && y <= lowY && x >= centerX-w && x <= centerX+w) return true;
            else return false;
        }
    }

    @Override
    protected final void doPaint(Graphics2D gc) {
        if (data == null || chart == null) return;
        // Point-and-figure bars take their own path and skip the bar-type switch entirely.
        if (data.getBarSize().isPointAndFigure()) paintPointAndFigure(gc, this, data, chart);
        else {
            final ChartSettings settings = chart.getSettings();
            if (settings == null) return;
            final int HW = centerX;
            final int HW2 = centerX;
            final BarTheme barTheme = settings.getBarTheme();
            final ChartTheme theme = settings.getChartTheme();
            int left, right;
            // OHLC and HLC reach out by the tick length, every other type by the body half-width;
            // the range outline uses the same extents.
            switch(barType) {
            case OHLC:
            case HA_OHLC:
            case HLC:
                left = HW-tickSize;
                right = HW2+tickSize;
                break;
            default:
                left = HW-halfWidth;
                right = HW2+halfWidth;
                break;
            }
            // maxLabel is non-null only when showTooltip built labels for the last range, renko or
            // hybrid renko candle. This test also rules out bar styles, which is why the early
            // returns in the BAR branch never skip an outline.
            final boolean showRange = (maxLabel != null && data == chart.getLastCandle() && settings.isShowRangeOutline() && !barStyle && data.isRangeLike());
            if (showRange) {
                gc.setColor(theme.SHAPE_FILL);
                // The shaded band is painted before the bar so the bar sits on top. It runs 10 px
                // past the right edge, toward where the labels go.
                gc.fillRect(left-1, maxLabelY, right-left + 10, minLabelY - maxLabelY);
            }
            // With no configured stroke, the choice is 3 px when selected and 1 px otherwise. A
            // configured stroke is widened by 1.5 when selected.
            Stroke stroke = settings.getBarStroke();
            if (stroke == null) {
                if (selected) gc.setStroke(thickStroke);
                else gc.setStroke(thinStroke);
            }
            else {
                if (selected) gc.setStroke(new BasicStroke(((BasicStroke)stroke).getLineWidth()+1.5f));
                else gc.setStroke(stroke);
            }
            // Colour precedence: the explicit fill and border colours, then textColor and
            // highlightColor, then the scheme colours cached by updateColors. color1 is the line
            // or outline colour and color2 the fill.
            Color color1 = fillColor;
            Color color2 = borderColor;
            if (color1 == null) {
                color1 = textColor;
                color2 = highlightColor;
            }
            if (color1 == null) {
                // Computed lazily when nothing has cached a scheme colour yet.
                if (barColor == null) updateColors();
                color1 = barColor;
                color2 = fillColor3;
            }
            gc.setColor(color1);
            switch(barType) {
            case OHLC:
            case HA_OHLC:
                // OHLC draws the high-low line, the open tick to the left and the close tick to
                // the right.
                gc.drawLine(centerX, highY, centerX, lowY);
                if (drawTicks) {
                    gc.drawLine(left, openY, centerX, openY);
                    gc.drawLine(centerX, closeY, right, closeY);
                }
                break;
            case HLC:
                // HLC has no open tick, only the close tick to the right.
                gc.drawLine(centerX, highY, centerX, lowY);
                if (drawTicks) {
                    gc.drawLine(centerX, closeY, right, closeY);
                }
                break;
            case CANDLESTICK:
            case FLATSTICK:
            case HOLLOWSTICK:
            case TRENDSTICK:
            case HA_CANDLE:
            case HA_TREND:
            case HA_HOLLOW:
            case THREED_STICK:
                if (drawTicks) {
                    int hw = halfWidth;
                    // The body spans the smaller to the larger of the open and close rows. For
                    // openY 100 and closeY 120, top is 100 and height is 20. A zero height is
                    // raised to 1 so an unchanged bar still shows a line.
                    final int top = (closeY > openY ? openY : closeY);
                    final int bottom = (closeY > openY ? closeY : openY);
                    int height = Math.abs(closeY-openY);
                    if (height == 0) height = 1;
                    final int cx = centerX;
                    // Wicks are drawn only where the high or low reaches beyond the body.
                    if (highY < top) gc.drawLine(cx, highY, cx, top);
                    if (lowY > bottom) gc.drawLine(cx, lowY, cx, bottom);
                    // Selection widens the body by one pixel on each side.
                    if (selected) ++hw;
                    if (barType == Enums.BarType.FLATSTICK) {
                        gc.setColor(color2);
                        // fillRect covers width pixels but drawRect covers width+1. A fill of
                        // (hw<<1)+1 therefore matches an outline of hw<<1: hw 4 gives 9 px from
                        // cx-4 to cx+4.
                        gc.fillRect(cx-hw, top, (hw << 1)+1, height);
                        if (barTheme.isUseFlatFill()) {
                            // The outline uses the line colour only when trend lines are shown;
                            // otherwise it blends with the fill.
                            if (ChartDefaults.isShowTrendLines()) gc.setColor(color1);
                            else gc.setColor(color2);
                            gc.drawRect(cx-hw, top, (hw << 1), height);
                        }
                    }
                    else if (barType == Enums.BarType.THREED_STICK && height > 2 && hw > 0) {
                        gc.setPaint(createHoverPaint(color1, cx-hw, cx+hw+1));
                        gc.fillRect(cx-hw, top, (hw << 1)+1, height);
                    }
                    else if (barType == Enums.BarType.HOLLOWSTICK || barType == Enums.BarType.HA_HOLLOW) {
                        // Hollow types draw only the outline in color1.
                        gc.drawRect(cx-hw, top, (hw << 1), height);
                    }
                    else if (barType == Enums.BarType.TRENDSTICK || barType == Enums.BarType.HA_TREND) {
                        // The body stays hollow when there is no neighbouring bar (prevOpen stays
                        // 0) or when close is above prevOpen. showTooltip fills prevOpen with the
                        // close of the bar from getNextBar. Otherwise the body is filled with a
                        // raised 3D border.
                        if (prevOpen == 0 || closeValue > prevOpen) {
                            gc.drawRect(cx-hw, top, (hw << 1), height);
                        }
                        else {
                            gc.setColor(color2);
                            gc.fillRect(cx-hw, top, (hw << 1), height);
                            gc.setColor(color1);
                            gc.draw3DRect(cx-hw, top, (hw << 1), height, true);
                        }
                    }
                    else {
                        // Plain candles are filled. They get a raised 3D border in the line colour
                        // when trend lines are on, or an outline in the fill colour otherwise.
                        gc.setColor(color2);
                        gc.fillRect(cx-hw, top, (hw << 1), height);
                        if (ChartDefaults.isShowTrendLines()) {
                            gc.setColor(color1);
                            gc.draw3DRect(cx-hw, top, (hw << 1), height, true);
                        }
                        else {
                            gc.setColor(color2);
                            gc.drawRect(cx-hw, top, (hw << 1), height);
                        }
                    }
                }
                else {
                    // With ticks off, every candle type shows only its high-low line.
                    gc.setColor(color1);
                    gc.drawLine(centerX, highY, centerX, lowY);
                }
                break;
            case BAR:
            case BAR_FLAT:
            case BAR_3D:
            {
                // Bars without a fill colour use the line colour for both.
                if (color2 == null) color2 = color1;
                // Selection brightens the fill twice. For BAR_3D it also brightens the gradient
                // base.
                if (selected) {
                    color2 = color2.brighter().brighter();
                    if (barType == Enums.BarType.BAR_3D) color1 = color1.brighter().brighter();
                }
                // The geometry comes from bounds, which showTooltip sets from the value row down
                // to the bottom of the graph.
                final int x = (int)bounds.getX();
                final int y = (int)bounds.getY();
                final int w = (int)bounds.getWidth();
                final int h = (int)bounds.getHeight();
                // Below 4 px there is no room for a border, so a solid block is drawn.
                if (bounds.getWidth() < 4) {
                    if (barTheme.isUseFlatFill()) gc.setColor(color1);
                    else gc.setColor(color2);
                    gc.fillRect(x, y, w, h);
                    return;
                }
                else {
                    gc.setColor(color2);
                    // BAR_FLAT fills the whole rectangle. With flat fill on, it adds an outline
                    // inset by one pixel at the sides.
                    if (barType == Enums.BarType.BAR_FLAT) {
                        gc.fillRect(x, y, w, h);
                        if (barTheme.isUseFlatFill()) {
                            gc.setColor(color1);
                            gc.drawRect(x+1, y, w-2, h);
                        }
                        return;
                    }
                    else if (barType == Enums.BarType.BAR_3D) {
                        // BAR_3D shades horizontally across the full bar width.
                        gc.setPaint(createHoverPaint(color1, (int)bounds.getX(), (int)bounds.getMaxX()));
                        gc.fillRect(x, y, w, h);
                        return;
                    }
                    else {
                        // A plain BAR is inset by one pixel and given a raised 3D border in the
                        // line colour.
                        gc.setColor(color2);
                        gc.fillRect(x+1, y+1, w-2, (h-2)+1);
                        gc.setColor(color1);
                        gc.draw3DRect(x+1, y+1, w-2, (h-2)+2, true);
                    }
                }
            }
            break;
            default:
                // Unknown types only log a warning; nothing is drawn.
                CommonUtils.log.warning("PriceBar::drawFigure() Unknown BarFigure Type: "+barType);
            }
            // Drawn after the bar so the range lines and labels sit on top. The lines run to 8 px
            // past the right edge, and the labels start 12 px out, keeping the y set in
            // showTooltip.
            if (showRange) {
                gc.setColor(theme.LINE);
                gc.drawLine(left-1, maxLabelY, right+8, maxLabelY);
                gc.drawLine(left-1, minLabelY, right+8, minLabelY);
                maxLabel.setPosition2(right+12, maxLabel.getY());
                maxLabel.setBorderColor(theme.TEXT_FOREGROUND);
                maxLabel.paint(gc);
                minLabel.setPosition2(right+12, minLabel.getY());
                minLabel.setBorderColor(theme.TEXT_FOREGROUND);
                minLabel.paint(gc);
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // Internal Methods
    //----------------------------------------------------------------------------------------

    // Paints a point and figure column: X's for a rising bar, O's otherwise
    private static void paintPointAndFigure(Graphics2D gc, PriceBar bar, Bar data, Graph chart) {
        // The stroke and colour logic repeats doPaint's, but it reads the bar's fields through the
        // passed PriceBar because the method is static.
        if (data == null || chart == null) return;
        final ChartSettings settings = chart.getSettings();
        final float open = data.getOpenPrice(settings.getBarData(), bar.barType);
        final float close = data.getClosePrice(settings.getBarData(), bar.barType);
        final float high = data.getHighPrice(settings.getBarData(), bar.barType);
        final float low = data.getLowPrice(settings.getBarData(), bar.barType);
        Stroke stroke = settings.getBarStroke();
        if (stroke == null) {
            if (bar.selected) gc.setStroke(thickStroke);
            else gc.setStroke(thinStroke);
        }
        else {
            if (bar.selected) gc.setStroke(new BasicStroke(((BasicStroke)stroke).getLineWidth()+1.5f));
            else gc.setStroke(stroke);
        }
        // The theme line colour is used unless coloured point-and-figure is on. In that case the
        // explicit colours apply, then an up, flat or down colour from open against close.
        Color color = settings.getChartTheme().LINE;
        if (ChartDefaults.isColoredPointFigure()) {
            final BarTheme barTheme = settings.getBarTheme();
            color = bar.fillColor;
            if (color == null) color = bar.textColor;
            if (color == null) {
                if (open > close) color = barTheme.PRICE_DOWN_BAR;
                else if (open == close) color = barTheme.PRICE_FLAT_BAR;
                else color = barTheme.PRICE_UP_BAR;
                final Bar prevData;
                // For INSIDE_OUTSIDE, the bar from getNextBar is the reference. A range strictly
                // inside it is an inside bar, and a range strictly beyond both ends is an outside
                // bar.
                if (settings.getBarScheme() == Enums.BarScheme.INSIDE_OUTSIDE && (prevData = data.getNextBar()) != null) {
                    final float prevLow = prevData.getLowPrice(settings.getBarData(), bar.barType);
                    final float prevHigh = prevData.getHighPrice(settings.getBarData(), bar.barType);
                    if (low > prevLow && high < prevHigh) color = barTheme.PRICE_INSIDE_BAR;
                    else if (high > prevHigh && low < prevLow) color = barTheme.PRICE_OUTSIDE_BAR;
                }
            }
        }
        gc.setColor(color);
        final BarSize bs = data.getBarSize();
        // The glyph width uses tickSize on both sides of centerX.
        final int left = bar.centerX - bar.tickSize;
        final int right = bar.centerX + bar.tickSize;
        double y = bar.highY;
        final int lowY = bar.lowY;
        final int width = right - left;
        // The box size is getIntervalMinutes() times the minimum move. High 105, low 100, interval
        // 1 and min move 0.25 give 20 boxes. A zero count becomes 1 so the division below is safe.
        int boxes = Math.round((high - low) / (bs.getIntervalMinutes() * getMinMove(bs, bar.getInstrument())));
        if (boxes == 0) boxes = 1;
        // Pixel height per box. With 20 boxes over 200 px, each box is 10 px and step is 1; 400
        // boxes over 200 px gives 0.5 px and step 10.
        final double boxHeight = (lowY - y) / boxes;
        // group boxes together when they get too small to draw one by one
        int step;
        if (boxHeight >= 5) step = 1;
        else if (boxHeight > 3) step = 2;
        else if (boxHeight > 2) step = 3;
        else if (boxHeight > 1) step = 4;
        else if (boxHeight > 0.5) step = 8;
        else if (boxHeight > 0.4) step = 10;
        else if (boxHeight > 0.3) step = 15;
        else if (boxHeight > 0.2) step = 20;
        else if (boxHeight > 0.1) step = 40;
        else step = 50;
        // A step of 10 boxes of 0.5 px makes glyphs 5 px tall. count is 400/10 = 40, rounded down
        // and at least 1, so a column may stop a little short of lowY.
        final double stepHeight = boxHeight * step;
        int count = boxes / step;
        if (count == 0) count = 1;
        // Only a strictly rising bar gets X's; an unchanged bar falls through to O's.
        if (open < close) {
            for (int n = 0; n < count; n++) {
                final double next = y + stepHeight;
                // Each X is two crossing diagonals that stop 2 px above the next step, leaving a
                // gap between glyphs.
                gc.drawLine(left, (int)y, right-1, (int)next-2);
                gc.drawLine(right-1, (int)y, left, (int)next-2);
                y = next;
            }
            return;
        }
        // If a step is under 4 px tall, the oval height drops below 2 and the O column is not
        // drawn at all.
        final int ovalHeight = (int)stepHeight - 2;
        if (ovalHeight >= 2) {
            for (int n = 0; n < count; n++) {
                gc.drawOval(left, (int)y, width, ovalHeight);
                y += stepHeight;
            }
        }
    }

    /**
     * Recomputes cached prices, pixel rows, hit bounds, colours and range labels. The constructor
     * and isPinned call it, and doPaint relies on its results.
     */
    private void showTooltip() {
        if (data == null || chart == null) return;
        final ChartSettings settings = chart.getSettings();
        final BarData bd = settings.getBarData();
        highValue = data.getHighPrice(bd, barType);
        lowValue = data.getLowPrice(bd, barType);
        openValue = data.getOpenPrice(bd, barType);
        closeValue = data.getClosePrice(bd, barType);
        // A missing neighbouring bar leaves all three at 0, which the TRENDSTICK test in doPaint
        // checks for.
        prevOpen = prevHigh = prevLow = 0;
        final Bar prevData = data.getNextBar();
        if (prevData != null) {
            // prevOpen holds the neighbouring bar's close, not its open.
            prevOpen = prevData.getClosePrice(bd, barType);
            prevHigh = prevData.getHighPrice(bd, barType);
            prevLow = prevData.getLowPrice(bd, barType);
        }
        if (barStyle) {
            // A per-bar input overrides the chart's input setting.
            final BarInput input = (barInput == null ? settings.getBarInput() : barInput);
            highY = (int)context.valueToPixel(data.getInputValue(input, bd, barType));
            // -1 marks the rows bar styles lack, so getLowerPoint, getLeftPoint and getRightPoint
            // return null.
            openY = closeY = lowY = -1;
            final int x = centerX-1;
            // Bar-style bars extend from the value row to the bottom of the graph.
            final int h = ((int)chart.getGraphBounds().getMaxY())-highY;
            if (drawTicks) {
                int w = halfWidth;
                if (w < 2) w = 2;
                // For halfWidth 4, the rectangle is 9 px wide starting at centerX-5. Widths below
                // 2 are raised to 2.
                final int dw = (w<<1)+1;
                final int dx = centerX-w-1;
                bounds.setRect(dx, highY, dw, h);
            }
            else {
                // Without ticks, the hit area is a 3 px strip starting one pixel left of centerX.
                bounds.setRect(x, highY, 3, h);
            }
            updateColors();
        }
        else {
            // With tails shown, the primary and secondary values replace high and low, but only
            // when they are non-zero.
            if ((data.isRenkoBar() && settings.isShowRenkoTails()) || (data.isHybridRenkoBar() && settings.isShowHRenkoTails())) {
                if (data.getPrimaryValue() != 0) highValue = data.getPrimaryValue();
                if (data.getSecondaryValue() != 0) lowValue = data.getSecondaryValue();
            }
            // The normalised open sits one reverse interval behind the close. With min move 0.25
            // and reverse interval 4, the step is 1.0: close 101 above open 100.5 gives open
            // 100.0, which also lowers a low of 100.2 to 100.0.
            if (data.isHybridRenkoBar() && settings.isNormalizeHRenko() && data.isAdjustable()) {
                final MWInstrument inst = chart.getAlertInstrument();
                final float minMove = getMinMove(data.getBarSize(), inst);
                final float reverseIntr =  inst.round(minMove*data.getBarSize().getReverseInterval());
                openValue = (closeValue > openValue ? inst.round(closeValue-reverseIntr) : inst.round(closeValue+reverseIntr));
                if (openValue < lowValue) lowValue = openValue;
                if (openValue > highValue) highValue = openValue;
            }
            // Without an axis, the pixel rows, bounds, colours and labels keep their earlier
            // values.
            if (context == null) return;
            highY = (int)context.valueToPixel(highValue);
            lowY = (int)context.valueToPixel(lowValue);
            openY = (int)context.valueToPixel(openValue);
            closeY = (int)context.valueToPixel(closeValue);
            // Swapped on an inverted axis so highY stays the upper row. contains5's range test and
            // the wick checks in doPaint depend on that order.
            if (context.isInverted()) {
                int y = highY;
                highY = lowY;
                lowY = y;
            }
            int x = centerX-1;
            if (drawTicks) {
                int w;
                switch(barType) {
                case OHLC:
                case HA_OHLC:
                case HLC:
                    w = tickSize;
                    break;
                default:
                    w = halfWidth;
                    break;
                }
                if (w < 2) w = 2;
                // Adds 3 px of padding on each side. For w 4, the rectangle is 14 px wide from
                // centerX-7, and 6 px taller than the high-low span.
                final int dw = (w<<1)+3+3;
                final int dx = centerX-w-3;
                bounds.setRect(dx, Math.min(highY, lowY)-3, dw, Math.abs(lowY-highY)+3+3);
            }
            else {
                // Without ticks, the column is 3 px wide with 1 px of padding above and 2 px
                // below.
                bounds.setRect(x, Math.min(highY, lowY)-1, 3, Math.abs(lowY-highY)+3);
            }
            // Runs after the price values are final, because the schemes compare them.
            updateColors();

            // The range outline and labels exist only for the chart's last candle, and only when
            // the outline setting is on.
            if (data.isRangeBar() || data.isRenkoBar() || data.isHybridRenkoBar()) {
                if (data == chart.getLastCandle() && settings.isShowRangeOutline()) {
                    final MWInstrument inst = chart.getAlertInstrument();
                    final BarSize bs = data.getBarSize();
                    final float minMove = getMinMove(bs, inst);
                    final float rangeValue = inst.round(minMove*bs.getIntervalMinutes());
                    float maxValue=0, minValue=0;
                    // For range and OFA sizes, the outline is one range from each extreme, clamped
                    // to cover the bar. Low 100, high 100.75 and range 1.0 give max 101.0 and min
                    // 99.75.
                    if (bs.isRange() || bs.isOFA()) {
                        maxValue = inst.round(lowValue + rangeValue);
                        if (maxValue < highValue) maxValue = highValue;
                        minValue = inst.round(highValue - rangeValue);
                        if (minValue > lowValue) minValue = lowValue;
                    }
                    else if (bs.isRenko()) {
                        // Renko uses this bar when it is adjustable or has no neighbour; otherwise
                        // it uses the bar from getNextBar.
                        final Bar dd = (data.isAdjustable() || data.getNextBar() == null ? data : data.getNextBar());
                        maxValue = inst.round(dd.getHighPrice(bd, barType) + rangeValue);
                        minValue = inst.round(dd.getLowPrice(bd, barType) - rangeValue);
                    }
                    else if (bs.isHybridRenko()) {
                        final Bar dd = (data.isAdjustable() || data.getNextBar() == null ? data : data.getNextBar());
                        final float reverseIntr =  inst.round(minMove*bs.getReverseInterval());
                        // A rising hybrid renko reference gets a full range above and one reverse
                        // interval below; a falling one is mirrored.
                        if (dd.getClosePrice(bd, barType) > dd.getOpenPrice(bd, barType)) {
                            maxValue = inst.round(dd.getHighPrice(bd, barType)+rangeValue);
                            minValue = inst.round(dd.getLowPrice(bd, barType)-reverseIntr);
                        }
                        else {
                            maxValue = inst.round(dd.getHighPrice(bd, barType)+reverseIntr);
                            minValue = inst.round(dd.getLowPrice(bd, barType)-rangeValue);
                        }
                    }
                    maxLabelY = (int)context.valueToPixel(maxValue);
                    // Label rows are clamped so the outline never lies inside the bar's own span.
                    if (maxLabelY > highY) maxLabelY =  highY;
                    minLabelY = (int)context.valueToPixel(minValue);
                    if (minLabelY < lowY) minLabelY = lowY;
                    maxLabel = new TextBox(inst.formatValue(maxValue), ChartDefaults.getPanelFont());
                    minLabel = new TextBox(inst.formatValue(minValue), ChartDefaults.getPanelFont());
                    int xright;
                    switch(barType) {
                    case OHLC:
                    case HA_OHLC:
                    case HLC:
                        xright = centerX+tickSize;
                        break;
                    default:
                        xright = centerX+halfWidth;
                        break;
                    }
                    // Labels are centred on their rows and placed 12 px right of the bar's extent,
                    // matching doPaint's right+12.
                    maxLabel.setPosition2(xright+12, maxLabelY-maxLabel.getHeight()/2.0);
                    minLabel.setPosition2(xright+12, minLabelY-minLabel.getHeight()/2.0);
                    // The bounds grow to cover both labels.
                    bounds = bounds.createUnion(maxLabel.getBounds());
                    bounds = bounds.createUnion(minLabel.getBounds());
                }
                else {
                    // Clearing the labels makes doPaint's showRange false for any bar that is no
                    // longer last.
                    maxLabel = minLabel = null;
                }
            }
        }
    }

    /**
     * Sets barColor (lines) and fillColor3 (fill) from the bar scheme. Flat styles use the _FLAT
     * colours and change the fill only when the theme uses flat fill. Any case no scheme branch
     * returns from falls through to the open-against-close colouring at the end.
     */
    private void updateColors() {
        if (chart == null || data == null) return;
        final ChartSettings settings = chart.getSettings();
        if (settings == null) return;
        final BarTheme theme = settings.getBarTheme();
        final Enums.BarScheme scheme = settings.getBarScheme();
        // Only inside and outside bars return here. Other bars, and bars with no neighbour, get
        // up, down or flat colours below.
        if (scheme == Enums.BarScheme.INSIDE_OUTSIDE) {
            if (data.getNextBar() != null) {
                if (lowValue > prevLow && highValue < prevHigh) {
                    if (flatStyle) barColor = theme.PRICE_INSIDE_BAR_FLAT;
                    else {
                        barColor = theme.PRICE_INSIDE_BAR;
                        fillColor3 = theme.PRICE_INSIDE_BAR_FILL;
                    }
                    return;
                }
                else if (highValue > prevHigh && lowValue < prevLow) {
                    if (flatStyle) barColor = theme.PRICE_OUTSIDE_BAR_FLAT;
                    else {
                        barColor = theme.PRICE_OUTSIDE_BAR;
                        fillColor3 = theme.PRICE_OUTSIDE_BAR_FILL;
                    }
                    return;
                }
            }
        }
        else if (scheme == Enums.BarScheme.DAY_OF_WEEK && data.getBarSize().getSizeMillis() <= CommonUtils.MILLIS_PER_DAY) {
            final MWInstrument inst = chart.getAlertInstrument();
            // The trading day is compared against Calendar day constants below.
            final int day = inst.getTradingDay(data.getTime());
            if (day == Calendar.SUNDAY) {
                if (!flatStyle) {
                    barColor = theme.PRICE_DOWN_BAR;
                    fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_DOWN_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
                return;
            }
            if (day == Calendar.MONDAY) {
                if (!flatStyle) {
                    barColor = theme.PRICE_UP_BAR;
                    fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_UP_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
                return;
            }
            if (day == Calendar.TUESDAY || day == Calendar.FRIDAY) {
                if (!flatStyle) {
                    barColor = theme.PRICE_FLAT_BAR;
                    fillColor3 = theme.PRICE_FLAT_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_FLAT_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_FLAT_BAR_FILL;
                }
                return;
            }
            if (day == Calendar.WEDNESDAY || day == 0) {
                if (flatStyle) {
                    barColor = theme.PRICE_INSIDE_BAR_FLAT;
                }
                else {
                    barColor = theme.PRICE_INSIDE_BAR;
                    fillColor3 = theme.PRICE_INSIDE_BAR_FILL;
                }
                return;
            }
            if (day == Calendar.THURSDAY) {
                if (flatStyle) {
                    barColor = theme.PRICE_OUTSIDE_BAR_FLAT;
                }
                else {
                    barColor = theme.PRICE_OUTSIDE_BAR;
                    fillColor3 = theme.PRICE_OUTSIDE_BAR_FILL;
                }
                return;
            }
            // Any day value not matched above gets down colours.
            if (flatStyle) {
                barColor = theme.PRICE_DOWN_BAR_FLAT;
                if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_DOWN_BAR_FILL;
            }
            else {
                barColor = theme.PRICE_DOWN_BAR;
                fillColor3 = theme.PRICE_DOWN_BAR_FILL;
            }
            return;
        }
        else if (scheme == Enums.BarScheme.ALTERNATE_DAY && data.getBarSize().getSizeMillis() <= CommonUtils.MILLIS_PER_DAY) {
            final MWInstrument inst = chart.getAlertInstrument();
            final int day = inst.getTradingDay(data.getTime());
            // Trading days alternate by parity: even values get down colours and odd values up
            // colours.
            if (day % 2 == 0) {
                if (!flatStyle) {
                    barColor = theme.PRICE_DOWN_BAR;
                    fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_DOWN_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
            }
            else {
                if (flatStyle) {
                    barColor = theme.PRICE_UP_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_UP_BAR;
                    fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
            }
            return;
        }
        else if (scheme == Enums.BarScheme.ALTERNATE_HOUR && data.getBarSize().getSizeMillis() <= 3600000L) {
            int calHour;
            final MWInstrument inst = chart.getAlertInstrument();
            final Calendar cal = inst.getCalendar();
            // The calendar is set and then read, so it is locked to keep both steps together for
            // other code that locks the same object.
            synchronized(cal) {
                cal.setTimeInMillis(data.getTime());
                calHour = cal.get(Calendar.HOUR_OF_DAY);
            }
            if (calHour % 2 == 0) {
                if (!flatStyle) {
                    barColor = theme.PRICE_DOWN_BAR;
                    fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_DOWN_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_DOWN_BAR_FILL;
                }
            }
            else {
                if (flatStyle) {
                    barColor = theme.PRICE_UP_BAR_FLAT;
                    if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
                else {
                    barColor = theme.PRICE_UP_BAR;
                    fillColor3 = theme.PRICE_UP_BAR_FILL;
                }
            }
            return;
        }

        // Default colouring is down when open is above close, flat when they are equal, and up
        // otherwise.
        if (openValue > closeValue) {
            if (!flatStyle) {
                barColor = theme.PRICE_DOWN_BAR;
                fillColor3 = theme.PRICE_DOWN_BAR_FILL;
            }
            else {
                barColor = theme.PRICE_DOWN_BAR_FLAT;
                if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_DOWN_BAR_FILL;
            }
        }
        else if (openValue == closeValue) {
            if (!flatStyle) {
                barColor = theme.PRICE_FLAT_BAR;
                fillColor3 = theme.PRICE_FLAT_BAR_FILL;
            }
            else {
                barColor = theme.PRICE_FLAT_BAR_FLAT;
                if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_FLAT_BAR_FILL;
            }
        }
        else {
            if (flatStyle) {
                barColor = theme.PRICE_UP_BAR_FLAT;
                if (theme.isUseFlatFill()) fillColor3 = theme.PRICE_UP_BAR_FILL;
            }
            else {
                barColor = theme.PRICE_UP_BAR;
                fillColor3 = theme.PRICE_UP_BAR_FILL;
            }
        }
    }

    private static float getMinMove(BarSize barSize, MWInstrument inst) {
        // Point-interval bar sizes move by the instrument's point size, others by its minimum
        // tick; the result is rounded by the instrument.
        return inst.round((float)(barSize.isIntervalPoints() ? inst.getPointSize() : inst.getMinTick()));
    }

    //----------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------

    @Override
    public final boolean isPinned() {
        // Saves the current pixel rows, reruns the layout, and returns true if any row changed.
        // The cached fields stay updated either way.
        final int x = centerX;
        final int h = highY;
        final int l = lowY;
        final int o = openY;
        final int c = closeY;
        showTooltip();
        if (x != centerX || h != highY || l != lowY || o != openY || c != closeY) return true;
        return false;
    }

    /**
     * A bar is anchored at its x, where its points are, not at its hit box's corner.
     */
    @Override
    public final Point2D getAnchor() {
        return getUpperPoint();
    }

    @Override
    public final Point getUpperPoint() {
        // The upper point exists for every bar. In bar styles its row is the plotted input value.
        return new Point(centerX, highY);
    }

    @Override
    public final Point getLowerPoint() {
        // Returns null when the row carries the -1 marker set for bar styles.
        if (lowY == -1) return null;
        return new Point(centerX, lowY);
    }

    @Override
    public final Point getLeftPoint() {
        if (openY == -1) return null;
        return new Point(centerX, openY);
    }

    @Override
    public final Point getRightPoint() {
        if (closeY == -1) return null;
        return new Point(centerX, closeY);
    }

    @Override
    public final float getDataHigh() {
        if (data == null || chart == null) return 0;
        final ChartSettings settings = chart.getSettings();
        float value = data.getHighPrice(settings.getBarData(), barType);
        // Types that need an input report the input value as their high.
        if (barType.requiresInput()) value = data.getInputValue((barInput == null ? settings.getBarInput() : barInput), settings.getBarData(), barType);
        if ((data.isRenkoBar() && settings.isShowRenkoTails()) || (data.isHybridRenkoBar() && settings.isShowHRenkoTails())) {
            if (data.getPrimaryValue() != 0) value = data.getPrimaryValue();
        }
        // A normalised hybrid renko open can lie above the recorded high, so the high is widened
        // to include it, as showTooltip does.
        if (data.isHybridRenkoBar() && settings.isNormalizeHRenko() && data.isAdjustable()) {
            final float res = getDataOpen();
            if (res > value) value = res;
        }
        return value;
    }

    @Override
    public final float getDataLow() {
        if (data == null || chart == null) return 0;
        final ChartSettings settings = chart.getSettings();
        float value = data.getLowPrice(settings.getBarData(), barType);
        if ((data.isRenkoBar() && settings.isShowRenkoTails()) || (data.isHybridRenkoBar() && settings.isShowHRenkoTails())) {
            if (data.getSecondaryValue() != 0) value = data.getSecondaryValue();
        }
        if (data.isHybridRenkoBar() && settings.isNormalizeHRenko() && data.isAdjustable()) {
            final float res = getDataOpen();
            if (res < value) value = res;
        }
        return value;
    }

    @Override
    public final float getDataOpen() {
        if (data == null || chart == null) return 0;
        final ChartSettings settings = chart.getSettings();
        // Uses the same reverse-interval formula as showTooltip, so the reported open matches the
        // drawn open.
        float value = data.getOpenPrice(settings.getBarData(), barType);
        if (data.isHybridRenkoBar() && settings.isNormalizeHRenko() && data.isAdjustable()) {
            final float closeValue = data.getClosePrice(settings.getBarData(), barType);
            final MWInstrument inst = chart.getAlertInstrument();
            final BarSize bs = data.getBarSize();
            final float reverseIntr = inst.round(getMinMove(bs, inst)*bs.getReverseInterval());
            value = (closeValue > value ? inst.round(closeValue-reverseIntr) : inst.round(closeValue+reverseIntr));
        }
        return value;
    }

    @Override
    public final float getDataClose() {
        // The close is never adjusted by the renko rules.
        if (data == null || chart == null) return 0;
        final ChartSettings settings = chart.getSettings();
        return data.getClosePrice(settings.getBarData(), barType);
    }

    @Override
    public final int getLeftBound() {
        // Both bounds use tickSize, even for candle bodies drawn with halfWidth.
        return centerX-tickSize;
    }

    @Override
    public final int getRightBound() {
        return centerX+tickSize;
    }

    //----------------------------------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------------------------------

    private int tickSize = 0, halfWidth = 0;
    /**
     * Screen rows set by showTooltip. lowY, closeY and openY are -1 in bar styles.
     */
    private int highY;
    private int lowY;
    private int closeY;
    private int openY;
    /**
     * The pixel x of the column centre, taken from the constructor's columnIndex.
     */
    private int centerX;
    /**
     * False when the pixel size is too small for ticks or bodies, leaving only the high-low line.
     */
    private boolean drawTicks = true;
    private Enums.BarType barType;
    /**
     * Cached from the bar type in the constructor.
     */
    private boolean flatStyle, barStyle;
    private int maxLabelY, minLabelY;
    /**
     * Non-null only while this bar is the last range, renko or hybrid renko candle with the
     * outline on.
     */
    private TextBox maxLabel, minLabel;
    /**
     * Null means the chart settings' input applies.
     */
    private BarInput barInput;

    //caching colors
    private Color barColor;
    /**
     * The fill colour paired with barColor; both stay null until updateColors runs.
     */
    private Color fillColor3;

    /**
     * Prices after the renko-tail and normalisation adjustments; the colour schemes compare these.
     */
    private float openValue, closeValue;
    private float highValue, lowValue;
    /**
     * Taken from the bar returned by getNextBar, or 0 when there is none.
     */
    private float prevOpen, prevHigh, prevLow;

    //----------------------------------------------------------------------------------------
    // Static Variables
    //----------------------------------------------------------------------------------------

    private static Stroke thinStroke = new BasicStroke(1f);
    /**
     * Shared by every bar; used when no bar stroke is configured.
     */
    private static Stroke thickStroke = new BasicStroke(3f);
}
