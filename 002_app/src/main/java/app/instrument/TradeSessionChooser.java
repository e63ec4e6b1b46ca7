/*
 * Shows the given hosts in a single-selection list under a prompt and records the chosen one as an
 * Endpoint. OK casts the selected value, clears movable and closes; Cancel only closes, so
 * selected keeps its initial null.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.pridaria.protocol.Endpoint;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one of several trading servers. The first is preselected; Cancel leaves
 * getSelectedSession null.
 */
public final class TradeSessionChooser extends BaseDialog {
  private Endpoint selected;

  public TradeSessionChooser(Window owner, List hosts) {
    super(owner);
    setTitle(Messages.getString("TITLE_CHOOSE_SERVER"));
    // Every element of hosts must be an Endpoint, since OK casts the selected value to that type.
    JList list = new JList(hosts.toArray());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With an empty hosts list this selects nothing, because JList ignores an index beyond its
    // size, and OK then stores null.
    list.setSelectedIndex(0);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.addActionListener(e -> {
      selected = (Endpoint) list.getSelectedValue();
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(ComponentFactory.createLabel(Messages.getString("MSG_CHOOSE_SERVER")), BorderLayout.NORTH);
    contentPanel.add(ComponentFactory.createScrollPane(list), BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    UiUtil.centerOnWindow(owner, this);
  }

  /**
   * Null after Cancel, or after OK with nothing selected.
   */
  public final Endpoint getSelectedSession() {
    return selected;
  }
}
