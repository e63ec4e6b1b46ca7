/*
 * Refills the panel's expiration combo when run: a localized prompt entry first, then each
 * non-null expiry in milliseconds shown as an MM/dd/yyyy date, and finally the panel's fields are
 * reset.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class ExpirationComboUpdater implements Runnable {
	private List items;
	private VeltaLiaPanel owner;

	ExpirationComboUpdater(VeltaLiaPanel panel, List list) {
		owner = panel;
		items = list;
	}

	public final void run() {
		owner.expirationCombo.removeAllItems();
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		owner.expirationCombo.addItem(Messages.getString("LBL_SELECT_EXPIRATION"));
		// A null list leaves only the prompt entry and skips resetFields.
		if (items == null) {
			return;
		}
		// An expiry 23 hours in the past is still listed, but one 25 hours in the past is dropped;
		// each entry pairs the date text with the raw millisecond value.
		for (Long expiry : (List<Long>) items) {
			// keep expirations that are no more than one day in the past
			if (expiry != null && expiry.longValue() + CommonUtils.MILLIS_PER_DAY >= ServiceHome.getCurrentTime()) {
				owner.expirationCombo.addItem(new NameValue(format.format(new Date(expiry.longValue())), expiry));
			}
		}

		owner.resetFields();
	}
}
