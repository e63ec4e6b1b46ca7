package app.table;

import app.columns.PositionColumns;

import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.service.ServiceHome;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

/**
 * The TotalRow shows a footer row with Total values for certain columns. It listens for changes in the model and
 * automatically updates the relevant columns.
 */
@SuppressWarnings("restriction")
public final class PositionTotalRow extends FooterLabelPane implements PropertyChangeListener {
	
	private PositionTotal positionTotal;
	private Label pnlLabel;
	private Label buyPnlLabel;
	private Label sellPnlLabel;
	private Label rollLabel;
	
	/**
	 * Creates the total row
	 * @param table The table
	 * @param positionTotal The Position Total object
	 */
	public PositionTotalRow(TableView table, PositionTotal positionTotal) {
		// Registers before the labels exist; propertyChange only queues work with runLater, so the
		// labels are assigned by the time it reads them.
		super(table);
		this.positionTotal = positionTotal;
		this.positionTotal.addPropertyChangeListener(this);
		this.pnlLabel = new Label(positionTotal.format("pnl"));
		this.pnlLabel.setAlignment(Pos.CENTER_RIGHT);
		this.buyPnlLabel = new Label(positionTotal.format("buyPnl"));
		this.buyPnlLabel.setAlignment(Pos.CENTER_RIGHT);
		this.sellPnlLabel = new Label(positionTotal.format("sellPnl"));
		this.sellPnlLabel.setAlignment(Pos.CENTER_RIGHT);
		this.rollLabel = new Label(positionTotal.format("roll"));
		this.rollLabel.setAlignment(Pos.CENTER_RIGHT);
		
		// FooterLabelPane matches these ids against header label text, so each id must equal its
		// column's header text or the label is never shown.
		addColumnLabel(PositionColumns.PNL.header, this.pnlLabel);
		addColumnLabel(PositionColumns.BUY_PNL.header, this.buyPnlLabel);
		addColumnLabel(PositionColumns.SELL_PNL.header, this.sellPnlLabel);
		// The roll total is only placed when a hedging account exists, yet rollLabel is still
		// updated on every change.
		if (ServiceHome.hasHedgingAccount()) {
			addColumnLabel(PositionColumns.ROLL.header, this.rollLabel);
		}
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Property changes may arrive off the JavaFX thread, and labels may only be changed on it,
		// so the update is queued.
		javafx.application.Platform.runLater(() -> {
			// Handle UI update on the JavaFX Application Thread
			this.pnlLabel.setText(this.positionTotal.format("pnl"));
			this.buyPnlLabel.setText(this.positionTotal.format("buyPnl"));
			this.sellPnlLabel.setText(this.positionTotal.format("sellPnl"));
			this.rollLabel.setText(this.positionTotal.format("roll"));
		});
	}
	
}
