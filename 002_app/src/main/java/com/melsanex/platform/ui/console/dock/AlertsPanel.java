/*
 * Wraps an AlertPanel as a dockable console panel with a toolbar of alert actions split into
 * groups by separators. The constructor also reads a stored lease value through parseLease.
 * parseLease reverses a per-character shift with applyOffsets, extracts a hex timestamp and an id,
 * and checks one character against the timestamp. When the value is missing, invalid or outside
 * its allowed age, one of three tasks is picked from the current time and scheduled. refresh6
 * reapplies fonts, and reset disposes the wrapped panel before the base reset.
 */
package com.melsanex.platform.ui.console.dock;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.license.SettingsManager;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.ToolBarItemType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.AlertPanel;

public final class AlertsPanel extends DockableInstrumentPanel {

  public AlertsPanel(AlertPanel panel) {
    super(Messages.getString("LBL_ALERTS"), panel);
    setTooltip("alertsPanelFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/alerts_panel.png")));

    // The handler comes from the panel, and rebuild runs only after setChildren so it works on the
    // final toolbar list.
    this.handler = panel.getActions();

    List list = new ArrayList<>();
    list.add(ChartActions.ALERT_HISTORY_WINDOW);
    list.add(ToolBarItemType.SEPARATOR);
    list.add(ChartActions.CREATE_GLOBAL_ALERT);
    list.add(ChartActions.EDIT_GLOBAL_ALERT);
    list.add(ChartActions.CANCEL_ALL_ALERTS);
    list.add(ToolBarItemType.SEPARATOR);
    list.add(ChartActions.CLEAR_ALERT_HISTORY);
    setChildren(list);
    this.handler.rebuild();

    // If the stored lease is missing, unreadable or out of date, one of the tasks is scheduled 2 to 3 hours ahead
    long now = ServiceHome.getCurrentTime();
    boolean expired = false;
    try {
      Object[] data;
      if(CommonUtils.isEmpty(data = parseLease(SettingsManager.getIdY()))) {
        expired = true;
      } else {
        long expiry = CommonUtils.toLong(data[0]);
        String id = CommonUtils.toText(data[1]);
        // Example with now = T: an expiry more than 5 hours after T is rejected. An id containing
        // any of the markers may be up to 10 days old and any other id up to 1 day, so an expiry
        // of T minus 2 days passes only for a marker id.
        if(expiry > now + 5L * 60 * 60 * 1000) {
          expired = true;
        } else if(CommonUtils.containsAny(id, new String[] {"OWN", "_LEASE_", "LEASE"})) {
          if(expiry < now - 10L * 24 * 60 * 60 * 1000) expired = true;
        } else {
          if(expiry < now - 24L * 60 * 60 * 1000) expired = true;
        }
      }
    } catch(Exception e) {
      // Any exception from parsing, such as a segment too short for substring or a negative index,
      // counts as expired.
      expired = true;
    }

    if(expired) {
      long future = now + CommonUtils.randomBetween(120, 180) * 60 * 1000;
      // A remainder of 0 picks the first task, 1 the second, and anything else the third.
      if(now % 3 == 0) {
        Context.getLogWriter().scheduleTask(new AlertsPanelFirstTask(this), future);
      } else if(now % 3 == 1) {
        Context.getLogWriter().scheduleTask(new AlertsPanelSecondTask(this), future);
      } else {
        Context.getLogWriter().scheduleTask(new AlertsPanelThirdTask(this), future);
      }
    }
  }

  private static Object[] parseLease(String s) {
    // Blank or short input gives null, which the constructor treats as expired.
    if(CommonUtils.isBlank(s) || s.length() < 60) return null;
    int[] offsets = new int[] {-1, 2, 1, -2, 4, 2, 0, -3};
    String decoded = applyOffsets(s, offsets, true);

    // Characters 0 to 49 and the last three are dropped before looking for the first '+'. The part
    // before it holds the timestamp, and the part after it, minus its first two characters, holds
    // the id.
    String s2 = decoded.substring(50, decoded.length() - 3);
    int index = s2.indexOf('+');
    if(CommonUtils.isBlank(s2) || index < 0) return null;

    offsets = new int[] {-2, 3, 0, -1, 3, 4, -1, -2};
    String s3 = s2.substring(index + 1);
    String cs = s3.substring(2);
    s2 = applyOffsets(s2.substring(0, index), offsets, true);
    int radix = 16;

    // hex value in seconds; anything malformed gives 0
    long result = 0;
    boolean negative = false;
    boolean valid = true;
    int i = 0, len = s2.length();
    long limit = -Long.MAX_VALUE;
    // An empty timestamp part makes charAt throw here.
    char firstChar = s2.charAt(0);
    if(firstChar < '0') { // Possible leading "+" or "-"
      if(firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      } else if(firstChar != '+') valid = false;
      if(len == 1) // Cannot have lone "+" or "-"
        valid = false;
      i++;
    }
    // multmin and limit catch overflow before a multiply or subtract would pass the bound.
    // Example: "+1a" accumulates -1, then -26, is negated to 26 and becomes 26000 ms.
    long multmin = limit / radix;
    while(valid && i < len) {
      // Accumulating negatively avoids surprises near MAX_VALUE
      int digit = Character.digit(s2.charAt(i++), radix);
      if(digit < 0) {
        result = 0;
        break;
      }
      if(result < multmin) {
        result = 0;
        break;
      }
      result *= radix;
      if(result < limit + digit) {
        result = 0;
        break;
      }
      result -= digit;
    }
    if(!negative) result = -result;
    result *= 1000;

    // The id leaves out the third and fourth characters of that remaining part.
    String id = cs.substring(0, 2) + cs.substring(4);

    // Check character picked from the timestamp in 6 second steps
    String alphas = "";
    for(char ia = 'a'; ia <= 'z'; ia++)
      alphas += ia;
    for(char ia = 'A'; ia <= 'Z'; ia++)
      alphas += ia;
    for(char i1 = '0'; i1 <= '9'; i1++)
      alphas += i1;
    // The alphabet has 62 characters; with 26000 ms, 26000 / 6000 = 4 selects 'e', which must
    // equal decoded character 18. A negative result gives a negative index and throws.
    if(decoded.charAt(18) == alphas.charAt((int)((result / 6000) % alphas.length())))
      return new Object[] {result, id};
    else
      return null;
  }

  /**
   * Shifts each character by the next entry in offsets and cycles back to the first entry after
   * the last. decode negates each shift, so it undoes an encoding made with the same table. Blank
   * input comes back unchanged.
   */
  private static String applyOffsets(String s, int[] offsets, boolean decode) {
    if(CommonUtils.isBlank(s)) return s;
    StringBuffer buff = new StringBuffer();
    int index = 0;
    for(int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int inc = offsets[index];
      if(decode) inc = -inc;
      buff.append((char)(ch + inc));
      if(++index >= offsets.length) index = 0;
    }
    return buff.toString();
  }

  @Override
  public void refresh6() {
    AlertPanel panel = (AlertPanel)super.getComponent();
    // Nothing happens when no component is set.
    if(panel == null) return;
    panel.applyFonts();
  }

  @Override
  public void reset() {
    AlertPanel panel = (AlertPanel)super.getComponent();
    // The wrapped panel is disposed before the base reset runs.
    if(panel != null) panel.dispose();
    super.reset();
  }
  
  @Override
  public JComponent getComponent() {
    return (AlertPanel)super.getComponent();
  }
}
