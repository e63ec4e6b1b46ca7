/*
 * Shows one live text label on a price chart and keeps its text in step with market, position,
 * time or cursor data, according to the label's type. The constructor styles a TextBox from the
 * label settings and then subscribes the component to whichever sources that type needs: ticker
 * properties, PositionDirectory, ClockLabel or chart model events. Each notification ends in
 * updateLabel, which rebuilds the text through buildText, resizes and recolours the box, and
 * reports whether anything changed so that callers repaint only then. Buy and sell button labels
 * also place orders when clicked. refresh undoes every subscription and clears the chart, label
 * and ticker, after which the update paths return early.
 */
package app.chart2;

import app.chart.BarDataManager;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.bar.Bar;
import app.bar.BarFactory;
import app.bar.Tick;
import app.data.PriceGraph;
import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.ItemPopupListener;
import app.api.TextBox;
import app.dom.OrderDialog;
import app.io.TradingListener;
import app.study.InstrumentOverlay;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ClockLabel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class ChartLabel extends BaseDrawComponent implements ItemPopupListener, TradingListener, PropertyChangeListener {
  /**
   * The label is assigned before setTicker because setTicker reads label.getType() to decide which
   * ticker properties to listen to; swapping the order would fail on a null label.
   */
  public ChartLabel(PriceGraph chart, app.drawing2.ChartLabel label) {
    super(chart);
    this.chart = chart;
    this.label = label;

    this.setTicker(Ticker.getTicker(chart.getAlertInstrument()));

    textBox = new TextBox();
    this.label = label;
    // A fill colour of null is passed when fill is disabled, leaving the box unfilled.
    textBox.setFillColor(this.label.isFillEnabled() ? this.label.getFillColor() : null);
    textBox.setColor(this.label.getBorderColor());
    textBox.setBorderStroke(label.getStroke());
    // Button labels get 8 pixels of horizontal padding, other labels 2, so buttons present a
    // larger click target.
    if (label.getType().isButton())
      this.textBox.setPadding(1, 8, 1, 8);
    else
      this.textBox.setPadding(1, 2, 1, 2);

    // The text colour is set through setBorderColor; updateLabel later overrides it through the
    // same setter for change-coloured types that use the default text colour.
    if (this.label.isDefaultTextColor())
      this.textBox.setBorderColor(this.chart.getChartTheme().CHART_LABEL_TEXT);
    else
      this.textBox.setBorderColor(this.label.getTextColor());

    // The NONE style turns off both the border and anti-aliasing, while the two outline styles
    // turn both on.
    switch (label.getOutlineStyle()) {
      case NONE:
        this.textBox.setBorderVisible(false);
        this.textBox.setAntiAliased(false);
        this.textBox.setOutline(null);
        break;
      case RECTANGLE:
        this.textBox.setOutline(Outline.RECTANGLE);
        this.textBox.setBorderVisible(true);
        this.textBox.setAntiAliased(true);
        break;
      case ROUNDED:
        this.textBox.setOutline(Outline.ROUNDED);
        this.textBox.setBorderVisible(true);
        this.textBox.setAntiAliased(true);
        break;
    }

    this.textBox.setFont(label.isDefaultFont() ? ChartDefaults.getToolbarFont() : label.getFont());
    // The text is built once here so the box has a size before the first paint; this needs the
    // ticker set at the start of the constructor.
    this.updateLabel();

    // Countdown and date labels depend on the clock rather than on ticker events, so they register
    // with ClockLabel; refresh and deselectItem unregister them.
    if (CommonUtils.containsOneOf(label.getType(), Enums.ChartLabel.BAR_COUNT_DOWN, Enums.ChartLabel.DATE, Enums.ChartLabel.DATE_TIME)) {
      ClockLabel.register(this);
    }
    // Cursor labels follow chart model events, and position labels follow PositionDirectory, which
    // calls back into the position methods further down.
    if (label.getType().isCursor())
      this.chart.addModelListener(this);

    if (label.getType().isPosition())
      PositionDirectory.addListener(this);
  }

  public boolean isButton2() {
    return label.getType().isButton();
  }

  /**
   * Moving to a new ticker first drops every listener this object holds on the old one, including
   * the bid and ask listeners that PNL and POSITION labels add, so no stale ticker keeps calling
   * propertyChange. Passing the same ticker again is a no-op, and passing null leaves the
   * component with no ticker, which makes updateLabel return false.
   */
  public void setTicker(Ticker ticker) {
    if (this.ticker == ticker) return;
    if (this.ticker != null) {
      this.ticker.removePropertyChangeListener(this);
      if (label != null) {
        if (!CommonUtils.isBlank(label.getType().getPropertyName())) {
          this.ticker.removePropertyChangeListener(label.getType().getPropertyName(), this);
          if (CommonUtils.containsOneOf(label.getType(), Enums.ChartLabel.PNL, Enums.ChartLabel.POSITION)) {
            this.ticker.removePropertyChangeListener("bidPrice", this);
            this.ticker.removePropertyChangeListener("askPrice", this);
          }
        }
      }
    }
    this.ticker = ticker;
    if (this.ticker == null) return;
    // PNL and POSITION labels also listen to bid and ask changes on top of their own property, so
    // their values refresh as quotes move.
    if (!CommonUtils.isBlank(label.getType().getPropertyName()) || label.getType() == Enums.ChartLabel.LAST_BAR_CLOSE) {
      if (CommonUtils.containsOneOf(label.getType(), Enums.ChartLabel.PNL, Enums.ChartLabel.POSITION)){
        this.ticker.addPropertyChangeListener("bidPrice", this);
        this.ticker.addPropertyChangeListener("askPrice", this);
      }
      this.ticker.addPropertyChangeListener(label.getType().getPropertyName(), this);
    }
  }

  public app.drawing2.ChartLabel getLabel() {
    return this.label;
  }

  /**
   * Builds the label text from the label type and the chart settings, starting with the label
   * prefix. With no label it returns an empty string; with no ticker, chart or settings it returns
   * only the prefix. Cursor types return the text last stored by onItemPopup instead of computing
   * anything here.
   */
  private String buildText() {
    app.drawing2.ChartLabel label = this.label;
    if (label == null) return "";
    Enums.ChartLabel type = label.getType();

    Graph chart = this.chart;
    Ticker ticker = this.ticker;
    if (ticker == null || chart == null) return label.getLabelPrefix();

    ChartSettings es = ((PriceGraph) chart).getSettings();
    if (es == null) return label.getLabelPrefix();

    if (type.isCursor()) {
      return this.text;
    }

    MWInstrument instrument = ticker.getInstrument();

    // POSITION and PNL show the account name only when there is more than one account and an
    // account ID is set; in replay the replay account's ID is used and the name is hidden.
    if (this.label.getType() == Enums.ChartLabel.POSITION || this.label.getType() == Enums.ChartLabel.PNL) {
      String account = this.label.getAccountID();
      Account acct = ServiceHome.findAccount(account);
      String id = this.label.getAccountID();
      String display = (acct == null) ? label.getAccountID() : acct.toString();
      List accounts = ServiceHome.getAllAccounts();
      if (CommonUtils.isBlank(id) || CommonUtils.isEmpty(accounts) || accounts.size() == 1) {
        display = "";
      }
      if (es.isReplay() && es.getReplayAccount() != null) {
        id = es.getReplayAccount().getAccountID();
        display = "";
      }

      // When the account is found, the instrument is switched to the one for that account's
      // service type before the position lookups.
      if (acct != null) {
        instrument = instrument.getInstrument(acct.getServiceType());
      }

      if (type == Enums.ChartLabel.POSITION) {
        String text1 = label.getLabelPrefix();
        if (!CommonUtils.isBlank(display))
          text1 += display + " ";
        int position = PositionDirectory.getPosition(instrument, id);

        if (position == 0) {
          text1 += "N/A";
        } else {
          double price = PositionDirectory.getAvgPrice(instrument, id);
          if (price > 0) {
            text1 += ComponentFactory.formatQuantity(position) + "@" + instrument.formatValue(price);
          } else {
            text1 += ComponentFactory.formatQuantity(position);
          }
        }
        return text1;
      } else {
        double pnl = PositionDirectory.getPnL(instrument, id);
        String text1 = label.getLabelPrefix();
        if (!CommonUtils.isBlank(display))
          text1 += display + " ";
        text1 += ComponentFactory.formatAmount(pnl);
        return text1;
      }
    }

    BarDataManager analysis = es.getAnalysis();
    BarData barData = es.getBarData();
    Enums.BarType barType = es.getBarType();
    long endTime = es.getCurrentTimestamp();
    switch (label.getType()) {
      // For tick and constant volume bars the countdown shows how many units are left before the
      // bar completes, clamped at zero. For time bars it shows the time left until the bar's end
      // time.
      case BAR_COUNT_DOWN: {
        Bar bar = chart.getLastCandle();
        if (bar == null) return label.getLabelPrefix();
        if (bar.isTickBar()) {
          BarFactory barFactory = (BarFactory)bar;
          int val = barFactory.getBarMinutes() - barFactory.getSize();
          if (val < 0) val = 0;
          return label.getLabelPrefix() + " " + ComponentFactory.formatQuantity(val);
        } else if (bar.isConstantVolumeBar()) {
          int val = bar.getBarMinutes() - (int)bar.getVolume();
          if (val < 0) val = 0;
          return label.getLabelPrefix() + " " + ComponentFactory.formatQuantity(val);
        } else if (bar.isAdjustable()) {
          return label.getLabelPrefix() + " 00:00";
        } else {
          long barEndTime = bar.getEndTime();
          // Adding 500 before the integer division rounds to the nearest second: 65,700 ms left
          // becomes 66,200, then 66, then 66,000, shown as "01:06".
          long timeLeft = (barEndTime + 500 - endTime) / 1000L * 1000L;  // round to the seconds

          if (endTime >= barEndTime) {
            return label.getLabelPrefix() + " 00:00";
          }
          // The time-zone offset is added so that formatting the duration as a date prints the
          // elapsed hours, minutes and seconds; with an hour or more left (3,600,000 ms) the
          // H:mm:ss format is used instead of mm:ss.
          long displayTime = CommonUtils.getTimeZoneOffset() + timeLeft;
          if (timeLeft >= 1000 * 3600) {
            // The SimpleDateFormat instances are static and shared by all labels, and
            // SimpleDateFormat is not thread-safe, so each use is synchronized on the format.
            synchronized (hourFormat) {
              return label.getLabelPrefix() + " " + hourFormat.format(new Date(displayTime));
            }
          }

          synchronized (minuteSecondFormat) {
            return label.getLabelPrefix() + " " + minuteSecondFormat.format(new Date(displayTime));
          }
        }
      }
      case LAST_BAR_CLOSE:
        String text = label.getLabelPrefix();
        Bar bar = chart.getCurrentCandle();
        if (bar == null) {
          return text;
        }
        // The comparison bar is the one returned by getNextBar; its close is the base of the
        // change.
        Bar prevBar = bar.getNextBar();

        if (!CommonUtils.isBlank(text)) text += " ";
        text += instrument.formatValue(bar.getClosePrice(barData, barType));
        if (prevBar != null) {
          // The change is (comparison close − current close) / comparison close; with 100 and 99
          // it is 0.01. Changes smaller than 0.00001 in either direction are left out of the text.
          double diff = (prevBar.getClosePrice(barData, barType) - bar.getClosePrice(barData, barType)) / prevBar.getClosePrice(barData, barType);
          if (diff > .00001 || diff < -.00001)
            text += " (" + CommonUtils.formatPercent(diff, 2) + ")";
        }
        return text;
      case LAST_BAR_CLOSE_DIFF:
        text = label.getLabelPrefix();
        bar = chart.getCurrentCandle();
        if (bar == null) {
          return text;
        }
        prevBar = bar.getNextBar();

        if (!CommonUtils.isBlank(text)) text += " ";
        text += instrument.formatValue(bar.getClosePrice(barData, barType));
        if (prevBar != null) {
          double diff = prevBar.getClosePrice(barData, barType) - bar.getClosePrice(barData, barType);
          // The absolute difference is appended only when it exceeds 0.000001 in either direction,
          // so rounding noise on equal closes shows no difference.
          if (diff > .000001 || diff < -.000001)
            text += " (" + instrument.formatValue(diff) + ")";
        }
        return text;
      case LAST_BAR_TIME:
        text = label.getLabelPrefix();
        bar = chart.getCurrentCandle();
        if (bar == null) {
          return text;
        }

        if (!CommonUtils.isBlank(text)) text += " ";
        BarSize barSize = es.getBarSize();
        // For linear bar sizes that are not intraday, the bar time is moved by the negative
        // regular-hours start time of Monday when there is one, otherwise by a fixed offset, and
        // then shown as a date. All other bar sizes show the bar time as a time.
        if (barSize.isLinear() && !barSize.isIntraday()) {
          // non-intraday bars: offset the bar time before formatting it as a date
          long time = bar.getTime();
          TradingHours th = instrument.getTradingHours();
          if (th != null) {
            DailyHours hours = th.getRegularHours(DayOfWeek.MON);
            if (hours != null && hours.getStartTime1() < 0) {
              time = time - hours.getStartTime1();
            } else {
              time = time + 28800000L;
            }
          } else {
            time = time + 36000000L;
          }
          return text + ComponentFactory.formatDate(time, es.getTimeZone());
        } else {
          return text + ComponentFactory.formatTime(bar.getTime(), es.getTimeZone());
        }
      case DATE:
        return label.getLabelPrefix() + ComponentFactory.formatDate(endTime, es.getTimeZone());
      case DATE_TIME:
        return label.getLabelPrefix() + CommonUtils.formatDateTime(endTime, es.getTimeZone());
      case EXT_DATA:
        return label.getLabelPrefix() + (es.isRth() ? "RTH" : "EXT");
      case ACCOUNT:
        return CommonUtils.accountLabel(es.getAccount());
      case ATR:
        // The ATR label shows the period and the average range, with one more decimal place than
        // the instrument's minimum tick has.
        return label.getLabelPrefix() + "(" + label.getPeriod() + "): " + CommonUtils.formatNumber(
                averageRange(analysis, label.getPeriod()), CommonUtils.decimalPlaces(instrument.getMinTick()) + 1);
      default:
        String propertyName = label.getType().getPropertyName();
        // During a running replay the values come from the replay's current tick and session
        // statistics rather than from the live ticker, so the label follows the replayed market.
        if (analysis != null && analysis.isReplayRunning() && analysis.getCurrentTick() != null) {
          Tick tick = analysis.getCurrentTick();
          float price = tick.getPrice();
          if (CommonUtils.isEqual(propertyName, "lastTimestamp"))
            return label.getLabelPrefix() + ComponentFactory.formatTimestamp(tick.getTime(), es.getTimeZone());
          if (CommonUtils.isEqual(propertyName, "lastPrice"))
            return label.getLabelPrefix() + ticker.format(price);
          if (CommonUtils.isEqual(propertyName, "bidSize"))
            return label.getLabelPrefix() + ComponentFactory.formatQuantity(tick.getBidSize());
          if (CommonUtils.isEqual(propertyName, "bidPrice"))
            return label.getLabelPrefix() + ticker.format(tick.getBid());
          if (CommonUtils.isEqual(propertyName, "askSize"))
            return label.getLabelPrefix() + ComponentFactory.formatQuantity(tick.getAskSize());
          if (CommonUtils.isEqual(propertyName, "askPrice"))
            return label.getLabelPrefix() + ticker.format(tick.getAsk());
          if (CommonUtils.isEqual(propertyName, "dayVolume"))
            return label.getLabelPrefix() + ComponentFactory.formatQuantity(analysis.getSessionEnd());
          if (CommonUtils.isEqual(propertyName, "spread"))
            return label.getLabelPrefix() + CommonUtils.formatNumber((double) (tick.getAsk() - tick.getBid()), 1);
          if (CommonUtils.isEqual(propertyName, "high"))
            return label.getLabelPrefix() + ticker.format(analysis.getHighPrice());
          if (CommonUtils.isEqual(propertyName, "low"))
            return label.getLabelPrefix() + ticker.format(analysis.getLowPrice());
          if (CommonUtils.isEqual(propertyName, "open"))
            return label.getLabelPrefix() + ticker.format(analysis.getOpenPrice());
          if (CommonUtils.isEqual(propertyName, "dayRange"))
            return label.getLabelPrefix() + ticker.format(analysis.getHighPrice() - analysis.getLowPrice());
          if (CommonUtils.isEqual(propertyName, "change"))
            return label.getLabelPrefix() + ticker.format(price - analysis.getOpenPrice());
          // The percentage change divides by the current price, not the open: price 101 and open
          // 100 give 1/101, about 0.0099.
          if (CommonUtils.isEqual(propertyName, "changePer"))
            return label.getLabelPrefix() + CommonUtils.formatPercentChange((price - analysis.getOpenPrice()) / price, 2);
          if (CommonUtils.isEqual(propertyName, "invChange"))
            return label.getLabelPrefix() + ticker.format((1 / price - 1 / analysis.getOpenPrice()));
          if (CommonUtils.isEqual(propertyName, "invChangePer")) {
            float invPrice = (1 / price);
            return label.getLabelPrefix() + CommonUtils.formatPercentChange((invPrice - 1 / analysis.getOpenPrice()) / invPrice, 2);
          }
          if (CommonUtils.isEqual(propertyName, "percentOffHigh"))
            return label.getLabelPrefix() + CommonUtils.formatPercentChange((analysis.getHighPrice() - price) / price, 2);
          if (CommonUtils.isEqual(propertyName, "percentOffLow"))
            return label.getLabelPrefix() + CommonUtils.formatPercentChange((price - analysis.getLowPrice()) / price, 2);
          if (CommonUtils.isEqual(propertyName, "percentOffOpen"))
            return label.getLabelPrefix() + CommonUtils.formatPercentChange((price - analysis.getOpenPrice()) / price, 2);
        }
        // Outside replay, or for properties not matched above, the ticker formats its own value
        // for the property name.
        if (!CommonUtils.isBlank(label.getType().getPropertyName())) {
          return label.getLabelPrefix() + ticker.format(label.getType().getPropertyName());
        }
        return label.getLabelPrefix();
    }
  }

  /**
   * Averages the range of recent bars, walking the list from its end. Each bar's range is the
   * largest of high − low, previous close − low and high − previous close, each rounded by the
   * instrument; for example high 10, low 8 and previous close 11 give max(2, 3, 2) = 3. Bars that
   * are not adjustable are skipped and do not use up a period. A range of zero uses up a period
   * but is left out of the average. The first bar in the list is never measured because it has no
   * predecessor. An empty list, or no non-zero ranges, returns 0.
   */
  private static double averageRange(BarDataManager bdm, int periods) {
    List<Bar> bars = bdm.getBars();
    if (CommonUtils.isEmpty(bars)) return 0.0;
    int len = bars.size();
    double sum = 0;
    int actPeriods = 0;
    MWInstrument inst = bdm.getInstrument();

    for (int i = len - 1; i > 0; i--) {
      Bar bar = bars.get(i);
      if (!bar.isAdjustable()) continue;

      double max = inst.round((double) (bar.getHighPrice(bdm.getBarData(), bdm.getBarType()) - bar.getLowPrice(bdm.getBarData(), bdm.getBarType())));
      Bar prev = bars.get(i - 1);
      double tmpDiff = inst.round((double) (prev.getClosePrice(bdm.getBarData(), bdm.getBarType()) - bar.getLowPrice(bdm.getBarData(), bdm.getBarType())));
      if (tmpDiff > max) max = tmpDiff;
      tmpDiff = inst.round((double) (bar.getHighPrice(bdm.getBarData(), bdm.getBarType()) - prev.getClosePrice(bdm.getBarData(), bdm.getBarType())));
      if (tmpDiff > max) max = tmpDiff;
      if (CommonUtils.isNonZero(max)) {
        sum += max;
        actPeriods++;
      }
      periods--;
      if (periods <= 0) break;
    }
    return actPeriods == 0 ? 0 : sum / actPeriods;
  }

  @Override
  public void onItemPopup(DrawableArea chart, ChartItem chartItem, Point p) {
    final Graph actChart = (Graph) chart;
    app.drawing2.ChartLabel label = this.label;
    if (actChart == null || label == null) return;
    ChartPoint re = actChart.toDataPointFromPoint(p);
    if (re == null) return;

    String text = label.getLabelPrefix();
    if (!CommonUtils.isBlank(text)) text += " ";
    Rectangle r = getPixelBounds();
    if (r == null) return;

    if (label.getType() == Enums.ChartLabel.CURSOR_PRICE) {
      text += actChart.getAlertInstrument().round(re.toValue(actChart));
      this.text = text;
      if (updateLabel()) {
        invalidate();
      }
      return;
    }

    Graph chart1 = this.chart;
    if (chart1 == null) return;
    Drawable drawable;
    if (chartItem instanceof Drawable) {
      drawable = (Drawable) chartItem;
    } else if (chartItem instanceof InstrumentOverlay) {
      drawable = ((InstrumentOverlay) chartItem).findPointAt(p.x, p.y);
    } else {
      drawable = actChart.getBarAt(p.x);
    }
    Bar bar = drawable == null ? null : ((Bar) drawable.getData());
    MWInstrument inst = drawable == null ? chart1.getAlertInstrument() : drawable.getInstrument();
    BarData barData = chart1.getSettings().getBarData();
    Enums.BarType barType = chart1.getSettings().getBarType();

    switch (label.getType()) {
      case CURSOR_CLOSE:
        text += (bar != null) ? inst.formatValue(bar.getClosePrice(barData, barType)) : inst.formatValue(0f);
        break;
      case CURSOR_OPEN:
        text += (bar != null) ? inst.formatValue(bar.getOpenPrice(barData, barType)) : inst.formatValue(0f);
        break;
      case CURSOR_HIGH:
        text += (bar != null) ? inst.formatValue(bar.getHighPrice(barData, barType)) : inst.formatValue(0f);
        break;
      case CURSOR_LOW:
        text += (bar != null) ? inst.formatValue(bar.getLowPrice(barData, barType)) : inst.formatValue(0f);
        break;
      case CURSOR_VOLUME:
        text += (bar != null) ? ComponentFactory.formatQuantity(bar.getVolume()) : ComponentFactory.formatQuantity(0L);
        break;
      case CURSOR_TIME:
        // For CURSOR_TIME the text is assigned rather than appended in most branches, so the
        // prefix does not appear there; only the intraday fallback without a bar appends it.
        if (bar != null) {
          if (bar.getBarSize().isIntraday()) {
            text = ComponentFactory.formatTime(bar.getTime(), chart1.getSettings().getTimeZone());
          } else {
            // non-intraday bars: offset the bar time before formatting it as a date
            TradingHours th = chart1.getAlertInstrument().getTradingHours();
            if (th != null) {
              DailyHours hours = th.getRegularHours(DayOfWeek.MON);
              if (hours != null && hours.getStartTime1() < 0)
                text = ComponentFactory.formatDate(bar.getTime() - hours.getStartTime1(), th.getTimeZone());
              else
                text = ComponentFactory.formatDate(bar.getTime() + 28800000L, th.getTimeZone());
            } else {
              text = ComponentFactory.formatDate(bar.getTime() + 36000000L,
                      chart1.getSettings().getTimeZone());
            }
          }
        } else {
          if (actChart.getLastCandle() != null && !actChart.getLastCandle().getBarSize().isIntraday()) {
            text = ComponentFactory.formatDate(re.getTime() + 36000000L, null);
          } else
            text += ComponentFactory.formatTime(re.getTime(), actChart.getSettings().getTimeZone());
        }
        break;
    }
    this.text = text;
    if (updateLabel()) {
      // The repaint covers both the old and new bounds, widened by 400 pixels, so the area left by
      // a longer previous text is also redrawn.
      r = r.union(getPixelBounds());
      r.width += 400;
      repaintRegion(r);
    }
  }

  @Override
  public void onSelectionPopup(DrawableArea chart, Object context) {
  }

  /**
   * Holds the last cursor text built by onItemPopup; buildText returns it for cursor types.
   */
  private String text = "";

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (isSelected() || updating) return;
    updating = true;
    try {
      if (!updateLabel()) return;
      Rectangle r = getPixelBounds();
      Graph _chart = (Graph) getParent();
      if (_chart == null || r == null) return;
      if (_chart.isReady()) {
        if (evt.getSource() == ticker) {
          repaintRegion(r.union(getPixelBounds()));
        }
      }
    } finally {
      updating = false;
    }
  }

  /**
   * Rebuilds the text and invalidates the component only when the text changed; the position
   * callbacks use it.
   */
  public void refresh8() {
    PriceGraph _chart = chart;
    app.drawing2.ChartLabel label = this.label;
    TextBox textBox = this.textBox;
    if (label == null || textBox == null || _chart == null)
      return;
    if (!updateLabel()) return;
    invalidate();
  }

  @Override
  public void refresh() {
    super.refresh();
    if (chart != null)
      chart.removeModelListener(this);
    PositionDirectory.removeListener(this);
    ClockLabel.unregister(this);
    if (ticker != null) {
      this.ticker.removePropertyChangeListener(this);
      if (label != null && !CommonUtils.isBlank(label.getType().getPropertyName())) {
        ticker.removePropertyChangeListener(label.getType().getPropertyName(), this);
        if (CommonUtils.containsOneOf(label.getType(), Enums.ChartLabel.PNL, Enums.ChartLabel.POSITION)) {
          ticker.removePropertyChangeListener("bidPrice", this);
          ticker.removePropertyChangeListener("askPrice", this);
        }
      }
    }
    chart = null;
    label = null;
    ticker = null;
  }

  private Ticker ticker;

  /**
   * Returns false without side effects when any part is missing or the new text equals the current
   * one, so callers repaint only on a real change. The box is measured again only when the text
   * length changes or the box was blank, which avoids relayout on same-length updates such as a
   * price tick.
   */
  private boolean updateLabel() {
    PriceGraph chart = this.chart;
    Ticker ticker = this.ticker;
    app.drawing2.ChartLabel label = this.label;
    TextBox textBox = this.textBox;
    if (label == null || ticker == null || chart == null || textBox == null)
      return false;

    String txt = buildText();
    String currentText = textBox.getText();
    if (CommonUtils.isEqual(textBox.getText(), txt))
      return false;

    boolean resized = (CommonUtils.isBlank(currentText) || txt.length() != currentText.length());
    textBox.setText(txt);
    if (resized) {
      // The width is reset to 300 before updateBounds so the new bounds are computed for the new
      // text, and the component size is the box size plus 2 pixels.
      textBox.setWidth(300);
      this.textBox.updateBounds();
      setSize(textBox.getWidth() + 2.0, textBox.getHeight() + 2.0);
    }

    // Change-coloured types using the default text colour are coloured by the sign of
    // getChartLabelChange rounded to 6 places: zero uses the theme foreground, positive uses green
    // or blue depending on ChartDefaults.isCancelledOrders(), and negative uses red.
    if (label.getType().isChangeTextColor() && label.isDefaultTextColor()) {
      double diff = CommonUtils.round(getChartLabelChange(), 6);
      if (diff == 0)
        textBox.setBorderColor(chart.getChartTheme().TEXT_FOREGROUND);
      else if (diff > 0) {
        if (ChartDefaults.isCancelledOrders())
          textBox.setBorderColor(chart.getChartTheme().GREEN_LINE);
        else
          textBox.setBorderColor(chart.getChartTheme().BLUE_LINE);
      } else
        textBox.setBorderColor(chart.getChartTheme().RED_LINE);
    }
    // A size change may make labels overlap, so the chart lays out its indicator labels again.
    if (resized)
      chart.layoutIndicatorLabels();
    return true;
  }

  /**
   * Returns the signed number whose sign picks the text colour in updateLabel: P&L for PNL labels,
   * the difference between the two bar closes for LAST_BAR_CLOSE_DIFF, replay tick or session
   * values during a running replay, and otherwise the ticker's value for the property. It returns
   * 0 when the label, ticker, chart or settings are missing.
   */
  private double getChartLabelChange() {
    double diff = 0;
    app.drawing2.ChartLabel label = this.label;
    if (label != null) {
      Ticker ticker = this.ticker;
      Graph chart = this.chart;
      if (ticker == null || chart == null)
        return 0;
      ChartSettings es = ((PriceGraph) chart).getSettings();
      if (es == null)
        return 0;
      BarDataManager analysis = es.getAnalysis();
      String accountId = label.getAccountID();
      if (es.isReplay() && es.getReplayAccount() != null)
        accountId = es.getReplayAccount().getAccountID();
      BarData barData = es.getBarData();
      Enums.BarType barType = es.getBarType();
      MWInstrument instrument = ticker.getInstrument();

      switch (label.getType()) {
        case PNL:
          diff = PositionDirectory.getPnL(instrument, accountId);
          break;
        case LAST_BAR_CLOSE_DIFF:
          Bar bar = chart.getCurrentCandle();
          if (bar != null) {
            Bar prevBar = bar.getNextBar();
            if (prevBar != null) {
              diff = prevBar.getClosePrice(barData, barType) - bar.getClosePrice(barData, barType);
            }
          }
          break;
        default:
          String property = label.getType().getPropertyName();
          if (analysis != null && analysis.isReplayRunning() && analysis.getCurrentTick() != null) {
            Tick tick = analysis.getCurrentTick();
            float price = tick.getPrice();
            if (CommonUtils.isEqual(property, "lastPrice")) {
              return price;
            } else if (CommonUtils.isEqual(property, "bidSize")) {
              return tick.getBidSize();
            } else if (CommonUtils.isEqual(property, "bidPrice")) {
              return tick.getBid();
            } else if (CommonUtils.isEqual(property, "askSize")) {
              return tick.getAskSize();
            } else if (CommonUtils.isEqual(property, "askPrice")) {
              return tick.getAsk();
            } else if (CommonUtils.isEqual(property, "dayVolume")) {
              return analysis.getSessionEnd();
            } else if (CommonUtils.isEqual(property, "spread")) {
              return tick.getAsk() - tick.getBid();
            } else if (CommonUtils.isEqual(property, "high")) {
              return analysis.getHighPrice();
            } else if (CommonUtils.isEqual(property, "low")) {
              return analysis.getLowPrice();
            } else if (CommonUtils.isEqual(property, "open")) {
              return analysis.getOpenPrice();
            } else if (CommonUtils.isEqual(property, "dayRange")) {
              return analysis.getHighPrice() - analysis.getLowPrice();
            } else if (CommonUtils.isEqual(property, "change")) {
              return price - analysis.getOpenPrice();
            } else if (CommonUtils.isEqual(property, "changePer")) {
              return price - analysis.getOpenPrice();
            } else if (CommonUtils.isEqual(property, "invChange")) {
              return (1 / price - 1 / analysis.getOpenPrice());
            } else if (CommonUtils.isEqual(property, "invChangePer")) {
              float invPrice = (1 / price);
              return (invPrice - 1 / analysis.getOpenPrice()) / invPrice;
            } else if (CommonUtils.isEqual(property, "percentOffHigh")) {
              return (analysis.getHighPrice() - price) / price;
            } else if (CommonUtils.isEqual(property, "percentOffLow")) {
              return (price - analysis.getLowPrice()) / price;
            } else if (CommonUtils.isEqual(property, "percentOffOpen")) {
              return (price - analysis.getOpenPrice()) / price;
            }
          }

          if (!CommonUtils.isBlank(label.getType().getPropertyName())) {
            diff = ticker.getDouble(label.getType().getPropertyName());
          }
      }
    }
    return diff;
  }

  @Override
  public void deselectItem() {
    ClockLabel.unregister(this);
    Ticker ticker = this.ticker;
    app.drawing2.ChartLabel label = this.label;
    if (ticker != null && label != null) {
      ticker.removePropertyChangeListener(this);
      if (!CommonUtils.isBlank(label.getType().getPropertyName()))
        ticker.removePropertyChangeListener(label.getType().getPropertyName(), this);
    }
    if (chart != null)
      chart.removeModelListener(this);
    PositionDirectory.removeListener(this);
  }

  @Override
  public void doPaint(Graphics2D g) {
    textBox.paint(g);
  }

  @Override
  public void setLocation(double x, double y) {
    super.setLocation(x, y);
    this.textBox.setPosition2(x, y);
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  @Override
  public boolean isDragging() {
    return false;
  }

  @Override
  public boolean isMovable() {
    return false;
  }

  @Override
  public String toString() {
    if (label == null) return "ChartLabel(destroyed)";
    return label.getType().toString();
  }

  @Override
  public boolean contains5(double x, double y) {
    if (label == null || textBox == null) return false;
    // Only button labels report a hit, so plain labels do not take clicks.
    return (label.getType().isButton()) ? textBox.containsPoint(x, y) : false;
  }

  @Override
  public void onClick(Point p) {
    if (label == null) return;

    if (!CommonUtils.containsOneOf(label.getType(), Enums.ChartLabel.BUY_BUTTON, Enums.ChartLabel.SELL_BUTTON))
      return;
    if (chart == null) return;
    ChartSettings es = chart.getSettings();
    if (es != null) {
      if (es.isReplay()) {
        if (!es.getReplaySettings().isAccountEnabled()) {
          ComponentFactory.showMessage(chart, "TITLE_NO_REPLAY_ORDERS", "MSG_NO_REPLAY_ORDERS");
          return;
        }
      }
    }

    Context.submitTask(() -> {
      // When the secondary mouse click setting is single click the order is sent at once;
      // otherwise an order dialog is opened.
      if (ChartDefaults.getSecondaryMouseClick() == Enums.MouseClick.SINGLE_CLICK) {
        placeOrder(true);
      } else {
        placeOrder(false);
      }
    });
  }

  /**
   * Builds a buy or sell order from the instrument defaults. The quantity is 1 and the type is
   * market unless the instrument has an order preset, in which case the default quantity and the
   * preset's order type are used. The account is the instrument's default account, replaced by the
   * label's account when it has one, and by the replay account in replay. The order is created in
   * OrderDirectory before it is either shown in a dialog or submitted.
   */
  private void placeOrder(boolean sendOrder) {
    PriceGraph actChart = chart;
    ChartSettings es = actChart.getSettings();
    if (es == null) return;

    if (es.isReplay() && !es.getReplaySettings().isAccountEnabled()) return;

    MWInstrument instrument = es.getInstrument();
    if (instrument == null) return;

    OrderPreset preset = instrument.getOrderPreset();
    int size = 1;
    if (preset != null) {
      size = instrument.getDefaultQuantity();
    }

    Enums.TIF defTif = instrument.getDefaultTIF();
    Enums.OrderAction action = (label.getType() == Enums.ChartLabel.BUY_BUTTON) ? Enums.OrderAction.BUY :
            Enums.OrderAction.SELL;
    String accountID = ServiceHome.getDefaultAccountIdFor(instrument);
    if (!CommonUtils.isBlank(label.getAccountID())) {
      accountID = label.getAccountID();
    }
    if (es.isReplay()) {
      accountID = es.getReplayAccount().getAccountID();
    }

    Enums.OrderType openType = Enums.OrderType.MKT;
    if (preset != null) {
      openType = preset.getOrderType();
    }

    MWOrder order = new MWOrder(accountID, instrument, action, openType);
    if (es.isReplay()) {
      order.setReplayInstrument(es.getInstrumentDetails());
    }
    order.setTif(defTif);
    order.setQuantity(size);
    order.setFromDefaults();
    OrderDirectory.createOrder(order);

    if (!sendOrder) {
      try {
        OrderDialog dialog = new OrderDialog(owner.getSwingCanvas(), order);
        dialog.setVisible(true);
      } catch (MWException ex) {
        ex.printStackTrace();
      }
    } else {
      // After a direct submit, the selected items are removed from the chart panel.
      ServiceHome.submitOrder(order, chart.getWorkspace());
      chart.removeSelectedFromPanel();
    }
  }

  @Override
  public void connectionReset() {
  }

  @Override
  public void positionAdded(Position position) {
    // Position events for other instruments are ignored; the instruments are compared by
    // reference.
    if (ticker == null || position == null || position.getInstrument() != ticker.getInstrument())
      return;
    refresh8();
  }

  @Override
  public void positionRemoved(Position position) {
    if (ticker == null || position == null || position.getInstrument() != ticker.getInstrument())
      return;
    refresh8();
  }

  @Override
  public void positionChanged(Position position) {
    if (ticker == null || position == null || position.getInstrument() != ticker.getInstrument())
      return;
    refresh8();
  }

  @Override
  public void positionClosed2(Position position) {
    if (ticker == null || position == null || position.getInstrument() != ticker.getInstrument())
      return;
    refresh8();
  }

  @Override
  public void positionSummaryAdded(PositionSummary positionSummary) {
  }

  @Override
  public void positionSummaryChanged(PositionSummary positionSummary) {
  }

  /**
   * Shared formats for the bar countdown; every use is synchronized on the format object because
   * the instances are static.
   */
  private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

  /**
   * Set while propertyChange is running so nested events return early.
   */
  private boolean updating = false;
  private PriceGraph chart;
  private app.drawing2.ChartLabel label;
  private TextBox textBox;
  /**
   * Used when a countdown has one hour or more left; a single H digit shows hours without a
   * leading zero.
   */
  private static SimpleDateFormat hourFormat = new SimpleDateFormat("H:mm:ss");
}
