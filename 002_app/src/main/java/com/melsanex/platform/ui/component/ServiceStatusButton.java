/*
 * JavaFX label for one service inside a ServiceStatusBox, showing a connected or disconnected icon
 * with a matching tooltip. A double-click submits a task that disconnects the service when all
 * connections are up and connects it otherwise. If that fails, an error dialog is shown over the
 * box.
 */
package com.melsanex.platform.ui.component;

import javafx.application.Platform;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceInstance;

final class ServiceStatusButton
{
  /**
   * Node that ServiceStatusBox places among its children.
   */
  Label button;
  ServiceStatusButton(ServiceStatusBox owner, ServiceInstance si)
  {
    this.owner = owner;
    this.si = si;
    button = new Label();
    button.setOnMouseClicked(e -> {
      if(UiUtil.isDoubleClick(e)) {
        Context.submitTask(() -> {
          try {
            if(si.isAllConnected()) {
              si.disconnectAll();
            }
            else {
              si.connectAll();
            }
          } catch(Exception e2) {
            e2.printStackTrace();
            ComponentFactory.showError(owner, Messages.getString("TITLE_ERROR_CONNECT_SERVICE", si.getServiceInfo().getName()), e2.getMessage());
          }
        });
      }
    });
    updateAppearance();
  }

  /**
   * Runs through Platform.runLater so it can be called from connection listener callbacks on any
   * thread. Icon and tooltip reflect the service state when the runnable executes, not when it was
   * queued.
   */
  final void updateAppearance()
  {
    Platform.runLater(() -> {
      button.setGraphic(new ImageView(si.isAllConnected() ? ImageCache.loadFxImage("images/icons/action/connected.png") : ImageCache.loadFxImage("images/icons/action/disconnected.png")));
      button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      button.setTooltip(new Tooltip(Messages.getString(si.isAllConnected() ? "TOOLTIP_CONNECTED_SERVICE" : "TOOLTIP_DISCONNECTED_SERVICE", si.getServiceInfo().getName())));
    });
    
  }

  // Internals
  private ServiceStatusBox owner;
  private ServiceInstance si;

}
