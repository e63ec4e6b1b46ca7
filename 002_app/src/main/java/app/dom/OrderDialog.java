/*
 * A Swing dialog for creating, submitting, modifying or cancelling one order; the order itself
 * lives in the embedded order ticket panel. The constructor stores the order in that panel, then
 * builds every widget through onBeforeClose, which wires small listener classes that call back
 * into this dialog's package-private methods. Without an order, the dialog shows a symbol search
 * box; choosing an instrument there creates a default market buy order. Submit and cancel both
 * lock the buttons and show a wait cursor, and the completion paths restore them through
 * refreshModifyButton.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import app.order.actions.OpenTickerInfoAction;
import app.ui.action.CopyInstrumentAction;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;
import app.ui.QuickSearchBox;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class OrderDialog extends BaseDialog implements InstrumentReceiver {
    private QuickSearchBox symbolSelector;
    private JPanel symbolPanel;
    private boolean closing = false;
    /**
     * Holds the order being edited; getOrder reads from it, and the listeners in this package
     * reach it directly.
     */
    OrderTicketPanel orderEditor = new OrderTicketPanel();
    private JButton modifyButton, cancelOrderButton, presetsButton;
    private JPanel buttonPanel;
    /**
     * Presets menu model, package-visible so the instrument listener can retarget it to a new
     * ticker.
     */
    OpenTickerInfoAction presetMenuModel;

    public OrderDialog(Container win, MWOrder order) {
        super(win);
        orderEditor.setOrder(order);// has to be called before onBeforeClose is called
        updateTitle();
        // onBeforeClose creates symbolSelector, symbolPanel and buttonPanel for the layout below,
        // and reads getOrder to choose labels, buttons and the preset ticker.
        onBeforeClose();
        contentPanel.removeAll();
        contentPanel.setLayout(new BorderLayout());
        // The symbol row appears only when the dialog starts without an order, so an instrument
        // can be picked only in that case.
        if (getOrder() == null)
            contentPanel.add(symbolPanel, BorderLayout.NORTH);
        contentPanel.add(orderEditor, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Enables the submit/modify button and colors it by the order's side before the dialog is
        // first shown.
        refreshModifyButton();

        setCloseAction(new DiscardListener2(this));

        // pack runs after the minimum size is set, so the packed size never falls below 350 by
        // 250.
        this.setMinimumSize(new Dimension(350, 250));
        pack();
        UiUtil.centerOnWindow(getOwner(), this);
    }

    /**
     * Picks one of three titles: create when there is no order, new when the order reports isNew,
     * and modify otherwise. The last two include the instrument's display symbol.
     */
    final void updateTitle() {
        MWOrder order = getOrder();
        if (order == null) {
            setTitle(Messages.getString("TITLE_CREATE_ORDER"));
        } else if (order.isNew()) {
            setTitle(Messages.getString("TITLE_NEW_ORDER", order.getInstrument().getSymbolDisplay()));
        } else {
            setTitle(Messages.getString("TITLE_MODIFY_ORDER", order.getInstrument().getSymbolDisplay()));
        }
    }

    /**
     * Returns null when the editor panel is absent, otherwise the panel's current order, which
     * setInstrumentOrder may have replaced.
     */
    final MWOrder getOrder() {
        if (orderEditor == null) return null;
        return orderEditor.getOrder();
    }

    /**
     * Releases the editor panel and the search box when the dialog is disposed; each is
     * null-checked first.
     */
    @Override
    public final void onDisposed() {
        if (orderEditor != null) orderEditor.detach();
        if (symbolSelector != null) {
            symbolSelector.dispose();
        }
    }

    /**
     * Shows an instrument passed in from outside in the search box, after refreshing its symbol
     * list; a null instrument is ignored.
     */
    @Override
    public final void accept(MWInstrument instr) {
        if (instr == null) return;
        symbolSelector.refreshSymbols();
        symbolSelector.setInstrument(instr);
    }

    /**
     * Builds all child components and is called from the constructor once the order is set. With
     * no order or a new one, the buttons are Submit and Discard; an existing order gets Modify,
     * Cancel Order and Close instead. Presets is always last.
     */
    @Override
    protected final void onBeforeClose() {
        symbolSelector = new QuickSearchBox();
        // Fixes the search box at 200 pixels wide while keeping its natural height.
        Dimension dimension = new Dimension(200, symbolSelector.getPreferredSize().height);
        symbolSelector.setMinimumSize(dimension);
        symbolSelector.setPreferredSize(dimension);
        symbolSelector.setFilterConnected(true);
        symbolSelector.setShowPlaceholder(true);
        symbolSelector.refreshSymbols();
        symbolSelector.addListener(new InstrumentChangeListener(this));
        // bottom panel
        symbolPanel = new JPanel(new GridBagLayout());
        symbolPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        symbolPanel.setOpaque(false);

        // Row 0 holds the label, the search box, the copy button and a filler panel. The filler
        // takes all extra width (weightx 1.0), which keeps the other three packed to the left.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.bottom = 0;
        c.insets.right = 5;
        c.anchor = GridBagConstraints.EAST;
        symbolPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true), c);
        c.insets.left = 0;
        c.insets.right = 2;
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        symbolPanel.add(symbolSelector, c);
        c.gridx++;
        ImageButton copyButton = new ImageButton(new CopyInstrumentAction(this));
        copyButton.setPreferredSize(new Dimension(24, 24));
        symbolPanel.add(copyButton, c);
        c.gridx++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets.right = 5;
        symbolPanel.add(UiUtil.createTransparentPanel(), c);

        // Editor events retitle the dialog on cancel, and recolor the modify button and repack the
        // dialog on update.
        orderEditor.setListener(new OrderEditorListener(this));

        Insets insets = new Insets(2, 8, 2, 8);

        MWOrder order = getOrder();

        modifyButton = new JButton(Messages.getString("BTN_MODIFY"));
        // The label reads Submit when there is no order or the order is new, and Modify otherwise.
        if (order == null || order.isNew()) {
            modifyButton.setText(Messages.getString("BTN_SUBMIT"));
        }
        modifyButton.setFont(FontDefaults.getButtonFont());
        modifyButton.setMargin(insets);
        modifyButton.addActionListener(new SubmitListener(this));

        JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
        closeButton.setMargin(insets);
        closeButton.addActionListener(new CloseListener4(this));

        JButton discardButton = new JButton(Messages.getString("BTN_DISCARD"));
        if (!CommonUtils.isNativeTheme()) discardButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
        discardButton.setFont(FontDefaults.getButtonFont());
        discardButton.setMargin(insets);
        discardButton.addActionListener(new DiscardOrderListener(this));

        cancelOrderButton = new JButton(Messages.getString("BTN_CANCEL_ORDER"));
        if (!CommonUtils.isNativeTheme()) cancelOrderButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
        cancelOrderButton.setFont(FontDefaults.getButtonFont());
        cancelOrderButton.setMargin(insets);
        cancelOrderButton.addActionListener(new CancelOrderListener(this));

        presetMenuModel = new OpenTickerInfoAction(this);
        // Without an order, the presets have no ticker until an instrument is chosen in the search
        // box.
        if (order != null) presetMenuModel.setTicker(Ticker.getTicker(order.getInstrument()));
        presetMenuModel.refresh();
        presetsButton = UiUtil.createPresetMenuButton(presetMenuModel);
        presetsButton.setText(Messages.getString("BTN_PRESETS"));
        presetsButton.setMargin(insets);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        buttonPanel.add(modifyButton);
        if (order == null || order.isNew()) {
            buttonPanel.add(discardButton);
        } else {
            buttonPanel.add(cancelOrderButton);
        }
        if (order != null && !order.isNew()) buttonPanel.add(closeButton);
        buttonPanel.add(presetsButton);
    }

    /**
     * Disables field editing and both action buttons while a request runs; refreshModifyButton
     * later re-enables only the modify button.
     */
    final void lockButtons() {
        orderEditor.disableFields();
        modifyButton.setEnabled(false);
        cancelOrderButton.setEnabled(false);
    }

    /**
     * Re-enables the modify button and, unless the native theme is active, colors it. Buy orders
     * and the no-order case get green or blue depending on ChartDefaults.isCancelledOrders; sell
     * orders get the sell color. Example: a sell order under a non-native theme gets
     * ACTION_SELL_BTN with ACTION_FG text.
     */
    final void refreshModifyButton() {
        modifyButton.setEnabled(true);
        MWOrder order;
        if ((order = getOrder()) == null || order.isBuy()) {
            if (!CommonUtils.isNativeTheme()) {
                if (ChartDefaults.isCancelledOrders()) {
                    modifyButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
                } else {
                    modifyButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
                }
                modifyButton.setForeground(Colors.ACTION_FG);
            }
        } else {
            if (!CommonUtils.isNativeTheme()) {
                modifyButton.setBackground(Colors.ACTION_SELL_BTN);
                modifyButton.setForeground(Colors.ACTION_FG);
            }
        }
    }

    // Replaces the edited order with a default market buy order for the given instrument
    void setInstrumentOrder(MWInstrument instr) {
        // The account comes from the service for the instrument, and setFromDefaults fills the
        // remaining fields. After this, getOrder returns the new object.
        MWOrder order = new MWOrder(ServiceHome.getAccountFor(instr).getAccountID(), instr,
                OrderAction.BUY, OrderType.MKT);
        order.setFromDefaults();
        orderEditor.setOrder(order);
    }
}
