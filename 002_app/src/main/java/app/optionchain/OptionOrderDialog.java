/*
 * Builds the dialog for entering an option order of one or more legs on the owning chain panel's
 * underlying. The constructor calls onBeforeClose first. That call creates every component and the
 * first leg from the given order, which updateTickers and layoutLegs then read.
 * buildStrategyOrders expands the first leg into the legs of the strategy selected in its strategy
 * box. It looks up strikes, expiry dates and matching options through getService and the
 * per-expiry cache in findOption, then swaps in new leg panels. submitOrders registers each leg's
 * order, locks the controls and queues one placement task for all legs. The ticker table mirrors
 * legRows, with the underlying first.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Option order dialog - supports single option order entry as well as many multileg option strategies.
 */
public final class OptionOrderDialog extends BaseDialog {

    /**
     * Chain panel that supplies the underlying symbol and instrument and tells whether the options
     * are on a future; every strike, expiry and option lookup here goes through it.
     */
    OptionChainPanel2 owner;
    /**
     * Order passed in. It becomes the first leg, and its account is the fallback when the account
     * combo has no selection.
     */
    MWOrder order;
    /**
     * Option lists keyed by boxed expiry time and filled lazily by findOption. A failed lookup
     * stores nothing, so the next call for that expiry asks the service again.
     */
    private Map optionsCache = new HashMap();
    /**
     * One panel per leg in display order. Index 0 keeps the editable strategy, order type and TIF
     * controls, and its order seeds buildStrategyOrders; updateTickers and submitOrders walk the
     * list in this order.
     */
    List<OptionOrderPanel> legRows = new ArrayList();
    private OwnerHolder rowHelper;
    /**
     * Ticker table showing the underlying followed by each leg. It is created in onBeforeClose and
     * set to null when the dialog is disposed.
     */
    private GenericInstrumentTable orderTableModel;
    private JButton submitButton;
    private JButton closeButton;

    private JPanel tablePanel;
    private JPanel accountPanel;
    private JPanel legsPanel;
    private JPanel buttonPanel;
    JComboBox accountCombo;
    /**
     * When selected, layoutLegs shows editable side and type controls on every leg instead of
     * labels.
     */
    JCheckBox customCheckBox;
    boolean busy = false;

    /**
     * Call order matters here: onBeforeClose must run before updateTickers, because it creates
     * orderTableModel, all panels and the first leg that the rest of the constructor uses.
     */
    public OptionOrderDialog(OptionChainPanel2 owner, MWOrder order) {
        super(owner);
        this.owner = owner;
        this.order = order;
        setTitle(Messages.getString("TITLE_OPTIONS_ORDER", this.owner.getUnderlyingSymbol()));
        onBeforeClose();
        updateTickers();

        // Clears whatever the base dialog placed in contentPanel before the rows below are added.
        contentPanel.removeAll();

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.top = gc.insets.bottom = gc.insets.right = gc.insets.left = 0;

        contentPanel.add(tablePanel, gc);

        gc.gridy++;
        gc.insets.left = 10;
        gc.insets.top = 5;
        gc.fill = GridBagConstraints.BOTH;

        contentPanel.add(accountPanel, gc);

        // gridy is advanced twice around layoutLegs. The legs panel therefore lands in row 3 and
        // the buttons in row 4, after the table in row 0 and the account row in row 1.
        gc.gridy++;
        // Fills legsPanel with the header and the single first leg before the panel itself is
        // added to the content.
        layoutLegs();

        gc.gridy++;
        gc.insets.left = 15;
        gc.insets.top = 5;
        gc.fill = GridBagConstraints.BOTH;

        contentPanel.add(legsPanel, gc);

        gc.gridy++;
        contentPanel.add(buttonPanel, gc);

        // Sizes the dialog to the finished rows before centering it on the owner.
        pack();
        UiUtil.centerOnWindow(owner, this);
    }

    @Override
    public final void onDisposed() {
        // Base disposal runs first; then the ticker rows are cleared and the model dropped so the
        // reference is not kept after disposal.
        super.onDisposed();
        if (orderTableModel != null) {
            orderTableModel.clear();
            orderTableModel = null;
        }
    }

