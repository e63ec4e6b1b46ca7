/*
 * Toolbar strip for the time-and-sales panel, painted with a vertical theme gradient. The
 * constructor lays out an inner, non-floating JToolBar from left to right. It starts with the
 * panel's replay control if there is one, then a rows label and the panel's rows spinner. Glue
 * pushes the refresh, grid and lock buttons to the right, followed by a close button only when the
 * panel has a host. GridBag weights make the inner toolbar fill the whole strip.
 */
package app.dom;

import actions.ActionGroup2;
import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.ui.util.BaseToolBar;
import com.melsanex.common.ui.util.CloseButton;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class TimeSalesToolBar extends BaseToolBar {
  public TimeSalesToolBar(ActionGroup2 ag, TimeSalesPanel content) {
    super(ag);
    JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
    // Transparent and borderless so the gradient painted by this component shows through.
    toolbar.setOpaque(false);
    toolbar.setFloatable(false);
    toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
    toolbar.setBorder(BorderFactory.createEmptyBorder());
    toolbar.setBorderPainted(false);

    if (content.getReplayBinding() != null)
      toolbar.add(content.getReplayBinding());

    toolbar.add(Box.createHorizontalStrut(5));
    toolbar.add(ComponentFactory.createLabel(Messages.getString("LBL_ROWS"), true));
    toolbar.add(Box.createHorizontalStrut(2));
    JSpinner rowsSpinner = content.getRowsSpinner();
    toolbar.add(rowsSpinner);

    // The refresh, grid and lock buttons are collected so groupButtons receives all three
    // together.
    List btns = new ArrayList<>();
    toolbar.add(Box.createHorizontalGlue());
    JButton btn = UiUtil.createIconButton(getAction(ChartActions.REFRESH_TS));
    btns.add(btn);
    toolbar.add(btn);
    JToggleButton btn2 = UiUtil.createToggleButton(getAction(ChartActions.SHOW_TS_GRID), new ButtonGroup());
    btns.add(btn2);
    toolbar.add(btn2);
    btn = UiUtil.createIconButton(getAction(ChartActions.LOCK_TS));
    btns.add(btn);
    toolbar.add(btn);
    ComponentFactory.groupButtons(btns);

    // Only a panel with a host gets a close button, because FrameCloseAction looks up that host's
    // show-panel action. The button is fixed at 16 by 16 by setting its minimum, preferred and
    // maximum sizes alike.
    if (content.getPanelHost() != null) {
      CloseButton closeButton = new CloseButton();
      closeButton.setMinimumSize(new Dimension(16, 16));
      closeButton.setPreferredSize(new Dimension(16, 16));
      closeButton.setMaximumSize(new Dimension(16, 16));
      closeButton.setCloseAction(new FrameCloseAction(this, content));
      toolbar.add(closeButton);
    }

    toolbar.add(Box.createHorizontalStrut(2));

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    c.weightx = 1;
    add(toolbar, c);
    // A minimum height of 26 keeps the strip from collapsing in layouts that honour minimum sizes.
    setMinimumSize(new Dimension(0, 26));
  }

  @Override
  protected final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    // The gradient runs from TOOLBAR_GRADIENT1 at the top to TOOLBAR_GRADIENT2 at the bottom edge.
    // It is rebuilt on each paint, so it follows height changes.
    GradientPaint p = new GradientPaint(0, 0, WindowTheme.getTheme().TOOLBAR_GRADIENT1, 0, getHeight(), WindowTheme.getTheme().TOOLBAR_GRADIENT2);
    g2.setPaint(p);
    g2.fillRect(0, 0, this.getWidth(), this.getHeight());
  }
}
