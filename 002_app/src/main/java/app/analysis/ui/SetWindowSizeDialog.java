/*
 * Builds width and height spinners with OK/Cancel; OK resizes the owning chart window directly and
 * lays it out again, while Cancel closes without touching it. The upper bounds come from the
 * screen the window is on. Each spinner's start value is clamped into its range so the number
 * model accepts it.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ChartWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Sets the chart window's width and height. Both start at its current size and run from 100 up
 * to its screen's size (1024 x 768 without one).
 */
public final class SetWindowSizeDialog extends BaseDialog {

  public SetWindowSizeDialog(ChartWindow owner) {
    super(owner);
    setTitle(Messages.getString("TITLE_SET_WINDOW_SIZE"));
    GraphicsConfiguration gc = owner.getGraphicsConfiguration();
    Rectangle max = gc == null ? new Rectangle(0, 0, 1024, 768) : gc.getBounds();
    // The start is clamped to 100..max: a 1500-wide window on a 1280-wide screen starts at 1280,
    // and a 60-wide one at 100. The maximum is raised to at least 100 so the model's minimum never
    // exceeds it.
    JSpinner width = new JSpinner(new SpinnerNumberModel(Math.max(100, Math.min(owner.getWidth(), max.width)), 100, Math.max(100, max.width), 1));
    JSpinner height = new JSpinner(new SpinnerNumberModel(Math.max(100, Math.min(owner.getHeight(), max.height)), 100, Math.max(100, max.height), 1));
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.addActionListener(e -> {
      // The number models hold Integer values, so the casts hold; validate lays out the window's
      // children at the new size.
      owner.setSize((Integer) width.getValue(), (Integer) height.getValue());
      owner.validate();
      // Cleared only after the resize, marking the dialog as closed by OK.
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel form = new JPanel(new GridLayout(2, 2, 5, 4));
    form.setOpaque(false);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_WIDTH")));
    form.add(width);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_HEIGHT")));
    form.add(height);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(ComponentFactory.createWrappedLabel(Messages.getString("MSG_SET_WINDOW_SIZE"), 350), BorderLayout.NORTH);
    contentPanel.add(form, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    UiUtil.centerOnWindow(owner, this);
  }
}
