/*
 * Toggle button that drops down a templates menu. The constructor builds the popup once, lets
 * TemplatesButtonAction show or hide it on each toggle, and lets TemplatesPopupListener keep the
 * toggle state in step with the menu's visibility.
 */
package app.chart.ui;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import actions.UiAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;

import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

public final class TemplatesButton extends JToggleButton {
	/**
	 * Package-visible, along with popupMenu, so TemplatesButtonAction can position and show the
	 * menu.
	 */
	ChartWindow templates;
	JPopupMenu popupMenu;
	
	public TemplatesButton(ChartWindow tw_) {
		super(ImageCache.loadIcon("images/icons/action/templates.png"));
		templates = tw_;
		setSelected(false);
		setToolTipText(CommonAction.localize("TEMPLATES"));
		setHideActionText(true);
		// Client property read by the Mac look and feel to draw a textured button.
		if(CommonUtils.isMac()) putClientProperty("JButton.buttonType","textured");
		setFocusPainted(false);
		setRequestFocusEnabled(false);
		// With focus turned off, clicking the button leaves keyboard focus where it was.
		setFocusable(false);

		popupMenu = UiUtil.createPopupMenu();
		rebuildMenu();
		popupMenu.addPopupMenuListener(new TemplatesPopupListener(this));
		addActionListener(new TemplatesButtonAction(this));
	}

	public final void rebuildMenu() {
		// Clearing first lets rebuildMenu be called again without duplicating entries. With no
		// window or no save-as-template action, the menu stays empty.
		popupMenu.removeAll();
		if(templates == null || templates.lookup(ChartActions.SAVE_AS_TEMPLATE) == null) return;
		popupMenu.add(UiUtil.createMenuItem(templates.lookup(ChartActions.SAVE_AS_TEMPLATE)));
		popupMenu.add(UiUtil.createMenuItem(templates.lookup(ChartActions.MANAGE_TEMPLATES)));
		List<UiAction> actions=ComponentFactory.getTemplateActions(templates);
		// The separator divides the two fixed entries from the per-template actions and is added
		// only when there are some.
		if(!CommonUtils.isEmpty(actions)) popupMenu.addSeparator();
		for(UiAction action : actions) popupMenu.add(UiUtil.createMenuItem(action));
	}
}
