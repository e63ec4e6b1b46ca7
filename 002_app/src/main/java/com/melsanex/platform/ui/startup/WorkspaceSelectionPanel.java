/*
 * Draws the startup splash and lets the user pick a workspace. When no workspace exists,
 * selectWorkspace runs the workspace dialog directly; otherwise createControls builds a combo and
 * three buttons whose listeners share this panel's package-private fields. Controls are placed by
 * hand, and the layout is cached by size in lastWidth and lastHeight, which the listeners reset to
 * -1 to force a reposition. Both paths initialise services and submit callback only if it is set,
 * so setCallback must come before a workspace is chosen.
 */
package com.melsanex.platform.ui.startup;

import app.api.ImageCache;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;

import task.Task;

import workspace.WorkspaceDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

final class WorkspaceSelectionPanel extends JPanel {
	final SplashFrame owner;
	private String message = "";
	private Image logoImage;
	/**
	 * Created in createControls and set to null by WorkspaceRemoveListener once a workspace is
	 * opened.
	 */
	JComboBox workspaceCombo;
	JButton continueButton;
	JButton optionsButton;
	JButton exitButton;
	Task callback;
	WorkspaceSelectionPanel(SplashFrame owner) {
		this.owner = owner;
		setLayout(null);
		logoImage = ImageCache.loadBufferedImage("images/logo_splash.png");
		message = Messages.getString("MSG_CHOOSING_WORKSPACE");
		this.setPreferredSize(new Dimension(550, 350));
	}
	
	/**
	 * Styles each button with fonts and margins, or with Mac client properties on Mac look and
	 * feel, then wires each button to its listener.
	 */
	final void createControls() {
		workspaceCombo = ComponentFactory.createComboBox();
		if (!CommonUtils.isMacLookAndFeel())
			workspaceCombo.setFont(FontDefaults.comboFont());
		// The combo is filled before the item listener is attached, so the initial selection fires
		// no listener and the continue state is set by hand below.
		refreshWorkspaceList();
		workspaceCombo.addItemListener(new WorkspaceComboListener(this));
		String buttonType = "bevel";
		optionsButton = ComponentFactory.createButton(Messages.getString("BTN_OPTIONS"),
				ImageCache.loadIcon("images/icons/action/preferences.png"));
		if (!CommonUtils.isMacLookAndFeel()) {
			optionsButton.setFont(FontDefaults.getButtonFont());
			optionsButton.setIconTextGap(5);
			optionsButton.setMargin(new Insets(0, 0, 0, 3));
		}
		else {
			optionsButton.putClientProperty("JButton.buttonType", buttonType);
			optionsButton.putClientProperty("JComponent.sizeVariant", "regular");
		}
		optionsButton.setEnabled(true);
		
		exitButton = ComponentFactory.createButton(Messages.getString("BTN_EXIT"), ImageCache.loadIcon("images/icons/action/exit.png"));
		if (!CommonUtils.isMacLookAndFeel()) {
			exitButton.setIconTextGap(5);
			exitButton.setMargin(new Insets(0, 0, 0, 3));
			exitButton.setFont(FontDefaults.getButtonFont());
		}
		else {
			exitButton.putClientProperty("JButton.buttonType", buttonType);
			exitButton.putClientProperty("JComponent.sizeVariant", "regular");
		}
		exitButton.setEnabled(true);
		
		continueButton = ComponentFactory.createButton(Messages.getString("BTN_CONTINUE"), ImageCache.loadIcon("images/icons/action/continue.png"));
		if (!CommonUtils.isMacLookAndFeel()) {
			continueButton.setIconTextGap(5);
			continueButton.setFont(FontDefaults.continueFont());
			continueButton.setMargin(new Insets(0, 0, 0, 3));
		}
		else {
			continueButton.putClientProperty("JButton.buttonType", buttonType);
			continueButton.putClientProperty("JComponent.sizeVariant", "regular");
		}
		continueButton.setEnabled(false);
		
		add(workspaceCombo);
		add(optionsButton);
		add(exitButton);
		add(continueButton);
		
		continueButton.addActionListener(new WorkspaceRemoveListener(this));
		optionsButton.addActionListener(new NewWorkspaceListener(this));
		exitButton.addActionListener(new ExitListener(this));

		continueButton.setEnabled(workspaceCombo.getSelectedIndex() > 0);
		lastHeight = lastWidth = -1;
		revalidate();
	}
	
