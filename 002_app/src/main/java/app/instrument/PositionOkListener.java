/*
 * OK action for PositionEditDialog that copies the form into a Position and closes the dialog.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PositionOkListener implements ActionListener
{

	private PositionEditDialog owner;

	PositionOkListener(PositionEditDialog dialog)
	{
		owner = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		MWInstrument instrument = owner.instrumentSelector.getInstrument();
		boolean newpos = false;

		// When adding, it builds a new position on the simulated account with a generated ID and
		// the selected instrument's ticker.
		if (owner.position == null) {
			Ticker ticker = Ticker.getTicker(instrument);
			owner.position = new Position(Account.genUniqueID(), Account
					.getSimulatedAccount().getAccountID(), "N/A", ticker, true);
			newpos = true;
		} 

		// Every value is set before PositionDirectory.created, so the directory receives a
		// filled-in position. An edit changes the existing object in place and is not
		// re-registered.
		owner.position.setAvgPrice(instrument.round(CommonUtils
				.toPrice(owner.avgPriceSpinner.getValue())));
		owner.position.setQuantity(CommonUtils.toInt(owner.quantitySpinner
				.getValue()));
		owner.position.setCommission(CommonUtils
				.toDouble(owner.commissionSpinner.getValue()));
		owner.position.setOpenTime(owner.openedPicker.getDate().getTime());

		if (newpos) {
			PositionDirectory.created(owner.position);
		}
		// Recomputed for new and edited positions alike, after all the fields are set.
		owner.position.updateMarketValue();
		owner.position.updateUnrealizedPnL();
		owner.setVisible(false);
		owner.dispose();

	}

}
