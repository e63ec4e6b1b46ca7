/*
 * A JavaFX quote table showing one instrument, or an option together with its underlying
 * instrument. Its column set and preferred width depend on whether tick data is supported.
 */
package app.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import app.columns.QuoteColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;

import java.util.ArrayList;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;

public final class OrderTable extends TableView {
   public OrderTable() {
      // supportsTickData is asked with a null instrument, which gives one choice for the whole
      // table. Either all quote columns are shown at a scaled width of 625, or only bid and ask at
      // 525.
      TableConfig config = new TableConfig(ServiceHome.supportsTickData((MWInstrument)null) ? QuoteColumns.QUOTE_ALL : QuoteColumns.QUOTE_BA_ONLY);
      this.setStyle("-fx-border-width: 0;");
      this.getStyleClass().add("hidden-hscroll");
      // An empty Label replaces the default placeholder text shown when the table has no rows.
      this.setPlaceholder(new Label());
      config.applyColumnWidths(this);
      this.setPrefWidth(UiUtil.scale(ServiceHome.supportsTickData((MWInstrument)null) ? 625 : 525));
      UiUtil.fitHeightToRows(this);
   }

   public final void setInstrument(Instrument instrument) {
      ArrayList items;
      (items = new ArrayList()).add(instrument);
      if (instrument instanceof Ticker) {
         MWInstrument mwInstrument;
         // options are shown below their underlying instrument
         if ((mwInstrument = ((Ticker)instrument).getInstrument()).isOption()) {
            try {
               // Index 0 puts the underlying first. If looking it up throws, the trace is printed
               // and only the option row is shown.
               items.add(0, Ticker.getTicker(mwInstrument.getUnderlyingInstrument()));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      this.getItems().setAll(items);
      // The height is refitted because the row count can change between one and two.
      UiUtil.fitHeightToRows(this);
   }
}