	/**
	 * Returns false only when no workspace exists and the dialog closes without one; otherwise it
	 * returns true, whether the workspace was opened or the controls now await a choice.
	 */
	public final boolean selectWorkspace() {
		List<Workspace> l = ChartDefaults.getSupportedWorkspaces2();
		if (CommonUtils.isEmpty(l)) {
			WorkspaceDialog dlg = new WorkspaceDialog(owner, null);
			UiUtil.centerOnWindow(owner, dlg);
			dlg.setVisible(true);
			if(dlg.getWorkspace() == null) {
				return false;
			}
			ServiceHome.initServices(dlg.getWorkspace());
			if (callback != null) Context.getTaskQueue().submit(callback);
			return true;
		} else
			createControls();
		return true;
	}

	/**
	 * Rebuilds the list as the prompt followed by the workspace names and restores the earlier
	 * selection by name. With one workspace it is selected: the list [A] gives [prompt, A] with A
	 * chosen.
	 */
	final void refreshWorkspaceList() {
		List<Workspace> l = ChartDefaults.getSupportedWorkspaces2();
		Object selWs = workspaceCombo.getSelectedItem();
		workspaceCombo.removeAllItems();
		workspaceCombo.addItem(Messages.getString("LBL_SELECT_WORKSPACE"));
		for(Workspace ws:l)
			workspaceCombo.addItem(ws.getName());
		if (l.size() == 1) selWs = l.get(0).getName();
		if (selWs != null) workspaceCombo.setSelectedItem(selWs);
	}
	
	public final void setCallback(Task callback) {
		this.callback = callback;
	}

	/**
	 * Size at the last completed layout; -1 forces the next doLayout to reposition.
	 */
	int lastWidth = -1;
	int lastHeight = -1;
	@Override
	public final void doLayout() {
		int w = getWidth();
		int h = getHeight();
		// Only reposition the controls when the size has changed
		if (w == lastWidth && h == lastHeight)
			return;

		if (workspaceCombo == null)
			return;
		// Controls are right-aligned 15 px from the edge. Continue sits 3 px below the combo, and
		// options and exit sit 33 px below the combo's top with an 8 px gap. For example, with
		// w=550 and a combo 26 px high, continue is at y=184 and the other two are at y=214.
		final int leftBottomY = 155;
		Dimension d = workspaceCombo.getPreferredSize();
		workspaceCombo.setSize(d.width, d.height + 2);
		workspaceCombo.setLocation(w - workspaceCombo.getWidth() - 15, leftBottomY);
		
		continueButton.setSize(continueButton.getPreferredSize());
		continueButton.setLocation(w - continueButton.getWidth() - 15, leftBottomY + workspaceCombo.getHeight() + 3);

		optionsButton.setSize(optionsButton.getPreferredSize());
		optionsButton.setLocation(w - optionsButton.getWidth() - 15, leftBottomY + workspaceCombo.getHeight() + 33);
		
		exitButton.setSize(exitButton.getPreferredSize());
		exitButton.setLocation(w - exitButton.getWidth() - optionsButton.getWidth() - 23, leftBottomY + workspaceCombo.getHeight() + 33);
		
		lastWidth = w;
		lastHeight = h;
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d=(Graphics2D)g;
		UiUtil.applyQualityHints(g2d);
		int w = getWidth();
		int h = getHeight();

		// Dark background with a darker band across the bottom 80 px for the text.
		g.setColor(new Color(45, 45, 45));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(30, 30, 30));
		g.fillRect(0, h - 80, w, 120);

		g.drawImage(logoImage, 20, 50, null);
		g.setColor(Colors.SS_TEXT);
		g.setFont(FontDefaults.getMessageFont());
		g.drawString(message, 5, h - 25);

		String jvmVersion = CommonUtils.getJavaVersion();
		if (!CommonUtils.isBlank(jvmVersion)) {
			String javaText = Messages.getString("LBL_JAVA") + ": " + jvmVersion;
			g.setFont(FontDefaults.getSmallFont());
			g.drawString(javaText, w - g.getFontMetrics().stringWidth(javaText) - 5, h - 25);
		}
		String version = Messages.getString("LBL_VERSION") + ": " + Version.getVersion();
		g.setFont(FontDefaults.getSmallFont());
		g.drawString(version, w - g.getFontMetrics().stringWidth(version) - 5, h - 10);
		g.setFont(FontDefaults.copyrightFont());
		g.drawString(Messages.getString("LBL_COPYRIGHT"), 5, h - 10);
	}

	/**
	 * No repaint is requested; the new text shows on the next paint.
	 */
	public final void setMessage(String message) {
		this.message = message;
	}
}
