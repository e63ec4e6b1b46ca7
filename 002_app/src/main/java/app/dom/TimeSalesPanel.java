/*
 * Builds a Swing time-and-sales view: a toolbar, a rows spinner, and a JXTable over a
 * TickHistoryModel that holds the trades for the current instrument. LockAction, RefreshAction and
 * ToggleStateAction live in an ActionMap attached to the hosting ChartWindow, and the rebuild,
 * lookup, key-stroke and style calls forward to it. buildComponents creates the model once, while
 * buildTable recreates the JXTable and its scroll pane, which appear only after layoutComponents
 * re-adds them; for this reason loadSettings and changeInstrument end with a relayout. attachTo
 * and detachFrom register the model as a replayer on a chart's data source.
 */
package app.dom;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.ReplayListener;
import app.chart.ui.AnalysisHost;
import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.columns.TickColumns;
import app.columns.TickHistoryModel;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.ChartWindow;
import app.ui.InstrumentAcceptor;
import app.ui.QuickSearchBox;
import windowactions.LockAction;
import windowactions.RefreshAction;
import windowactions.ToggleStateAction;
import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.UiAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.w3c.dom.Element;

/**
 * Side panel that shows the most recent trades in a table. It can be attached to a chart's
 * data source for replay, and the list can be locked to stop updates.
 */
public final class TimeSalesPanel extends JPanel implements InstrumentAcceptor, ActionGroup2
{
   private TimeSalesToolBar toolbar;
   private MWInstrument instrument;
   private QuickSearchBox replayBinding;
   /**
    * Package-private, like rowsSpinner, because RowCountListener reads both directly.
    */
   TickHistoryModel tableModel;
   private JScrollPane tableScroll;
   JSpinner rowsSpinner;

   /**
    * These settings start from ChartDefaults and are replaced by loadSettings; rows seeds the
    * model's depth when the model is built.
    */
   private boolean showGrid = ChartDefaults.isSidebarCollapsed();
   private int rows = ChartDefaults.getMaxWheelStep();
   private boolean locked = ChartDefaults.isShowSplitView();
   private Font tableFont = ChartDefaults.getSidebarFont();

   private JXTable table;
   private ActionMap commandHandler = new ActionMap();
   /**
    * The ChartWindow constructor sets only owner and the AnalysisHost constructor sets only
    * panelHost, so each field is null in the other case.
    */
   private ChartWindow owner;
   private AnalysisHost panelHost;

   public TimeSalesPanel(ChartWindow owner, MWInstrument instrument)
   {
      Font buttonFont = ChartDefaults.getSidebarFont().deriveFont(Font.BOLD);
      this.commandHandler.attach(owner);
      this.owner = owner;
      addActions();
      // buildComponents creates tableModel and the table, so it has to run before
      // changeInstrument, which calls into the model.
      buildComponents();
      changeInstrument(instrument);
      updateViews();
   }

   public TimeSalesPanel(AnalysisHost panelHost)
   {
      Font buttonFont = ChartDefaults.getSidebarFont().deriveFont(Font.BOLD);
      this.commandHandler.attach(panelHost.getChartWindow());
      this.panelHost = panelHost;
      addActions();
      buildComponents();
      changeInstrument(panelHost.getInstrument());
      updateViews();

      // Only the host-embedded panel gets fixed size hints and, on macOS, the platform background.
      setMinimumSize(new Dimension(200, 0));
      setPreferredSize(new Dimension(300, 0));
      if (CommonUtils.isMac())
         setBackground(Colors.MAC_BG);
   }

   private void updateViews()
   {
      rebuild();
   }
   
   private void addActions()
   {
      add2(new LockAction(this));
      add2(new RefreshAction(this));
      add2(new ToggleStateAction(this));
   }

   public final void attachTo(ChartPanel2 panel2)
   {
      // Replay mode is switched on before the model is registered as a replayer and switched off
      // only after it is removed, so replay callbacks reach the model only while it is in replay
      // mode.
      this.tableModel.setReplay(true);
      panel2.getDataSource().addReplayer((ReplayListener) this.tableModel);
   }

