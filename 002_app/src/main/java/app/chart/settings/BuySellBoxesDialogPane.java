/*
 * JavaFX settings page for the buy/sell box defaults: a size choice plus three check boxes, all
 * initialised from ChartDefaults. The price row appears only when historical prices are available,
 * and the roll row only when any paper trading is active. onDeactivate writes all four values
 * back, and checkChanges compares them with the current defaults.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public final class BuySellBoxesDialogPane extends Page
{
   private ComboBox sizeCombo;
   private CheckBox priceCheckBox, spreadCheckBox, rollCheckBox;

   public BuySellBoxesDialogPane(SettingsDialog dialog)
   {
      super(dialog, "TITLE_BUY_SELL_BOXES", "MSG_BUY_SELL_BOXES");
   }

   @Override
   protected final void initialize()
   {
      // These four sizes are the only choices, and the combo preselects
      // ChartDefaults.getSecondarySize().
      Size sizes[] =
      {
            Size.TINY, Size.SMALL, Size.MEDIUM, Size.LARGE
      };

      sizeCombo = createComboBox(sizes, ChartDefaults.getSecondarySize());
      // All three boxes are created even when their rows are hidden, so onDeactivate and
      // checkChanges can read them; a hidden box keeps its default, so writing it back leaves that
      // value unchanged.
      priceCheckBox = createCheckBox("LBL_SHOW_BA_PRICE", ChartDefaults.isShowPrice());
      // The spread box is bound to the rejected-orders flag and the roll box to the working-orders
      // flag, in both reading and saving.
      spreadCheckBox = createCheckBox("LBL_SHOW_BA_SPREAD", ChartDefaults.isRejectedOrders());
      rollCheckBox = createCheckBox("LBL_SHOW_BA_ROLL", ChartDefaults.isWorkingOrders());

      addRow(createLabel("LBL_BA_SIZE"), sizeCombo);
      if (ServiceHome.hasHistoricalPrices((MWInstrument) null))
         addLabeledRow("", priceCheckBox);
      addLabeledRow("", spreadCheckBox);
      if (ServiceHome.isAnyPaperTrading())
         addLabeledRow("", rollCheckBox);
   }

   @Override
   protected final void onDeactivate()
   {
      // Runs when the page is left, and stores every control whether or not it was shown.
      ChartDefaults.setShowPrice(priceCheckBox.isSelected());
      ChartDefaults.setRejectedOrders(spreadCheckBox.isSelected());
      ChartDefaults.setWorkingOrders(rollCheckBox.isSelected());
      ChartDefaults.setSecondarySize((Size) sizeCombo.getValue());
   }

   @Override
   protected final boolean checkChanges()
   {
      // The size is compared by reference; any difference counts as a change, for example ticking
      // the spread box while isRejectedOrders() is false.
      if (priceCheckBox.isSelected() == ChartDefaults.isShowPrice()
            && spreadCheckBox.isSelected() == ChartDefaults.isRejectedOrders()
            && rollCheckBox.isSelected() == ChartDefaults.isWorkingOrders()
            && sizeCombo.getValue() == ChartDefaults.getSecondarySize())
         return false;
      return true;
   }
}
