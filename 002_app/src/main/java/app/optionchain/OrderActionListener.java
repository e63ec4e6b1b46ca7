/*
 * Mirrors a user's action change on one leg onto the other legs according to the strategy, keeping
 * some legs on the same action and flipping others through reverse(). The dependent legs update
 * through setAction, which syncs their controls under their own guard flags.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.OrderAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrderActionListener implements ItemListener {

    OrderActionListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1)
            if (!panel.updatingFromCode)
                try {
                    // This panel's guard is held so the action-box refresh does not re-enter; the
                    // finally clears it, including after the custom-mode return.
                    panel.updatingFromCode = true;
                    OrderAction action = (OrderAction) panel.actionBox.getSelectedItem();
                    // The order is updated first, so in custom mode only this leg changes.
                    panel.order.setAction((OrderAction) panel.actionBox.getSelectedItem());
                    if (panel.dialog.customCheckBox.isSelected()) return;
                    // Needs at least two rows; third and fourth rows are null when absent and are
                    // read only by the strategies that use them.
                    OptionOrderPanel legOrder2 = panel.dialog.legRows.get(1);
                    OptionOrderPanel legOrder3 = panel.dialog.legRows.size() >= 3 ? panel.dialog.legRows.get(2) : null;
                    OptionOrderPanel legOrder4 = panel.dialog.legRows.size() >= 4 ? panel.dialog.legRows.get(3) : null;
                    // Strategies not listed below leave the other legs unchanged.
                    switch (panel.strategy) {
                        case CALENDAR:
                        case DIAGONAL:
                        case SYNTHETIC:
                        case BACK_RATIO:
                        case VERTICAL:
                            legOrder2.setAction(action.reverse());
                            break;

                        case STRADDLE:
                        case STRANGLE:
                            legOrder2.setAction(action);
                            break;

                        // E.g. with action A, a butterfly sets leg two to reverse(A) and leg three
                        // to A.
                        case BUTTERFLY:
                            legOrder2.setAction(action.reverse());
                            legOrder3.setAction(action);
                            break;

                        case CONDOR:
                        case VERTICAL_ROLL:
                            legOrder2.setAction(action.reverse());
                            legOrder3.setAction(action.reverse());
                            legOrder4.setAction(action);
                            break;

                        case IRON_CONDOR:
                            legOrder2.setAction(action.reverse());
                            legOrder3.setAction(action);
                            legOrder4.setAction(action.reverse());
                            break;

                        // Double calendar and double diagonal keep leg two on A and flip legs
                        // three and four.
                        case DOUBLE_CALENDAR:
                        case DOUBLE_DIAGONAL:
                            legOrder2.setAction(action);
                            legOrder3.setAction(action.reverse());
                            legOrder4.setAction(action.reverse());
                            break;
                    }
                } finally {
                    panel.updatingFromCode = false;
                }
            else
                return;
    }

    private OptionOrderPanel panel;

}
