/*
 * A JavaFX dialog for the general order presets, with one non-closable tab per instrument type in
 * the order ServiceHome returns them, each tab holding an OrderPresetPane. Update asks every pane
 * for its updated preset, saves it through OrderPresetManager, then closes the dialog.
 */
package app.dom;

import app.orders.OrderPresetManager;
import app.ui.ValidatedDialog;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.ServiceHome;

import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

public final class PresetsDialog extends ValidatedDialog
{
  public PresetsDialog()
  {
    setTitle(getString("TITLE_GENERAL_ORDER_PRESETS"));
    setTopLabel("MSG_GENERAL_ORDER_PRESETS", 600);
    TabPane tabPane = new TabPane();
    // Tabs cannot be closed, so the Update handler always finds one pane for each instrument type.
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    for (InstrumentType it : ServiceHome.getInstrumentTypes()) {
      tabPane.getTabs().add(new Tab(it.label, new OrderPresetPane(presetFor(it))));
    }
    setContent(tabPane);

    okButton = createButton2("BTN_UPDATE", e -> {
      for (Tab tab : tabPane.getTabs()) {
        // The cast holds because the constructor adds only tabs whose content is an
        // OrderPresetPane.
        OrderPresetPane panel = ((OrderPresetPane) tab.getContent());
        OrderPresetManager.savePreset(panel.updatePreset());
      }
      forceClose(false);
    });
    addButtons(okButton, createCancelButton());
  }

  // Returns the stored preset for the instrument type, creating and saving a default one if none exists
  private static OrderPreset presetFor(InstrumentType it)
  {
    OrderPreset preset = OrderPresetManager.getPreset(null, it, null);
    if (preset != null) {
      return preset;
    }
    // Missing presets get quantity 1 stepping by 1, offsets 50, 10 and 10, DAY and LMT. They are
    // saved while the tabs are built, so cancelling still leaves them stored.
    preset = new OrderPreset(null, it);
    preset.setQuantity(1);
    preset.setQuantityInc(1);
    preset.setLimitOffset(50);
    preset.setStopOffset(10);
    preset.setTrailOffset(10);
    preset.setTif(TIF.DAY);
    preset.setOrderType(OrderType.LMT);
    OrderPresetManager.savePreset(preset);
    return preset;
  }
}
