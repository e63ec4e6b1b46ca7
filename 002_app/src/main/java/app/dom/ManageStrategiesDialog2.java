/*
 * A Swing dialog that lists the stored entry/exit strategies with New, Edit, Remove, Up, Down and
 * Close buttons. onBeforeClose builds the content and attaches one small listener class per
 * button, plus a selection listener and a double-click listener, each holding a reference back to
 * this dialog. Those listeners use the package-private strategyList and editButton directly and
 * call updateButtonStates after reloading the list.
 */
package app.dom;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ManageStrategiesDialog2 extends BaseDialog
{
  public ManageStrategiesDialog2(Container parent)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_MANAGE_ENTRY_EXIT_STRATEGIES"));
    setIconImage(ImageCache.loadBufferedImage("images/icons/action/edit.png"));
    dismiss();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  @Override
  protected final void onBeforeClose()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0; gbc.gridx = 0;
    // Fill 1 is GridBagConstraints.BOTH and anchor 17 is WEST, so the message pane stretches
    // across its cell and sits to the left.
    gbc.fill = 1;
    gbc.anchor = 17;
    gbc.gridwidth = 1;
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_MANAGE_ENTRY_EXIT_STRATEGIES"));
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 400));
    contentPanel.add(ep, gbc);
    // The list shows an array copy of the strategies, so later changes to the stored list appear
    // only once a listener calls setListData again.
    this.strategyList = new JList(ChartDefaults.getEntryExitStrategies().toArray());
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so only one strategy can be picked at a time.
    this.strategyList.setSelectionMode(0);
    JScrollPane sp = ComponentFactory.createScrollPane(this.strategyList);
    sp.setPreferredSize(new Dimension(350, 200));
    gbc.gridy += 1;
    gbc.gridx = 0; gbc.gridy += 1;
    // The list row takes the extra vertical space, and fill 0 keeps the scroll pane at its
    // preferred 350 by 200 size.
    gbc.weighty = 1.0D;
    gbc.insets.top = 5;
    gbc.insets.left = 10;
    gbc.fill = 0;
    contentPanel.add(sp, gbc);
    // Reset so that the button row below keeps its preferred height.
    gbc.weighty = 0.0D;
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    this.newButton = ComponentFactory.createButton(Messages.getString("BTN_NEW"));
    this.editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"));
    this.removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    buttonPanel.add(this.newButton);
    buttonPanel.add(this.editButton);
    buttonPanel.add(this.removeButton);
    this.upButton = ComponentFactory.createButton(Messages.getString("BTN_UP"));
    // Up and Down start disabled, and updateButtonStates below then sets all four
    // selection-dependent buttons from the empty initial selection.
    this.upButton.setEnabled(false);
    buttonPanel.add(this.upButton);
    this.downButton = ComponentFactory.createButton(Messages.getString("BTN_DOWN"));
    this.downButton.setEnabled(false);
    buttonPanel.add(this.downButton);
    this.closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    buttonPanel.add(this.closeButton);
    gbc.gridy += 1;
    // insets is the same object as gbc.insets, so both assignments change that single Insets.
    Insets insets = gbc.insets; gbc.insets.right = 0; insets.left = 0;
    gbc.gridwidth = 1;
    gbc.fill = 1;
    gbc.insets.top = 0;
    contentPanel.add(buttonPanel, gbc);
    this.newButton.addActionListener(new NewStrategyListener(this));
    this.editButton.addActionListener(new EditStrategyListener(this));
    this.removeButton.addActionListener(new RemoveStrategyListener(this));
    this.closeButton.addActionListener(new CloseListener3(this));
    this.strategyList.addListSelectionListener(new SelectionListener(this));
    this.strategyList.addMouseListener(new DoubleClickListener2(this));
    this.upButton.addActionListener(new MoveUpListener(this));
    this.downButton.addActionListener(new MoveDownListener(this));

    // Runs before pack so the dialog opens with Remove, Edit, Up and Down disabled.
    updateButtonStates();
    pack();
  }

  // Edit is only available for a single selection
  final void updateButtonStates()
  {
    // With one strategy selected all four buttons are enabled. With several, Remove, Up and Down
    // are enabled and Edit keeps whatever state it already had.
    List list = this.strategyList.getSelectedValuesList();
    if (CommonUtils.isEmpty(list)) {
      this.removeButton.setEnabled(false);
      this.editButton.setEnabled(false);
      this.upButton.setEnabled(false);
      this.downButton.setEnabled(false);
    }
    else if (list.size() == 1) {
      this.removeButton.setEnabled(true);
      this.editButton.setEnabled(true);
      this.upButton.setEnabled(true);
      this.downButton.setEnabled(true);
    }
    else {
      this.removeButton.setEnabled(true);

      this.upButton.setEnabled(true);
      this.downButton.setEnabled(true);
    }
  }

  private JButton newButton;
  private JButton removeButton;
  /**
   * Package-private so DoubleClickListener2 can press it with doClick.
   */
  JButton editButton;
  private JButton closeButton;
  private JButton upButton;
  private JButton downButton;
  /**
   * Package-private so the listeners can read the selection and replace the list data.
   */
  JList strategyList;
}
