/*
 * JavaFX footer that shows bid, ask and net order-book totals in labels aligned to the ladder's
 * bid-size, ask-size and price columns. It subscribes to the totals' "update" property, refreshes
 * all three labels on the JavaFX thread, and unsubscribes in dispose.
 */
package app.table;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.DOMTotals;

import app.columns.LadderColumns;
import app.layout.UiUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public final class DomTotalsPane extends FooterLabelPane implements PropertyChangeListener {
  public DomTotalsPane(TableView table, DOMTotals totals) {
    super(table);
    this.totals = totals;
    this.totals.addPropertyChangeListener("update", this);
    bidLabel = new Label(totals.format("bidTotal"));
    bidLabel.setAlignment(Pos.CENTER_RIGHT);
    askLabel = new Label(totals.format("askTotal"));
    askLabel.setAlignment(Pos.CENTER_RIGHT);
    netLabel = new Label(totals.format("net"));
    netLabel.setAlignment(Pos.CENTER_RIGHT);
    addColumnLabel(LadderColumns.BID_SIZE.header, bidLabel);
    addColumnLabel(LadderColumns.ASK_SIZE.header, askLabel);
    addColumnLabel(LadderColumns.PRICE.header, netLabel);
    // Finds the price column by header text so the net label's fit can be checked against its
    // current width; priceColumn stays null if no column matches.
    for (Object o : table.getColumns()) {
      TableColumn col = (TableColumn)o;
      if (CommonUtils.areEqual((Object)col.getText(), (Object)LadderColumns.PRICE.header)) {
        priceColumn = col;
        break;
      }
    }
  }

  @Override
  public final void dispose() {
    super.dispose();
    totals.removePropertyChangeListener(this);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Label changes are queued onto the JavaFX application thread through runLater.
    Platform.runLater(() -> {
      bidLabel.setText(totals.format("bidTotal"));
      askLabel.setText(totals.format("askTotal"));
      double w = priceColumn.getWidth();
      String str = totals.format("netRatio");
      double ww;
      // The net ratio is shown only if it fits within the price column width less 6 pixels;
      // otherwise the net value is shown instead.
      if ((ww = UiUtil.fxStringWidth(str, netLabel.getFont())) > (w-6)) {
        netLabel.setText(totals.format("net"));
      }
      else
        netLabel.setText(str);
    });
  }

  private DOMTotals totals;
  private Label bidLabel, askLabel, netLabel;
  private TableColumn priceColumn;
}
