/*
 * Swing panel with two forms: one holds a titled border showing a given application name, the
 * other is a thin strip with two logo images. In the strip, a filler column takes the spare width
 * so the images stay packed at the left.
 */
package app.ui;

import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.common.ui.util.MTitledBorder;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LogoPanel extends JPanel {
	
	/**
	 * Sets only the layout and the themed title border and adds no children, so callers fill the
	 * panel themselves.
	 */
	public LogoPanel(final String renAppName) {
		setLayout(new GridBagLayout());
		setBorder(new MTitledBorder(renAppName, FontDefaults.getTitleFont(), WindowTheme.getTheme().TITLED_BORDER_TITLE, WindowTheme.getTheme().TITLED_BORDER_LINE));
	}
	
	public LogoPanel() {
		
		// Width 0 leaves the width to the parent layout, while the height stays at 18 pixels.
		setPreferredSize(new Dimension(0, 18));
		setMinimumSize(new Dimension(0, 18));
		setFocusable(false);
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets.left = 5;
		
		JComponent com = new ImageViewer("images/logos/rithmic1.png");
		add(com,gbc);
		com = new ImageViewer("images/logos/rithmic2.png");
		gbc.gridx = gbc.gridx + 1;
		add(com,gbc);
		// This transparent filler has weightx 1, so GridBagLayout gives it all extra width and the
		// two images keep their natural size at the left.
		com = new JPanel();
		com.setOpaque(false);
		gbc.gridx = gbc.gridx + 1;
		gbc.weightx = 1;
		add(com,gbc);
	}
}
