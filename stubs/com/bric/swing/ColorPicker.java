// Stand-in for com.bric.swing.ColorPicker (a Swing colour picker that no registry serves), built on
// Swing's JColorChooser: an HSV colour panel, with the RGB fields as expert controls and the alpha
// slider when opacity is included.
package com.bric.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class ColorPicker extends JPanel {
  private final JColorChooser chooser = new JColorChooser();
  private final AbstractColorChooserPanel colorPanel, expertControls;

  public ColorPicker(boolean showExpertControls, boolean includeOpacity) {
    super(new BorderLayout());
    // Swing's default panels: swatches, HSV, HSL, RGB, CMYK.
    AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
    colorPanel = panels[1];
    expertControls = panels[3];
    colorPanel.setColorTransparencySelectionEnabled(includeOpacity);
    expertControls.setColorTransparencySelectionEnabled(includeOpacity);
    chooser.setChooserPanels(showExpertControls
        ? new AbstractColorChooserPanel[] { colorPanel, expertControls } : new AbstractColorChooserPanel[] { colorPanel });
    chooser.setOpaque(false);
    add(chooser, BorderLayout.CENTER);
  }

  public JComponent getColorPanel() { return colorPanel; }

  public JComponent getExpertControls() { return expertControls; }

  public Color getColor() { return chooser.getColor(); }

  public void setColor(Color color) { chooser.setColor(color); }
}
