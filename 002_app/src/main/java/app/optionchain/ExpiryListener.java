/*
 * Handles a new expiry chosen in one leg's expiry box. It refills that leg's strikes and switches
 * the leg's order to the contract at the new expiry. When the changed leg is the first one of a
 * built-in strategy, it also moves the dependent legs to the same expiry. The whole update runs
 * with panel.updatingFromCode set, so the strike-box refills it causes are not handled again by
 * StrikeListener. Dependent legs keep roughly their old strikes, rounded up to a strike listed for
 * the new expiry, with the option type kept or flipped through reverse() depending on the
 * strategy. Calendar and diagonal strategies and custom mode stop after the changed leg.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.OptionStrategy;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

final class ExpiryListener implements ItemListener {

    /**
     * Only the panel is kept; the dialog is reached later through panel.dialog.
     */
    ExpiryListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // ItemEvent.SELECTED is 1, so the DESELECTED event for the old item is skipped and each
        // change is handled once; events fired while code fills the box are skipped through
        // updatingFromCode.
        if (e.getStateChange() == 1)
            if (!panel.updatingFromCode) {
                Object v = panel.expiryBox.getSelectedItem();
                NameValue nv = null;
                if (v == null) {
                    return;
                }
                nv = (NameValue) v;
                long selExpiry = CommonUtils.toLong(nv.getValue());
                // Choosing the expiry the order already has does nothing, so the strikes are not
                // refilled and the other legs are not moved.
                if (selExpiry == panel.order.getInstrument().getExpiryTime()) {
                    return;
                }
                try {
                    // The flag is set inside the try so the finally clears it on every exit,
                    // including the early returns below.
                    panel.updatingFromCode = true;
                    // Strikes are refilled before updateOrderInstrument because that method reads
                    // the strike box; populateStrikes keeps the first new strike at or above the
                    // previous choice.
                    panel.populateStrikes(Long.valueOf(selExpiry));
                    panel.updateOrderInstrument();
                    // For CALENDAR and DIAGONAL only this leg moves; the other legs keep their
                    // expiries.
                    if (CommonUtils.contains(panel.strategy, OptionStrategy.CALENDAR, OptionStrategy.DIAGONAL)) {
                        return;
                    }
                    if (panel.dialog.customCheckBox.isSelected()) {
                        return;
                    }
                    // Read after updateOrderInstrument, so this is the new contract, or the old
                    // one if no match was found and a warning was logged.
                    MWInstrument selectedContract = panel.order.getInstrument();
                    String uly = panel.dialog.owner.getUnderlyingSymbol();
                    MWInstrument instrument = panel.dialog.owner.getUnderlyingInstrument2();
                    // These strikes for the new expiry are used to round each dependent leg's
                    // strike; if the list is empty the helpers throw on get(0), which the catch
                    // below prints, leaving later legs unchanged.
                    List strikes = panel.dialog.getService().findOptionStrikePrices(uly, instrument.getInstrumentType().getOptionType(), null, Long.valueOf(selExpiry));
                    int currIdx = strikes.indexOf(Double.valueOf(selectedContract.getStrikePrice().doubleValue()));
                    if (panel.legIndex == 0) {
                        // The first-leg path needs at least a second row; third and fourth rows
                        // are null when absent, and only the strategies that use them read them.
                        OptionOrderPanel legOrder2 = panel.dialog.legRows.get(1);
                        OptionOrderPanel legOrder3 = panel.dialog.legRows.size() >= 3 ? panel.dialog.legRows.get(2) : null;
                        OptionOrderPanel legOrder4 = panel.dialog.legRows.size() >= 4 ? panel.dialog.legRows.get(3) : null;
                        switch (panel.strategy) {
                            case SYNTHETIC:
                            case STRADDLE: {
                                // The second leg gets the same strike and expiry with the opposite
                                // option type, taken from the selected contract rather than from
                                // the strike list.
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType().reverse(), selectedContract.getStrikePrice().doubleValue(), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;

                            case CONDOR: {
                                // Each leg rounds its own current strike up; e.g. with strikes
                                // [95, 100, 105, 110] a leg at 102 moves to 105, and a leg at 115
                                // falls back to 95, the first listed strike.
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                MWInstrument c3 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder3.getStrike()), selectedContract.getExpiryTime());
                                MWInstrument c4 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder4.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                                legOrder3.setInstrument(c3);
                                legOrder4.setInstrument(c4);
                            }
                            break;

                            case BUTTERFLY: {
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                MWInstrument c3 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder3.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                                legOrder3.setInstrument(c3);
                            }
                            break;

                            case IRON_CONDOR: {
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                // Iron condor keeps the type for leg two and flips it for legs
                                // three and four.
                                MWInstrument c3 = panel.dialog.findOption(selectedContract.getOptionType().reverse(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder3.getStrike()), selectedContract.getExpiryTime());
                                MWInstrument c4 = panel.dialog.findOption(selectedContract.getOptionType().reverse(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder4.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                                legOrder3.setInstrument(c3);
                                legOrder4.setInstrument(c4);
                            }
                            break;

                            case VERTICAL: {
                                if (currIdx + 1 >= strikes.size()) currIdx = strikes.size();
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;

                            case STRANGLE: {
                                // Strangle flips the type for leg two and rounds its strike up.
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType().reverse(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;

                            case VERTICAL_ROLL: {
                                // Leg two must also lie strictly above the first leg's strike;
                                // e.g. first leg at 100, leg two at 95 and strikes [95, 100, 105]
                                // give 105.
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAbove(strikes, legOrder2.getStrike(), selectedContract.getStrikePrice().doubleValue()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;

                            case DOUBLE_CALENDAR: {
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;

                            case DOUBLE_DIAGONAL: {
                                MWInstrument c2 = panel.dialog.findOption(selectedContract.getOptionType(), OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder2.getStrike()), selectedContract.getExpiryTime());
                                legOrder2.setInstrument(c2);
                            }
                            break;
                        }
                    } else
                        if (panel.legIndex == 2) {
                            OptionOrderPanel legOrder3 = panel.dialog.legRows.size() >= 4 ? panel.dialog.legRows.get(3) : null;
                            switch (panel.strategy) {
                                case VERTICAL_ROLL: {
                                    MWInstrument c2 = selectedContract;
                                    double strike = panel.strategy != OptionStrategy.VERTICAL_ROLL ? OptionOrderPanel.firstStrikeAtOrAbove(strikes, legOrder3.getStrike()) : OptionOrderPanel.firstStrikeAbove(strikes, legOrder3.getStrike(), selectedContract.getStrikePrice().doubleValue());
                                    c2 = panel.dialog.findOption(selectedContract.getOptionType(), strike, selectedContract.getExpiryTime());
                                    legOrder3.setInstrument(c2);
                                }

                                break;
                            }
                        }
                } catch (Exception ex) {
                    // Failures are printed, not rethrown; legs already given new contracts keep
                    // them.
                    ex.printStackTrace();
                } finally {
                    // Cleared whether the update finished, returned early or failed.
                    panel.updatingFromCode = false;
                }
                return;
            } else
                return;
    }

    /**
     * The leg whose expiry box this listener watches.
     */
    private OptionOrderPanel panel;

}
