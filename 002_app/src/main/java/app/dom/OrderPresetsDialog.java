/*
 * A Swing dialog that edits the general order preset of each instrument type, one tab per type.
 * onBeforeClose builds a message pane, one OrderPresetPanel per instrument type that ServiceHome
 * reports, and Update and Cancel buttons. The panels are kept in presetPanels in tab order;
 * UpdateListener3 walks that list to save every panel, and CancelListener closes without saving.
 * Presets that do not exist yet are created with defaults and saved while the tabs are built, so
 * they stay stored even if the dialog is cancelled.
 */
package app.dom;

import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.ServiceHome;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class OrderPresetsDialog extends BaseDialog
{
  public OrderPresetsDialog(JFrame parent)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_GENERAL_ORDER_PRESETS"));
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose()
  {
    List instr;

    contentPanel.setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();
    tabbedPane.setFont(ChartDefaults.getVolumeFont());
    contentPanel.add(tabbedPane, "Center");
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_GENERAL_ORDER_PRESETS"));
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 500));
    ep.setBorder(BorderFactory.createEmptyBorder(2, 5, 8, 2));
    contentPanel.add(ep, "North");
    
    // The types are checked in a fixed order, so the tabs appear as stock, future, option, future
    // option, index option, currency option, cash and CFD whatever order ServiceHome returns.
    // Types outside these eight get no tab.
    if ((instr = CommonUtils.toList(ServiceHome.getInstrumentTypes())).contains(InstrumentType.STOCK)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.STOCK));
      // Adding the panel to presetPanels next to its tab keeps the list and the tabs in step for
      // UpdateListener3.
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.STOCK.label, p);
    }

    if (instr.contains(InstrumentType.FUTURE)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.FUTURE));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.FUTURE.label, p);
    }

    if (instr.contains(InstrumentType.OPTION)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.OPTION));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.OPTION.label, p);
    }

    if (instr.contains(InstrumentType.FUTURE_OPTION)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.FUTURE_OPTION));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.FUTURE_OPTION.label, p);
    }

    if (instr.contains(InstrumentType.INDEX_OPTION)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.INDEX_OPTION));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.INDEX_OPTION.label, p);
    }

    if (instr.contains(InstrumentType.CURRENCY_OPTION)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.CURRENCY_OPTION));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.CURRENCY_OPTION.label, p);
    }

    if (instr.contains(InstrumentType.CASH)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.CASH));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.CASH.label, p);
    }

    if (instr.contains(InstrumentType.CFD)) {
      OrderPresetPanel p = new OrderPresetPanel(presetFor(InstrumentType.CFD));
      this.presetPanels.add(p);
      tabbedPane.add(InstrumentType.CFD.label, p);
    }

    // FlowLayout(1) centres the buttons, and "Last" places the row at the bottom of the
    // BorderLayout, below the tabs.
    JPanel buttonPanel = new JPanel(new FlowLayout(1));
    buttonPanel.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    contentPanel.add(buttonPanel, "Last");
    cancelButton.addActionListener(new CancelListener(this));
    okButton.addActionListener(new UpdateListener3(this));
    pack();
  }

  // Returns the stored preset for the instrument type, creating and saving a default one if none exists
  private static OrderPreset presetFor(InstrumentType it)
  {
    OrderPreset preset = OrderPresetManager.getPreset(null, it, null);
    // A stored preset is returned as it is, and a default is built only when the lookup finds
    // none.
    if (preset != null) {
      return preset;
    }
    // The defaults are quantity 1 stepping by 1, limit offset 50, stop and trail offsets 10, DAY
    // time in force and a LMT order type. The preset is saved before it is returned, so later
    // lookups find it.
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

  List presetPanels = new ArrayList();
  private JTabbedPane tabbedPane;
}
