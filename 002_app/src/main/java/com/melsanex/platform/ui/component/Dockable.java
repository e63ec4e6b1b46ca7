/*
 * Status-bar clock label that shows the service's current time in the default time zone. Each
 * instance adds itself to a shared static list when constructed, and a one-second repeating task
 * started by the class initializer rewrites the text of every listed instance and refreshes the
 * chart labels registered here. An instance stays in the list until its unregister() is called.
 */
package com.melsanex.platform.ui.component;

import app.chart2.ChartLabel;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.SwingConstants;

public final class Dockable extends ShadowedLabel
{
  public Dockable()
  {
    updateText();
    setOpaque(false);
    setHorizontalAlignment(SwingConstants.TRAILING);
    setFont(ChartDefaults.getQuoteFont());
    if (!CommonUtils.isCustomTheme())
      setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
    instances.add(this);
  }
  
  public final void unregister()
  {
    instances.remove(this);
  }
  
  public final void updateText()
  {
    setFont(ChartDefaults.getQuoteFont());
    setText(ComponentFactory.formatTime(ServiceHome.getCurrentTime(), TimeZone.getDefault()));
    FontMetrics fm;
    // Minimum width is 100 or 120 depending on alignment, widened to the text width plus 4 when
    // that is larger, e.g. 130-pixel text gives 134. Preferred, minimum and maximum sizes all fix
    // the height at 20; the repeating task only calls setText, so the width is recomputed only
    // here.
    int width = ChartDefaults.isLeftAligned() ? 100 : 120;
    int w2 = (fm=UiUtil.getFontMetrics2(ChartDefaults.getQuoteFont())).stringWidth(getText())+4;
    if (w2 > width) width = w2;
    if (!CommonUtils.isCustomTheme())
      setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
    setPreferredSize(new Dimension(width, 20));
    setMaximumSize(new Dimension(width, 20));
    setMinimumSize(new Dimension(width, 20));
    repaint();
  }
  
  public static void register(ChartLabel chartLabel)
  {
    if (!chartLabels.contains(chartLabel))
      chartLabels.add(chartLabel);
  }
  public static void unregister(ChartLabel chartLabel)
  {
    List list = chartLabels;
    if (list == null)
      return;
    list.remove(chartLabel);
  }
  
  static List instances = Collections.synchronizedList(new ArrayList());
  static List chartLabels = Collections.synchronizedList(new ArrayList());
  static
  {
    DeleteWatchListCommand task = new DeleteWatchListCommand();
    // The first run falls on the next whole second (the current time floored to the second, plus
    // 1000 ms), and later runs follow every 1000 ms.
    long nextTime = CommonUtils.floorToSecond(System.currentTimeMillis())+1000;
    Context.getLogWriter().scheduleRepeatingTask(task, nextTime, 1000);
  }
}