   public final void detachFrom(ChartPanel2 panel2)
   {
      panel2.getDataSource().removeReplayer((ReplayListener) this.tableModel);
      this.tableModel.setReplay(false);
   }

   @Override
   public final void add2(UiAction action)
   {
      this.commandHandler.add2(action);
   }

   public final void loadSettings(Element element)
   {
      String value = null;
      // rows is parsed without range checks and later becomes the model's depth.
      if (!(CommonUtils.isBlank(value = element.getAttribute("rows"))))
         rows = CommonUtils.parseInt(value);
      // showGrid is stored without touching the current table; the buildTable call below applies
      // it.
      if (!(CommonUtils.isBlank(value = element.getAttribute("showGrid"))))
         showGrid = CommonUtils.parseBoolean(value);
      if (!(CommonUtils.isBlank(value = element.getAttribute("locked"))))
         setLocked(CommonUtils.parseBoolean(value));
      Element fontElement = null;
      // A font child element replaces the table font, which buildTable then applies to the new
      // table.
      if ((fontElement = HttpUtil.findChildElement("font", element)) != null)
         tableFont = CommonUtils.readFont(fontElement);
      Element columnsElement = null;
      List<Element> columnElements = null;
      columnsElement = HttpUtil.findChildElement("columns", element);
      // The model's column set is replaced whenever the columns element has any column children,
      // even if no id matches; ids are matched by name against TickColumns.ALL and copied, and
      // unknown ids are dropped.
      if (CommonUtils.isEmpty(columnElements = HttpUtil.findChildElements("column", columnsElement)) == false)
      {
         TableConfig columns = new TableConfig();
         for (Iterator<Element> it = columnElements.iterator(); it.hasNext();)
         {
            Element cElement = it.next();
            String columnName = cElement.getAttribute("id");
            ColumnConfig[] availableCols = TickColumns.ALL;
            ColumnConfig column = null;
            for (int i = 0; i < availableCols.length; ++i)
            {
               if (availableCols[i].matchesName(columnName) == false)
                  continue;
               column = availableCols[i];
               break;
            }
            if (column != null)
               columns.addColumn(column.copy());
         }
         this.tableModel.setColumnSet(columns);
      }
      this.tableModel.setDepth(rows);
      // Recreates the table from the updated model and font, then relays out so the new scroll
      // pane replaces the old one.
      buildTable();
      layoutComponents();
   }

   public final String saveSettings()
   {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // The output is one settings element with rows, showGrid and locked attributes, a columns
      // list and a font element, for example rows="50" showGrid="false" locked="true".
      pw.println("  <settings rows=\"" + rows + "\" showGrid=\"" + showGrid + "\" locked=\"" + locked
            + "\" >");
      pw.println("   <columns>");
      // getColumns(false) leaves out hidden columns, so only visible columns are written, each
      // with its first config name as id and its current width.
      for (Iterator<TableColumn> it = table.getColumns(false).iterator(); it.hasNext();)
      {
         TableColumn column = it.next();
         ColumnConfig col = tableModel.getColumnByKey(CommonUtils.toText(column.getHeaderValue()));
         // Skips columns whose header text has no config, or whose config has no names, because
         // there is no id to write.
         if (col == null || col.names == null || col.names.length == 0)
            continue;
         String id = col.names[0];
         pw.println("    <column id=\"" + id + "\" width=\"" + column.getWidth() + "\"/>");
      }
      pw.println("   </columns>");
      CommonUtils.writeFont(pw, tableFont, "font", "    ");
      pw.println("  </settings>");
      pw.flush();
      table.getColumns();
      return sw.toString();
   }

