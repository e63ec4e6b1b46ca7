/*
 * A Swing side panel for trading one instrument from a chart: market buy and sell at a chosen
 * quantity, flatten, reverse, break-even and cancel-all actions, an order ticket for editing a
 * selected working order, a bid/ask box, and labels showing the selected account's position and
 * PnL. It registers with the order, service and position directories and with matching Position
 * objects and the current Ticker. Its callbacks react through updateActionButtons, updatePnl or
 * refresh tasks queued on the event thread. The instrument, the account selected in accountCombo
 * and the enabled flag are the state every control update reads. Replay mode replaces the account
 * list with the session's replay account and later restores the earlier selection. Order
 * submissions and edits run as background tasks with the form disabled until they finish, and
 * dispose unregisters the listeners and sets a flag that stops painting, PnL updates and position
 * handling.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.ICloseAction;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.BuySellBox;

import actions.ActionDescriptor;
import actions.UiAction;

import app.api.SelectionListener;
import app.chart.ChartPanel2;
import app.chart2.OrderLine;
import app.action.ChartActions;
import app.data.PriceGraph;
import app.dom.OrderTicketPanel;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.order.actions.CancelAccountOrdersAction;
import app.order.actions.ClosePositionAction3;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.PositionEnabledAction;
import app.order.actions.ReversePositionAction;
import app.order.actions.OrderPositionAction;
import app.orders.OrderPresetManager;
import app.ui.QuantityPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class TradePanel extends JPanel implements SelectionListener, TradingListener, PropertyChangeListener {
    /**
     * Tab container whose three tabs are rebuilt by selectTab; only the selected tab holds its
     * real panel and the others hold empty transparent placeholders.
     */
    JTabbedPane tabs;
    private JPanel positionTab;
    private JPanel orderTab;
    private JPanel bidAskTab;
    private JPanel footerPanel;
    private FolderTab folderTab;
    private JPanel contentPanel;
    private JPanel orderFormPanel;
    OrderTicketPanel orderEntry;
    private JButton submitButton;
    private JButton cancelButton;
    BuySellBox marketPanel;
    JComboBox accountCombo;
    MWInstrument instrument;
    private Ticker ticker;
    AnalysisHost tradingContext;
    private JPanel accountPanel;
    QuantityPanel quantitySpinner;
    private JPanel marketButtonPanel;
    private JButton flattenButton;
    private JButton breakEvenButton;
    private JButton cancelAllButton;
    private JButton reverseButton;
    private JButton buyMarketButton;
    private JButton sellMarketButton;
    private JLabel positionLabel;
    private JLabel pnlLabel;
    /**
     * Whether trading controls may be enabled; set by applyEnabled and read by updateControls,
     * updateOrderButtons and updateActionButtons, each of which ANDs it with its own conditions.
     */
    private boolean enabled = true;
    /**
     * Set first thing in dispose so that paint, updatePnl and isIgnoredPosition stop working on a
     * panel being torn down.
     */
    private boolean disposed = false;

    /**
     * Re-entry guard: while true, selectTab returns at once. selectTab sets it around its own
     * rebuild, and reloadAccounts sets it for the whole account reload.
     */
    boolean updatingTabs = false;
    /**
     * True between onReplayStarted and onReplayStopped; changes which positions isIgnoredPosition
     * accepts.
     */
    private boolean replayMode = false;
    /**
     * The replay session's account; while non-null, reloadAccounts shows only this account in the
     * combo.
     */
    private ReplayAccount replayAccount;
    /**
     * Combo selection captured when replay starts, put back into the combo when replay stops.
     */
    private Account savedAccount;
    EntryExitPanel positionsView;

    /**
     * Builds every control, lays them out, opens on the Order tab if the chart has one order line
     * selected, then registers listeners and selects the host's default account.
     */
    public TradePanel(MWInstrument instrument, AnalysisHost host) {
        setLayout(new GridBagLayout());
        // The instrument argument is not stored here; this.instrument stays null until
        // setInstrument is called, so every lookup below that uses it receives null.
        this.instrument = null;
        this.tradingContext = host;

        this.folderTab = new FolderTab();
        this.folderTab.setText(Messages.getString("TITLE_TRADE"));

        quantitySpinner = new QuantityPanel(this.instrument);
        // The item listener is attached right after the combo is filled, so later selection
        // changes made by reloadAccounts and selectAccount reach it.
        accountCombo = ComponentFactory.createComboBox(ServiceHome.getAccountsForInstrument(this.instrument).toArray());
        accountCombo.addItemListener(new AccountChangeListener(this));
        accountPanel = new JPanel(new GridBagLayout());
        accountPanel.setOpaque(false);
        orderEntry = new OrderTicketPanel(this.tradingContext, true);
        orderEntry.setOpaque(false);
        MWOrder newOrder = null;

        // If exactly one figure is selected on the chart's main graph and it is an OrderLine, its
        // order preloads the ticket. Any exception in this lookup is printed and the ticket starts
        // with no order.
        try {
            PriceGraph mainGraph = this.tradingContext.getChartPanel().getMainGraph();
            List selectedFigures = mainGraph.getSelectedFigures();
            if (selectedFigures != null && selectedFigures.size() == 1 && selectedFigures.get(0) instanceof OrderLine) {
                newOrder = ((OrderLine) selectedFigures.get(0)).getOrder();
            }
        } catch (Exception exc) {
            Exception e = exc;
            e.printStackTrace();
        }

        orderEntry.setOrder(newOrder);
        orderEntry.setListener(new ReloadListener(this));
        Insets smallButtonInsets = new Insets(2, 8, 2, 8);
        submitButton = ComponentFactory.createButton("BTN_SUBMIT");
        submitButton.setFont(FontDefaults.getButtonFont());
        submitButton.setMargin(smallButtonInsets);
        submitButton.addActionListener(new ReloadActionListener(this));
        // The label given here is replaced when updateControls calls updateOrderButtons at the end
        // of construction, which sets Cancel or Discard.
        cancelButton = ComponentFactory.createButton(Messages.getString("BTN_SUBMIT"));
        if (!CommonUtils.isMac()) {
            cancelButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
        }
        cancelButton.setFont(FontDefaults.getButtonFont());
        cancelButton.setMargin(smallButtonInsets);
        cancelButton.addActionListener(new RefreshActionListener(this));
        footerPanel = new JPanel();
        footerPanel.setOpaque(false);
        orderFormPanel = new JPanel(new GridBagLayout());
        orderFormPanel.setOpaque(false);
        GridBagConstraints builder = new GridBagConstraints();
        builder.gridy = 0;
        builder.gridx = 0;
        // A fill of 1 is GridBagConstraints.BOTH, so the order ticket stretches in both directions
        // inside its cell.
        builder.fill = 1;
        orderFormPanel.add(orderEntry, builder);
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        // The button row goes in the second grid row of the order form, with 2 px above and 5 px
        // below.
        builder.gridy += 1;
        builder.insets.top = 2;
        builder.insets.bottom = 5;
        orderFormPanel.add(buttonPanel, builder);
        GridBagConstraints buttonBuilder = new GridBagConstraints();
        buttonBuilder.gridy = 0;
        buttonBuilder.gridx = 0;
        buttonBuilder.insets.right = 3;
        buttonPanel.add(submitButton, buttonBuilder);
        buttonBuilder.gridx += 1;
        buttonBuilder.insets.right = 0;
        buttonBuilder.insets.left = 3;
        buttonPanel.add(cancelButton, buttonBuilder);
        orderTab = new JPanel(new BorderLayout());
        orderTab.setOpaque(false);
        orderTab.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 0));
        orderTab.add(orderFormPanel, "Center");
        // The ticker field has not been assigned yet, so the box starts without a ticker;
        // setInstrument later hands it one through setTicker.
        marketPanel = new BuySellBox(this.tradingContext.getContext(), ticker, false);
        Insets mediumButtonInsets = new Insets(2, 8, 2, 8);
        breakEvenButton = UiUtil.createButton(new ClosePositionAction3(this));
        breakEvenButton.setText(Messages.getString("BTN_BREAK_EVEN"));
        breakEvenButton.setFont(FontDefaults.getButtonFont());
        breakEvenButton.setMargin(mediumButtonInsets);
        cancelAllButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL_ALL"));
        cancelAllButton.setMargin(mediumButtonInsets);
        cancelAllButton.setAction(new CancelAccountOrdersAction(this));
        if (!CommonUtils.isMac()) {
            cancelAllButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
        }
        cancelAllButton.setFont(FontDefaults.getButtonFont());
        // Cancel-all, flatten and reverse all copy the break-even button's preferred size, so the
        // four action buttons in the two bottom rows match in size.
        cancelAllButton.setPreferredSize(breakEvenButton.getPreferredSize());
        flattenButton = UiUtil.createButton(new ClosePositionsByInstrumentAction(this));
        flattenButton.setText(Messages.getString("BTN_FLATTEN"));
        flattenButton.setFont(FontDefaults.getButtonFont());
        flattenButton.setMargin(mediumButtonInsets);
        flattenButton.setPreferredSize(breakEvenButton.getPreferredSize());
        reverseButton = UiUtil.createButton(new ReversePositionAction(this));
        reverseButton.setText(Messages.getString("BTN_REVERSE"));
        if (!CommonUtils.isMac()) {
            // On non-Mac platforms, buy-side colors are green or blue depending on
            // ChartDefaults.isCancelledOrders(). The same choice is repeated for the buy market
            // button, the submit button on buy orders, a long position label and a positive PnL
            // label.
            if (ChartDefaults.isCancelledOrders()) {
                reverseButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
            } else {
                reverseButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
            }
            reverseButton.setForeground(Colors.ACTION_FG);
        }
        reverseButton.setFont(FontDefaults.getButtonFont());
        reverseButton.setMargin(mediumButtonInsets);
        reverseButton.setPreferredSize(breakEvenButton.getPreferredSize());
        buyMarketButton = ComponentFactory.createActionButton(Messages.getString("BTN_BUY_MKT"));
        if (!CommonUtils.isMac()) {
            if (ChartDefaults.isCancelledOrders()) {
                buyMarketButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
            } else {
                buyMarketButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
            }
            buyMarketButton.setForeground(Colors.ACTION_FG);
        }
        buyMarketButton.setFont(FontDefaults.getButtonFont());
        buyMarketButton.setMargin(mediumButtonInsets);
        buyMarketButton.addActionListener(new PanelActionListener(this));
        sellMarketButton = ComponentFactory.createActionButton(Messages.getString("BTN_SELL_MKT"));
        if (!CommonUtils.isMac()) {
            sellMarketButton.setBackground(Colors.ACTION_SELL_BTN);
            sellMarketButton.setForeground(Colors.ACTION_FG);
        }
        sellMarketButton.setFont(FontDefaults.getButtonFont());
        sellMarketButton.setMargin(mediumButtonInsets);
        sellMarketButton.addActionListener(new ResetActionListener(this));
        // The alignment value 11 is SwingConstants.TRAILING, so position text hugs the trailing
        // edge; the same holds for the PnL label.
        positionLabel = new JLabel(Messages.getString("LBL_NA"), 11);
        positionLabel.setFont(FontDefaults.getSmallFont());
        positionLabel.setMinimumSize(new Dimension(80, 20));
        positionLabel.setPreferredSize(new Dimension(100, 20));
        positionLabel.setMaximumSize(new Dimension(140, 20));
        positionLabel.setOpaque(true);
        positionLabel.setBackground(Colors.POSITION_BG);
        positionLabel.setForeground(Colors.ACTION_FG);
        positionLabel.setFocusable(false);
        pnlLabel = new JLabel(Messages.getString("LBL_NA"), 11);
        pnlLabel.setOpaque(true);
        pnlLabel.setMinimumSize(new Dimension(50, 20));
        pnlLabel.setPreferredSize(new Dimension(70, 20));
        pnlLabel.setMaximumSize(new Dimension(70, 20));
        pnlLabel.setFont(FontDefaults.getSmallFont());
        pnlLabel.setBackground(Colors.PNL_BG);
        pnlLabel.setForeground(Colors.ACTION_FG);
        pnlLabel.setFocusable(false);
        pnlLabel.setRequestFocusEnabled(false);
        marketButtonPanel = new JPanel(new GridBagLayout());
        marketButtonPanel.setOpaque(false);
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(false);
        tabs = new JTabbedPane();
        positionTab = new JPanel(new BorderLayout());
        positionTab.setOpaque(false);
        positionTab.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 0));
        positionTab.add(marketButtonPanel, "Center");
        bidAskTab = new JPanel(new BorderLayout());
        bidAskTab.setOpaque(false);
        bidAskTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 3));
        bidAskTab.add(marketPanel, "Center");
        // The Order and Bid/Ask tabs begin as placeholders; selectTab swaps real content into
        // whichever tab is chosen.
        tabs.addTab(Messages.getString("LBL_POSITION"), positionTab);
        tabs.addTab(Messages.getString("LBL_ORDER"), UiUtil.createTransparentPanel());
        tabs.addTab(Messages.getString("LBL_BID_ASK"), UiUtil.createTransparentPanel());
        this.positionsView = new EntryExitPanel();
        this.positionsView.setTicker(Ticker.getTicker(this.instrument));
        this.positionsView.setAccountId(getSelectedAccountId());
        this.positionsView.setContext(this);
        // The panel is a two-row grid: the folder tab with no vertical weight, and the content
        // panel with weighty 1.0 so it takes all extra height.
        removeAll();
        GridBagConstraints gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.fill = 1;
        gridBagConstraint.weightx = 1.0d;
        gridBagConstraint.weighty = 0.0d;
        add(folderTab, gridBagConstraint);
        gridBagConstraint.gridy += 1;
        gridBagConstraint.weighty = 1.0d;
        add(contentPanel, gridBagConstraint);
        // updateActionButtons only queues its work on the event thread, while updateControls and
        // layoutPanels run now and fill in the button states and the content panel before the
        // first layout.
        updateActionButtons();
        updateControls();
        layoutPanels();
        this.marketPanel.applyMediumSize();

        // An order taken from the chart selection opens the ticket on the Order tab, index 1.
        if (newOrder != null) {
            selectTab(1);
        }

        this.tabs.addChangeListener(new TabChangeListener(this));

        // Both branches set a 220 px minimum and preferred width (the height of 20 is what the
        // parent layout sees). Only the Mac branch also sets a background color.
        if (CommonUtils.isMac()) {
            setMinimumSize(new Dimension(220, 20));
            setPreferredSize(new Dimension(220, 20));
            setBackground(Colors.MAC_BG);
        } else {
            setMinimumSize(new Dimension(220, 20));
            setPreferredSize(new Dimension(220, 20));
        }

        addMouseMotionListener(new CursorEnterListener(this));
        // These three registrations are undone in dispose; selectAccount runs last so every view
        // it updates already exists.
        OrderDirectory.addListener(this);
        ServiceHome.addUpdateListener(this);
        PositionDirectory.addListener(this);
        selectAccount(host.getDefaultAccount());
    }

    /**
     * Does nothing for a null account or for the account getSelectedAccount already returns, which
     * is compared by reference and may be the instrument's default when the combo is empty.
     * Otherwise it selects the account in the combo and passes it to the positions view, the
     * bid/ask box and the ticket.
     */
    public final void selectAccount(Account account) {
        if (account == null || account == getSelectedAccount()) {
            return;
        }

        this.accountCombo.setSelectedItem(account);
        if (this.positionsView != null) {
            this.positionsView.setAccountId(account.getAccountID());
        }
        if (this.marketPanel != null) {
            this.marketPanel.setAccountName(account.getAccountID());
        }
        if (this.orderEntry != null) {
            this.orderEntry.selectAccount(account);
        }
    }

    /**
     * Marks the panel disposed, then releases the child components, drops the host reference and
     * removes this panel from the three directories and from every position. After this,
     * getSession, buyMarket and sellMarket cannot be used because tradingContext is null.
     */
    public final void dispose() {
        this.disposed = true;
        if (this.orderEntry != null) {
            this.orderEntry.detach();
        }
        if (this.marketPanel != null) {
            this.marketPanel.dispose();
        }
        if (this.folderTab != null) {
            this.folderTab.close();
        }
        if (this.quantitySpinner != null) {
            OrderPresetManager.removeListener(this.quantitySpinner);
        }
        this.tradingContext = null;
        ServiceHome.removeUpdateListener(this);
        OrderDirectory.removeListener(this);
        PositionDirectory.removeListener(this);
        for (Position position : (List<Position>) PositionDirectory.getAll()) {
            position.removePropertyChangeListener(this);
        }
    }

    @Override
    public final void paint(Graphics g) {
        // Nothing is painted after dispose. The folder tab's fill and text paint are reread
        // from the theme on every paint, so a theme change shows on the next repaint.
        FolderTab folderTab = this.folderTab;
        if (folderTab != null && !this.disposed) {
            folderTab.setFillPaint(WindowTheme.getTheme().TAB_HORIZONTAL);
            folderTab.setTextPaint(WindowTheme.getTheme().TAB_TEXT);
            super.paint(g);
        }
    }

    /**
     * Takes the chart's new selection and, on the event thread, loads it into the ticket: one
     * unfilled OrderLine order loads that order, and any other selection clears the ticket.
     */
    @Override
    public final void selected(List selectedFigures) {
        // The list is copied before the deferred task runs, so the task is not affected by later
        // changes the caller makes to its own list.
        List figures = new ArrayList(selectedFigures);
        SwingUtilities.invokeLater(() -> {
            MWOrder selectedOrder = null;
            // Example: selecting one working stop child whose parent entry is still unfilled, on
            // an account where ServiceHome.allowsAccountAh is true, loads the parent into the
            // ticket. A filled order loads nothing.
            if (figures.size() == 1 && figures.get(0) instanceof OrderLine && (selectedOrder = ((OrderLine) figures.get(0)).getOrder()) != null) {
                if (selectedOrder.isFilled()) {
                    selectedOrder = null;
                } else {
                    // edit the parent order while it is still working
                    MWOrder parent;
                    if (ServiceHome.allowsAccountAh(selectedOrder.getAccount())
                            && (parent = selectedOrder.getParentOrder()) != null && !parent.isFilled()) {
                        selectedOrder = parent;
                    }
                }
            }
            this.orderEntry.setOrder(selectedOrder);
            if (selectedOrder != null) {
                // An order's own account is forced into the combo so the ticket and the account
                // panel agree.
                this.accountCombo.setSelectedItem(selectedOrder.getAccount());
            }
            this.updateControls();
            if (selectedOrder == null) {
                return;
            }
            // Market orders stay on the current tab, and any other loaded order switches to the
            // Order tab. When nothing is loaded the tab does not change.
            if (selectedOrder.isMarket()) {
                return;
            }
            this.selectTab(1);
        });
    }

    /**
     * Receives changes from the ticker and subscribed positions. It does nothing without an
     * account or instrument, and it refreshes the PnL labels only for the bidPrice or askPrice
     * property names, as matched by CommonUtils.containsAny.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        String property = e.getPropertyName();
        Account account = getSelectedAccount();
        MWInstrument instrument = this.instrument;
        if (account == null || instrument == null) {
            return;
        }

        if (CommonUtils.containsAny(property, new String[]{"bidPrice", "askPrice"})) {
            updatePnl();
        }
    }

    /**
     * Sets the submit and cancel buttons from the ticket's order. With no order both are disabled
     * and labeled Submit and Cancel. A new order shows Submit, an existing one Modify. A new or
     * locally adjusted order shows Discard, otherwise Cancel. Both buttons follow the enabled
     * flag.
     */
    final void updateOrderButtons() {
        MWOrder order = this.orderEntry.getOrder();
        if (order == null) {
            this.submitButton.setText(Messages.getString("BTN_SUBMIT"));
            if (!CommonUtils.isMac()) {
                this.submitButton.setBackground(WindowTheme.getTheme().BTN_DISABLED);
                this.submitButton.setForeground(this.cancelButton.getForeground());
            }
            this.submitButton.setEnabled(false);
            this.cancelButton.setText(Messages.getString("BTN_CANCEL"));
            this.cancelButton.setEnabled(false);
            return;
        }
        if (!CommonUtils.isMac()) {
            if (order.isBuy()) {
                if (ChartDefaults.isCancelledOrders()) {
                    this.submitButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
                } else {
                    this.submitButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
                }
                this.submitButton.setForeground(Colors.ACTION_FG);
            } else {
                this.submitButton.setBackground(Colors.ACTION_SELL_BTN);
                this.submitButton.setForeground(Colors.ACTION_FG);
            }
        }
        this.cancelButton.setEnabled(this.enabled);
        if (order.isNew()) {
            this.submitButton.setText(Messages.getString("BTN_SUBMIT"));
        } else {
            this.submitButton.setText(Messages.getString("BTN_MODIFY"));
        }
        this.submitButton.setEnabled(this.enabled);
        if (order.isAdjusted() || order.isNew()) {
            this.cancelButton.setText(Messages.getString("BTN_DISCARD"));
        } else {
            this.cancelButton.setText(Messages.getString("BTN_CANCEL"));
        }
    }

    /**
     * Rebuilds the three tabs so that only the chosen one carries its real panel, then selects it.
     * Negative indexes become 0; indexes above 2 are not clamped, and only 0 through 2 match a
     * tab.
     */
    private void selectTab(int index) {
        if (this.updatingTabs) {
            return;
        }
        this.updatingTabs = true;
        try {
            int tabIndex = index < 0 ? 0 : index;
            // removeAll and setSelectedIndex fire tab change events; because updatingTabs is
            // already true, any selectTab call those events lead to returns at once.
            this.tabs.removeAll();
            this.tabs.addTab(Messages.getString("LBL_POSITION"), tabIndex == 0 ? this.positionTab : UiUtil.createTransparentPanel());
            this.tabs.addTab(Messages.getString("LBL_ORDER"), tabIndex == 1 ? this.orderTab : UiUtil.createTransparentPanel());
            // Bid/ask height is the position tab's preferred height, but at least 160 px. For
            // example, a 120 px position tab gives the bid/ask tab a height of 160 px at the
            // position tab's width.
            int tabHeight = this.positionTab.getPreferredSize().height;
            if (tabHeight < 160) {
                tabHeight = 160;
            }
            if (tabIndex == 2) {
                this.bidAskTab.setPreferredSize(new Dimension(this.positionTab.getPreferredSize().width, tabHeight));
            }
            this.tabs.addTab(Messages.getString("LBL_BID_ASK"), tabIndex == 2 ? this.bidAskTab : UiUtil.createTransparentPanel());
            this.tabs.setSelectedIndex(tabIndex);
            revalidate();
        } finally {
            this.updatingTabs = false;
        }
    }

    public final void refreshPositions() {
        this.positionsView.layoutHeader();
    }

    public final void setPositionsActive(boolean active) {
        this.positionsView.setExpanded(active);
    }

    public final boolean isPositionsActive() {
        return this.positionsView.isExpanded();
    }

    /**
     * On the event thread, gives each of the four position actions the current instrument and
     * account, refreshes it, and enables its button only when both the action and the panel are
     * enabled. Each cast requires the button's action to be of that type; a button with no action
     * is skipped.
     */
    final void updateActionButtons() {
        SwingUtilities.invokeLater(() -> {
            CancelAccountOrdersAction cancelAllAction = (CancelAccountOrdersAction) this.cancelAllButton.getAction();
            if (cancelAllAction != null) {
                cancelAllAction.setInstrument(this.instrument);
                cancelAllAction.setAccountId(getSelectedAccountId());
                cancelAllAction.refresh();
                this.cancelAllButton.setEnabled(cancelAllAction.isEnabled() && this.enabled);
            }
            ClosePositionsByInstrumentAction flattenAction = (ClosePositionsByInstrumentAction) this.flattenButton.getAction();
            if (flattenAction != null) {
                flattenAction.setInstrument(this.instrument);
                flattenAction.setAccountId(getSelectedAccountId());
                flattenAction.refresh();
                this.flattenButton.setEnabled(flattenAction.isEnabled() && this.enabled);
            }
            PositionEnabledAction reverseAction = (PositionEnabledAction) this.reverseButton.getAction();
            if (reverseAction != null) {
                reverseAction.setInstrument(this.instrument);
                reverseAction.setAccountId(getSelectedAccountId());
                reverseAction.refresh();
                this.reverseButton.setEnabled(reverseAction.isEnabled() && this.enabled);
            }
            PositionEnabledAction breakEvenAction = (PositionEnabledAction) this.breakEvenButton.getAction();
            if (breakEvenAction != null) {
                breakEvenAction.setInstrument(this.instrument);
                breakEvenAction.setAccountId(getSelectedAccountId());
                breakEvenAction.refresh();
                this.breakEvenButton.setEnabled(breakEvenAction.isEnabled() && this.enabled);
            }
        });
    }

    /**
     * Sends a market order on a background task. A reject code found on the order after
     * submission, or after a failure, is shown as a rejection; any other failure shows the
     * exception message.
     */
    private void submitOrder(MWOrder order) {
        Context.submitTask(() -> {
            try {
                ServiceHome.submitOrder(order, this);
                if (!CommonUtils.isBlank(order.getRejectCode())) {
                    ComponentFactory.showError(this,
                            Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()),
                            Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
                }
            } catch (Exception e) {
                if (!CommonUtils.isBlank(order.getRejectCode())) {
                    ComponentFactory.showError(this,
                            Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()),
                            Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
                    return;
                }
                ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_ERROR_PLACING_ORDERS"));
            }
        });
    }

    /**
     * Runs on a background task started by applyOrderChanges; it sends the parent order together
     * with its old and new stop and limit children, then refreshes the chart.
     */
    private void submitOrderChanges(MWOrder order, MWOrder existingTrailingStop, MWOrder existingLimit, MWOrder trailingStop, MWOrder limitOrder) {
        try {
            ServiceHome.submitOrders(order, existingTrailingStop, existingLimit, trailingStop, limitOrder, this);
            if (this.tradingContext != null && this.tradingContext.getChartPanel() != null) {
                this.tradingContext.getChartPanel().refresh();
            }
        } catch (MWException e) {
            // ignored; the controls are restored below
        } finally {
            // The finally block always restores the controls and clears the wait cursor set before
            // the task started, whether the submission succeeds, throws MWException or throws
            // anything else.
            updateControls();
            setCursor(null);
        }
    }

    /**
     * Requires a live host; dispose sets tradingContext to null.
     */
    public final ChartPanel2 getSession() {
        return this.tradingContext.getChartPanel();
    }

    /**
     * Rebuilds all three inner grids from scratch and can be called again, since each panel is
     * cleared first. Anchor values are GridBagConstraints constants: 10 CENTER, 13 EAST, 17 WEST.
     */
    public final void layoutPanels() {
        this.accountPanel.removeAll();
        GridBagConstraints gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 0;
        gridBagConstraint.fill = 0;
        gridBagConstraint.anchor = 13;
        gridBagConstraint.insets.left = 5;
        // The later anchor replaces the earlier one, so the account combo is centered across both
        // columns of the first row.
        gridBagConstraint.anchor = 10;
        gridBagConstraint.gridwidth = 2;
        this.accountPanel.add(this.accountCombo, gridBagConstraint);
        gridBagConstraint.gridy += 1;
        // The second row puts the position label on the west side and the PnL label on the east
        // side, 5 px below the combo.
        gridBagConstraint.anchor = 17;
        gridBagConstraint.gridwidth = 1;
        gridBagConstraint.insets.top = 5;
        this.accountPanel.add(this.positionLabel, gridBagConstraint);
        gridBagConstraint.gridx += 1;
        gridBagConstraint.anchor = 13;
        this.accountPanel.add(this.pnlLabel, gridBagConstraint);
        this.marketButtonPanel.removeAll();
        GridBagConstraints gridBagConstraint2 = new GridBagConstraints();
        gridBagConstraint2.gridx = 0;
        gridBagConstraint2.gridy = 0;
        gridBagConstraint2.fill = 0;
        gridBagConstraint2.anchor = 13;
        gridBagConstraint2.insets.right = 2;
        gridBagConstraint2.insets.left = 2;
        // Market grid rows: buy and sell, then the quantity spinner across both columns, then
        // flatten and cancel-all, then break-even and reverse. Each pair meets in the middle
        // through EAST and WEST anchors and equal 0.5 weights.
        gridBagConstraint2.weightx = 0.5d;
        this.marketButtonPanel.add(this.buyMarketButton, gridBagConstraint2);
        gridBagConstraint2.gridx += 1;
        gridBagConstraint2.anchor = 17;
        this.marketButtonPanel.add(this.sellMarketButton, gridBagConstraint2);
        gridBagConstraint2.gridy += 1;
        gridBagConstraint2.gridx = 0;
        gridBagConstraint2.anchor = 10;
        gridBagConstraint2.gridwidth = 2;
        gridBagConstraint2.weightx = 1.0d;
        this.marketButtonPanel.add(this.quantitySpinner, gridBagConstraint2);
        gridBagConstraint2.gridwidth = 1;
        gridBagConstraint2.weightx = 0.5d;
        gridBagConstraint2.gridy += 1;
        gridBagConstraint2.gridx = 0;
        gridBagConstraint2.anchor = 13;
        this.marketButtonPanel.add(this.flattenButton, gridBagConstraint2);
        gridBagConstraint2.gridx += 1;
        gridBagConstraint2.anchor = 17;
        this.marketButtonPanel.add(this.cancelAllButton, gridBagConstraint2);
        gridBagConstraint2.gridwidth = 1;
        gridBagConstraint2.weightx = 0.5d;
        gridBagConstraint2.gridy += 1;
        gridBagConstraint2.gridx = 0;
        gridBagConstraint2.anchor = 13;
        this.marketButtonPanel.add(this.breakEvenButton, gridBagConstraint2);
        gridBagConstraint2.gridx += 1;
        gridBagConstraint2.anchor = 17;
        this.marketButtonPanel.add(this.reverseButton, gridBagConstraint2);
        gridBagConstraint2.gridy += 1;
        // A transparent filler with weighty 1.0 takes leftover height so the button rows stay at
        // the top.
        gridBagConstraint2.weighty = 1.0d;
        gridBagConstraint2.insets.top = 0;
        this.marketButtonPanel.add(UiUtil.createTransparentPanel(), gridBagConstraint2);
        this.contentPanel.removeAll();
        GridBagConstraints gridBagConstraint3 = new GridBagConstraints();
        gridBagConstraint3.gridx = 0;
        gridBagConstraint3.gridy = 0;
        gridBagConstraint3.fill = 1;
        gridBagConstraint3.weightx = 1.0d;
        gridBagConstraint3.weighty = 0.0d;
        // Content grid rows: tabs, account panel, positions view (only with
        // Entitlements.hasStudyBarSize), and the footer. The footer has weighty 1.0 and absorbs
        // spare space.
        this.contentPanel.add(this.tabs, gridBagConstraint3);
        gridBagConstraint3.gridy += 1;
        this.contentPanel.add(this.accountPanel, gridBagConstraint3);
        gridBagConstraint3.gridy += 1;
        gridBagConstraint3.gridx = 0;
        gridBagConstraint3.insets.right = 4;
        gridBagConstraint3.insets.left = 4;
        gridBagConstraint3.insets.top = 5;
        if (CommonUtils.isMac()) {
            gridBagConstraint3.insets.right = 2;
            gridBagConstraint3.insets.left = 2;
        }
        // The positions view's layout is refreshed even when the entitlement check keeps it out of
        // the grid.
        this.positionsView.updateLayout();
        if (Entitlements.hasStudyBarSize()) {
            this.contentPanel.add(this.positionsView, gridBagConstraint3);
            gridBagConstraint3.gridy += 1;
        }
        gridBagConstraint3.insets.top = 0;
        gridBagConstraint3.weighty = 1.0d;
        this.contentPanel.add(this.footerPanel, gridBagConstraint3);
        revalidate();
        repaint();
    }

    /**
     * Stores the trading flag and pushes it to the form, positions view and bid/ask box. The four
     * action buttons take the new flag the next time updateActionButtons runs.
     */
    private void applyEnabled(boolean isTradingEnabled) {
        this.enabled = isTradingEnabled;
        updateControls();
        if (this.positionsView != null) {
            this.positionsView.setControlsEnabled(isTradingEnabled);
        }
        if (this.marketPanel != null) {
            this.marketPanel.setTradingEnabled(isTradingEnabled);
        }
    }

    /**
     * Locks the ticket and its two buttons while a request is in flight; updateControls turns them
     * back on.
     */
    final void clearOrderForm() {
        this.orderEntry.disableFields();
        this.submitButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
    }

    /**
     * Applies the enabled flag to the market buttons, quantity and ticket, then to the submit and
     * cancel buttons. The account combo is editable only with no order or a new one, because a
     * working order keeps its account.
     */
    private void updateControls() {
        this.orderEntry.updateEnablement();
        this.buyMarketButton.setEnabled(this.enabled);
        this.sellMarketButton.setEnabled(this.enabled);
        this.quantitySpinner.setEnabled(this.enabled);
        MWOrder order = this.orderEntry.getOrder();
        if (order != null) {
            this.accountCombo.setEnabled(order.isNew() ? this.enabled : false);
        } else {
            this.accountCombo.setEnabled(this.enabled);
        }
        updateOrderButtons();
    }

    /**
     * Resolves a chart action through the host; it fails once dispose has cleared tradingContext.
     */
    private UiAction resolveAccessor(ActionDescriptor descriptor) {
        return this.tradingContext.lookupAction(descriptor);
    }

    public final void addCloseAction(ICloseAction action) {
        this.folderTab.getCloseButton().setCloseAction(action);
    }

    /**
     * No-op for the same instrument reference. Otherwise it moves the ticker listener from the old
     * ticker to the new one and passes the ticker to the bid/ask box and positions view. It also
     * reloads the accounts offered for the instrument and resubscribes positions.
     */
    public final void setInstrument(MWInstrument dom) {
        if (this.instrument == dom) {
            return;
        }
        if (this.ticker != null) {
            this.ticker.removePropertyChangeListener(this);
        }
        this.instrument = dom;
        // A null instrument clears the ticket and form. Resubscribing then detaches every
        // position, since none matches a null instrument.
        if (this.instrument == null) {
            this.orderEntry.setOrder((MWOrder)null);
            clearOrderForm();
            subscribePositions();
            updateActionButtons();
            return;
        }
        this.ticker = Ticker.getTicker(dom);
        if (this.ticker != null) {
            this.ticker.addPropertyChangeListener(this);
        }
        this.marketPanel.setTicker(this.ticker);
        this.positionsView.setTicker(this.ticker);
        this.quantitySpinner.setInstrument(dom);
        reloadAccounts();
        // reloadAccounts already does these two calls when it finds an account; repeating them
        // covers the case where no account could be selected.
        subscribePositions();
        updateActionButtons();
    }

    /**
     * Refills the account combo and re-applies a selection. During replay only the replay account
     * is listed. Otherwise the previous selection is kept if still offered, else the first default
     * account, else the first account. Null and replay accounts are skipped.
     */
    final void reloadAccounts() {
        this.updatingTabs = true;
        try {
            Account selected = (Account)this.accountCombo.getSelectedItem();
            this.accountCombo.removeAllItems();
            if (this.replayAccount != null) {
                selected = this.replayAccount;
                this.accountCombo.addItem(selected);
            } else {
                List<Account> accounts = ServiceHome.getAccountsForInstrument(this.instrument);
                if (!accounts.contains(selected)) {
                    selected = null;
                }
                for (Account account : accounts) {
                    if (account == null || account.isReplayAccount()) continue;
                    this.accountCombo.addItem(account);
                }
                // Example: accounts A, B (default), C, with a previous selection no longer in the
                // list, selects B. Without any default, A is selected. An empty list leaves
                // nothing selected and none of the updates below run.
                if (selected == null && !CommonUtils.isEmpty(accounts)) {
                    selected = accounts.get(0);
                    for (Account account : accounts) {
                        if (!account.isDefault()) continue;
                        selected = account;
                        break;
                    }
                }
            }
            if (selected != null) {
                this.accountCombo.setSelectedItem(selected);
                if (this.positionsView != null) {
                    this.positionsView.setAccountId(selected.getAccountID());
                }
                if (this.marketPanel != null) {
                    this.marketPanel.setAccountName(selected.getAccountID());
                }
                // The ticket reloads its own account list before the chosen account is selected in
                // it.
                this.orderEntry.loadAccountsFor();
                this.orderEntry.selectAccount(selected);
                this.subscribePositions();
                this.updateActionButtons();
                this.updatePnl();
            }
        } finally {
            // Cleared in finally so a failed reload does not permanently block selectTab.
            this.updatingTabs = false;
        }
    }

    /**
     * Falls back to the instrument's default account from ServiceHome when the combo has no
     * selection.
     */
    public final Account getSelectedAccount() {
        Account selected = (Account)this.accountCombo.getSelectedItem();
        if (selected != null) {
            return selected;
        }
        return ServiceHome.getDefaultAccountFor(this.instrument);
    }

    /**
     * Same fallback as getSelectedAccount, but returns only the account ID.
     */
    final String getSelectedAccountId() {
        Account selected = (Account)this.accountCombo.getSelectedItem();
        if (selected == null) {
            return ServiceHome.getDefaultAccountIdFor(this.instrument);
        }
        return selected.getAccountID();
    }

    /**
     * Shows the selected account's position and PnL for the instrument, resolved for that
     * account's service type. The position label reads quantity@average price, and the label
     * colors track long, short or flat and gain or loss. Labels are reset to the not-available
     * text when either the instrument or the account is missing.
     */
    final void updatePnl() {
        if (this.disposed) {
            return;
        }
        MWInstrument dom = this.instrument;
        String emptyText = Messages.getString("LBL_NA");
        Account account = getSelectedAccount();
        if (dom != null && account != null) {
            MWInstrument searchDom = dom.getInstrument(account.getServiceType());
            String accountId = getSelectedAccountId();
            int quantity = PositionDirectory.getPosition(searchDom, accountId);
            if (this.positionLabel != null) {
                String displayText = emptyText;
                // Example: a quantity of 3 produces the formatted quantity, then "@", then the
                // average price formatted by the instrument. A quantity of 0 keeps the
                // not-available text with the neutral background.
                if (quantity != 0) {
                    displayText = ComponentFactory.formatQuantity(quantity) + "@" + searchDom.formatValue(PositionDirectory.getAvgPrice(searchDom, accountId));
                }
                if (quantity == 0) {
                    this.positionLabel.setBackground(Colors.POSITION_BG);
                } else if (quantity > 0) {
                    if (ChartDefaults.isCancelledOrders()) {
                        this.positionLabel.setBackground(Colors.ACTION_BUY_BTN_GREEN);
                    } else {
                        this.positionLabel.setBackground(Colors.ACTION_BUY_BTN_BLUE);
                    }
                } else {
                    this.positionLabel.setBackground(Colors.ACTION_SELL_BTN);
                }
                if (!CommonUtils.equal((Object)displayText, (Object)this.positionLabel.getText())) {
                    this.positionLabel.setText(displayText);
                    int textWidth;
                    // A changed, non-empty position text sets the label's preferred width to the
                    // text width plus 6 px, for example 54 + 6 = 60, and relayouts only when that
                    // differs from the current width.
                    if (!CommonUtils.equal((Object)displayText, (Object)emptyText) && (textWidth = UiUtil.awtStringWidth(displayText, this.positionLabel.getFont()) + 6) != this.positionLabel.getWidth()) {
                        this.positionLabel.setPreferredSize(new Dimension(textWidth, this.positionLabel.getPreferredSize().height));
                        revalidate();
                    }
                    this.positionLabel.repaint();
                }
            }
            if (this.pnlLabel == null) return;
            float pnl = PositionDirectory.getPnL(searchDom, accountId);
            String displayText = emptyText;
            // A flat position or zero PnL keeps the not-available text on the neutral background.
            // A negative PnL uses the sell color, and a positive one uses the buy color.
            if (pnl == 0.0f || quantity == 0) {
                this.pnlLabel.setBackground(Colors.PNL_BG);
            } else {
                if (pnl < 0.0f) {
                    this.pnlLabel.setBackground(Colors.ACTION_SELL_BTN);
                } else if (ChartDefaults.isCancelledOrders()) {
                    this.pnlLabel.setBackground(Colors.ACTION_BUY_BTN_GREEN);
                } else {
                    this.pnlLabel.setBackground(Colors.ACTION_BUY_BTN_BLUE);
                }
                displayText = ComponentFactory.formatPnl(pnl);
            }
            // Backgrounds are set on every call, but text and repaint change only when the
            // formatted text differs from what is shown.
            if (!CommonUtils.equal((Object)displayText, (Object)this.pnlLabel.getText())) {
                this.pnlLabel.setText(displayText);
                this.pnlLabel.repaint();
            }
            return;
        }
        if (this.positionLabel != null && !CommonUtils.equal((Object)emptyText, (Object)this.positionLabel.getText())) {
            this.positionLabel.setBackground(Colors.POSITION_BG);
            this.positionLabel.setText(emptyText);
            this.positionLabel.repaint();
        }
        if (this.pnlLabel == null) return;
        if (CommonUtils.equal((Object)emptyText, (Object)this.pnlLabel.getText())) return;
        this.pnlLabel.setBackground(Colors.PNL_BG);
        this.pnlLabel.setText(emptyText);
        this.pnlLabel.repaint();
    }

    @Override
    public final void removeAllOrders() {
    }

    @Override
    public final void removeAllOrders(AbstractService service) {
    }

    /**
     * Each order event for this panel's instrument, matched by reference, refreshes the four
     * action buttons, since cancel-all, flatten, reverse and break-even depend on working orders
     * and positions.
     */
    @Override
    public final void orderCancelled(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderRejected(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderRemoved(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderFilled(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderCreated(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderModified(MWOrder order) {
        if (order.getInstrument() == this.instrument) {
            updateActionButtons();
        }
    }

    @Override
    public final void orderUpdated(MWOrder order) {
    }

    @Override
    public final void orderStatusChanged(String orderId, String status) {
    }

    /**
     * Both callbacks queue their refresh on the event thread rather than running it on the calling
     * thread.
     */
    @Override
    public final void watchListsCleared() {
        SwingUtilities.invokeLater(new PanelRefreshTask(this));
    }

    @Override
    public final void layoutChanged() {
        SwingUtilities.invokeLater(new AccountSelectTask(this));
    }

    @Override
    public final void connectionReset() {
    }

    /**
     * A position that passes isIgnoredPosition gains this panel as a property listener, so its
     * bid/ask changes reach propertyChange and update the PnL.
     */
    @Override
    public final void positionAdded(Position position) {
        if (isIgnoredPosition(position)) {
            return;
        }
        position.addPropertyChangeListener(this);
        scheduleRefresh();
    }

    @Override
    public final void positionRemoved(Position position) {
        if (isIgnoredPosition(position)) {
            return;
        }
        scheduleRefresh();
    }

    /**
     * The panel stops listening to a changed or closed position, and then schedules a refresh on
     * the event thread.
     */
    @Override
    public final void positionChanged(Position position) {
        if (isIgnoredPosition(position)) {
            return;
        }
        position.removePropertyChangeListener(this);
        scheduleRefresh();
    }

    @Override
    public final void positionClosed2(Position position) {
        if (isIgnoredPosition(position)) {
            return;
        }
        position.removePropertyChangeListener(this);
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        SwingUtilities.invokeLater(new PanelRefreshAfterAccountTask(this));
    }

    @Override
    public final void positionSummaryAdded(PositionSummary summary) {
    }

    @Override
    public final void positionSummaryChanged(PositionSummary summary) {
    }

    /**
     * Re-checks every known position against isIgnoredPosition, adding this listener to accepted
     * ones and removing it from the rest. Run after an instrument, account or replay change, it
     * drops positions that no longer apply.
     */
    final void subscribePositions() {
        for (Position position : (List<Position>) PositionDirectory.getAll()) {
            if (isIgnoredPosition(position)) {
                position.removePropertyChangeListener(this);
                continue;
            }
            position.addPropertyChangeListener(this);
        }
    }

    /**
     * Ignores null or closed positions, positions on another instrument (matched by reference) and
     * all positions after dispose. In replay mode it keeps only the selected account's positions;
     * outside replay it drops replay positions.
     */
    private boolean isIgnoredPosition(Position position) {
        if (position == null || this.disposed || position.getInstrument() != this.instrument) {
            return true;
        }
        if (position.isClosed()) {
            return true;
        }
        if (this.replayMode && !CommonUtils.equal((Object)getSelectedAccountId(), (Object)position.getAccountId())) {
            return true;
        }
        return !this.replayMode && position.isReplay();
    }

    /**
     * Switches to the session's replay account, remembering the current selection. Trading stays
     * enabled only if the replay settings allow the account, the user may trade, and the
     * instrument (if any) is available for trading.
     */
    public final void onReplayStarted(ChartPanel2 session) {
        this.replayAccount = session.getReplayAccount();
        this.savedAccount = (Account)this.accountCombo.getSelectedItem();
        this.replayMode = true;
        reloadAccounts();
        if (this.marketPanel != null) {
            this.marketPanel.attachInstrument(session.getInstrument2());
        }
        applyEnabled(session.getReplaySettings().isAccountEnabled() && Entitlements.hasTrade() && (this.instrument == null || ServiceHome.isTradingAvailableFor(this.instrument)));
    }

    /**
     * Leaves replay mode, re-enables trading according to instrument availability alone, and
     * reloads the normal accounts. It then puts back the remembered account, or resubscribes
     * positions when none was remembered.
     */
    public final void onReplayStopped(ChartPanel2 session) {
        this.replayAccount = null;
        this.replayMode = false;
        applyEnabled(this.instrument == null || ServiceHome.isTradingAvailableFor(this.instrument));
        if (this.marketPanel != null) {
            this.marketPanel.detachInstrument(session.getInstrument2());
        }
        reloadAccounts();
        if (this.savedAccount != null) {
            this.accountCombo.setSelectedItem(this.savedAccount);
        } else {
            subscribePositions();
        }
    }

    // Submits the edited order, creating any new stop or limit child orders first.
    static void applyOrderChanges(TradePanel panel) {
        MWOrder order = panel.orderEntry.getOrder();
        if (order != null) {
            // The existing children are captured before applyToOrder so the code can tell
            // afterwards whether the form replaced or added a stop or limit order.
            MWOrder existingTrailingStop = order.getStopTrailOrder();
            MWOrder existingLimit = order.getLimitOrder();
            panel.orderEntry.applyToOrder();
            MWOrder trailingStop = order.getStopTrailOrder();
            MWOrder limitOrder = order.getLimitOrder();
            // createOrder is called for every non-null child after the form is applied, whether it
            // was just added or was already there.
            if (trailingStop != null) {
                OrderDirectory.createOrder(trailingStop);
            }
            if (limitOrder != null) {
                OrderDirectory.createOrder(limitOrder);
            }
            // The order is sent when the parent itself changed, when a child was added, removed or
            // replaced (compared by reference), or when an unchanged child was adjusted. Example:
            // adding a limit where none existed makes existingLimit null and limitOrder non-null,
            // so adjusted becomes true.
            boolean adjusted = order.isAdjusted();
            if (!adjusted) {
                if (existingTrailingStop == trailingStop && existingLimit == limitOrder) {
                    if (trailingStop != null && trailingStop.isAdjusted()) {
                        adjusted = true;
                    } else if (limitOrder != null && limitOrder.isAdjusted()) {
                        adjusted = true;
                    }
                } else {
                    adjusted = true;
                }
            }
            // New orders are always sent. The form is locked and the wait cursor
            // (Cursor.WAIT_CURSOR, 3) shown until submitOrderChanges restores them in its finally
            // block.
            if (adjusted || order.isNew()) {
                panel.clearOrderForm();
                panel.setCursor(Cursor.getPredefinedCursor(3));
                Context.submitTask(() -> panel.submitOrderChanges(order, existingTrailingStop, existingLimit, trailingStop, limitOrder));
            }
        }
    }

    // Cancels a working order, or discards a new or edited one.
    static void cancelOrDiscardOrder(TradePanel panel) {
        MWOrder order = panel.orderEntry.getOrder();
        if (order != null) {
            panel.clearOrderForm();
            panel.setCursor(Cursor.getPredefinedCursor(3));
            // The cancel action is the default; a new or locally adjusted order uses the discard
            // action instead. The resolved action must be an OrderPositionAction, and it receives
            // the order ID and a done callback before reset is called on it.
            OrderPositionAction action = (OrderPositionAction) panel.resolveAccessor(ChartActions.CANCEL_ORDER);
            if (order.isNew() || order.isAdjusted()) {
                action = (OrderPositionAction) panel.resolveAccessor(ChartActions.DISCARD_ORDER);
            }
            action.setOrderId(order.getOrderId());
            action.setCallback(new OrderActionDoneListener(panel));
            action.reset();
        }
    }

    /**
     * Static entry point that forwards to the private selectTab, with the same index rules.
     */
    static void showTab(TradePanel panel, int index) {
        panel.selectTab(index);
    }

    /**
     * Does nothing without an instrument or with a zero quantity. Otherwise it submits a buy
     * market order for the selected account, using the instrument's default time in force and the
     * chart's getInstrument2 value.
     */
    static void buyMarket(TradePanel panel) {
        int quantity;
        if (panel.instrument != null && (quantity = panel.quantitySpinner.getQuantity()) != 0) {
            panel.submitOrder(OrderDirectory.createMarketOrder(panel.getSelectedAccountId(), panel.instrument,
                    Enums.OrderAction.BUY, panel.instrument.getDefaultTIF(), quantity,
                    panel.tradingContext.getChartPanel().getInstrument2()));
        }
    }

    /**
     * Mirror of buyMarket with the SELL action; the same zero-quantity and missing-instrument
     * checks apply.
     */
    static void sellMarket(TradePanel panel) {
        int quantity;
        if (panel.instrument != null && (quantity = panel.quantitySpinner.getQuantity()) != 0) {
            panel.submitOrder(OrderDirectory.createMarketOrder(panel.getSelectedAccountId(), panel.instrument,
                    Enums.OrderAction.SELL, panel.instrument.getDefaultTIF(), quantity,
                    panel.tradingContext.getChartPanel().getInstrument2()));
        }
    }
}
