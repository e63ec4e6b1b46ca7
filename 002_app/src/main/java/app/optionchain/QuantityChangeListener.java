/*
 * Copies a leg's spinner quantity into its order and, for linked strategies, spreads it to the
 * dialog's other legs.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QuantityChangeListener implements ChangeListener {
    private OptionOrderPanel leg;

    QuantityChangeListener(final OptionOrderPanel opt, final OptionOrderDialog dialog) {
      leg = opt;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
      int q = leg.quantityModel.getQuantity();
      leg.order.setQuantity(q);
      leg.refreshLabels();
      // Custom mode and back ratio keep each leg's quantity independent.
      if (leg.dialog.customCheckBox.isSelected() || leg.strategy == Enums.OptionStrategy.BACK_RATIO) 
        return;
      for (int i = 0; i < leg.dialog.legRows.size(); i++) {
        OptionOrderPanel l = leg.dialog.legRows.get(i);
        if (l != leg) {
          // For a butterfly, the second leg's order gets twice the quantity: q=3 gives 6.
          if (i == 1 && leg.strategy == Enums.OptionStrategy.BUTTERFLY) 
            l.order.setQuantity(q << 1);
          else l.order.setQuantity(q);
          l.refreshLabels();
          l.quantityModel.setQuantityValue(q);
        }
      }
    }
  }
