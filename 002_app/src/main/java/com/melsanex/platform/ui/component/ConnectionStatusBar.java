/*
 * Swing strip with one connected or disconnected icon per service, spaced 20 pixels apart. It
 * registers itself with ServiceHome as a connection listener and repaints on each connect or
 * disconnect; dispose unregisters it. serviceAt maps a pointer x back to a service, and both the
 * tooltip and ConnectionStatusMouseAdapter use it.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * The connection status bar indicating the current connection status of the service.
 */
public final class ConnectionStatusBar extends JComponent implements ConnectionListener2
{
  /**
   * Constructor.
   */
  public ConnectionStatusBar()
  {
    updateSize();
    // A non-null tooltip registers the component with Swing's tooltip manager, so
    // getToolTipText(MouseEvent) is asked on hover.
    setToolTipText(""); // turn on tooltips
    addMouseListener(new ConnectionStatusMouseAdapter(this));
    setOpaque(false);
    ServiceHome.addStatusListener(this);
  }

  /**
   * Zero or one service keeps a 16-pixel width; more get 20 pixels each, so three services give
   * 60. Width is set only here, not on connection events.
   */
  public final void updateSize()
  {
    List<ServiceInstance> services = activeServices();
    int width = 16;
    if(services.size() > 1)
      width = 20 * services.size();
    setPreferredSize(new Dimension(width, 16));
    setMaximumSize(getPreferredSize());
    setMinimumSize(getPreferredSize());
  }

  public final void dispose()
  {
    connectedIcon = null;
    disconnectedIcon = null;
    ServiceHome.removeStatusListener(this);
  }

  @Override
  public final String getToolTipText(MouseEvent e)
  {
    ServiceInstance si = serviceAt(e.getX());
    // Empty text suppresses the tooltip when there are no services.
    if(si == null) return "";

    String key = si.isAllConnected() ? "TOOLTIP_CONNECTED_SERVICE" : "TOOLTIP_DISCONNECTED_SERVICE";
    return Messages.getString(key, si.getServiceInfo().getName());
  }

  @Override
  protected final void paintComponent(final Graphics g)
  {
    int x = 0;
    for(ServiceInstance si : activeServices()) {
      ImageIcon icon = si.isAllConnected() ? connectedIcon : disconnectedIcon;
      g.drawImage(icon.getImage(), x, 0, null);
      x += 20;
    }
  }

  @Override
  public final void connected(AbstractService service) { repaint(); }

  @Override
  public final void disconnected(AbstractService service, String message) { repaint(); }

  /**
   * x/20 is integer division, so floor has no effect; x=45 gives index 2. Out-of-range indexes
   * clamp to the first or last service, so a point past the icons still picks the last one. An
   * empty list gives null.
   */
  final ServiceInstance serviceAt(int x)
  {
    int i = (int)Math.floor(x / 20);
    List<ServiceInstance> list = activeServices();
    if(CommonUtils.isEmpty(list)) return null;
    if(i < 0) i = 0;
    if(i >= list.size()) i = list.size()-1;
    return list.get(i);
  }

  /**
   * With more than one provider only active services are shown; otherwise the provider list itself
   * is used.
   */
  private static List<ServiceInstance> activeServices()
  {
    return (ServiceHome.getProviders().size() > 1) ? ServiceHome.getActiveServices() : ServiceHome.getProviders();
  }

  private ImageIcon connectedIcon = CommonUtils.loadIcon("images/icons/action/connected.png");
  private ImageIcon disconnectedIcon = CommonUtils.loadIcon("images/icons/action/disconnected.png");

}
