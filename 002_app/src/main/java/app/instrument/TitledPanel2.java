/*
 * Swing panel that arranges children on a grid bag and draws a themed titled border with the title
 * font, leaving the panel transparent so the parent background shows.
 */
package app.instrument;

import com.melsanex.common.ui.util.MTitledBorder;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class TitledPanel2 extends JPanel {
	public TitledPanel2(String string) {
		super();
		setLayout(new GridBagLayout());
		setBorder(new MTitledBorder(string, FontDefaults.getTitleFont(), 
        WindowTheme.getTheme().TITLED_BORDER_TITLE, 
        WindowTheme.getTheme().TITLED_BORDER_LINE));
		setOpaque(false);
	}

	/**
	 * Keeps plain JPanel defaults: no titled border and no grid bag layout.
	 */
	public TitledPanel2() {
		super();
	}

	public void clear() {
		
	}

}
