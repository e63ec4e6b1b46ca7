package app.ofa.ui;

import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

import app.ui.ValidatedDialog;

/**
 * Tabbed dialog that provides the interface for managing Execution Algos, Profit Algos and Management Algos.
 */
public final class OfaTraderAlgosDialog extends ValidatedDialog {    
    /**
     * Constructs a new instance with one tab for each kind of algo.
     */
    public OfaTraderAlgosDialog() {
        super(true);
        setTitle(translate("TITLE_OFA_TRADER_ALGOS"));

        // Each tab gets this dialog twice: once as its owning dialog and once as the Refreshable2
        // parent.
        TabPane tabs = new TabPane(
            createTab("LBL_EXECUTION", new ExecutionAlgosTab(this, this)),
            createTab("LBL_PROFIT", new AlgoListPane(this, this)),
            createTab("LBL_MANAGEMENT", new ManagementAlgosTab(this, this))
        );
        // Tabs cannot be closed, so all three algo kinds stay reachable.
        tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);

        setContent(tabs);
        addButtons(createDialogButton("BTN_CLOSE"));
    }
}