   public final void updateStyle()
   {
      if (this.table == null)
         return;
      Font font = ChartDefaults.getLegendFont();
      table.getTableHeader().setFont(font);
      // The LIGHT style gets a black background and grid and any other style gets white;
      // buildTable applies the same mapping to a new table.
      if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT)
      {
         table.setBackground(Color.black);
         table.setGridColor(Color.black);
      }
      else
      {
         table.setBackground(Color.white);
         table.setGridColor(Color.white);
      }
   }

   public final void dispose()
   {
      // After dispose the model is null, so refreshData does nothing.
      if (tableModel != null)
         this.tableModel.clear();
      this.tableModel = null;
      this.instrument = null;
   }

   @Override
   public final void accept(MWInstrument instrument)
   {
      changeInstrument(instrument);
   }

   public final void setShowGrid(boolean showGrid)
   {
      // The flag is kept even when there is no table yet, so buildTable can apply it later.
      this.showGrid = showGrid;

      if (table == null)
         return;
      // Grid lines need space between cells, so spacing is 1x1 with the grid and 0x0 without it.
      if (this.showGrid)
         table.setIntercellSpacing(new Dimension(1, 1));
      else
         table.setIntercellSpacing(new Dimension(0, 0));
      table.setShowGrid(showGrid);
      table.revalidate();
   }

   public final boolean isShowGrid()
   {
      return this.showGrid;
   }

   public final void refreshData()
   {
      if (this.tableModel != null)
         this.tableModel.refresh();
   }

   public final String getTitle()
   {
      // For example, an instrument whose symbol display is ABC gives "TS:ABC"; with no instrument
      // the title is "<TS>".
      if (this.instrument != null)
         return ("TS:" + this.instrument.getSymbolDisplay());
      return "<TS>";
   }

   public final MWInstrument getInstrument()
   {
      return this.instrument;
   }

   public final void changeInstrument(MWInstrument instrument)
   {
      // Passing the instrument already held returns at once, with no model update or relayout; on
      // a new panel this includes null, since the field starts as null.
      if (instrument == this.instrument)
         return;
      this.instrument = instrument;
      try
      {
         // A failing model update is printed and ignored, so the replay binding, actions, owner
         // notice and layout are still updated.
         this.tableModel.setInstrument(instrument);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      if (this.replayBinding != null)
         this.replayBinding.setInstrument(instrument);
      rebuild();
      // Only the ChartWindow-owned panel has an owner to notify through onModified.
      if (this.owner != null)
         this.owner.onModified();
      layoutComponents();
   }

   final QuickSearchBox getReplayBinding()
   {
      return this.replayBinding;
   }

   final JSpinner getRowsSpinner()
   {
      return this.rowsSpinner;
   }

   final AnalysisHost getPanelHost()
   {
      return this.panelHost;
   }

   private void buildComponents()
   {
      setLayout(new GridBagLayout());
      // The replay binding exists only for the ChartWindow-owned panel, whose constructor sets
      // owner before this runs.
      if (this.owner != null)
      {
         replayBinding = new QuickSearchBox();
         replayBinding.addListener(this);
      }
      // Row count starts at ChartDefaults.getMaxWheelStep() and is limited to 10 through 9999 in
      // steps of 1.
      rowsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxWheelStep(), 10, 9999, 1));

      int height = rowsSpinner.getPreferredSize().height;
      rowsSpinner.setMinimumSize(new Dimension(50, height));
      rowsSpinner.setPreferredSize(new Dimension(100, height));
      rowsSpinner.setMaximumSize(new Dimension(100, height));
      toolbar = new TimeSalesToolBar(this.commandHandler, this);
      ColumnConfig[] availableCols = TickColumns.ALL;
      BrokerServiceProfile bs;
      // Starts from TickColumns.ALL and switches to the broker profile's price columns when
      // ServiceHome returns a profile for the current instrument.
      if ((bs = ServiceHome.getInstrumentDescriptor(this.instrument)) != null)
         availableCols = bs.getPriceColumns();
      TableConfig columns = new TableConfig(availableCols);
      tableModel = new TickHistoryModel(columns, rows);
      // RowCountListener pushes later spinner changes into the model's depth; the spinner's
      // initial value is not pushed, because the model starts at rows.
      rowsSpinner.addChangeListener(new RowCountListener(this));
      buildTable();
   }

   public final void layoutComponents()
   {
      // Clears and re-adds the children each time, so calling this after buildTable swaps in the
      // new scroll pane.
      removeAll();
      GridBagConstraints c = new GridBagConstraints();
      int x = 0;
      int y = 0;
      c.gridx = x;
      c.gridy = y;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 0.0D;
      c.weightx = 1.0D;
      // The chained assignments set all four insets to zero.
      c.insets.left = 0;
      c.insets.right = c.insets.left;
      c.insets.bottom = c.insets.right;
      c.insets.top = c.insets.bottom;
      c.weightx = 1.0D;
      // The toolbar shows unless an owning window reports that its toolbar is hidden.
      boolean showToolbar = true;
      if (this.owner != null)
         showToolbar = this.owner.isToolBarVisible();
      if (showToolbar)
      {
         add(this.toolbar, c);
         ++c.gridy;
      }
      // gridy is advanced again, so the table sits in row 2 when the toolbar is shown and in row 1
      // without it, and weighty 1 gives it all spare height.
      ++c.gridy;
      c.insets = new Insets(0, 0, 0, 0);
      c.weighty = 1.0D;
      if (this.tableScroll != null)
         add(this.tableScroll, c);
      repaint();
   }

   public final boolean isLocked()
   {
      return locked;
   }

   public final void setLocked(boolean locked)
   {
      this.locked = locked;
      this.tableModel.setPaused(locked);
   }

   private void buildTable()
   {
      BrokerServiceProfile bs = ServiceHome.getInstrumentDescriptor(this.instrument);
      // Columns come from the broker profile's quote columns when ServiceHome finds a profile for
      // the instrument, and from TickColumns.ALL otherwise.
      this.table = ComponentFactory.createTable(this.tableModel, bs == null ? TickColumns.ALL : bs
            .getAllQuoteColumns(), SettingsManager.getTableStyle());

      this.table.setFont(tableFont);
      this.table.setBorder(BorderFactory.createEmptyBorder());
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.table.setCursor(Cursor.getDefaultCursor());
      this.table.setRowSelectionAllowed(true);
      FontMetrics fm = UiUtil.getFontMetrics2(tableFont);
      // Row height is the font's maximum ascent plus 5 pixels, so an ascent of 12 gives 17.
      int rowHeight = fm.getMaxAscent() + 5;
      this.table.setRowHeight(rowHeight);
      if (this.showGrid)
         this.table.setIntercellSpacing(new Dimension(1, 1));
      else
         this.table.setIntercellSpacing(new Dimension(0, 0));
      this.table.setShowGrid(showGrid);
      if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT)
      {
         this.table.setBackground(Color.black);
         this.table.setGridColor(Color.black);
      }
      else
      {
         this.table.setBackground(Color.white);
         this.table.setGridColor(Color.white);
      }
      this.table.setOpaque(false);
      // toggled twice so the first column ends up sorted in descending order
      this.table.getRowSorter().toggleSortOrder(0);
      this.table.getRowSorter().toggleSortOrder(0);
      // Each call makes a new table and scroll pane, and the old ones stay on screen until
      // layoutComponents runs.
      this.tableScroll = ComponentFactory.createScrollPane(this.table);
      this.tableScroll.setOpaque(false);
      this.tableScroll.setBorder(BorderFactory.createEmptyBorder());
   }

   @Override
   public final void rebuild()
   {
      // rebuild and lookup accept a missing action map, and lookup then returns null.
      if (this.commandHandler == null)
         return;
      this.commandHandler.rebuild();
   }

   @Override
   public final UiAction lookup(ActionDescriptor actionDescriptor)
   {
      if (this.commandHandler == null)
         return null;
      return this.commandHandler.lookup(actionDescriptor);
   }

   @Override
   public final Collection getAll()
   {
      return this.commandHandler.getAll();
   }

   @Override
   public final boolean handleKeyStroke(KeyStroke keyStroke)
   {
      return this.commandHandler.handleKeyStroke(keyStroke);
   }

   @Override
   public final void setStyle(InteractiveItem interactiveItem)
   {
      this.commandHandler.setStyle(interactiveItem);
   }
}
