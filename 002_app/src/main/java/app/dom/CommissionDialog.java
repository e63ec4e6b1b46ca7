/*
 * Builds a Swing commission editor: a help pane on top, one CommissionPanel tab per instrument
 * type other than INDEX and INDICATOR, and Update and Cancel buttons below. The layout is built in
 * onBeforeClose, not in the constructor, so panels stays empty until that method has run. Update
 * passes the dialog to UpdateListener2, which saves each collected panel before closing. Cancel
 * uses CloseListener2, which closes without saving.
 */
package app.dom;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The dialog for editing commission settings.
 */
public final class CommissionDialog extends BaseDialog {
  public CommissionDialog(JFrame parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_COMMISSIONS"));
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    // Width passed to UiUtil.computePreferredSize for the help pane, whose result becomes that
    // pane's preferred size.
    final int width = 475;
    contentPanel.setLayout(new BorderLayout());
    tabs = new JTabbedPane();
    tabs.setFont(ChartDefaults.getVolumeFont());
    contentPanel.add(tabs, BorderLayout.CENTER);

    JEditorPane help = ComponentFactory.createEditorPane();
    help.setText(Messages.getString("MSG_COMMISSIONS"));
    help.setPreferredSize(UiUtil.computePreferredSize(help, width));
    help.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    contentPanel.add(help, BorderLayout.NORTH);

    InstrumentType[] types = ServiceHome.getInstrumentTypes();
    for (InstrumentType t : types) {
      if (t == InstrumentType.INDEX || t == InstrumentType.INDICATOR) continue;
      Commission c = Commission.get(t);
      CommissionPanel p = new CommissionPanel(c);
      // Each tab's panel is also kept in panels, in tab order, so UpdateListener2 can save all of
      // them.
      panels.add(p);
      tabs.add(t.label, p);
    }

    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bottom.setOpaque(false);
    JButton update = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    bottom.add(update);
    bottom.add(cancel);
    contentPanel.add(bottom, BorderLayout.PAGE_END);
    cancel.addActionListener(new CloseListener2(this));
    update.addActionListener(new UpdateListener2(this));
    pack();
  }

  /**
   * Raw list of CommissionPanel objects, package-visible so UpdateListener2 can iterate over it
   * and save each one.
   */
  List panels = new ArrayList();
  private JTabbedPane tabs;
}
