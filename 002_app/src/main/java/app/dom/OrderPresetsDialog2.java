/*
 * Lets the user edit the order preset for one instrument: a message pane on top, an
 * OrderPresetPanel in the middle, and Update and Cancel buttons at the bottom. The preset shown is
 * the instrument's own stored preset, or else a new one seeded from the preset stored without an
 * instrument for the same type and source type. Update goes to PresetsUpdateListener, which reads
 * presetPanel; Cancel goes to PresetsCancelListener.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class OrderPresetsDialog2 extends BaseDialog
{
  private MWInstrument instrument;
  /**
   * Package-private so PresetsUpdateListener can commit it; null until onBeforeClose runs.
   */
  OrderPresetPanel presetPanel;
  public OrderPresetsDialog2(final Container owner, final MWInstrument instrument)
  {
    super(owner);
    this.instrument = instrument;
    setTitle(Messages.getString("TITLE_ORDER_PRESETS", instrument.getTitle()));
    dismiss();
    setResizable(false);
  }
  @Override
  protected final void onBeforeClose()
  {
    this.contentPanel.setLayout(new BorderLayout());
    final JEditorPane messagePane = ComponentFactory.createEditorPane();
    messagePane.setText(Messages.getString("MSG_ORDER_PRESETS", this.instrument.getTitle()));
    // The preferred size is computed from the message at a width of 475, then made 10 pixels
    // taller on high-DPI screens.
    Dimension prefSize = UiUtil.computePreferredSize(messagePane, 475);
    if (CommonUtils.isHighDpi())
    {
      prefSize = new Dimension(prefSize.width, prefSize.height + 10);
    }
    messagePane.setPreferredSize(prefSize);
    messagePane.setBorder(BorderFactory.createEmptyBorder(8, 8, 2, 5));
    this.contentPanel.add(messagePane, "North");
    MWInstrument inst = this.instrument;
    // Looks first for a preset stored for this exact instrument.
    OrderPreset preset = OrderPresetManager.getPreset(inst, inst.getType(), inst.getSourceType());
    if (preset == null)
    {
      preset = new OrderPreset(inst, inst.getType());
      // The lookup with a null instrument supplies the values copied below.
      OrderPreset defaultPreset = OrderPresetManager.getPreset(null, inst.getType(), inst.getSourceType());
      if (defaultPreset != null)
      {
        preset.setOrderType(defaultPreset.getOrderType());
        preset.setTif(defaultPreset.getTif());
        preset.setOrderExpiry(defaultPreset.getOrderExpiry());
        // Quantity comes from the instrument, not from defaultPreset; every other copied field
        // comes from defaultPreset.
        preset.setQuantity(inst.getDefaultQuantity());
        preset.setQuantityInc(defaultPreset.getQuantityInc());
        preset.setOffset(defaultPreset.getOffset());
        preset.setLimitOffset(defaultPreset.getLimitOffset());
        preset.setStopOffset(defaultPreset.getStopOffset());
        preset.setTrailOffset(defaultPreset.getTrailOffset());
        preset.setTriggerOTH(defaultPreset.isTriggerOTH());
        preset.setTradeRoute(defaultPreset.getTradeRoute());
      }
    }
    this.presetPanel = new OrderPresetPanel(preset);
    this.contentPanel.add(this.presetPanel, "Center");
    // FlowLayout 1 is CENTER.
    final JPanel panel = new JPanel(new FlowLayout(1));
    panel.setOpaque(false);
    final JButton updateBtn = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
    final JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(updateBtn);
    panel.add(cancelBtn);
    this.contentPanel.add(panel, "Last");
    cancelBtn.addActionListener(new PresetsCancelListener(this));
    updateBtn.addActionListener(new PresetsUpdateListener(this));
    this.pack();
  }
}