    @Override
    protected final void onBeforeClose() {
        // Picks the quote columns. With tick data for the order's instrument, the table shows bid
        // and ask sizes plus last price; otherwise it shows bid, ask and spread.
        if (com.melsanex.platform.service.ServiceHome.supportsTickData(order.getInstrument())) {
            orderTableModel = new GenericInstrumentTable(new ColumnConfig[]{InstrumentColumns.ORDER_TICKET_SYMBOL, QuoteColumns.POSITION,
                    QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE});
        } else {
            orderTableModel = new GenericInstrumentTable(new ColumnConfig[]{InstrumentColumns.ORDER_TICKET_SYMBOL, QuoteColumns.POSITION,
                    QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD});
        }
        JTable table = ComponentFactory.createTable((DomTableModel) orderTableModel, (SafeRowSorter) null);
        table.setRowSelectionAllowed(false);
        orderTableModel.attachTable(table);

        tablePanel = new JPanel(new BorderLayout());
        tablePanel.setOpaque(false);
        // The header is added by hand because a JTable only shows its header on its own inside a
        // scroll pane, and this table sits directly in the panel.
        tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
        tablePanel.add(table, BorderLayout.CENTER);
        tablePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));

        accountPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        accountPanel.setOpaque(false);

        accountCombo = ComponentFactory.createComboBox();
        // Accounts are loaded before the item listener is attached further down, so filling the
        // combo does not fire AccountSelectionListener.
        loadAccounts();

        customCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_CUSTOM"), false);

        accountPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_ACCOUNT")));
        accountPanel.add(accountCombo);
        accountPanel.add(customCheckBox);

        legsPanel = new JPanel(new GridBagLayout());
        legsPanel.setOpaque(false);
        rowHelper = new OwnerHolder(this);
        // The dialog starts with a single leg using the SINGLE strategy and wrapping the given
        // order.
        legRows.add(new OptionOrderPanel(this, 0, Enums.OptionStrategy.SINGLE, order));

        Insets insets = new Insets(2, 8, 2, 8);
        submitButton = ComponentFactory.createButton(Messages.getString("BTN_SUBMIT"));
        submitButton.setFont(FontDefaults.getButtonFont());
        submitButton.setMargin(insets);
        submitButton.addActionListener(new OwnerRefreshListener(this));
        closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
        closeButton.setMargin(insets);
        closeButton.addActionListener(new OwnerCloseListener(this));
        accountCombo.addItemListener(new AccountSelectionListener(this));
        customCheckBox.addChangeListener(new ShowOptionsChangeListener(this));

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        buttonPanel.add(submitButton);
        buttonPanel.add(closeButton);
    }

    /**
     * Fills the account combo. It prefers accounts for the underlying's option type and keeps the
     * current selection when that account is still offered.
     */
    private void loadAccounts() {
        List<Account> accounts = ServiceHome.getAllAccounts();
        if (owner != null && owner.getUnderlyingInstrument2() != null) {
            try {
                // A failing lookup is ignored and leaves the list of all accounts in place.
                accounts = ServiceHome.getAccountsForType(owner.getUnderlyingInstrument2().getType().getOptionType());
            } catch (Exception ex) {
                // Ignore
            }
            // An empty type-specific list also falls back to all accounts, so the combo is not
            // left empty while any account exists.
            if (CommonUtils.isEmpty(accounts)) {
                accounts = ServiceHome.getAllAccounts();
            }
        }

        // On the first call the combo is still empty, so current is null and the order's account
        // is selected. Later calls keep the user's choice if it is still in the new list.
        Account current = (Account) accountCombo.getSelectedItem();
        if (current == null || !accounts.contains(current)) {
            current = order.getAccount();
        }

        accountCombo.removeAllItems();
        for (Account acct : accounts) {
            accountCombo.addItem(acct);
        }
        accountCombo.setSelectedItem(current);

    }

    /**
     * Turns every control on or off, including each leg's editors. Each leg control is checked for
     * null, so a leg lacking one control is skipped for that control only.
     */
    final void setControlsEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        closeButton.setEnabled(enabled);

        accountCombo.setEnabled(enabled);
        customCheckBox.setEnabled(enabled);

        for (Iterator it = legRows.iterator(); it.hasNext(); ) {
            OptionOrderPanel panel = (OptionOrderPanel) it.next();
            boolean enable = enabled;

            if (panel.strategyBox != null) {
                panel.strategyBox.setEnabled(enable);
            }
            if (panel.actionBox != null) {
                panel.actionBox.setEnabled(enable);
            }
            if (panel.quantityModel != null) {
                panel.quantityModel.setEnabled(enable);
            }
            if (panel.expiryBox != null) {
                panel.expiryBox.setEnabled(enable);
            }
            if (panel.strikeBox != null) {
                panel.strikeBox.setEnabled(enable);
            }
            if (panel.optionTypeBox != null) {
                panel.optionTypeBox.setEnabled(enable);
            }
            if (panel.priceSpinner != null) {
                panel.priceSpinner.setEnabled(enable);
            }
            if (panel.orderTypeBox != null) {
                panel.orderTypeBox.setEnabled(enable);
            }
            if (panel.tifBox != null) {
                panel.tifBox.setEnabled(enable);
            }

        }
    }

    /**
     * Rebuilds the ticker rows: row 0 is the underlying and row i+1 is leg i. It must be called
     * again after legRows changes so the table matches the legs.
     */
    final void updateTickers() {
        List rows = new ArrayList();

        MWInstrument inst = owner.getUnderlyingInstrument2();
        Ticker ticker = Ticker.getTicker(inst);
        rows.add(ticker);
        for (Iterator it = legRows.iterator(); it.hasNext(); ) {
            OptionOrderPanel legRow = (OptionOrderPanel) it.next();
            inst = legRow.order.getInstrument();
            ticker = Ticker.getTicker(inst);
            rows.add(ticker);
        }
        orderTableModel.setRows(rows);
    }

    /**
     * Registers every leg's order with OrderDirectory, then places them all in one queued task.
     */
    final void submitOrders() {
        java.util.List orders = new ArrayList();
        for (Iterator it = legRows.iterator(); it.hasNext(); ) {
            OptionOrderPanel legRow = (OptionOrderPanel) it.next();
            orders.add(legRow.order);
            // A leg with no TIF is set to DAY before registration.
            if (legRow.order.getTif() == null) {
                legRow.order.setTif(Enums.TIF.DAY);
            }
            OrderDirectory.createOrder(legRow.order);
        }
        // The empty check follows the loop. With no legs nothing is registered, and the controls
        // stay enabled.
        if (CommonUtils.isEmpty(orders)) {
            return;
        }

        // Controls are disabled and the wait cursor is set before queuing the task; this method
        // does not re-enable them.
        setControlsEnabled(false);
        ComponentFactory.setCursor(contentPanel, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Context.getTaskQueue().submitTask(new OrderPlacementTask(this, orders));
    }

    /**
     * Replaces all legs with those of the first leg's selected strategy. Every added leg is a
     * market order with defaults applied, and TIF and quantity are copied from the first leg
     * unless noted. Any exception, including a missing option, is printed and leaves the current
     * legs unchanged, because legRows is only replaced at the end.
     */
    final void buildStrategyOrders() {
        try {
            if (CommonUtils.isEmpty(legRows)) {
                return;
            }
            List orders = new ArrayList();

            // The first leg's order is kept as leg 0 of the new set.
            OptionOrderPanel firstLeg = legRows.get(0);
            orders.add(firstLeg.order);
            Enums.OptionStrategy strategy = (Enums.OptionStrategy) firstLeg.strategyBox.getSelectedItem();

            MWOrder order = firstLeg.order;
            MWInstrument inst = order.getInstrument();

            MWInstrument underlying = owner.getUnderlyingInstrument2();
            String symbol = owner.getUnderlyingSymbol();

            AbstractService service = getService();

            Enums.InstrumentType typeFilter = underlying.getInstrumentType().getOptionType();

            // Strikes are fetched for the first leg's expiry. If there are no strikes or no expiry
            // dates, the method returns before anything changes.
            List strikes = service.findOptionStrikePrices(symbol, typeFilter, null, inst.getExpiryTime());
            if (CommonUtils.isEmpty(strikes)) {
                return;
            }

            List dates = service.findOptionExpireDates(symbol, typeFilter, null);
            if (CommonUtils.isEmpty(dates)) {
                return;
            }

            // Position of the first leg's strike among the strikes. For strikes [95, 100, 105] and
            // a leg at 100 the index is 1; a strike not in the list gives index 0.
            int strikeIdx = strikes.indexOf(inst.getStrikePrice());
            strikeIdx = strikeIdx < 0 ? 0 : strikeIdx;
            // First expiry date that has not passed yet (or the last one)
            long nearestExpiry = (Long) dates.get(0);
            // Example: with dates [d0, d1, d2] where only d2 is after now, the loop reads d1 and
            // then d2 and stops with d2. If every date has passed, it stops at d2 when the index
            // reaches the list size.
            int expiryIdx = 1;
            while (nearestExpiry < System.currentTimeMillis()) {
                if (expiryIdx >= dates.size()) {
                    break;
                }
                nearestExpiry = (Long) dates.get(expiryIdx++);
            }

            double strike = (Double) strikes.get(0);
            long farExpiry;

            MWInstrument optionInst;

            MWOrder optionOrder;

            // expiryIdx is reset to the first leg's expiry position in dates, or 0 if it is
            // absent; only nearestExpiry survives from the loop above.
            expiryIdx = dates.indexOf(inst.getExpiryTime());
            expiryIdx = expiryIdx < 0 ? 0 : expiryIdx;
            // SINGLE adds nothing, so choosing it collapses the legs to the first one.
            switch (strategy) {
                case SINGLE:
                    break;

                case STRADDLE:
                    // STRADDLE adds the opposite option type at the same strike and expiry, with
                    // the same action.
                    optionInst = findOption(inst.getOptionType().reverse(), inst.getStrikePrice().doubleValue(), inst.getExpiryTime());
                    // When no matching option is found, the build stops with an exception and the
                    // current legs stay. Every findOption call below does the same.
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }

                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case STRANGLE:
                    // STRANGLE adds the opposite type at the previous strike entry. The index is
                    // raised to at least 1 so that entry exists: a leg at index 0 uses strikes[0],
                    // and a leg at index 2 uses strikes[1].
                    strikeIdx = strikeIdx <= 0 ? 1 : strikeIdx;
                    optionInst = findOption(inst.getOptionType().reverse(), (Double) strikes.get(strikeIdx - 1), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }

                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case VERTICAL:
                    // VERTICAL adds the same type at the next strike with the opposite action. The
                    // index is clamped so idx+1 stays in range: with 5 strikes and the leg at
                    // index 4, idx becomes 3 and strikes[4] is used.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 1), inst.getExpiryTime()); // Short
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case VERTICAL_ROLL:
                    // VERTICAL_ROLL first adds the same next-strike, opposite-action leg as
                    // VERTICAL at the first leg's expiry.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    strike = (Double) strikes.get(strikeIdx + 1);
                    optionInst = findOption(inst.getOptionType(), strike, inst.getExpiryTime()); // Short
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    // Then it moves to the date one position earlier in dates, clamped to the
                    // first entry.
                    expiryIdx = expiryIdx - 1;
                    expiryIdx = expiryIdx < 0 ? 0 : expiryIdx;
                    farExpiry = (Long) dates.get(expiryIdx);
                    strikes = service.findOptionStrikePrices(symbol, typeFilter, null, farExpiry);
                    if (CommonUtils.isEmpty(strikes)) {
                        // With no strikes for that date, the switch ends and only the two legs
                        // built so far remain.
                        break;
                    }
                    strike = (Double) strikes.get(0);
                    // Takes the first strike at or above the first leg's strike, or the first
                    // entry when none qualifies.
                    for (Iterator it = strikes.iterator(); it.hasNext(); ) {
                        double s = (Double) it.next();
                        if (s >= inst.getStrikePrice()) {
                            strike = s;
                            break;
                        }
                    }
                    strikeIdx = strikes.indexOf(strike);
                    optionInst = findOption(inst.getOptionType(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    // The last leg uses the next strike entry, clamped to the last one, with the
                    // first leg's own action.
                    strikeIdx = strikeIdx + 1;
                    strikeIdx = strikeIdx >= strikes.size() ? strikes.size() - 1 : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx), farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case BACK_RATIO:
                    // BACK_RATIO picks the same next strike as VERTICAL with the opposite action,
                    // at twice the quantity.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 1), inst.getExpiryTime()); // Short
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    // Shifting left by one doubles the quantity: 3 becomes 6.
                    optionOrder.setQuantity(order.getQuantity() << 1);
                    orders.add(optionOrder);
                    break;

                case DIAGONAL:
                    // DIAGONAL uses the same type and the opposite action, at the nearest
                    // unexpired date and the first strike strictly above the leg's. If no strike
                    // is higher, the lowest strike of the new list is used.
                    farExpiry = nearestExpiry;
                    strikes = service.findOptionStrikePrices(symbol, typeFilter, null, farExpiry);
                    // If the nearest date has no strikes, the switch ends and only the first leg
                    // remains.
                    if (CommonUtils.isEmpty(strikes)) {
                        break;
                    }
                    strike = (Double) strikes.get(0);
                    for (Iterator it = strikes.iterator(); it.hasNext(); ) {
                        double s = (Double) it.next();
                        if (s > inst.getStrikePrice()) {
                            strike = s;
                            break;
                        }
                    }
                    optionInst = findOption(inst.getOptionType(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case CALENDAR:
                    // CALENDAR takes the same type and opposite action at the nearest unexpired
                    // date. It uses the first strike at or above the leg's strike, or the first
                    // entry when none qualifies; with no strikes only the first leg remains.
                    farExpiry = nearestExpiry;
                    strikes = service.findOptionStrikePrices(symbol, typeFilter, null, farExpiry);
                    if (CommonUtils.isEmpty(strikes)) {
                        break;
                    }
                    strike = (Double) strikes.get(0);
                    for (Iterator it = strikes.iterator(); it.hasNext(); ) {
                        double s = (Double) it.next();
                        if (s >= inst.getStrikePrice()) {
                            strike = s;
                            break;
                        }
                    }
                    optionInst = findOption(inst.getOptionType(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case BUTTERFLY:
                    // BUTTERFLY adds the next strike with the opposite action, taking TIF and
                    // quantity from the order's adjusted values and doubling the quantity.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 1), inst.getExpiryTime()); // Short for 2x
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getAdjustedTif());
                    optionOrder.setQuantity(order.getAdjustedQuantity() << 1);
                    orders.add(optionOrder);

                    // The third leg clamps the index so idx+2 is in range and keeps the first
                    // leg's action. For 10 strikes and a leg at index 3, the legs use strikes[4]
                    // and strikes[5].
                    strikeIdx = (strikeIdx + 2) >= strikes.size() ? (strikes.size() - 3) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 2), inst.getExpiryTime()); // Long
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case CONDOR:
                    // CONDOR uses the next three strike entries. The first two take the opposite
                    // action, with the first of them using adjusted TIF and quantity; the last
                    // takes the first leg's action. Each step clamps the index so idx+n stays in
                    // range.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 1), inst.getExpiryTime()); // Short
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getAdjustedTif());
                    optionOrder.setQuantity(order.getAdjustedQuantity());
                    orders.add(optionOrder);

                    strikeIdx = (strikeIdx + 2) >= strikes.size() ? (strikes.size() - 3) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 2), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    strikeIdx = (strikeIdx + 3) >= strikes.size() ? (strikes.size() - 4) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 3), inst.getExpiryTime()); // Long
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case IRON_CONDOR:
                    // IRON_CONDOR adds the same type at idx+1 with the opposite action. The
                    // opposite type follows at idx+2 with the same action and at idx+3 with the
                    // opposite action, each index clamped as in CONDOR.
                    strikeIdx = (strikeIdx + 1) >= strikes.size() ? (strikes.size() - 2) : strikeIdx;
                    optionInst = findOption(inst.getOptionType(), (Double) strikes.get(strikeIdx + 1), inst.getExpiryTime()); // Short
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    strikeIdx = (strikeIdx + 2) >= strikes.size() ? (strikes.size() - 3) : strikeIdx;
                    optionInst = findOption(inst.getOptionType().reverse(), (Double) strikes.get(strikeIdx + 2), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    strikeIdx = (strikeIdx + 3) >= strikes.size() ? (strikes.size() - 4) : strikeIdx;
                    optionInst = findOption(inst.getOptionType().reverse(), (Double) strikes.get(strikeIdx + 3), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case DOUBLE_DIAGONAL:
                    // DOUBLE_DIAGONAL raises the index to at least 3 so strikes[idx-3] exists. The
                    // opposite type at that strike is added with the same action at the first
                    // leg's expiry.
                    strikeIdx = strikeIdx < 3 ? 3 : strikeIdx;
                    optionInst = findOption(inst.getOptionType().reverse(), (Double) strikes.get(strikeIdx - 3), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    expiryIdx = expiryIdx - 1;
                    expiryIdx = expiryIdx < 0 ? 0 : expiryIdx;
                    farExpiry = (Long) dates.get(expiryIdx);
                    // The target strike is read from the first expiry's list before strikes is
                    // replaced by the earlier date's list below.
                    double targetStrike = (Double) strikes.get(strikeIdx - 1); // Short
                    strikes = service.findOptionStrikePrices(symbol, typeFilter, null, farExpiry);
                    if (CommonUtils.isEmpty(strikes)) {
                        break;
                    }
                    strike = (Double) strikes.get(0);
                    for (Iterator it = strikes.iterator(); it.hasNext(); ) {
                        double s = (Double) it.next();
                        // Takes the first strike at or above the target in the new list, or its
                        // first entry when none qualifies.
                        if (s >= targetStrike) {
                            strike = s;
                            break;
                        }
                    }
                    strikeIdx = strikes.indexOf(strike);
                    optionInst = findOption(inst.getOptionType(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    // The last leg is the opposite type one entry lower in the new list, clamped
                    // to 0, with the opposite action.
                    strikeIdx = strikeIdx - 1;
                    strikeIdx = strikeIdx < 0 ? 0 : strikeIdx;
                    optionInst = findOption(inst.getOptionType().reverse(), (Double) strikes.get(strikeIdx), farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case DOUBLE_CALENDAR:
                    // DOUBLE_CALENDAR adds the opposite type at the first leg's strike and expiry
                    // with the same action. It then adds both types with the opposite action at
                    // the earlier date, at the first strike there at or above the leg's.
                    optionInst = findOption(inst.getOptionType().reverse(), inst.getStrikePrice().doubleValue(), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    expiryIdx = expiryIdx - 1;
                    expiryIdx = expiryIdx < 0 ? 0 : expiryIdx;
                    farExpiry = (Long) dates.get(expiryIdx);
                    strikes = service.findOptionStrikePrices(symbol, typeFilter, null, farExpiry);
                    if (CommonUtils.isEmpty(strikes)) {
                        break;
                    }
                    strike = (Double) strikes.get(0);
                    for (Iterator it = strikes.iterator(); it.hasNext(); ) {
                        double s = (Double) it.next();
                        if (s >= inst.getStrikePrice()) {
                            strike = s;
                            break;
                        }
                    }
                    strikeIdx = strikes.indexOf(strike);
                    optionInst = findOption(inst.getOptionType(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);

                    optionInst = findOption(inst.getOptionType().reverse(), strike, farExpiry);
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;

                case SYNTHETIC:
                    // SYNTHETIC adds the opposite type at the same strike and expiry with the
                    // opposite action.
                    optionInst = findOption(inst.getOptionType().reverse(), inst.getStrikePrice().doubleValue(), inst.getExpiryTime());
                    if (optionInst == null) {
                        throw new IllegalStateException("Option not found");
                    }
                    optionOrder = new MWOrder(order.getAccountID(), optionInst, order.getAction().reverse(), Enums.OrderType.MKT);
                    optionOrder.setFromDefaults();
                    optionOrder.setTif(order.getTif());
                    optionOrder.setQuantity(order.getQuantity());
                    orders.add(optionOrder);
                    break;
            }

            List newRows = new ArrayList();
            for (int i = 0; i < orders.size(); i++) {
                // Each order gets a new panel whose legIndex is its position. Panel 0 wraps the
                // same order object as the old first leg.
                OptionOrderPanel leg = new OptionOrderPanel(this, i, strategy, (MWOrder) orders.get(i));
                newRows.add(leg);
            }
            // Old legs from index 1 on are destroyed; index 0 is skipped because its order is
            // reused in the new set.
            for (int i = 1; i < legRows.size(); i++)
                legRows.get(i).order.destroy();
            legRows = newRows;
            // The grid, ticker rows and dialog size are refreshed in that order after the swap.
            layoutLegs();
            updateTickers();
            pack();
        } catch (Exception ex) {
            // Any failure, such as a null service or an option not found, is only printed, and the
            // dialog keeps its previous legs.
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the legs grid: a header row at gridy 0, then one row per leg. Editable controls or
     * plain labels are chosen per cell.
     */
    final void layoutLegs() {
        GridBagConstraints glc = new GridBagConstraints();
        glc.gridy = 0;
        glc.gridx = 0;
        glc.gridwidth = 1;
        glc.fill = GridBagConstraints.BOTH;
        glc.weightx = 0;
        glc.weighty = 0;
        glc.insets.bottom = 0;

        // Clearing first is required because this runs again after every strategy rebuild; without
        // it, old cells would stay in the grid.
        legsPanel.removeAll();

        glc.gridx = 0;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_SPREAD"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_SIDE"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_QTY"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_EXP"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_STRIKE"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_TYPE"), SwingConstants.LEADING, 0), glc);
        // The price header appears when there are no legs, or when the first leg's order type is
        // LMT or STP.
        if (CommonUtils.isEmpty(rowHelper.owner.legRows)) {
            glc.gridx++;
            legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_PRICE"), SwingConstants.LEADING, 0), glc);
        } else {
            OptionOrderPanel firsLeg = rowHelper.owner.legRows.get(0);
            Enums.OrderType type = (Enums.OrderType) firsLeg.orderTypeBox.getSelectedItem();
            if (CommonUtils.isOneOf(type, new Object[]{Enums.OrderType.LMT, Enums.OrderType.STP})) {
                glc.gridx++;
                legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_PRICE"), SwingConstants.LEADING, 0), glc);
            }
        }
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_ORDER_TYPE"), SwingConstants.LEADING, 0), glc);
        glc.gridx++;
        legsPanel.add(rowHelper.owner.createLabel(Messages.getString("LBL_TIF_SHORT"), SwingConstants.LEADING, 0), glc);

        for (Iterator it = legRows.iterator(); it.hasNext(); ) {
            OptionOrderPanel panel = (OptionOrderPanel) it.next();
            glc.gridy++;
            glc.gridx = 0;
            // Leg 0 always gets editors. Other legs get editors for side and type only in custom
            // mode, and for quantity, expiry and strike also when the strategy allows changing
            // them for that leg index.
            boolean first = panel.legIndex == 0;
            boolean custom = panel.dialog.customCheckBox.isSelected();

            glc.gridx = 0;
            legsPanel.add(first ? panel.strategyBox : createLabel("", SwingConstants.LEADING, 0), glc);
            glc.gridx++;
            legsPanel.add(first || custom ? panel.actionBox : panel.actionLabel, glc);
            glc.gridx++;
            legsPanel.add(first || custom || panel.strategy.modifyQty(panel.legIndex) ? panel.quantityModel : panel.quantityLabel, glc);
            glc.gridx++;
            legsPanel.add(first || custom || panel.strategy.modifyExpireDate(panel.legIndex) ? panel.expiryBox : panel.expiryLabel, glc);
            glc.gridx++;
            legsPanel.add(first || custom || panel.strategy.modifyStrike(panel.legIndex) ? panel.strikeBox : panel.strikeLabel, glc);
            glc.gridx++;
            legsPanel.add(first || custom ? panel.optionTypeBox : panel.optionTypeLabel, glc);
            Enums.OrderType type = (Enums.OrderType) panel.orderTypeBox.getSelectedItem();
            // The price cell depends on each leg's own order type, while the header depends on leg
            // 0's type. Only leg 0 gets the spinner; other legs get a blank label.
            switch (type) {
                case LMT:
                case STP:
                    glc.gridx++;
                    legsPanel.add(first ? panel.priceSpinner : createLabel("", SwingConstants.LEADING, 0), glc);
                    break;
            }
            glc.gridx++;
            // Order type and TIF can only be edited on the first leg.
            legsPanel.add(first ? panel.orderTypeBox : createLabel("", SwingConstants.LEADING, 0), glc);
            glc.gridx++;
            legsPanel.add(first ? panel.tifBox : createLabel("", SwingConstants.LEADING, 0), glc);
        }
    }

    /**
     * Makes a themed, transparent label. A positive space adds a 4-pixel top and bottom border
     * plus that gap on the right for TRAILING and on the left otherwise; space 0, as used in this
     * class, adds no border.
     */
    static JLabel createLabel(String str, int align, int space) {
        JLabel lbl = new JLabel(str, align);
        lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        lbl.setFont(FontDefaults.getLabelFont());
        lbl.setOpaque(false);

        if (space > 0) {
            if (align == SwingConstants.TRAILING) {
                lbl.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, space));
            } else {
                lbl.setBorder(BorderFactory.createEmptyBorder(4, space, 4, 0));
            }
        }
        return lbl;
    }

    /**
     * Resolves the data service from the selected account, or the order's account when none is
     * selected. It falls back to the provider for the underlying and returns null when neither is
     * found; the result is that service's real-time connection.
     */
    final AbstractService getService() {
        Account account = (Account) accountCombo.getSelectedItem();
        if (account == null) {
            account = order.getAccount();
        }
        com.melsanex.platform.service.ServiceInstance svc = com.melsanex.platform.service.ServiceHome.getServiceForAccount(account);
        if (svc == null) {
            svc = com.melsanex.platform.service.ServiceHome.getProviderFor(owner.getUnderlyingInstrument2());
        }
        if (svc == null) {
            return null;
        }
        AbstractService service = svc.getRealTimeConnection();
        return service;
    }

    /**
     * Returns the option of the given type, strike and expiry, or null. The option list for each
     * expiry time is fetched once and cached.
     */
    final MWInstrument findOption(Enums.OptionType type, double strike, long expiryTime) {
        List options = (List) optionsCache.get(expiryTime);
        MWInstrument underlying = owner.getUnderlyingInstrument2();
        if (options == null) {
            AbstractService service = getService();
            try {
                // A null service or a failed call is caught and printed, leaving options null, so
                // the method returns null below.
                options = service.findOptions(owner.getUnderlyingSymbol(), underlying.getInstrumentType().getOptionType(), null, null, expiryTime, null, false);
                optionsCache.put(expiryTime, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (CommonUtils.isEmpty(options)) {
            return null;
        }
        // Both sides are rounded to 6 decimals so floating noise does not block a match; for
        // example, 102.50000000001 and 102.5 compare equal.
        strike = CommonUtils.round(strike, 6);

        // For options on futures the target is a month key, otherwise a day key. A candidate
        // matches when its month key equals it for futures, or when its day key equals it.
        long expiry = owner.isOptionsOnFuture() ? CommonUtils.getMonthKey(expiryTime) : CommonUtils.getDayKey(expiryTime);
        for (Iterator it = options.iterator(); it.hasNext(); ) {
            MWInstrument option = (MWInstrument) it.next();
            if (option.isOption() && type == option.getOptionType() && CommonUtils.round(CommonUtils.toDouble(option.getStrikePrice()), 6) == strike) {
                expiryTime = option.getExpiryTime();
                if (owner.isOptionsOnFuture() && CommonUtils.getMonthKey(expiryTime) == expiry) {
                    return option;
                }
                if (CommonUtils.getDayKey(expiryTime) == expiry) {
                    return option;
                }
            }
        }

        return null;
    }

}
