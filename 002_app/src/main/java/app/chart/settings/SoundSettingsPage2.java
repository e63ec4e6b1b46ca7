/*
 * Builds a JavaFX settings page that assigns a sound file to each of nine order and connection
 * events and can turn sounds off. initialize copies the current files from SoundManager into
 * package fields that act as the page's working copy: the event list shows them, browse and clear
 * change the entry for the selected event, and SoundListCell reads them to pick icons.
 * checkChanges compares the working copy with SoundManager and onDeactivate writes it back. Events
 * are matched by their localized labels throughout.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.SoundManager;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

/**
 * Sound Settings Page
 */
public final class
SoundSettingsPage2 extends Page {
	private ListView soundList;
	private CheckBox disableSoundsCheck;

	private Button browseButton, playButton, stopButton, clearButton;
	private TextField fileField;

	/**
	 * Working copies of each event's file, package-visible so SoundListCell can read them; null
	 * means no sound, shown as a mute icon and an empty path field.
	 */
	File orderCreatedFile, orderCancelledFile, orderRejectedFile;
	File partiallyFilledFile, orderFilledFile, orderModifiedFile;
	File connectedFile, disconnectedFile, alertActivatedFile;

	public
	SoundSettingsPage2(SettingsDialog dlg) {
		super(dlg, "TITLE_SOUNDS", "MSG_SOUNDS");
	}

	@Override
	protected
	final void initialize() {
		orderCreatedFile = SoundManager.getInstance().getOrderCreatedFile();
		orderModifiedFile = SoundManager.getInstance().getOrderModifiedFile();
		orderCancelledFile = SoundManager.getInstance().getOrderCancelledFile();
		orderRejectedFile = SoundManager.getInstance().getOrderRejectedFile();
		orderFilledFile = SoundManager.getInstance().getOrderFilledFile();
		partiallyFilledFile = SoundManager.getInstance().getPartiallyFilledFile();
		connectedFile = SoundManager.getInstance().getConnectedFile();
		disconnectedFile = SoundManager.getInstance().getDisconnectedFile();
		alertActivatedFile = SoundManager.getInstance().getAlertActivatedFile();

		disableSoundsCheck = createCheckBox( "LBL_DISABLE_SOUNDS", SoundManager.getInstance().isDisableSounds() );

		soundList = createListView(false);
		fileField = new TextField();
		fileField.setPrefWidth( scale(300) );
		// The path field is read-only; it changes only through list selection, browse and clear.
		fileField.setEditable(false);

		playButton = createIconButton( Enums.Icon.PLAY, event -> {
			// Nothing plays when the selected event has no file; a playback failure is printed and
			// otherwise ignored.
			if( CommonUtils.isEmpty(fileField.getText()) ) return;
			try {
				CommonUtils.playSound(new File(fileField.getText()) );
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		});

		stopButton = createIconButton( Enums.Icon.STOP, event -> {
			if( CommonUtils.isEmpty(fileField.getText()) ) return;
		});

		// The chooser opens at the current file when one is set; cancelling returns null and
		// leaves everything unchanged.
		browseButton = createButton( "BTN_BROWSE", event -> {
			File file = null;
			if( !CommonUtils.isEmpty(fileField.getText()) ) {
				file = new File(fileField.getText());
			}

			file = ComponentFactory.chooseFile(file, UiUtil.getFocusedStage() );
			if( file == null ) return;

			// The file is stored for the selected event first, then the list is refilled so its
			// cells redraw with the music icon instead of mute.
			setSelectedFile(file);
			fileField.setText( file.getPath() );
			populateSoundList();
			notifyChanged();
		});

		clearButton = createButton( "BTN_CLEAR", event -> {
			// Clearing sets the selected event's file to null, which turns its icon to mute after
			// the refill.
			setSelectedFile(null);
			fileField.setText("");
			populateSoundList();
			notifyChanged();
		});

		// Each cell gets this page so it can look up the event files when choosing its icon.
		soundList.setCellFactory( view -> {
			return new SoundListCell(this);
		});

		soundList.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
			// The selected label is matched with Messages.getString for each key, so these must
			// equal the labels populateSoundList adds through getString; an unmatched label is
			// logged and leaves the field empty.
			final String selected = (String)soundList.getSelectionModel().getSelectedItem();
			if( CommonUtils.isEmpty(selected) ) {
				fileField.setText("");
			}
			else {
				File file = null;
				if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_CREATED")) ) {
					file = orderCreatedFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_MODIFIED")) ) {
					file = orderModifiedFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_CANCELLED")) ) {
					file = orderCancelledFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_REJECTED")) ) {
					file = orderRejectedFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_FILLED")) ) {
					file = orderFilledFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")) ) {
					file = partiallyFilledFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_CONNECTED")) ) {
					file = connectedFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_DISCONNECTED")) ) {
					file = disconnectedFile;
				}
				else if( CommonUtils.equal(selected, Messages.getString("SOUND_ALERT_ACTIVATED")) ) {
					file = alertActivatedFile;
				}
				else {
					CommonUtils.AppLogger.warning("updateFields() unknown selection: " + selected);
				}
				// An event with no file shows an empty field, which in turn disables play and stop
				// in updateEnabledState.
				if( file == null ) {
					fileField.setText("");
				}
				else {
					fileField.setText(file.getPath());
				}
			}
			// Runs on every selection change, including clearing, so the buttons follow the field
			// just set.
			updateEnabledState();
		});

		// Rows from the top: the disable checkbox, a header, the event list, then the file row
		// with its four buttons.
		addRow(disableSoundsCheck);
		addRow( createHeader("LBL_SOUND_EVENT") );
		addRow(soundList);
		addRow( createRow( createLabel("LBL_SOUND_FILE"), fileField,
											 playButton, stopButton,
											 browseButton, clearButton) );

		populateSoundList();
	}

	private
	void populateSoundList() {
		// setAll replaces the nine labels in a fixed order; it is also called after each file
		// change to refresh the cell icons.
		soundList.getItems().setAll(
				getString("SOUND_ORDER_CREATED"),
				getString("SOUND_ORDER_MODIFIED"),
				getString("SOUND_ORDER_CANCELLED"),
				getString("SOUND_ORDER_REJECTED"),
				getString("SOUND_ORDER_FILLED"),
				getString("SOUND_ORDER_PARTIALLY_FILLED"),
				getString("SOUND_CONNECTED"),
				getString("SOUND_DISCONNECTED"),
				getString("SOUND_ALERT_ACTIVATED"));
	}

	private
	void setSelectedFile(File file) {
		// Nothing is stored without a selection; otherwise the label picks which working field
		// receives the file, which may be null.
		final String selected = (String)soundList.getSelectionModel().getSelectedItem();
		if( CommonUtils.isEmpty(selected) ) return;

		if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_CREATED")) ) {
			orderCreatedFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_MODIFIED")) ) {
			orderModifiedFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_CANCELLED")) ) {
			orderCancelledFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_REJECTED")) ) {
			orderRejectedFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_FILLED")) ) {
			orderFilledFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")) ) {
			partiallyFilledFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_CONNECTED")) ) {
			connectedFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_DISCONNECTED")) ) {
			disconnectedFile = file;
		}
		else if( CommonUtils.equal(selected, Messages.getString("SOUND_ALERT_ACTIVATED")) ) {
			alertActivatedFile = file;
		}
		else {
			CommonUtils.AppLogger.warning( "setFile() unknown selection: " + selected );
		}
	}

	@Override
	public
	final void updateEnabledState() {
		// Disabling sounds clears the selection and locks the list and every button; clearing
		// fires the selection listener, which empties the field.
		if( disableSoundsCheck.isSelected() ) {
			soundList.getSelectionModel().clearSelection();
			soundList.setDisable(true);
			browseButton.setDisable(true);
			playButton.setDisable(true);
			stopButton.setDisable(true);
			clearButton.setDisable(true);
		}
		else {
			soundList.setDisable(false);
			// Without a selection there is no event to edit, so all buttons stay disabled; with
			// one, browse and clear are enabled and play and stop need a non-empty path.
			if( soundList.getSelectionModel().getSelectedItem() == null ) {
				browseButton.setDisable(true);
				playButton.setDisable(true);
				stopButton.setDisable(true);
				clearButton.setDisable(true);
			}
			else {
				playButton.setDisable( CommonUtils.isEmpty(fileField.getText()) );
				stopButton.setDisable( CommonUtils.isEmpty(fileField.getText()) );
				browseButton.setDisable(false);
				clearButton.setDisable(false);
			}
		}
	}

	@Override
	protected
	final void onDeactivate() {
		// Writes all nine working files, null entries included, and the disable flag to
		// SoundManager.
		SoundManager.getInstance().setOrderCreatedFile(orderCreatedFile);
		SoundManager.getInstance().setOrderModifiedFile(orderModifiedFile);
		SoundManager.getInstance().setOrderRejectedFile(orderRejectedFile);
		SoundManager.getInstance().setOrderCancelledFile(orderCancelledFile);
		SoundManager.getInstance().setOrderFilledFile(orderFilledFile);
		SoundManager.getInstance().setPartiallyFilledFile(partiallyFilledFile);
		SoundManager.getInstance().setConnectedFile(connectedFile);
		SoundManager.getInstance().setDisconnectedFile(disconnectedFile);
		SoundManager.getInstance().setAlertActivatedFile(alertActivatedFile);
		SoundManager.getInstance().setDisableSounds(disableSoundsCheck.isSelected());
	}

	@Override
	protected
	final boolean checkChanges() {
		// Reports a change when any of the nine files, compared with CommonUtils.equal, or the
		// disable flag differs from SoundManager.
		return !( CommonUtils.equal( orderCreatedFile, SoundManager.getInstance().getOrderCreatedFile() ) &&
		CommonUtils.equal( orderModifiedFile, SoundManager.getInstance().getOrderModifiedFile() ) &&
		CommonUtils.equal( orderRejectedFile, SoundManager.getInstance().getOrderRejectedFile() ) &&
		CommonUtils.equal( orderCancelledFile, SoundManager.getInstance().getOrderCancelledFile() ) &&
		CommonUtils.equal( orderFilledFile, SoundManager.getInstance().getOrderFilledFile() ) &&
		CommonUtils.equal( partiallyFilledFile, SoundManager.getInstance().getPartiallyFilledFile() ) &&
		CommonUtils.equal( connectedFile, SoundManager.getInstance().getConnectedFile() ) &&
		CommonUtils.equal( disconnectedFile, SoundManager.getInstance().getDisconnectedFile() ) &&
		CommonUtils.equal( alertActivatedFile, SoundManager.getInstance().getAlertActivatedFile() ) &&
		disableSoundsCheck.isSelected() == SoundManager.getInstance().isDisableSounds() );
	}
}
