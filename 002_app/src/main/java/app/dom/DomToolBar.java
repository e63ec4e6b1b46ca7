/*
 * Builds the DOM panel's header strip. It holds the panel's optional data helper, its order combo
 * and quantity field, then uses glue to push the grouped center, lock and preferences icon buttons
 * to the right. A fixed-size close button is added only when the panel has an order context.
 * paintComponent fills the whole strip with a vertical theme gradient, and the inner toolbar is
 * transparent so that gradient shows behind its components.
 */
package app.dom;

import com.melsanex.common.ui.util.BaseToolBar;
import com.melsanex.common.ui.util.CloseButton;
import com.melsanex.platform.common.ComponentFactory;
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
import javax.swing.JButton;
import javax.swing.JToolBar;

import actions.ActionGroup2;
import app.action.ChartActions;
import app.layout.UiUtil;

public final class DomToolBar extends BaseToolBar {

	public DomToolBar(ActionGroup2 ag, OrderPanel settings) {
		super(ag);
		// A non-floatable inner JToolBar with BoxLayout along the line axis holds the components,
		// with no border painted.
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setOpaque(false);
		tb.setFloatable(false);
		tb.setLayout(new BoxLayout(tb, BoxLayout.LINE_AXIS));
		tb.setBorder(BorderFactory.createEmptyBorder());
		tb.setBorderPainted(false);
		if (settings.getDataHelper() != null)
			tb.add(settings.getDataHelper());

		tb.add(settings.getOrderComboBox());
		tb.add(settings.getQuantityField());
		
		List<JButton> buttons = new ArrayList<JButton>();
		// The glue takes up all spare width, so the icon buttons and the close button stay at the
		// right end.
		tb.add(Box.createHorizontalGlue());
		JButton centerButton = UiUtil.createIconButton(getAction(ChartActions.CENTER_DOM));
		buttons.add(centerButton);
		tb.add(centerButton);
		JButton lockButton = UiUtil.createIconButton(getAction(ChartActions.LOCK_DOM));
		buttons.add(lockButton);
		tb.add(lockButton);
		
        JButton preferencesButton = UiUtil.createIconButton(getAction(ChartActions.DOM_PREFERENCES));
        buttons.add(preferencesButton);
        tb.add(preferencesButton);
		ComponentFactory.groupButtons(buttons);
		if (settings.getOrderContext() != null) {
			CloseButton cb = new CloseButton();
			// Setting the minimum, preferred and maximum sizes all to 16x16 keeps BoxLayout from
			// resizing the close button.
			cb.setMinimumSize(new Dimension(16,16));
			cb.setPreferredSize(new Dimension(16,16));
			cb.setMaximumSize(new Dimension(16,16));
			cb.setCloseAction(new CloseActionListener(this, settings));
			tb.add(cb);
		}
		tb.add(Box.createHorizontalStrut(2));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		add(tb, c);
		// A minimum width of 0 lets the strip shrink horizontally, while its minimum height stays
		// 26 px.
		setMinimumSize(new Dimension(0, 26));
	}

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// The gradient runs from y 0 to the component's height, so its colours follow the strip's
		// current height; super is not called, and this fill is the whole background.
		g2.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().TOOLBAR_GRADIENT1, 0, getHeight(), WindowTheme.getTheme().TOOLBAR_GRADIENT2));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
