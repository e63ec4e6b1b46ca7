/*
 * Holds one price or indicator alert, watches an instrument's ticker or a linked chart, tests a
 * crossing condition against a target, and runs notifications when that condition fires. A global,
 * non-replay alert is registered with its instrument's Ticker by setInstrument. Each ticker event
 * goes to propertyChange, which filters by enabled state, expiry, session window and input name,
 * keeps the previous value, and asks the single AlertCondition whether the move crossed the
 * target. A fired alert hands doNotification to Context.submitTask, which checks for duplicates
 * under a class-wide lock and then places the order, shows windows, plays sounds and sends email.
 * State moves to and from XML through read and toXML; the chart is held weakly and the drawing
 * component is looked up lazily from componentId.
 */
package com.melsanex.platform.databean;

import app.alert2.AlertHistoryFrame;
import app.alert2.AlertHistoryStage;

import app.chart.ChartSettings;
import app.chart.Graph;

import app.chart2.AbstractVerticalAxis;

import app.layout.UiUtil;

import app.ui.OverlayStage;

import base.ObservableBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Console2;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class Alert extends ObservableBean implements PropertyChangeListener
{
  /**
   * -1 means no id yet. read adopts the XML id only while this is negative, and toXML writes the
   * id only when it is positive.
   */
  private int iId = -1;
  /**
   * Stays null until the first matching tick arrives. That tick only seeds the value and never
   * fires the alert, because a crossing test needs both a previous and a current value.
   */
  private Double prevValue;
  /**
   * The constructors put exactly one AlertCondition here, and every condition getter and setter
   * works on index 0.
   */
  private List conditions;
  private boolean replay = false;

  /**
   * Expiry timestamp in milliseconds. Zero or a negative value means the alert never expires, as
   * tested in isExpired.
   */
  private long iExpires = -1L;
  /**
   * Session bounds are millisecond offsets from the start of the local day. 9*60*60*1000 =
   * 32,400,000 is 09:00 and 16*60*60*1000 = 57,600,000 is 16:00.
   */
  private int session1Start = 9*60*60*1000;
  private int session1End = 16*60*60*1000;
  /**
   * When this is false, isValidTime accepts any time, even if session2 is enabled.
   */
  private boolean session1Enabled = false;
  private int session2Start = 9*60*60*1000;
  private int session2End = 16*60*60*1000;
  private boolean session2Enabled = false;
  /**
   * Used only when useDefaultTimeZone is false. Otherwise getTimeZone takes the zone from the
   * chart or from ChartDefaults.
   */
  private TimeZone timeZone;
  private boolean useDefaultTimeZone = true;

  /**
   * Notification defaults are taken from ChartDefaults when the alert is built, and read later
   * overwrites them from XML.
   */
  private boolean showAlert = ChartDefaults.isBorders();
  private boolean playSound = ChartDefaults.isShadows();
  private boolean usePresetSound = ChartDefaults.isFills();
  private boolean sendEmail = ChartDefaults.isHistory();
  private boolean attachImage = ChartDefaults.isTotals();
  private String emailAddress = ChartDefaults.getEmailTo();
  private File soundFile = ChartDefaults.getBackgroundImageFile();
  // set using setName
  private String iName;
  private String signalName;
  private String comments;
  private String label;
  private boolean signal = false;
  private String message;

  private BarSize barSize;
  /**
   * Time of the last notification. In replay it is the chart's current bar timestamp, not
   * wall-clock time.
   */
  private long lastActivated;
  /**
   * Zero means unset; getLastLocation then returns lastActivated instead.
   */
  private long lastLocation;
  private MWInstrument instrument;
  private Instrument replayInstrument; // Replacement instrument for replay

  // If true then the alert will be monitored at all times, else it'll be linked
  // to a specific chart.
  private boolean iGlobal = false;

  private MWOrder iOrder;
  /**
   * Set before an order is placed, so each order is placed at most once. setOrder clears it for a
   * new order, and getOrder returns null while it is set.
   */
  private boolean orderSubmitted = false;
  /**
   * When false, the first trigger disables the alert and removes it from AlertDirectory.
   */
  private boolean triggerMultiple = false;
  private boolean iEnabled = true;

  /**
   * Latest rounded input value; lastValue changes fire F_LAST_VALUE.
   */
  private double lastValue;
  private String formattedLastValue;
  /**
   * Captured at trigger time. doNotification reads it into the email subject and body, and
   * toString shows it.
   */
  private String formattedLastTriggeredValue = "";
  
  private double lastTriggeredValue;
  
  /**
   * Null means follow the matching ChartDefaults value. The setters store null whenever the value
   * equals the default, so toXML writes only overrides.
   */
  private Boolean showBtn;
  private Boolean showLine;
  private Boolean showLabel;
  private com.melsanex.platform.common.Enums.Align align;

  /**
   * Cached drawing that supplies the target value. componentId survives on its own when the
   * drawing can't be resolved yet, and getComponent resolves it through the chart.
   */
  private ExtendedDrawable iComponent;
  private Object componentId;
  
  /**
   * Property names used with firePropertyChange, and keys accepted by format.
   */
  static public String F_BARSIZE = "barSize";
  static public String F_LAST_ACTIVATED = "lastActivated";
  static public String F_LAST_LOCATION = "lastLocation";
  static public String F_LAST_VALUE = "lastValue";
  static public String F_NAME = "name";
  static public String F_ORDER = "order";
  static public String F_ORDER_NAME = "orderName";
  static public String F_SYMBOL = "symbol";
  static public String F_CHART = "chart";
  static public String F_CANCEL = "cancel";
  static public String F_SIGNAL_NAME = "signalName";
  static public String F_INPUT = "input";
  static public String F_TARGET_VALUE = "targetValue";
  static public String F_TARGET_INPUT = "targetInput";
  static public String F_EXPIRES = "expires";
  static public String F_TIME_ZONE = "timeZone";
  static public String F_USE_DEFAULT_TIME_ZONE = "useDefaultTimeZone";
  static public String F_CONDITION = "condition";

  static public String F_SESSION1_START = "session1Start";
  static public String F_SESSION1_END = "session1End";
  static public String F_SESSION1_ENABLED = "session1Enabled";
  static public String F_SESSION2_START = "session2Start";
  static public String F_SESSION2_END = "session2End";
  static public String F_SESSION2_ENABLED = "session2Enabled";

  /**
   * Creates the single condition that every condition accessor depends on.
   */
  public Alert()
  {
    super(true);
    conditions = new ArrayList();
    conditions.add(new AlertCondition());
  }

  /**
   * setGlobal returns early when the flag is unchanged, so Alert(false) leaves the default state
   * as it is.
   */
  public Alert(boolean global)
  {
    this();
    setGlobal(global);
  }

  /**
   * The id is set before read, so an id attribute in the XML is ignored unless id is negative.
   * Parse errors come out as MWException; errors inside read are only printed.
   */
  public Alert(int id, boolean global, String xml) throws MWException
  {
    this();
    iId = id;
    iGlobal = global;
    Element root = HttpUtil.parseXmlString(xml).getDocumentElement();
    read(root);
  }
    
  /**
   * Builds the condition list itself rather than calling this(), then reads the element. iId stays
   * -1, so the XML id is adopted.
   */
  public Alert(boolean global, Element root)
  {
    super(true);
    conditions = new ArrayList();
    conditions.add(new AlertCondition());
    iGlobal = global;
    read(root);
  }
    
  public int getId() { return iId;}
  
  public void setId(int id) { iId = id; }
  
  /**
   * Unregisters from the instrument's ticker, so no more quote events reach a destroyed alert.
   */
  @Override
  public void destroy()
  {
    super.destroy();
    Ticker t;
    if (instrument != null && (t = Ticker.getTicker(instrument)) != null)
      t.removePropertyChangeListener(this);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Local, replay and disabled alerts ignore ticker events. Expired alerts remove themselves
    // from the directory on the next event. Events outside the session window are dropped without
    // updating prevValue.
    if (!isGlobal() || isReplay() || !iEnabled)
      return;
    
    if (isExpired())
    {
      AlertDirectory.remove(this);
      return;
    }
    if (!isValidTime())
      return;
    
    final AlertOperator op = getOperator();
    MWInstrument inst;
    if ((inst = instrument) == null || op == null)
      return;

    // Maps each AlertInput to the ticker property that feeds it; events for any other property are
    // ignored. For example, input LAST_PRICE reacts only to "lastPrice", and DAY_HIGH only to
    // "high".
    if (   (CommonUtils.equal(this.getInput(), AlertInput.ASK_PRICE.name()) && CommonUtils.equal(evt.getPropertyName(), "askPrice"))
        || (CommonUtils.equal(this.getInput(), AlertInput.LAST_PRICE.name()) && CommonUtils.equal(evt.getPropertyName(), "lastPrice"))
        || (CommonUtils.equal(this.getInput(), AlertInput.BID_PRICE.name()) && CommonUtils.equal(evt.getPropertyName(), "bidPrice"))
        // Daily OHLC inputs
        || (CommonUtils.equal(this.getInput(), AlertInput.DAY_CLOSE.name()) && CommonUtils.equal(evt.getPropertyName(), "close"))
        || (CommonUtils.equal(this.getInput(), AlertInput.DAY_OPEN.name()) && CommonUtils.equal(evt.getPropertyName(), "open"))
        || (CommonUtils.equal(this.getInput(), AlertInput.DAY_HIGH.name()) && CommonUtils.equal(evt.getPropertyName(), "high"))
        || (CommonUtils.equal(this.getInput(), AlertInput.DAY_LOW.name()) && CommonUtils.equal(evt.getPropertyName(), "low"))
        
        || (CommonUtils.equal(this.getInput(), AlertInput.HIGH_YEAR.name()) && CommonUtils.equal(evt.getPropertyName(), "highCalendarYear"))
        || (CommonUtils.equal(this.getInput(), AlertInput.LOW_YEAR.name()) && CommonUtils.equal(evt.getPropertyName(), "lowCalendarYear"))
        || (CommonUtils.equal(this.getInput(), AlertInput.HIGH_52_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "high52Week"))
        || (CommonUtils.equal(this.getInput(), AlertInput.LOW_52_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "low52Week"))
        || (CommonUtils.equal(this.getInput(), AlertInput.HIGH_26_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "high26Week"))
        || (CommonUtils.equal(this.getInput(), AlertInput.LOW_26_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "low26Week"))
        || (CommonUtils.equal(this.getInput(), AlertInput.HIGH_13_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "high13Week"))
        || (CommonUtils.equal(this.getInput(), AlertInput.LOW_13_WEEK.name()) && CommonUtils.equal(evt.getPropertyName(), "low13Week")))
    {

      // Rounded to the instrument's precision before the validity check, the display value and the
      // crossing test.
      double value = inst.round(CommonUtils.toDouble(evt.getNewValue()));
      if (!inst.isValueValid(value))
        return;
      setFormattedLastValue(inst.formatValue(value));
      setLastValue(value);
      // The first valid tick only seeds prevValue, so an alert never fires on the first quote it
      // sees.
      if (prevValue == null)
      {
        prevValue = value;
        return;
      }
      // Evaluated before prevValue is overwritten, so the condition sees the pair (previous tick,
      // current tick). Swapping these two lines would compare the value with itself.
      boolean triggered = isTriggered(value);
      prevValue = value;
      if (triggered)
      {
        // Disabled here on the listener thread, so later ticks are stopped by the iEnabled check
        // before the submitted task has run.
        if (!triggerMultiple) 
          iEnabled = false;
        lastTriggeredValue = value;
        formattedLastTriggeredValue = inst.formatValue(value);
        // The notification runs as a submitted task off the listener thread. Removing a one-shot
        // alert happens in the same task, after its notification finishes.
        Context.submitTask(() ->
        {
          doNotification();
          if (!isTriggerMultiple())
            AlertDirectory.remove(this);
        });
      }
    }
  }
  
  /**
   * Returns false when no target can be resolved or no previous value exists. The single target is
   * passed as both levels.
   */
  private boolean isTriggered(double current)
  {
    Double target;
    if ((target = computeTargetValue()) == null)
      return false;

    double prev;
    
    if (prevValue == null)
      return false;
    else
      prev = prevValue;
    
    return isTriggered(current, prev, target, target);
  }
  
  /**
   * Delegates to condition 0. Callers with a band can pass different lower and upper levels.
   */
  public boolean isTriggered(double current, double prev, double level1, double level2)
  {
    final AlertCondition condition = (AlertCondition)conditions.get(0);
    return condition.eval(current, prev, level1, level2);
  }
  
  /**
   * Refreshes lastValue without testing the condition. A linked chart supplies the input value
   * through its axis panel; otherwise the value comes from the replay instrument in replay, or
   * from the live ticker.
   */
  public void updateLastValue()
  {
    String input = getInput();
    if (CommonUtils.isEmpty(input))
      return;

    Graph chart;

    if ((chart = getGraph()) != null)
    {
      Object value;
      // A chart that has no numeric value for the input leaves lastValue unchanged, and the method
      // still returns without trying the instrument.
      if ((value = chart.getInputValue(input)) != null && value instanceof Number)
      {
        AbstractVerticalAxis panel = chart.getPanel(getInput());
        double d = panel.roundValue2(CommonUtils.toDouble(value));
        setFormattedLastValue(panel.formatValue(d));
        setLastValue(d);
      }
      return;
    }
    else
    {
      MWInstrument inst;
      if ((inst = instrument) == null)
        return;

      Instrument s = replayInstrument;
      if (!isReplay())
        s = Ticker.getTicker(inst);

      double value = 0;

      // Only the three quote inputs are read here. Any other input leaves value at 0, and zero is
      // treated as "no value" below.
      if (CommonUtils.equal(input, "LAST_PRICE"))
        value = s.getLastPrice();
      else
      if (CommonUtils.equal(input, "BID_PRICE"))
        value = s.getBidPrice();
      else
      if (CommonUtils.equal(input, "ASK_PRICE"))
        value = s.getAskPrice();

      if (value == 0)
        return;

      double roundedValue = inst.round(value);

      setFormattedLastValue(inst.formatValue(roundedValue));
      setLastValue(roundedValue);
    }
  }

  /**
   * Uses chart time as the activation time in replay. After the duplicate check, it places any
   * pending order, opens the history window, reports order errors, plays the sound and sends
   * email, in that order.
   */
  public void doNotification()
  {
    long activated = ServiceHome.getCurrentTime();
    String formatVal = formattedLastTriggeredValue;
    Graph chart = getGraph();
    if (replay && chart != null)
      activated = chart.getMainPanel().getCurrentTimestamp();
    // Locks on the class, so two alerts firing at once can't both pass the duplicate check before
    // AlertDirectory.activated records either of them.
    synchronized (Alert.class)
    {
      // Only history entries from the last 5 seconds are checked for duplicates
      for (AlertHistory ahItem : (List<AlertHistory>)AlertDirectory.getHistory())
      {
        // Scanning stops at the first entry more than 5000 ms older than this activation. Replay
        // alerts are never rejected as duplicates.
        if (activated - ahItem.getActivated() > 5000) break;

        if (isEquivalent(ahItem, activated) && !isReplay())
        {
          CommonUtils.logger.warning("Alert::doNotification() ignoring duplicate alert: " + toString());
          return;
        }
      }
      setLastActivated(activated);
      // The history title is empty once the order has been submitted, because the placement step
      // below will skip it.
      String title = getOrderName(); 
      if (orderSubmitted)
          title = "";
      AlertDirectory.activated(this, title);
    }

    String orderError = null;
    // The owner is the chart's window when a chart is linked. Otherwise it is Console2 under
    // JavaFX or the active chart dock under Swing, and it is passed to order placement and error
    // dialogs.
    Object alertOwner = (chart == null) ? (UiUtil.isJavaFx() ? Console2.getInstance() : Console.getActiveChartDock()) : chart.getWindow();

    MWOrder order;
    // Places the order only with trade entitlement, only if it has not been submitted, and only
    // while the order is new. The flag is set before the call, so a failed placement still counts
    // as submitted and is not retried.
    if ((order = iOrder) != null && Entitlements.hasTrade() && !orderSubmitted && order.isNew())
    {
      orderSubmitted = true;
      try
      {
        MWOrder limitOrd = order.getLimitOrder();
        MWOrder stopOrd = order.getStopTrailOrder();
        OrderDirectory.createOrder(order);
        // A plain order is placed directly. An order with an attached limit or stop-trail child
        // goes through modifyOrder2 with those children.
        if (limitOrd == null && stopOrd == null)
          ServiceHome.placeOrder2(order, alertOwner);
        else
          ServiceHome.modifyOrder2(order, null, null, stopOrd, limitOrd, alertOwner);
      }
      catch (MWException e)
      {
        orderError = e.getMessage();
      }
    }

    if (isShowAlert())
    {
      if (UiUtil.isJavaFx())
        AlertHistoryStage.open();
      else
        AlertHistoryFrame.open((Window)alertOwner);
    }

    if (!CommonUtils.isEmpty(orderError))
    {
      if (UiUtil.isJavaFx())
      {
        // Errors are shown on the history window when it was opened and exists; otherwise they go
        // on the owner.
        OverlayStage alertWindow;
        if ((alertWindow = isShowAlert() ? AlertHistoryStage.getInstance() : ((OverlayStage)alertOwner)) == null)
               alertWindow = (OverlayStage)alertOwner; 
        alertWindow.showError("TITLE_ERROR_PLACE_ALERT_ORDER", orderError);
      }
      else
      {
        Window alertWindow;
        if ((alertWindow = isShowAlert() ? AlertHistoryFrame.getInstance() : ((Window)alertOwner)) == null)
               alertWindow = Console.getActiveChartDock();
          ComponentFactory.showError(alertWindow, orderError, Messages.getString("TITLE_ERROR_PLACE_ALERT_ORDER"));
      }
    }

    if (isPlaySound())
    {
      if (isUsePresetSound())
        SoundManager.getInstance().playPresetSound();
      else
        SoundManager.getInstance().playSoundFile(getSoundFile());
    }

    if (isSendEmail())
    {
      // Subject format: the localized subject, then the label if any, then symbol, name, signal
      // name, and the triggered value in parentheses when one was captured.
      String subject = Messages.getString("EMAIL_ALERT_SUBJECT");

      if (!CommonUtils.isEmpty(label))
        subject = subject + " " + label;

      subject += " " + getSymbolDisplay() + " " + CommonUtils.nullToEmpty(getName()) + " " + CommonUtils.nullToEmpty(getSignalName());

      // Append value if not empty
      if (!CommonUtils.isEmpty(formatVal))
        subject += " (" + Messages.getString("LBL_VALUE") + ": " + formatVal + ")";

      String body;
      String barSize = Messages.getString("LBL_ALL");
      if (this.barSize != null)
        barSize = this.barSize.toString();

      // Formatted from activated, so in replay the email shows chart time.
      String ts = CommonUtils.formatTimestamp(activated);
      // Signal alert
      if (!CommonUtils.isEmpty(getSignalName()))
      {
        body = Messages.getString("EMAIL_SIGNAL_BODY") + "\r\n";
      
        if (!CommonUtils.isEmpty(label))
          body += Messages.getString("LBL_LABEL", label) + "\r\n";

        body += Messages.getString("LBL_TIME") + ": " + ts + "\r\n";

        body += Messages.getString("LBL_SYMBOL") + ": " + getSymbolDisplay();
        // The description falls back to the title and is dropped when it only repeats the
        // displayed symbol.
        String desc = "";
        if (instrument != null)
        {
          desc = instrument.getDescription();
          if (CommonUtils.isEmpty(desc)) desc = instrument.getTitle();
          if (CommonUtils.equal(desc, getSymbolDisplay())) desc = "";
        }

        if (!CommonUtils.isEmpty(desc))
          body += " - " + desc;
        body += "\r\n";

        body += Messages.getString("LBL_BAR_SIZE") + ": " + barSize + "\r\n";
        body += Messages.getString("LBL_NAME") + ": " + getName() + "\r\n";
        body += Messages.getString("LBL_SIGNAL") + ": " + getSignalName() + "\r\n";
        body += Messages.getString("LBL_MESSAGE") + ": " + getMessage() + "\r\n";
        if (!CommonUtils.isEmpty(formatVal))
          body += Messages.getString("LBL_VALUE") + ": " + formatVal + "\r\n";
      }
      // Non-Signal alert
      else
      {
        body = Messages.getString("EMAIL_ALERT_BODY") + "\r\n";
      
        if (!CommonUtils.isEmpty(label))
          body += Messages.getString("LBL_LABEL") + ": " + label + "\r\n";

        body += Messages.getString("LBL_TIME") + ": " + ts + "\r\n";

        body += Messages.getString("LBL_SYMBOL") + ": " + getSymbolDisplay();
        String desc = "";
        if (instrument != null)
        {
          desc = instrument.getDescription();
          if (CommonUtils.isEmpty(desc)) desc = instrument.getTitle();
          if (CommonUtils.equal(desc, getSymbolDisplay())) desc = "";
        }

        if (!CommonUtils.isEmpty(desc))
          body += " - " + desc;
        body += "\r\n";
        
        body += Messages.getString("LBL_BAR_SIZE") + ": " + barSize + "\r\n";
        body += Messages.getString("LBL_CONDITION") + ": " + getName() + "\r\n";
        if (!CommonUtils.isEmpty(formatVal))
          body += Messages.getString("LBL_VALUE") + ": " + formatVal + "\r\n";
      }

      if (!CommonUtils.isEmpty(comments))
        body += "\r\n" + Messages.getString("EMAIL_ALERT_COMMENTS", comments);

      // Falls back to the default address. When both are empty, the method logs and returns; email
      // is the last step, so nothing else is skipped.
      String toEmail = getEmailAddress();

      if (CommonUtils.isEmpty(toEmail))
        toEmail = ChartDefaults.getEmailTo();

      if (CommonUtils.isEmpty(toEmail))
      {
        CommonUtils.logger.warning("Alert::doNotification() toEmail is empty");
        return;
      }

      // The chart image is attached only when a chart is linked, it has drawing settings, and
      // attachImage is on.
      if (chart != null && chart.getDrawingSettings() != null && isAttachImage())
      {
        ComponentFactory.sendEmailWithImage(toEmail, subject, body, chart.getDrawingSettings().getImageBytes());
        return;
      }
      ComponentFactory.sendEmail(toEmail, subject, body);
    }
  }

  /**
   * For example, iExpires = 1000 with a current time of 2000 returns true, and iExpires = 0 always
   * returns false.
   */
  public boolean isExpired()
  {
    if (iExpires <= 0) return false;
    if (iExpires < getCurrentTime()) return true;
    return false;
  }
  
  /**
   * Example with session1 at 09:00–16:00 and a time of dayStart + 36,000,000 (10:00): 32,400,000 ≤
   * 36,000,000 ≤ 57,600,000, so the result is true. Both ends of the range are inclusive, and
   * session2 is consulted only as an extra window.
   */
  public boolean isValidTime()
  {
    if (!session1Enabled)
      return true;
    
    long time = getCurrentTime();
    long dayStart = CommonUtils.getDayStart(time, getTimeZone());
    if (   (time>=dayStart+session1Start && time<=dayStart+session1End)
        || (session2Enabled && (time>=dayStart+session2Start && time<=dayStart+session2End))) return true;
    return false;
  }
  
  /**
   * In replay with a live chart, the time comes from the chart's analysis. Once that chart is gone
   * or disposed, service time is used.
   */
  public long getCurrentTime()
  {
    if (isReplay() && iGraph != null && iGraph.get() != null && !iGraph.get().isDisposed())
      return iGraph.get().getMainPanel().getAnalysis().getCurrentTime();
    return ServiceHome.getCurrentTime();
  }
  
  public long getExpires() { return iExpires; }
  
  public void setExpires(long expires)
  {
    long old = iExpires;
    iExpires = expires;
    firePropertyChange(F_EXPIRES, old, iExpires);
  }

  public int getSession1Start()
  {
    return session1Start;
  }

  public void setSession1Start(int session1Start)
  {
    int old = this.session1Start;
    this.session1Start = session1Start;
    firePropertyChange(F_SESSION1_START, old, this.session1Start);
  }

  public int getSession1End()
  {
    return session1End;
  }

  public void setSession1End(int session1End)
  {
    int old = this.session1End;
    this.session1End = session1End;
    firePropertyChange(F_SESSION1_END, old, this.session1End);
  }

  public boolean isSession1Enabled()
  {
    return session1Enabled;
  }

  public void setSession1Enabled(boolean session1Enabled)
  {
    boolean old = this.session1Enabled;
    this.session1Enabled = session1Enabled;
    firePropertyChange(F_SESSION1_ENABLED, old, this.session1Enabled);
  }

  public int getSession2Start()
  {
    return session2Start;
  }

  public void setSession2Start(int session2Start)
  {
    int old = this.session2Start;
    this.session2Start = session2Start;
    firePropertyChange(F_SESSION2_START, old, this.session2Start);
  }

  public int getSession2End()
  {
    return session2End;
  }

  public void setSession2End(int session2End)
  {
    int old = this.session2End;
    this.session2End = session2End;
    firePropertyChange(F_SESSION2_END, old, this.session2End);
  }

  public boolean isSession2Enabled()
  {
    return session2Enabled;
  }

  public void setSession2Enabled(boolean session2Enabled)
  {
    boolean old = this.session2Enabled;
    this.session2Enabled = session2Enabled;
    firePropertyChange(F_SESSION2_ENABLED, old, this.session2Enabled);
  }

  /**
   * An explicit zone applies only when defaults are off and a zone is set. Otherwise the linked
   * chart's zone is used, or ChartDefaults when no live chart is linked.
   */
  public TimeZone getTimeZone()
  {
    if(useDefaultTimeZone || timeZone == null)
    {
      Graph chart = getGraph();
      return (chart == null || chart.isDisposed()) ? ChartDefaults.getTimeZone() : chart.getMainPanel().getTimeZone();
    }
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    TimeZone old = this.timeZone;
    this.timeZone = timeZone;
    firePropertyChange(F_TIME_ZONE, old, this.timeZone);
  }

  public boolean isUseDefaultTimeZone()
  {
    return useDefaultTimeZone;
  }

  public void setUseDefaultTimeZone(boolean useDefaultTimeZone)
  {
    boolean old = this.useDefaultTimeZone;
    this.useDefaultTimeZone = useDefaultTimeZone;
    firePropertyChange(F_USE_DEFAULT_TIME_ZONE, old, this.useDefaultTimeZone);
  }
    
  public boolean isOrderSubmitted() { return orderSubmitted; }
  
  public boolean isTriggerMultiple() { return triggerMultiple; } 
  
  public void setTriggerMultiple(boolean triggerMultiple) { this.triggerMultiple = triggerMultiple; } 
  
  public boolean isShowAlert()
  {
    return showAlert;
  }
  
  public void setShowAlert(boolean showAlert)
  {
    this.showAlert = showAlert;
  }
  
  public boolean isPlaySound()
  {
    return playSound;
  }
  
  public void setPlaySound(boolean playSound)
  {
    this.playSound = playSound;
  }
  
  public boolean isUsePresetSound()
  {
    return usePresetSound;
  }
  
  public void setUsePresetSound(boolean usePresetSound)
  {
    this.usePresetSound = usePresetSound;
  }
  
  public File getSoundFile()
  {
    return soundFile;
  }
  
  public void setSoundFile(File soundFile)
  {
    this.soundFile = soundFile;
  }
  
  public boolean isSendEmail()
  {
    return sendEmail;
  }
  
  public void setSendEmail(boolean sendEmail)
  {
    this.sendEmail = sendEmail;
  }
  
  public String getEmailAddress()
  {
    return emailAddress;
  }
  
  public void setEmailAddress(String emailAddress)
  {
    this.emailAddress = emailAddress;
  }
  
  public boolean isAttachImage()
  {
    return attachImage;
  }
  
  public void setAttachImage(boolean attachImage)
  {
    this.attachImage = attachImage;
  }
  
  public long getLastActivated()
  {
    return lastActivated;
  }

  public void setLastActivated(long lastActivated)
  {
    this.lastActivated = lastActivated;
    firePropertyChange(F_LAST_ACTIVATED, 0L, lastActivated);
  }

  /**
   * Falls back to the activation time until a location has been set explicitly.
   */
  public long getLastLocation() { return (lastLocation == 0 ? lastActivated : lastLocation); }
  
  public void setLastLocation(long lastTime)
  {
    lastLocation = lastTime;
    firePropertyChange(F_LAST_LOCATION, 0L, lastLocation);
  }

  public String getName()
  {
    return iName;
  }
  
  @Override
  public void setName(String name)
  {
    String old = iName;
    iName = name;
    firePropertyChange(F_NAME, old, iName);
  }
  
  /**
   * Rebuilds the display name from input, operator and target. For example, CROSSES_ABOVE with a
   * fixed target of 101.25 on a chart gives "<input label> > 101.25", and a global alert gives
   * "LAST_PRICE > 101.25". When neither a chart nor global mode applies, the name becomes empty.
   */
  public void updateName()
  {
    String name = "", condNm = "";
    Graph chart = getGraph();
    MWInstrument instrument = getInstrument();
    AlertOperator op = getOperator();
    switch (op)
    {
      case CROSSES_ABOVE: condNm = ">"; break;
      case CROSSES_BELOW: condNm = "<"; break;
      default:            condNm = op + ""; break;
    }
    
    if (chart != null)
    {
      name = chart.getInput(getInput()) + " " + condNm + " ";
      // With a target input, the name uses that input's label instead of a number.
      if (isUseTargetInput())
        name += chart.getInput(getTargetInput());
      else
      {
        Double level;
        if ((level = computeTargetValue()) != null)
        {
          AbstractVerticalAxis panel = chart.getPanel(getInput());
          if (panel != null)
            name += panel.formatValue(level);
          else
            name += level.toString();
        }
      }
    }
    else
    if (isGlobal())
    {
      name = getAlertInput() + " " + condNm + " ";
      if (instrument != null)
        name += instrument.formatValue(getTargetValue());
      else
        name += getTargetValue();
    }

    // setName is called only on a change, so no redundant F_NAME event fires.
    if (!CommonUtils.equal(iName, name))
      setName(name);
  }

  public String getSignalName() { return signalName; }
  public void   setSignalName(String sname) { signalName = sname; }

  public String getComments() { return comments; }
  public void   setComments(String comments) { this.comments = comments; }

  public String getLabel() { return label; }
  public void   setLabel(String labelName) { label = labelName; }

  public boolean isSignal() { return signal; }
  public void    setSignal(boolean isSignal) { signal = isSignal; }

  public String getMessage() { return message; }
  public void   setMessage(String msg) { message = msg; }

  public void   setBarSize(BarSize bsize) { barSize = bsize; }
  public BarSize getBarSize() { return barSize; }

  public String getSymbol()
  {
    if (instrument == null) return "";
    return instrument.getSymbol();
  }
  
  public String getSymbolDisplay()
  {
    if (instrument == null) return "";
    return instrument.getSymbolDisplay();
  }
  
  /**
   * These accessors forward to condition 0. setInput and setTargetInput fire their events with a
   * null old value.
   */
  public String getInput()
  {
    return ((AlertCondition)conditions.get(0)).getInput();
  }

  public void setInput(String input)
  {
    ((AlertCondition)conditions.get(0)).setInput(input);
    firePropertyChange(F_INPUT, null, input);
  }

  public AlertOperator getOperator()
  {
    return ((AlertCondition)conditions.get(0)).getOperator();
  }

  public void setCondition(AlertOperator ao)
  {
    ((AlertCondition)conditions.get(0)).setOperator(ao);
  }

  public double getTargetValue()
  {
    return ((AlertCondition)conditions.get(0)).getTargetValue();
  }
  
  public void setTargetValue(double targetValue)
  {
    ((AlertCondition)conditions.get(0)).setTargetValue(targetValue);
  }
  
  public boolean isUseTargetInput()
  {
    return ((AlertCondition)conditions.get(0)).isUseTargetInput();
  }
  
  public void setUseTargetInput(boolean useTargetInput)
  {
    ((AlertCondition)conditions.get(0)).setUseTargetInput(useTargetInput);
  }
  
  public String getTargetInput()
  {
    return ((AlertCondition)conditions.get(0)).getTargetInput();
  }
  
  public void setTargetInput(String targetInput)
  {
    ((AlertCondition)conditions.get(0)).setTargetInput(targetInput);
    firePropertyChange(F_TARGET_INPUT, null, targetInput);
  }
  
  public String getTargetOption()
  {
    return ((AlertCondition)conditions.get(0)).getTargetOption();
  }
  
  public void setTargetOption(String targetOption)
  {
    ((AlertCondition)conditions.get(0)).setTargetOption(targetOption);
  }

  /**
   * Returns the bar index the target is read at: the last candle by default, the input's own index
   * when that input is visible, then the earlier of that and the target input's index. Example:
   * 200 candles gives 199; input index 195 and target index 190 give 190. The result is -1 with no
   * chart or no candles.
   */
  public int getAlertIndex()
  {
    Graph chart;
    int index;
    if ((chart = getGraph()) == null || CommonUtils.isEmpty(chart.getCandles()))
      return -1;

    index = chart.getCandles().size() - 1;
    if (chart.isInputVisible(getInput()))
      index = chart.getInputIndex(getInput());

    if (chart.isInputVisible(getTargetInput()))
    {
      int idx2 = chart.getInputIndex(getTargetInput());
      if (idx2 < index) index = idx2;
    }
    return index;
  }
  
  /**
   * Target sources, in order: a linked drawing, then a chart input at the alert index, then the
   * fixed target value. If a componentId exists but its drawing can't be resolved, the result is
   * null, with no fallback to the fixed value.
   */
  public Double computeTargetValue()
  {
    try
    {
      // A linked drawing component supplies the target value when present
      ExtendedDrawable d = getComponent();
      if (d != null || getComponentId() != null)
      {
        if (d == null)
          return null;
        return d.getValue(getTargetOption());
      }
      else
      {
        Graph chart;
        if (isUseTargetInput() && (chart = getGraph()) != null)
        {
          Object o = null;
          int index = getAlertIndex();
          o = chart.getValueAt(getTargetInput(), index);
          // An empty slot at the alert index falls back to the bar before it. A non-numeric value
          // falls through to the fixed target.
          if (o == null)
            o = chart.getValueAt(getTargetInput(), index-1); 
          if (o == null)
            return null;
          if (o instanceof Number)
            return CommonUtils.toDouble(o);
        }
        return getTargetValue();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Resolves the drawing from the chart by componentId on first use and caches it. The lookup is
   * retried while no chart is linked.
   */
  public ExtendedDrawable getComponent()
  {
    if (iComponent != null) return iComponent;
    if (componentId == null) return null;
     
    Graph chart = getGraph();
    if (chart == null)
     return null;
   
    iComponent = (ExtendedDrawable) chart.getFigure(componentId);
    return iComponent;
  }
  
  /**
   * Keeps componentId in step with the drawing, so toXML and later lookups use the same id.
   */
  public void setComponent(ExtendedDrawable d)
  {
    iComponent = d;
    if (d == null)
      componentId = null;
    else
      componentId = d.getID();
  }
  
  public void setComponentId(Object id)
  {
    componentId = id;
  }
  
  public Object getComponentId()
  {
    return componentId;
  }

  public void setReplayInstrument(Instrument inst) { replayInstrument = inst; }

  public Instrument getReplayInstrument() { return replayInstrument; }

  /**
   * Replay alerts read quotes from the replacement instrument; live alerts read from the
   * instrument's ticker.
   */
  public Instrument getGenericInstrument() { return (isReplay() ? replayInstrument : Ticker.getTicker(instrument)); }

  /**
   * getChart and getCancel return empty strings and their setters ignore input, matching the
   * F_CHART and F_CANCEL cases in format.
   */
  public String getChart() { return ""; }
  
  public void setChart(String chartName) { }

  public String getCancel() { return ""; }
  
  public void setCancel(String cancel) { }

  /**
   * Linear search by enum name. It returns null when the input is not an AlertInput name, such as
   * a chart indicator input.
   */
  public AlertInput getAlertInput()
  {
    for (AlertInput input : AlertInput.values())
    {
      if (CommonUtils.equal(input.name(), getInput()))
        return input;
    }
    return null;
  }

  public double getLastValue() { return lastValue; }

  public void setLastValue(double value)
  {
    double old = lastValue;
    lastValue = value;
    firePropertyChange(F_LAST_VALUE, old, value);
  }

  public void setFormattedLastValue(String val) { formattedLastValue = val; }

  public String getFormattedLastValue() { return formattedLastValue; }

  public void setFormattedLastTriggeredValue(String val) { formattedLastTriggeredValue = val; }

  public String getFormattedLastTriggeredValue() { return formattedLastTriggeredValue; }

  public void setLastTriggeredValue(double value) { lastTriggeredValue = value; }

  public double getLastTriggeredValue() { return lastTriggeredValue; }

  /**
   * Compares against the time stored by the last notification.
   */
  boolean isEquivalent(AlertHistory ah)
  {
    return isEquivalent(ah, lastActivated);
  }

  /**
   * Entries are equivalent only when close in time: at most 2000 ms apart for a linear bar size,
   * otherwise at most 1000 ms. For example, a 1500 ms gap matches under a linear bar size but not
   * otherwise. The 5000 ms test is the outer bound checked first.
   */
  private boolean isEquivalent(AlertHistory ah, long activated)
  {
    long diff = Math.abs(activated - ah.getActivated());
    if (diff > 5000) return false;
    if ((barSize != null) && barSize.isLinear())
    {
      if (diff > 2000) return false;
    }
    else if (diff > 1000) return false;

    // Signals must also match the signal name. Both branches require the same instrument, name and
    // bar size.
    if (isSignal())
    {
      // For signals if the instrument, signal-name, bar-size and name are equal then it's a dup.
      if (CommonUtils.equal(getInstrument(), ah.getInstrument())
             && CommonUtils.equal(signalName, ah.getSignalName())
             && CommonUtils.equal(barSize, ah.getBarSize())
             && CommonUtils.equal(iName, ah.getName()))
         return true;
      return false;
    }
    else
    {
      // Otherwise the instrument, name and barSize should be equal.
      if (CommonUtils.equal(getInstrument(), ah.getInstrument())
            && CommonUtils.equal(iName, ah.getName())
            && CommonUtils.equal(barSize, ah.getBarSize()))
         return true;
    }
    return false;
  }

  @Override
  public String toString()
  {
    if (isSignal())
       return "Signal: " + getSymbolDisplay() + " " + format(F_BARSIZE)
                            + " " + getSignalName() + " " + getMessage() + " Value: " + formattedLastTriggeredValue;
    return "Alert: " + getSymbolDisplay() + " " + format(F_BARSIZE)
           + " " + getName() + " Value: " + formattedLastTriggeredValue;
  }
  
  /**
   * Column text for known keys, with empty values shown as blank. Dates use ChartDefaults' zone,
   * not the alert's own zone, and unknown keys go to the superclass.
   */
  @Override
  public String format(String key)
  {
    if (CommonUtils.isEmpty(key)) return "";
    if (key.equals(F_NAME))
    {
      return getName();
    }
    if (key.equals(F_CHART)) { return ""; }
    if (key.equals(F_CANCEL)) { return ""; }
    if (key.equals(F_ORDER_NAME))
      return getOrderName();
    if (key.equals(F_SIGNAL_NAME))
    {
      // When there is no signal name, the label is shown in that column.
      if (CommonUtils.isEmpty(getSignalName()))
        return CommonUtils.nullToEmpty(getLabel());
      return getSignalName();
    }
    
    if (key.equals(F_LAST_VALUE))
      return CommonUtils.nullToEmpty(formattedLastValue);
    
    if (key.equals(F_LAST_ACTIVATED))
    {
      long activated = getLastActivated();
      return (activated <= 0) ? "" : ComponentFactory.formatDate(getLastActivated(), ChartDefaults.getTimeZone());
    }
    
    if (key.equals(F_EXPIRES))
    {
      long expires = getExpires();
      return (expires <= 0) ? "" : ComponentFactory.formatDate(expires, ChartDefaults.getTimeZone());
    }
    
    if (key.equals(F_BARSIZE))
    {
      if (barSize == null)
        return "N/A";
      return barSize.toString();
    }
    
    if (key.equals(F_SYMBOL))
    {
      if (instrument == null) return "";
      return instrument.getSymbolDisplay();
    }
    return super.format(key);
  }
  
  public boolean isGlobal() { return iGlobal; }
  
  /**
   * A mode change clears the instrument, which also removes the ticker listener. The caller must
   * set the instrument again to re-register under the new mode.
   */
  public void setGlobal(boolean global)
  {
    if (global == iGlobal) return;
    iGlobal = global;
    setInstrument(null);
  }

  public boolean isReplay() { return replay; }

  public void setReplay(boolean b) { replay = b; }
  
  /**
   * A weak reference keeps the alert from holding the chart alive. A null or disposed chart clears
   * the link, and F_CHART fires either way.
   */
  public void setGraph(Graph chart)
  {
    Graph old = (iGraph == null) ? null : iGraph.get();
    if (chart != null && !chart.isDisposed())
      iGraph = new WeakReference<>(chart);
    else
      iGraph = null;
    
    firePropertyChange(F_CHART, old, chart);
  }
  
  private WeakReference<Graph> iGraph;

  /**
   * Returns null once the chart has been collected or disposed, so every caller handles the
   * unlinked case.
   */
  public Graph getGraph()
  {
    if (iGraph == null) return null;
    Graph chart;
    if ((chart = iGraph.get()) == null || chart.isDisposed())
      return null;
    return chart;
  }
  
  /**
   * Hidden once submitted, so toXML and the editors do not offer an order that has already been
   * placed.
   */
  public MWOrder getOrder()
  {
    if (orderSubmitted)
      return null;
    return iOrder;
  }
  
  /**
   * Only a new order resets the submitted flag. Assigning a non-new order keeps the current flag.
   * Both the order event and the order name event fire.
   */
  public void setOrder(MWOrder order)
  {
    MWOrder old = iOrder;
    if (order != null && order.isNew())
      orderSubmitted = false;
    iOrder = order;
    firePropertyChange(F_ORDER, old, order);
    firePropertyChange(F_ORDER_NAME, null, getOrderName());
  }
  
  public String getOrderName()
  {
    MWOrder order;
    if ((order = iOrder) == null)
      return "";
    String title = order.getAction() + " " + order.getInstrument().getSymbol();
      
    if (order.isMarket())
      title += "@MKT";
    
    if (order.isLimit())
      title += " " + order.getType() + "@" + order.getInstrument().formatValue(order.getLimitPrice());
    else if (order.isStop())
      title += " " + order.getType() + "@" + order.getInstrument().formatValue(order.getStopPrice());
    return title;
  }

  public MWInstrument getInstrument() { return instrument; }
  
  /**
   * Moves the ticker listener from the old instrument to the new one. Registration depends on
   * global and replay at this moment; a later setReplay call does not add or remove it.
   */
  public void setInstrument(MWInstrument instrument)
  {
    if (instrument == this.instrument)
      return;
    
    MWInstrument oldInstrument = this.instrument;
    this.instrument = instrument;
    // Only global, non-replay alerts with an instrument listen to its ticker. The old listener is
    // removed before the new one is added.
    Ticker t;
    if (oldInstrument != null && (t = Ticker.getTicker(oldInstrument)) != null)
      t.removePropertyChangeListener(this);
    if (isGlobal() && !isReplay() && instrument != null)
    {
      if ((t = Ticker.getTicker(instrument)) != null)
        t.addPropertyChangeListener(this);
    }
  }
  
  /**
   * The show and align getters fall back to ChartDefaults when no override is stored.
   */
  public boolean isShowBtn()
  {
    if (showBtn == null)
      return ChartDefaults.isAverages();
    return showBtn;
  }
  
  public void setShowBtn(boolean show)
  {
    showBtn = show == ChartDefaults.isAverages() ? null : show;
  }
  
  public boolean isShowLine()
  {
    if (showLine == null)
      return ChartDefaults.isQuantityVisible();
    return showLine;
  }
  
  public void setShowLine(boolean show)
  {
    showLine = show == ChartDefaults.isQuantityVisible() ? null : show;
  }
  
  public boolean isShowLabel()
  {
    if (showLabel == null)
      return ChartDefaults.isIcons();
    return showLabel;
  }
  
  public void setShowLabel(boolean show)
  {
    showLabel = show == ChartDefaults.isIcons() ? null : show;
  }
  
  public com.melsanex.platform.common.Enums.Align getAlign()
  {
    if (align == null)
      return ChartDefaults.getTradeAlign();
    return align;
  }
  
  public void setAlign(com.melsanex.platform.common.Enums.Align a)
  {
    align = a == ChartDefaults.getTradeAlign() ? null : a;
  }

  public boolean isEnabled() {return iEnabled;}

  public void setEnabled(boolean enabled) {iEnabled = enabled;}
  
  public Double getPrevValue() {return prevValue;}

  public void setPrevValue(double prevValue) { this.prevValue = prevValue; }

  /**
   * Empty or missing attributes keep the current values. Errors are printed, and the fields read
   * before the failure stay applied.
   */
  public void read(Element root)
  {
    try
    {
      boolean updateName = false;
      if (iId < 0 && !CommonUtils.isEmpty(root.getAttribute("id")))
      {
        int id = CommonUtils.parseInt(root.getAttribute("id"));
        iId = id;
      } 
      setInput(root.getAttribute("input"));
      String condType = root.getAttribute("condition");
      if (!CommonUtils.isEmpty(condType))
      {
        // GT/GTE map to CROSSES_ABOVE and LT/LTE to CROSSES_BELOW. Any other value must be an
        // AlertOperator name, or a warning is logged and CROSSES is used. These remapped cases
        // rebuild the name at the end, after the instrument and order have been read.
        if (CommonUtils.containsAny(condType, new String[]{"GT", "GTE"}))
        {
          setCondition(AlertOperator.CROSSES_ABOVE);
          updateName = true;
        }
        else if (CommonUtils.containsAny(condType, new String[]{"LT", "LTE"}))
        {
          setCondition(AlertOperator.CROSSES_BELOW);
          updateName = true;
        }
        else
        {
          try
          {
            AlertOperator ao = AlertOperator.valueOf(condType);
            setCondition(ao);
          }
          catch (Exception e)
          {
             CommonUtils.logger.warning("Alert::read() invalid condition: " + condType);
             setCondition(AlertOperator.CROSSES);
             updateName = true;
          }
        }
      }
          
      String targetOption = root.getAttribute("targetOption");
      if (CommonUtils.isEmpty(targetOption))
        targetOption = root.getAttribute("triggerOption");  // fallback attribute name
      setTargetOption(targetOption);
      String targetValue = root.getAttribute("targetValue");
      if (CommonUtils.isEmpty(targetValue))
        targetValue = root.getAttribute("triggerValue");   // fallback attribute name
      if (!CommonUtils.isEmpty(targetValue))
        setTargetValue(CommonUtils.parseDouble(targetValue));
      String targetInput = root.getAttribute("targetInput");
      if (!CommonUtils.isEmpty(targetInput))
        setTargetInput(targetInput);
      String useTargetInput = root.getAttribute("useTargetInput");
      if (!CommonUtils.isEmpty(useTargetInput))
        setUseTargetInput(CommonUtils.parseBoolean(useTargetInput));
      String expires = root.getAttribute("expires");
      if (!CommonUtils.isEmpty(expires))
        iExpires = CommonUtils.parseLong(expires);
      String timeZone = root.getAttribute("timeZone");
      if (!CommonUtils.isEmpty(timeZone))
        this.timeZone = TimeZone.getTimeZone(timeZone);
      String useDefaultTimeZone = root.getAttribute("useDefaultTimeZone");
      if (!CommonUtils.isEmpty(useDefaultTimeZone))
        this.useDefaultTimeZone = CommonUtils.parseBoolean(useDefaultTimeZone);
      String session1Start = root.getAttribute("session1Start");
      if (!CommonUtils.isEmpty(session1Start))
        this.session1Start = CommonUtils.parseInt(session1Start);
      String session1End = root.getAttribute("session1End");
      if (!CommonUtils.isEmpty(session1End))
        this.session1End = CommonUtils.parseInt(session1End);
      String session1Enabled = root.getAttribute("session1Enabled");
      if (!CommonUtils.isEmpty(session1Enabled))
        this.session1Enabled = CommonUtils.parseBoolean(session1Enabled);
      String session2Start = root.getAttribute("session2Start");
      if (!CommonUtils.isEmpty(session2Start))
        this.session2Start = CommonUtils.parseInt(session2Start);
      String session2End = root.getAttribute("session2End");
      if (!CommonUtils.isEmpty(session2End))
        this.session2End = CommonUtils.parseInt(session2End);
      String session2Enabled = root.getAttribute("session2Enabled");
      if (!CommonUtils.isEmpty(session2Enabled))
        this.session2Enabled = CommonUtils.parseBoolean(session2Enabled);
      
      setTriggerMultiple(CommonUtils.parseBoolean(root.getAttribute("triggerMultiple")));
      setShowAlert(CommonUtils.parseBoolean(root.getAttribute("showAlert")));
      
      String componentId = root.getAttribute("componentId");
      if (!CommonUtils.isEmpty(componentId))
      {
        // Numeric ids become Integer and others stay String, so a lookup through chart.getFigure
        // gets the type it was written from.
        if (CommonUtils.isNumeric(componentId))
          this.componentId = Integer.valueOf(componentId);
        else
          this.componentId = componentId;
      }
      
      String showBtn = root.getAttribute("showBtn");
      if (!CommonUtils.isEmpty(showBtn))
        this.showBtn = CommonUtils.parseBoolean(showBtn);
      String showLine = root.getAttribute("showLine");
      if (!CommonUtils.isEmpty(showLine))
        this.showLine = CommonUtils.parseBoolean(showLine);
      String showLabel = root.getAttribute("showLabel");
      if (!CommonUtils.isEmpty(showLabel))
        this.showLabel = CommonUtils.parseBoolean(showLabel);
      String align = root.getAttribute("align");
      if (!CommonUtils.isEmpty(align))
      {
        try { this.align = com.melsanex.platform.common.Enums.Align.valueOf(align); }catch(Exception e) {}
      }
      
      Element elem;
      // The name element is read without a null check; the label, comments and signal elements are
      // optional.
      elem = HttpUtil.findChildElement("name", root);
      setName(HttpUtil.getTextValue(elem));
      
      elem = HttpUtil.findChildElement("label", root);
      if (elem != null)
        setLabel(HttpUtil.getTextValue(elem));
      
      elem = HttpUtil.findChildElement("comments", root);
      if (elem != null)
        setComments(HttpUtil.getTextValue(elem));
      
      elem = HttpUtil.findChildElement("signalName", root);
      if (elem != null)
        setSignalName(HttpUtil.getTextValue(elem));
        
      elem = HttpUtil.findChildElement("sound", root);
      String sb = elem.getAttribute("enabled");
      setPlaySound(CommonUtils.parseBoolean(sb));
      sb = elem.getAttribute("presetSound");
      setUsePresetSound(CommonUtils.parseBoolean(sb));
      if (!CommonUtils.isEmpty(elem.getAttribute("soundFile")))
        setSoundFile(new File(elem.getAttribute("soundFile")));
      
      elem = HttpUtil.findChildElement("email", root);
      sb = elem.getAttribute("enabled");
      setSendEmail(CommonUtils.parseBoolean(sb));
      setEmailAddress(elem.getAttribute("emailAddress"));
      sb = elem.getAttribute("attachImage");
      if (!CommonUtils.isEmpty(sb))
        setAttachImage(CommonUtils.parseBoolean(sb));

      elem = HttpUtil.findChildElement("instrument", root);
      if (elem != null)
      {
        String symbol = elem.getAttribute("symbol");
        String exchangeSymbol = elem.getAttribute("exchange");
        // An instrument that can't be found is logged and the alert keeps no instrument, so
        // setInstrument registers no ticker listener.
        MWInstrument inst = MWInstrument.get(symbol, exchangeSymbol);
        if (inst != null)
          setInstrument(inst);
        else
          CommonUtils.logger.warning("Alert::readXML() instrument not found: " + symbol + ":" + exchangeSymbol);
      }

      // An order is read only with trade entitlement. A "trade" element read after it replaces any
      // order from a direct "order" child, and can carry limit and stop-trail children.
      elem = HttpUtil.findChildElement("order", root);
      if (elem != null && Entitlements.hasTrade())
      {
        MWOrder ord;
        try
        {
          ord = MWOrder.read(elem);
          setOrder(ord);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      elem = HttpUtil.findChildElement("trade", root);
      if (elem != null && Entitlements.hasTrade())
      {
        Element orderElem = HttpUtil.findChildElement("order", elem);
        if (orderElem != null)
        {
          MWOrder ord;
          try
          {
            ord = MWOrder.read(orderElem);
            Element limit = HttpUtil.findChildElement("limit", elem);
            if (limit != null)
              ord.setLimitOrder(MWOrder.read(HttpUtil.findChildElement("order", limit)));
             
            Element stopTrail = HttpUtil.findChildElement("stopTrail", elem);
            if (stopTrail != null)
              ord.setStopTrailOrder(MWOrder.read(HttpUtil.findChildElement("order", stopTrail)));
            setOrder(ord); 
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      if (updateName)
        updateName();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Writes the format read accepts. The time zone is written only when the default is off,
   * componentId prefers the live drawing's id, and show and align overrides appear only when set.
   */
  public String toXML()
  {
    StringBuffer buf = new StringBuffer(1000);
    buf.append("<alert");
    buf.append(iId > 0 ? " id=\"" + iId + "\"" : "");
    buf.append(" input=\"" + CommonUtils.nullToEmpty(getInput()) + "\"");
    buf.append(" condition=\"" + getOperator().name() + "\"");
    buf.append(" targetInput=\"" + CommonUtils.nullToEmpty(getTargetInput()) + "\"");
    buf.append(" targetValue=\"" + getTargetValue() + "\"");
    buf.append(" useTargetInput=\"" + isUseTargetInput() + "\"");
    buf.append(" targetOption=\"" + CommonUtils.nullToEmpty(getTargetOption()) + "\"");
    buf.append(" triggerMultiple=\"" + triggerMultiple + "\"");
    if(!isUseDefaultTimeZone())
      buf.append(" timeZone=\"" + getTimeZone().getID() + "\"");
    buf.append(" useDefaultTimeZone=\"" + useDefaultTimeZone + "\"");
    buf.append(" expires=\"" + iExpires + "\"");
    buf.append(" session1Start=\"" + session1Start + "\"");
    buf.append(" session1End=\"" + session1End + "\"");
    buf.append(" session1Enabled=\"" + session1Enabled + "\"");
    buf.append(" session2Start=\"" + session2Start + "\"");
    buf.append(" session2End=\"" + session2End + "\"");
    buf.append(" session2Enabled=\"" + session2Enabled + "\"");
    buf.append(" showAlert=\"" + isShowAlert() + "\"");
    if (iComponent != null)
      buf.append(" componentId=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(iComponent.getID())) + "\"");
    else if (componentId!= null)
      buf.append(" componentId=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(componentId)) + "\"");
    
    if (showBtn != null)
      buf.append(" showBtn=\"" + showBtn + "\"");
    if (showLine != null)
      buf.append(" showLine=\"" + showLine + "\"");
    if (showLabel != null)
      buf.append(" showLabel=\"" + showLabel + "\"");
    if (align != null)
      buf.append(" align=\"" + align.name() + "\"");    
    buf.append(">\r\n");
    
    buf.append("<name>" + HttpUtil.escapeXml(getName()) + "</name>\r\n");
    buf.append(" <signalName>" + HttpUtil.escapeXml(getSignalName()) + "</signalName>\r\n");
    if (!CommonUtils.isEmpty(getLabel()))
      buf.append(" <label>" + HttpUtil.escapeXml(getLabel()) + "</label>\r\n");
    
    if (!CommonUtils.isEmpty(getComments()))
      buf.append(" <comments>" + HttpUtil.escapeXml(getComments()) + "</comments>\r\n");
    
    buf.append(" <sound enabled=\"" + isPlaySound() + "\""
                     + " presetSound=\"" + isUsePresetSound() + "\" "
                     + (getSoundFile() == null ? "" : "soundFile=\"" + HttpUtil.escapeXml(getSoundFile().getAbsolutePath()) + "\" ")
                     + "/>\r\n");
    
    buf.append(" <email enabled=\"" + isSendEmail() + "\""
                     + " emailAddress=\"" + HttpUtil.escapeXml(getEmailAddress()) + "\""
                     + " attachImage=\"" + isAttachImage() + "\"/>\r\n");
    
    MWInstrument inst;
    if ((inst = getInstrument()) != null)
    {
      buf.append(" <instrument symbol=\"" + HttpUtil.escapeXml(inst.getSymbol()) 
                        + "\" exchange=\"" + HttpUtil.escapeXml(inst.getExchangeSymbol()) + "\"/>\r\n");
    }
    
    MWOrder order;
    // The trade element is always written. It contains the order and its children only while the
    // order is new and not yet submitted, so a placed order is not saved again.
    buf.append(" <trade>\r\n");
    if ((order = getOrder()) != null && !isOrderSubmitted() && order.isNew())
    {
      buf.append("  " + order.toXML() + "\r\n");
      if (order.getLimitOrder() != null)
        buf.append("  <limit>" + order.getLimitOrder().toXML() + "</limit>\r\n");
      if (order.getStopTrailOrder() != null)
        buf.append("  <stopTrail>" + order.getStopTrailOrder().toXML() + "</stopTrail>\r\n");
    }
    buf.append(" </trade>\r\n");

    buf.append("</alert>");
    return buf.toString();
  }
}
