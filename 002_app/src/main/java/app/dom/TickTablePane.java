/*
 * Shows live trades for one instrument in a JavaFX table, newest first, cut to a row count taken
 * from a toolbar spinner. Without a frame the instrument comes from a symbol box; with one, it
 * comes from a binding to the frame's instrument property. Each instrument change moves the tick
 * listener to the new Ticker, picks the visible columns and reloads history through refreshTicks,
 * a task handed to Context.submitTask. After that, tick() pushes each new trade onto the top
 * unless the lock toggle is on, and every change to the items is made under a lock on the table
 * object.
 */
package app.dom;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import app.ui.Refreshable2;
import app.ui.SymbolComboBox;
import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.chart.ui.ChartFrame;
import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.columns.TickColumns;
import app.bar.Tick;
import app.orders.TickListener;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.Separator;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;

import org.w3c.dom.Element;

public final class TickTablePane extends BorderPane implements TickListener, ReplayListener, Refreshable2
{
   private SymbolComboBox symbolBox;
   private Spinner rowsSpinner;
   private TableView table;
   private TableConfig columnSet;

   /**
    * True while a refresh task is pending or running, so further refreshTicks calls return at once
    * instead of queuing another reload.
    */
   private boolean refreshing = false;
   private ObjectProperty instrumentProperty = new SimpleObjectProperty();
   private Ticker ticker;

   private BooleanProperty showGridProperty = new SimpleBooleanProperty(ChartDefaults.isSidebarCollapsed());
   private BooleanProperty lockedProperty = new SimpleBooleanProperty(ChartDefaults.isShowSplitView());

   private boolean closed = false;

   public TickTablePane(MWInstrument instrument)
   {
      // Delegates with a null frame, which builds the symbol box, and then sets the instrument,
      // which runs the instrument listener that loads columns and ticks.
      this((ChartFrame) null);
      instrumentProperty.set(instrument);
   }

