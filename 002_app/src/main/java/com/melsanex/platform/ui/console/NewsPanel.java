/*
 * Swing panel that lists news items from NewsDirectory in a filterable table above a story viewer.
 * The constructor builds the filter row and split pane, loads the current items with reloadNews
 * and registers as a listener. Pushed items come in through onNews and are appended on the event
 * thread by NewsAddTask, while onRefresh rebuilds the whole list. Helper classes in the package
 * use its package-private fields directly: the key, item and action listeners compare or apply the
 * editor values against filter and timeFrame, and the selection and mouse listeners read rows from
 * newsModel.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;
import app.columns.NewsColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.BrowserPanel;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockLayout;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsFilter;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.NewsListener;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import multisplit.Divider;
import multisplit.Leaf;
import multisplit.Split;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class NewsPanel extends JPanel implements NewsListener {
   JTable table;
   DomTableModel newsModel;
   BrowserPanel storyBrowser;
   JTextComponent storyView;
   private MultiSplitPane dockPane;
   JComboBox timeFrameBox;
   JTextField symbolField;
   JTextField searchField;
   JButton filterButton;

   /**
    * This is the filter last applied with the filter button; reloadNews and NewsAddTask test each
    * item against it.
    */
   NewsFilter filter = new NewsFilter();
   /**
    * This is the time frame last applied; FilterButtonStateTask compares the combo selection with
    * it.
    */
   Enums.TimeFrame timeFrame = Enums.TimeFrame.TWO_DAYS;

   public NewsPanel(ChartWindow window) {
      setLayout(new GridBagLayout());
      if (CommonUtils.isMac()) {
         setBackground(Colors.MAC_BG);
      }
      buildLayout();
      // reloadNews needs newsModel and table, which buildLayout creates.
      reloadNews();
      NewsDirectory.addListener(this);
   }

   public final void dispose() {
      // Unregistering stops further onNews and onRefresh calls, and NewsAddTask tasks already
      // queued see the null model and return.
      if (this.newsModel != null) this.newsModel.clear();
      NewsDirectory.removeListener(this);
      this.newsModel = null;
      this.table = null;
      this.storyBrowser = null;
      this.storyView = null;
      this.dockPane = null;
      this.timeFrame = null;
      this.timeFrame = null;
      this.searchField = null;
      this.symbolField = null;
      this.filterButton = null;
      removeAll();

      SettingsManager.getIdO();
      SettingsManager.getCypherValue();
   }

   public final void updateFonts() {
      // Does nothing once dispose has nulled the table.
      if (this.table == null) return;
      this.table.setFont(ChartDefaults.getChartFont());
      this.table.getTableHeader().setFont(ChartDefaults.getLegendFont());
   }

   private void buildLayout() {

      // Check to see if we have a service that supports browser view
      AbstractService newsService = null;
      // The first provider with a news connection is used; its descriptor decides whether stories
      // open in the browser panel and whether the text view renders HTML. With no such provider,
      // both are false.
      for (ServiceInstance provider : ServiceHome.getProviders()) {
         if (provider.getNewsConnection() != null) {
            newsService = provider.getNewsConnection();
            break;
         }
      }
      boolean browser = newsService != null ? newsService.getDescriptor().supportsBrowser() : false;
      boolean html = newsService != null ? newsService.getDescriptor().supportsHtml() : false;

      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.insets.left = 5;
      gc.insets.right = 5;
      gc.weightx = 0;
      gc.weighty = 0;
      JPanel row = new JPanel(new GridBagLayout());
      row.setOpaque(false);

      // The filter row places each label and control pair left to right by incrementing c.gridx;
      // the final empty panel takes weightx 1, so the controls stay packed at the left.
      this.timeFrameBox = ComponentFactory.createTimeFrameBox(Enums.TimeFrame.ALL_FRAMES);
      this.symbolField = new JTextField(6);
      this.symbolField.setPreferredSize(new Dimension(80, this.symbolField.getPreferredSize().height));
      this.searchField = new JTextField(12);
      this.searchField.setPreferredSize(new Dimension(120, this.searchField.getPreferredSize().height));
      this.filterButton = ComponentFactory.createButton(Messages.getString("BTN_FILTER"));

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      gc.gridy = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets.left = 3;
      c.insets.right = 3;
      c.insets.top = 0;
      c.insets.bottom = 0;
      c.weightx = 0;
      c.weighty = 0;

      c.insets.left = 10;
      row.add(ComponentFactory.createLabel(Messages.getString("LBL_TIME_FRAME"), false), c);
      c.gridx++;
      c.insets.left = 0;
      row.add(this.timeFrameBox, c);

      c.gridx++;
      c.insets.left = 6;
      row.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), c);
      c.gridx++;
      c.insets.left = 0;
      row.add(this.symbolField, c);

      c.gridx++;
      c.insets.left = 6;
      row.add(ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_TEXT"), false), c);
      c.gridx++;
      c.insets.left = 0;
      row.add(this.searchField, c);

      c.gridx++;
      c.insets.left = 6;
      row.add(this.filterButton, c);

      c.gridx++;
      c.weightx = 1;
      JPanel panelServices = new JPanel();
      panelServices.setOpaque(false);
      row.add(panelServices, c);


      // The inputs start out matching the empty filter. The listeners re-enable the button through
      // FilterButtonStateTask when an input changes, and Enter in either text field clicks it.
      this.filterButton.setEnabled(false);
      this.timeFrameBox.addItemListener(new TimeFrameChangeListener(this));
      this.searchField.addKeyListener(new SearchTextKeyListener(this));
      this.symbolField.addKeyListener(new SymbolKeyListener(this));
      this.filterButton.addActionListener(new NewsFilterActionListener(this));

      // The filter row goes in grid row 1 and the split pane in row 2; only the split pane gets
      // weighty 1, so it takes the extra height.
      gc.gridy++;
      gc.gridx = 0;
      gc.insets.bottom = 0;
      gc.weightx = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.top = 3;
      gc.insets.left = 0;
      gc.insets.right = 0;
      add(row, gc);

      this.dockPane = ComponentFactory.createMultiSplitPane();
      gc.gridx = 0;
      gc.gridy++;
      gc.weightx = 1;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 0;
      gc.insets.right = 0;
      gc.insets.bottom = 0;
      add(this.dockPane, gc);

      // The row sorter is supplied at creation; reloadNews later toggles its sort on column 1.
      this.newsModel = new DomTableModel();
      this.newsModel.setColumnSet(new TableConfig(NewsColumns.ALL));
      this.table = ComponentFactory.createTable(this.newsModel, new SafeRowSorter(this.newsModel));
      this.table.setFont(ChartDefaults.getNoteFont());

      this.newsModel.attachTable(this.table);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      this.storyBrowser = new BrowserPanel();

      // HTML-capable services get an HTML pane with an opaque white background, and others a plain
      // JTextPane. Both viewers are always created, but the one shown depends on browser mode.
      if (html) {
         this.storyView = ComponentFactory.createHtmlPane();
         this.storyView.setBackground(Color.white);
         this.storyView.setOpaque(true);
      }
      else {
         this.storyView = new JTextPane();
      }

      this.dockPane.setHorizontalCursor(UiUtil.createCursor2("Vertical Resize", "images/cursors/resize_vertical.png", new Point(15, 15), Color.WHITE));

      // The split model puts the news table leaf, with weight 0, above a divider and the "browser"
      // leaf, with weight 1. The leaf names must match the names used in the dockPane.add calls
      // below.
      List levels1 = new ArrayList<>();

      Leaf newsItems = new Leaf("news_items");
      newsItems.setWeight(0);
      levels1.add(newsItems);
      levels1.add(new Divider());

      Leaf browserLeaf = new Leaf("browser");
      browserLeaf.setWeight(1);
      levels1.add(browserLeaf);

      Split rootCol = new Split();

      // setRow(false) stacks the children vertically rather than side by side.
      rootCol.setRow(false);
      rootCol.setChildren(levels1);
      ((DockLayout)this.dockPane.getLayout()).setModel(rootCol);
      this.dockPane.setLiveResize(false);

      this.dockPane.setMinimumSize(new Dimension(200, 300));
      this.dockPane.setPreferredSize(new Dimension(400, 300));
      JScrollPane scrollPane = ComponentFactory.createScrollPane(this.table);
      scrollPane.setMinimumSize(new Dimension(100, 70));
      scrollPane.setPreferredSize(new Dimension(500, 100));
      this.dockPane.add("news_items", scrollPane);
      // The browser or the scrolled story view fills the "browser" leaf; the same flag tells
      // NewsSelectionListener which one to drive.
      if (browser) {
         this.dockPane.add("browser", this.storyBrowser);
      }
      else {
         this.dockPane.add("browser", ComponentFactory.createScrollPane(this.storyView));
      }

      this.table.getSelectionModel().addListSelectionListener(new NewsSelectionListener(this, browser, newsService));

      // End Multisplit Panel
      this.table.addMouseListener(new NewsTableMouseListener(this));
   }

   final void reloadNews() {
      // Rebuilds from NewsDirectory.getAll, keeping the items that pass the filter and skipping
      // any already added, so duplicates in the source appear once.
      this.newsModel.clearRows();
      for (News news : NewsDirectory.getAll()) {
         if (news.matches(this.filter) && !this.newsModel.contains(news))
            this.newsModel.addRow(news);
      }
      // A sorter failure is printed and does not stop the reload.
      try {
         // Toggle the sort order twice to re-sort the rows
         this.table.getRowSorter().toggleSortOrder(1);
         this.table.getRowSorter().toggleSortOrder(1);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void onNews(News news) {
      // The table update is posted to the Swing event thread through NewsAddTask instead of
      // touching the model inside the callback.
      SwingUtilities.invokeLater(new NewsAddTask(NewsPanel.this, news));
   }

   @Override
   public final void onRefresh() {
      // Unlike onNews, this runs reloadNews directly on the calling thread.
      reloadNews();
   }
}
