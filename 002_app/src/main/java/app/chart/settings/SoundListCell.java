/*
 * Renders one entry of the sound event list: the label as text, plus a music icon, or a mute icon
 * when that event has no file on the owning page.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;

import javafx.scene.control.cell.TextFieldListCell;

final class SoundListCell extends TextFieldListCell {
	private SoundSettingsPage2 owner;

	SoundListCell(SoundSettingsPage2 page) {
		owner = page;
	}

	@Override
	public
	final void updateItem(Object item, boolean empty) {
		// Items are event labels, so the Object item is cast to String before the base cell
		// updates.
		String value = (String)item;
		super.updateItem(value, empty);
		setText( CommonUtils.format(value) );
		// Empty cells and blank labels get no icon, so reused cells drop icons left from earlier
		// items.
		if( CommonUtils.isEmpty(value) || empty ) {
			setGraphic(null);
		}
		else {
			// Music by default; each check pairs a label from owner.getString with its working
			// file, and a null file switches to mute. Example: with orderFilledFile null, the
			// SOUND_ORDER_FILLED label shows mute.
			FXIcon icon = Enums.Icon.MUSIC;
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_CREATED") ) && owner.orderCreatedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_MODIFIED") ) && owner.orderModifiedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_CANCELLED") ) && owner.orderCancelledFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_REJECTED") ) && owner.orderRejectedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_FILLED") ) && owner.orderFilledFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ORDER_PARTIALLY_FILLED") ) && owner.partiallyFilledFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_CONNECTED") ) && owner.connectedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_DISCONNECTED") ) && owner.disconnectedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			if( CommonUtils.equal( value, owner.getString("SOUND_ALERT_ACTIVATED") ) && owner.alertActivatedFile == null ) {
				icon = Enums.Icon.MUTE;
			}
			setGraphic( icon.get() );
		}
	}
}
