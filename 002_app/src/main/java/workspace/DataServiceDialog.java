/*
 * JavaFX dialog with real-time and historical check boxes above a ServiceConnectionPane built from
 * the service's alert types. Despite its name, updateOkState only disables the pane while both
 * boxes are clear and never touches the OK button. It runs after each box action, at construction
 * and after each select call. Connection details pass in and out through setConnectionInfo and
 * getConnectionInfo.
 */
package workspace;

import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.ui.ValidatedDialog;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public final class DataServiceDialog extends ValidatedDialog {
	private BrokerServiceProfile service;
	private ServiceConnectionPane infoPanel;
	private CheckBox realtimeCheckBox;
	private CheckBox historicalCheckBox;

	public DataServiceDialog(BrokerServiceProfile svc) {
		super(true);
		setTitle(getMessage("TITLE_DATA_SERVICE_SETTINGS"));
		this.service = svc;

		setTopLabel("MSG_DATA_SERVICE_SETTINGS", 600);
		addButtons(createOkButton(), createCancelButton());

		// Create UI elements
		realtimeCheckBox = createCheckBox("LBL_ENABLE_REALTIME_DATA", false);
		historicalCheckBox = createCheckBox("LBL_ENABLE_HISTORICAL_DATA", false);
		// The pane is given the service's alert types, so the service passed in must be non-null.
		infoPanel = new ServiceConnectionPane(service.getAlertTypes());

		// Add UI component to the Dialog
		VBox.setMargin(realtimeCheckBox, new Insets(0, 0, 5, 10));
		VBox.setMargin(historicalCheckBox, new Insets(0, 0, 5, 10));
		setContent((Node) new VBox(5, realtimeCheckBox, historicalCheckBox, infoPanel));

		realtimeCheckBox.setOnAction(e -> updateOkState());
		historicalCheckBox.setOnAction(e -> updateOkState());
		
		// Applies the rule once so the pane's state matches the boxes before any action.
		updateOkState();
	}

	public final void selectHistorical() {
		historicalCheckBox.setSelected(true);
		// setSelected does not fire the box's onAction handler, so the rule is reapplied here by
		// hand.
		this.updateOkState();
	}

	public final boolean isHistoricalSelected() {
		return historicalCheckBox.isSelected();
	}

	public final void selectRealtime() {
		realtimeCheckBox.setSelected(true);
		this.updateOkState();
	}

	public final boolean isRealtimeSelected() {
		return realtimeCheckBox.isSelected();
	}

	public final void setConnectionInfo(ConnectionInfo connectionInfo) {
		infoPanel.setConnectionInfo(connectionInfo);
	}

	public final ConnectionInfo getConnectionInfo() {
		return infoPanel.buildConnectionInfo();
	}

	@Override
	public final void updateOkState() {
		infoPanel.setDisable(!realtimeCheckBox.isSelected() && !historicalCheckBox.isSelected());
	}
}
