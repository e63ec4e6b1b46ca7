/*
 * Shows the level 1 tickers held by each provider's real-time connection. onBeforeClose builds the
 * content, with one TickerListPanel2 per provider kept in panels. A single panel is placed
 * directly; otherwise each panel gets its own tab. updateTotalLabel runs once after the content is
 * built and again through the Refresh button's RefreshActionListener. It refreshes each panel and
 * sums their level 1 ticker counts into the label under the lists.
 */
package app.instrument;

import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Lists the level 1 tickers of every service, one tab per service when there are several, with
 * the total over all services below. Refresh reloads the lists and the total; Close closes.
 */
public final class ActiveTickersDialog extends BaseDialog {
  /**
   * One panel per provider, in ServiceHome.getProviders order; updateTotalLabel walks this list,
   * so it must be filled before that first call.
   */
  private List<TickerListPanel2> panels = new ArrayList<>();
  private JLabel totalLabel;

  public ActiveTickersDialog(Container owner) {
    super(owner);
    setTitle(Messages.getString("TITLE_ACTIVE_TICKERS"));
    setIconResource("images/icons/action/ticker.png");
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());
    JEditorPane text = ComponentFactory.createEditorPane();
    text.setText(Messages.getString("MSG_ACTIVE_TICKERS"));
    contentPanel.add(text, BorderLayout.NORTH);
    for (Object si : ServiceHome.getProviders())
      panels.add(new TickerListPanel2(((ServiceInstance)si).getRealTimeConnection()));
    // Exactly one provider puts its panel straight in the centre. Two or more give one tab each,
    // named after the service. With no providers the else branch shows an empty tab pane.
    if (panels.size() == 1) contentPanel.add(panels.get(0), BorderLayout.CENTER);
    else {
      JTabbedPane tabs = new JTabbedPane();
      for (TickerListPanel2 p : panels) tabs.addTab(p.getService().getName(), p);
      contentPanel.add(tabs, BorderLayout.CENTER);
    }
    totalLabel = new JLabel();
    JButton refreshButton = ComponentFactory.createButton(Messages.getString("BTN_REFRESH"));
    JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    JPanel south = new JPanel(new BorderLayout());
    south.setOpaque(false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(refreshButton);
    buttons.add(closeButton);
    south.add(totalLabel, BorderLayout.NORTH);
    south.add(buttons, BorderLayout.SOUTH);
    contentPanel.add(south, BorderLayout.SOUTH);
    refreshButton.addActionListener(new RefreshActionListener(this));
    closeButton.addActionListener(new CancelCloseListener(this));
    updateTotalLabel();
    pack();
  }

  /** Refreshes every service's list and shows the number of tickers over all of them. */
  final void updateTotalLabel() {
    // The total is rebuilt from zero on each call and each panel is refreshed on the way, so two
    // services holding 3 and 5 tickers show 8.
    int count = 0;
    for (TickerListPanel2 p : panels) {
      p.refresh();
      count += p.getService().getLevel1Tickers().size();
    }
    totalLabel.setText(Messages.getString("LBL_TOTAL_TICKERS_ALL_SERVICES", count));
  }

  final void setCancelled(boolean cancelled) {
    movable = cancelled;
  }
}
