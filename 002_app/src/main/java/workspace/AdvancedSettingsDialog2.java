/*
 * Builds a settings dialog with three check boxes and a service connection pane, and lets a caller
 * preset and read back their values. The pane is enabled only while the realtime or historical box
 * is ticked; updateOkState recomputes that, and each setter calls it after changing a value. The
 * dialog holds no connection of its own: setConnection and getConnection both go through the pane.
 */
package workspace;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.ServiceHome;

import app.ui.ValidatedDialog;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public final class AdvancedSettingsDialog2 extends ValidatedDialog
{
  private ServiceConnectionPane connectionPanel;
  private CheckBox realtimeCheckBox;
  private CheckBox historicalCheckBox;
  private CheckBox googleCheckBox;

  public AdvancedSettingsDialog2()
  {
    setTitle(localize("TITLE_ADVANCED_SETTINGS"));
    setTopLabel("MSG_ADVANCED_SETTINGS", 650);
    setIcon(Icon.PLUG);
    this.realtimeCheckBox = createCheckBox("LBL_ENABLE_REALTIME_DATA");
    this.historicalCheckBox = createCheckBox("LBL_ENABLE_HISTORICAL_DATA");
    // Only the first two boxes get handlers below, because updateOkState reads only them; the
    // third is just read back by isGoogleEnabled.
    this.googleCheckBox = createCheckBox("LBL_ENABLE_GOOGLE_STOCKS");
    // Ticking realtime or historical data enables the connection pane.
    this.realtimeCheckBox.setOnAction(e -> updateOkState());
    this.historicalCheckBox.setOnAction(e -> updateOkState());
    this.connectionPanel = new ServiceConnectionPane(ServiceHome.getSupportedServiceTypes());
    addButtons(createOkButton(), createCancelButton());
    VBox box;
    (box = createVBox(this.realtimeCheckBox, this.historicalCheckBox, this.googleCheckBox, this.connectionPanel)).setPadding(insets(0, 0, 0, 10));
    setContent((Node) box);
  }

  /**
   * Each setter calls updateOkState so the pane's enabled state follows the boxes, as a click on
   * them does.
   */
  public final void selectHistorical()
  {
    this.historicalCheckBox.setSelected(true);
    updateOkState();
  }

  public final boolean isHistoricalEnabled()
  {
    return this.historicalCheckBox.isSelected();
  }

  /**
   * Like selectHistorical, this can only tick its box, never clear it; setGoogleEnabled is the
   * only setter that takes the value.
   */
  public final void selectRealtime()
  {
    this.realtimeCheckBox.setSelected(true);
    updateOkState();
  }

  public final boolean isRealtimeEnabled()
  {
    return this.realtimeCheckBox.isSelected();
  }

  public final void setGoogleEnabled(boolean enabled)
  {
    this.googleCheckBox.setSelected(enabled);
    updateOkState();
  }

  public final boolean isGoogleEnabled()
  {
    return this.googleCheckBox.isSelected();
  }

  public final void setConnection(ConnectionInfo connectionInfo)
  {
    this.connectionPanel.setConnectionInfo(connectionInfo);
    updateOkState();
  }

  public final ConnectionInfo getConnection()
  {
    return this.connectionPanel.buildConnectionInfo();
  }

  @Override
  public final void updateOkState()
  {
    // The pane is disabled only when both boxes are clear: realtime ticked and historical clear
    // gives !true && !false, which is false, so the pane stays enabled.
    this.connectionPanel.setDisable(!this.realtimeCheckBox.isSelected() && !this.historicalCheckBox.isSelected());
  }
}
