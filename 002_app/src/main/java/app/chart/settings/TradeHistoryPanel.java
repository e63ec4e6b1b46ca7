/*
 * Swing version of the trade-history settings page. buildLayout lays out a message, a display-mode
 * combo and six labelled check boxes in a GridBag grid seeded from ChartDefaults, then hooks each
 * control to a small listener that calls notifyChanged. isDirty compares the controls with
 * ChartDefaults and save writes them back. updateEnabled runs once on build and again on each mode
 * change, enabling the boxes only in ENTRY_EXIT mode.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class TradeHistoryPanel extends SettingsPage {
  private JComboBox modeCombo;
  private JCheckBox quantityBox;
  private JCheckBox priceBox;
  private JCheckBox pipsBox;
  private JCheckBox pnlBox;
  private JCheckBox hoverBox;
  private JCheckBox labelsBox;

  public TradeHistoryPanel(PreferencesDialog dialog) {
    super(dialog);
  }

  @Override
  public final String getTitle() {
    return Messages.getString("TITLE_TRADE_HISTORY");
  }

  @Override
  protected final void buildLayout() {
    // Read once here; it decides whether the pnl and pips rows are laid out at all.
    boolean netOrders = ServiceHome.isNetOrdersEnabled(null);

    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // One GridBagConstraints is reused for every cell, so each inset, width and weight set below
    // carries over to later cells until it is changed again.
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 0;
    gc.weighty = 0;

    // Message
    JEditorPane messagePane = ComponentFactory.createEditorPane();
    messagePane.setText(Messages.getString("MSG_TRADE_HISTORY"));
    messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, PreferencesDialog.defaultWidth));
    // The message spans three columns and takes horizontal weight 1 so the text stretches across
    // the page; its preferred size is computed for the dialog's default width.
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    add(messagePane, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    // The left inset of 8 and bottom inset of 2 stay in effect for all the label and control rows
    // below.
    gc.insets.left = 8;
    gc.insets.bottom = 2;
    add(createLabel(Messages.getString("LBL_DISPLAY_MODE")), gc);
    modeCombo = ComponentFactory.createComboBox(Enums.TradeHistoryDisplay.values());
    gc.gridx++;
    add(modeCombo, gc);
    // The selection is set before the item listener is attached near the end of buildLayout, so
    // seeding the combo does not call notifyChanged.
    modeCombo.setSelectedItem(ChartDefaults.getTradeHistoryDisplay());

    gc.gridy++;
    gc.gridx = 0;
    add(createLabel(Messages.getString("LBL_SHOW_QUANTITY")), gc);
    quantityBox = ComponentFactory.createCheckBox("", ChartDefaults.isTradeArrows());
    gc.gridx++;
    add(quantityBox, gc);

    gc.gridy++;
    gc.gridx = 0;
    add(createLabel(Messages.getString("LBL_SHOW_PRICE")), gc);
    priceBox = ComponentFactory.createCheckBox("", ChartDefaults.isTradeLabels());
    gc.gridx++;
    add(priceBox, gc);

    // Both boxes are created even when they are not shown, because save, isDirty and updateEnabled
    // use them either way; with net orders off they simply keep their seeded values.
    pnlBox = ComponentFactory.createCheckBox("", ChartDefaults.isAskVisible());
    pipsBox = ComponentFactory.createCheckBox("", ChartDefaults.isLastPrice());
    // With net orders on, the grid rows run from 0 to 7 (message, mode, quantity, price, pnl,
    // pips, hover, labels) and the filler lands on row 8. With net orders off, hover and labels
    // move up to rows 4 and 5 and the filler to row 6.
    if (netOrders) {
      gc.gridy++;
      gc.gridx = 0;
      add(createLabel(Messages.getString("LBL_SHOW_PNL")), gc);
      gc.gridx++;
      add(pnlBox, gc);

      gc.gridy++;
      gc.gridx = 0;
      add(createLabel(Messages.getString("LBL_SHOW_PIPS")), gc);
      gc.gridx++;
      add(pipsBox, gc);
    }

    gc.gridy++;
    gc.gridx = 0;
    add(createLabel(Messages.getString("LBL_SHOW_HOVER")), gc);
    hoverBox = ComponentFactory.createCheckBox("", ChartDefaults.isOpenPnl());
    gc.gridx++;
    add(hoverBox, gc);

    gc.gridy++;
    gc.gridx = 0;
    add(createLabel(Messages.getString("LBL_SHOW_LABELS")), gc);
    labelsBox = ComponentFactory.createCheckBox("", ChartDefaults.isLegendVisible());
    gc.gridx++;
    add(labelsBox, gc);

    // Listeners are attached only after every control has its seeded value, so building the page
    // reports no change.
    modeCombo.addItemListener(new ModeItemListener(this));
    quantityBox.addChangeListener(new QuantityListener(this));
    priceBox.addChangeListener(new PriceListener(this));
    pnlBox.addChangeListener(new PnlListener(this));
    pipsBox.addChangeListener(new PipsListener(this));
    hoverBox.addChangeListener(new HoverListener(this));
    labelsBox.addChangeListener(new LabelsListener(this));

    // Sets the initial enabled state to match the seeded display mode.
    updateEnabled();

    // The filler in the last row takes all the vertical weight and spans the full width, pushing
    // the setting rows to the top of the page.
    JPanel filler = new JPanel();
    filler.setOpaque(false);
    gc.gridwidth = 3;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy++;
    add(filler, gc);
  }

  @Override
  public final void save() {
    // The boxes map to the same ChartDefaults setters that seeded them, so a save straight after
    // build writes back identical values.
    ChartDefaults.setTradeHistoryDisplay((Enums.TradeHistoryDisplay) modeCombo.getSelectedItem());
    ChartDefaults.setTradeArrows(quantityBox.isSelected());
    ChartDefaults.setTradeLabels(priceBox.isSelected());
    ChartDefaults.setLastPrice(pipsBox.isSelected());
    ChartDefaults.setAskVisible(pnlBox.isSelected());
    ChartDefaults.setOpenPnl(hoverBox.isSelected());
    ChartDefaults.setLegendVisible(labelsBox.isSelected());
  }

  @Override
  public final boolean isDirty() {
    // Identity comparison works for the enum mode; any single control that differs from its stored
    // value makes the page dirty.
    return (modeCombo.getSelectedItem() != ChartDefaults.getTradeHistoryDisplay()
        || quantityBox.isSelected() != ChartDefaults.isTradeArrows()
        || priceBox.isSelected() != ChartDefaults.isTradeLabels()
        || pipsBox.isSelected() != ChartDefaults.isLastPrice()
        || pnlBox.isSelected() != ChartDefaults.isAskVisible()
        || hoverBox.isSelected() != ChartDefaults.isOpenPnl()
        || labelsBox.isSelected() != ChartDefaults.isLegendVisible());
  }

  final void updateEnabled() {
    // ENTRY_EXIT enables the quantity, price, pnl, pips and labels boxes; hoverBox is never
    // disabled here.
    boolean selected = modeCombo.getSelectedItem() == Enums.TradeHistoryDisplay.ENTRY_EXIT;
    quantityBox.setEnabled(selected);
    priceBox.setEnabled(selected);
    pnlBox.setEnabled(selected);
    pipsBox.setEnabled(selected);
    labelsBox.setEnabled(selected);
  }

}