   public TickTablePane(ChartFrame frame)
   {
      setMinWidth(scale(300));
      if (frame != null)
         setPrefWidth(scale(400));

      rowsSpinner = createSpinner(ChartDefaults.getMaxWheelStep(), 10, 99999, 1);
      rowsSpinner.setMinWidth(scale(50));
      rowsSpinner.setPrefWidth(scale(100));
      rowsSpinner.valueProperty().addListener((prop, old, current) -> refreshTicks());

      List<Node> nodes = new ArrayList<>();
      // Without a frame the user picks the symbol, so a symbol box is added and bound both ways to
      // instrumentProperty; with a frame, a close button is added instead.
      if (frame == null)
      {
         symbolBox = new SymbolComboBox();
         nodes.add(symbolBox);
         nodes.add(createSpacer(5));
         symbolBox.instrumentProperty().bindBidirectional(instrumentProperty);
      }
      nodes.add(createLabel("LBL_ROWS"));
      nodes.add(createSpacer(3));
      nodes.add(rowsSpinner);
      nodes.add(createSeparator());
      nodes.add(createButton(Enums.Icon.REFRESH, "REFRESH_TS", event -> refreshTicks()));
      nodes.add(createToggleButton(Enums.Icon.GRID, "SHOW_TS_GRID", showGridProperty));
      nodes.add(createToggleButton(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_TS", lockedProperty));
      if (frame != null)
         nodes.add(createButton(Enums.Icon.CLOSE, "CLOSE_PANEL", event -> frame.setPanelVisible(false)));

      ToolBar toolBar = new ToolBar(nodes.toArray(new Node[0]));
      setTop(toolBar);

      columnSet = new TableConfig(TickColumns.ALL);
      table = createTable(false);
      table.setFocusTraversable(false);
      table.setPlaceholder(new Label());
      table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
      // Applies the initial grid state once; the listener below keeps the style class in step with
      // later toggles.
      if (showGridProperty.get())
         table.getStyleClass().add("grid-table");
      else
         table.getStyleClass().remove("grid-table");
      this.setCenter(table);

      showGridProperty.addListener((prop, old, current) -> {
         if (current)
            table.getStyleClass().add("grid-table");
         else
            table.getStyleClass().remove("grid-table");
      });

      instrumentProperty.addListener((prop, old, current) -> {
         // Detaches from the previous ticker first, so the old instrument's trades stop arriving
         // even when the new value is null.
         if (ticker != null)
            ticker.removeTickListener(this);

         MWInstrument instr = (MWInstrument) current;
         if (instr != null)
         {
            MWInstrument currInstrument = getInstrument();

            // Custom instruments get a fixed time, price and volume column set; others use the
            // broker profile's price columns, and keep the current set when no profile is found.
            if (currInstrument != null && currInstrument.isCustom())
               columnSet.setVisibleColumns(CommonUtils.toList(TickColumns.TIME,
                     TickColumns.PRICE, TickColumns.VOLUME));
            else
            {
               BrokerServiceProfile bs;
               if ((bs = ServiceHome.getInstrumentDescriptor(currInstrument)) != null)
                  columnSet.setVisibleColumns(CommonUtils.toList(bs.getPriceColumns()));
            }
            columnSet.applyColumnWidths(table);

            // refreshTicks reads the ticker field, so the field must be assigned before the reload
            // is requested.
            ticker = Ticker.getTicker(instr);
            ticker.addTickListener(this);
            refreshTicks();
         }
      });

      // Binding happens last, after the instrument listener is attached, so the frame's current
      // instrument passes through that listener as its first change.
      if (frame != null)
         instrumentProperty.bind(frame.getInstrumentProperty());
   }

   @Override
   public final void dispose()
   {
      // Unbinds from the frame, stops tick callbacks and undoes the symbol box binding before the
      // property is dropped.
      if (instrumentProperty != null)
         instrumentProperty.unbind();
      if (ticker != null)
         ticker.removeTickListener(this);
      if (symbolBox != null)
      {
         if (instrumentProperty != null)
            instrumentProperty.unbindBidirectional(symbolBox.instrumentProperty());
         symbolBox.refresh();
      }
      instrumentProperty = null;
   }

   public final void loadSettings(Element element)
   {
      String rowsStr = null;
      // Each attribute is applied only when it is present and non-blank, so a missing one keeps
      // the current state.
      if (!(CommonUtils.isBlank(rowsStr = element.getAttribute("rows"))))
      {
         int rowsCount = CommonUtils.parseInt(rowsStr);
         // A count equal to the current one is skipped before clamping; others are clamped to 1
         // through 99999, so "0" becomes 1 and "150000" becomes 99999. Setting the spinner already
         // triggers its listener's refresh, and the explicit refreshTicks then returns at once
         // while that refresh is pending.
         if (rowsCount != getRowCount())
         {
            if (rowsCount > 99999)
               rowsCount = 99999;
            if (rowsCount <= 0)
               rowsCount = 1;
            rowsSpinner.getValueFactory().setValue(rowsCount);
            refreshTicks();
         }
      }

      String showGridStr = null;
      if (!(CommonUtils.isBlank(showGridStr = element.getAttribute("showGrid"))))
      {
         boolean sg = CommonUtils.parseBoolean(showGridStr);
         // Setting the property updates the grid toggle through its binding and the table style
         // through its listener.
         showGridProperty.set(sg);
      }

      String lockedStr = null;
      if (!(CommonUtils.isBlank(lockedStr = element.getAttribute("locked"))))
      {
         boolean locked = CommonUtils.parseBoolean(lockedStr);
         // A set lock makes tick() drop incoming trades until the lock is cleared.
         lockedProperty.set(locked);
      }

      List<Element> children = null;
      // Builds a TableConfig from the saved column ids by matching each id by name against
      // TickColumns.ALL and copying the first match; ids with no match are skipped.
      if (CommonUtils.isEmpty(children = HttpUtil.findChildElements("column", HttpUtil.findChildElement("columns", element))) == false)
      {
         TableConfig columns = new TableConfig();
         for (Element child : children)
         {
            String columnName = child.getAttribute("id");
            ColumnConfig column = null;
            for (ColumnConfig test : TickColumns.ALL)
            {
               if (test.matchesName(columnName))
               {
                  column = test;
                  break;
               }
            }
            if (column != null)
               columns.addColumn(column.copy());
         }
      }
   }

   public final String saveSettings()
   {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // Writes only the row count and the grid and lock states as attributes of one settings
      // element, for example rows="100" showGrid="true" locked="false".
      pw.println("  <settings rows=\"" + getRowCount() + "\" showGrid=\"" + showGridProperty.get() + "\" locked=\"" + lockedProperty.get() + "\" >");
      pw.println("  </settings>");
      pw.flush();
      return sw.toString();
   }

   public final MWInstrument getInstrument()
   {
      return (MWInstrument) instrumentProperty.get();
   }

   public final ObjectProperty instrumentProperty()
   {
      return instrumentProperty;
   }

   private int getRowCount()
   {
      return CommonUtils.toInt(rowsSpinner.getValue());
   }

   @Override
   public final void replayTick(Tick tick)
   {
   }

   @Override
   public final void initReplay(Tick tick)
   {
      synchronized (table)
      {
         table.getItems().setAll(tick);
      }
   }

   @Override
   public final void setReplayManager(BarDataManager barDataManager)
   {
   }

   @Override
   public final void tick(final Tick tick)
   {
      // While locked, incoming ticks are dropped rather than queued, so unlocking does not bring
      // back missed trades; a refresh reloads them from history.
      if (!lockedProperty.get())
      {
         synchronized (table)
         {
            // The new tick goes to index 0 and anything past the row count is cut from the end, so
            // with 100 rows the 101st item, the last one, is removed.
            table.getItems().add(0, tick);
            if (table.getItems().size() > getRowCount())
               table.getItems().remove(getRowCount(), table.getItems().size());
         }
      }
   }

   private void refreshTicks()
   {
      // The flag is cleared in the finally block, so it resets even when the task returns early
      // because there is no ticker.
      if (refreshing)
         return;
      refreshing = true;
      Context.submitTask(() -> {
         try
         {
            // Clears under the table lock so a concurrent tick() cannot interleave with the
            // reload.
            synchronized (table)
            {
               table.getItems().clear();
            }

            if (ticker == null)
               return;

            int rowsCount = getRowCount();
            List theTicks = ticker.getTickHistoryEnding(ServiceHome.getCurrentTime(), rowsCount, true, null);
            // keep only the latest rows, newest first
            if (theTicks.size() > rowsCount)
            {
               int offset = theTicks.size() - rowsCount - 1;
               theTicks = CommonUtils.sublist(theTicks, offset, offset + rowsCount);
               // The trimmed list is sorted by Tick's natural order and then reversed, which
               // leaves it in descending order.
               Collections.sort(theTicks);
               Collections.reverse(theTicks);
            }

            synchronized (table)
            {
               table.getItems().setAll(theTicks);
            }
         }
         finally
         {
            refreshing = false;
         }
      });
   }
   private static Separator createSeparator()
   {
      return new Separator(Orientation.VERTICAL);
   }

   private ToggleButton createToggleButton(Enums.Icon icon, String tipKey, BooleanProperty property)
   {
      return createToggleButton(icon, icon, tipKey, property);
   }

   /** A toggle bound both ways to the property, showing onIcon while selected. */
   private ToggleButton createToggleButton(Enums.Icon onIcon, Enums.Icon offIcon, String tipKey, BooleanProperty property)
   {
      ToggleButton b = new ToggleButton();
      b.selectedProperty().bindBidirectional(property);
      // The icon follows the property, so it also changes when the state is set in code, as
      // loadSettings does for locked.
      b.graphicProperty().bind(Bindings.when(property).then(onIcon.get()).otherwise(offIcon.get()));
      b.setTooltip(new Tooltip(getString(tipKey)));
      return b;
   }
}
