/*
 * Swing preferences page for the same buy/sell box settings, laid out with GridBagLayout as a
 * message, a size row, an optional price row, a spread row and an optional roll row. Small
 * listener classes forward each edit to notifyChanged. save writes the controls to ChartDefaults,
 * and isDirty compares them with the stored values.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Preferences page for the buy/sell box settings. UI uses Swing components.
 */
public final class BuySellBoxesPanel extends SettingsPage
{
   private JCheckBox spreadCheckBox, rollCheckBox, priceCheckBox;
   private JComboBox sizeCombo;

   public BuySellBoxesPanel(PreferencesDialog dialog)
   {
      super(dialog);
   }

   @Override
   public final String getTitle()
   {
      return Messages.getString("TITLE_BUY_SELL_BOXES");
   }

   @Override
   protected final void buildLayout()
   {
      setLayout(new GridBagLayout());
      JComponent c;
      // One GridBagConstraints is reused for all rows, so any field not reset carries over; for
      // example, insets.left of 8 set on the size row also indents every later row.
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.weightx = 0;
      gc.weighty = 0;

      JEditorPane message = ComponentFactory.createEditorPane();
      message.setText(Messages.getString("MSG_BUY_SELL_BOXES"));
      // The preferred size is computed against PreferencesDialog.defaultWidth so the message fits
      // the dialog width.
      message.setPreferredSize(UiUtil.computePreferredSize(message, PreferencesDialog.defaultWidth));

      // The message spans three columns with weightx 1, so it takes the full width of the grid.
      gc.gridwidth = 3;
      gc.weightx = 1;
      gc.insets.top = 0;
      gc.insets.bottom = 5;
      add(message, gc);

      // Each row increments gridy and puts its label in column 0 and its control in column 1.
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.left = 8;
      add(createLabel(Messages.getString("LBL_BA_SIZE")), gc);

      Size sizes[] =
      {
         Size.TINY, Size.SMALL, Size.MEDIUM, Size.LARGE
      };
      sizeCombo = ComponentFactory.createComboBox(sizes);
      gc.gridx++;
      add(sizeCombo, gc);
      // The initial selection is made before SizeItemListener is attached, so setting it up does
      // not report a change.
      sizeCombo.setSelectedItem(ChartDefaults.getSecondarySize());

      // Created even when the row is hidden so save and isDirty can read it, but its listener is
      // added only when the row is shown.
      priceCheckBox = ComponentFactory.createCheckBox("", ChartDefaults.isShowPrice());
      if (ServiceHome.hasHistoricalPrices((MWInstrument) null))
      {
         gc.gridy++;
         gc.gridx = 0;
         gc.gridwidth = 1;
         gc.weightx = 0;
         add(createLabel(Messages.getString("LBL_SHOW_BA_PRICE")), gc);
         gc.gridx++;
         add(priceCheckBox, gc);
         priceCheckBox.addChangeListener(new PriceChangeListener(this));
      }

      // Always shown; gridwidth 1 and weightx 0 are still in effect from the earlier rows.
      gc.gridy++;
      gc.gridx = 0;
      add(createLabel(Messages.getString("LBL_SHOW_BA_SPREAD")), gc);
      spreadCheckBox = ComponentFactory.createCheckBox("", ChartDefaults.isRejectedOrders());
      gc.gridx++;
      add(spreadCheckBox, gc);

      rollCheckBox = ComponentFactory.createCheckBox("", ChartDefaults.isWorkingOrders());
      if (ServiceHome.isAnyPaperTrading())
      {
         gc.gridy++;
         gc.gridx = 0;
         add(createLabel(Messages.getString("LBL_SHOW_BA_ROLL")), gc);
         gc.gridx++;
         add(rollCheckBox, gc);
         rollCheckBox.addChangeListener(new RollChangeListener(this));
      }

      // Added after the initial values are set, so building the page does not fire notifyChanged.
      sizeCombo.addItemListener(new SizeItemListener(this));
      spreadCheckBox.addChangeListener(new SpreadChangeListener(this));

      // An empty transparent filler in the last row takes weighty 1 and absorbs the extra height,
      // keeping the rows at the top.
      c = new JPanel();
      c.setOpaque(false);
      gc.gridwidth = 3;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.gridx = 0;
      gc.gridy++;
      add(c, gc);
   }

   @Override
   public final void save()
   {
      ChartDefaults.setShowPrice(priceCheckBox.isSelected());
      ChartDefaults.setRejectedOrders(spreadCheckBox.isSelected());
      ChartDefaults.setWorkingOrders(rollCheckBox.isSelected());
      // Check box states are written even for hidden rows; there they still hold the values read
      // from ChartDefaults.
      ChartDefaults.setSecondarySize((Size) sizeCombo.getSelectedItem());
   }

   @Override
   public final boolean isDirty()
   {
      // Dirty when any check box or the size, compared by reference, differs from ChartDefaults.
      if (priceCheckBox.isSelected() == ChartDefaults.isShowPrice()
            && spreadCheckBox.isSelected() == ChartDefaults.isRejectedOrders()
            && rollCheckBox.isSelected() == ChartDefaults.isWorkingOrders()
            && sizeCombo.getSelectedItem() == ChartDefaults.getSecondarySize())
         return false;
      return true;
   }
}
