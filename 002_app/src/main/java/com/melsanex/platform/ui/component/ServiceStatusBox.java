package com.melsanex.platform.ui.component;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;

import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

/**
 * A component that contains buttons for each of the current services and their
 * connection statuses.  Each button in this component can be double-clicked to
 * connect or disconnect the corresponding service.
 */
public final class ServiceStatusBox extends HBox implements ConnectionListener2
{
  /** Constructor */
  public ServiceStatusBox()
  {
    ServiceHome.addStatusListener(this);
    // Same selection rule as ConnectionStatusBar. The button set is fixed here; later connection
    // events only restyle the existing buttons.
    List<ServiceInstance> services = ServiceHome.getProviders().size() > 1 ? ServiceHome.getActiveServices() : ServiceHome.getProviders();
    for(ServiceInstance si : services)
      buttons.add(new ServiceStatusButton(this, si));
    getChildren().setAll(getButtonNodes());
  }

  /**
   * HBox children must be Nodes, so each wrapper contributes its Label.
   */
  private List getButtonNodes()
  {
    List nodes = new ArrayList();
    for(ServiceStatusButton b : buttons) 
      nodes.add(b.button);
    return nodes;
  }

  /** @see ConnectionListener2#connected(AbstractService) */
  @Override
  public final void connected(AbstractService service)
  {
    // The event's service is not matched to a button, so every button refreshes on any change.
    for(ServiceStatusButton button : buttons)
      button.updateAppearance();
  }

  /** @see ConnectionListener2#disconnected(AbstractService,String) */
  @Override
  public final void disconnected(AbstractService service, String message)
  {
    // Same full refresh as for connected.
    for(ServiceStatusButton button : buttons)
      button.updateAppearance();
  }

  private List<ServiceStatusButton> buttons = new ArrayList<>();

}
