/*
 * Builds a panel with a header row of title, optional action buttons and a collapse button, above
 * a content component that can be hidden. The header is assembled by layoutHeader, while
 * updateLayout rebuilds the whole panel from the expanded flag: header and content when expanded,
 * header alone otherwise. Expansion changes come through setExpanded, called by the title click
 * listener and the toggle action, which keeps the collapse button's selected state in step. The
 * constructor lays out only the header, so setContent and then updateLayout must be called before
 * the panel shows anything, since updateLayout reads content in both branches.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import actions.ActionDescriptor;
import actions.BaseAction;
import actions.UiAction;
import com.melsanex.common.CommonUtils;

/**
 * A simple grouped container with a Title, header buttons and collapsible
 * content region
 */
public class TitledPanel extends JPanel {

  public TitledPanel(String title, Font font) {
    super(new GridBagLayout());

    setOpaque(false);

    titleLabel = new JLabel(title, JLabel.LEADING);
    titleLabel.setFont(font);
    titleLabel.setForeground(titleColor);

    // The collapse button's model is the toggle action, whose selected state mirrors expanded and
    // picks the hide or show icon.
    collapseButton = new ImageButton();
    ActionDescriptor desc = new ActionDescriptor("", "images/icons/action/hide.png", null, true);
    desc.setSelectedIcon("images/icons/action/show.png");
    toggleAction = new TitledPanelToggleAction(this, this, desc);
    toggleAction.setSelected(expanded);
    collapseButton.setModel(toggleAction);
    collapseButton.setMaximumSize(new Dimension(17, 17));
    collapseButton.setPreferredSize(new Dimension(17, 17));
    collapseButton.setMinimumSize(new Dimension(17, 17));

    headerPanel = new JPanel(new GridBagLayout());
    headerPanel.setOpaque(false);

    // Clicks on the title label toggle the panel as well as the button does.
    titleLabel.addMouseListener(new TitledPanelClickListener(this));

    layoutHeader();
  }

  /**
   * Appends a button using the action as its model, placed left of the collapse button; the header
   * is rebuilt from scratch each time.
   */
  public final void addHeaderButton(UiAction action) {
    ImageButton button = new ImageButton();
    button.setModel(action);
    button.setMaximumSize(new Dimension(17, 17));
    button.setPreferredSize(new Dimension(17, 17));
    button.setMinimumSize(new Dimension(17, 17));

    extraButtons.add(button);
    layoutHeader();
  }

  private int strokeWidth = 1;
  private Color shadowColor = Color.BLACK;
  private boolean drawBorder = false;
  private Dimension arcSize = new Dimension(8, 8);
  private int padding = 5;
  private int spacing = 4;
  private int borderAlpha = 150;

  @Override
  protected void paintComponent(Graphics g)
  {
    // The panel is set non-opaque in the constructor, so the rounded fill below is skipped unless
    // a caller makes it opaque.
    super.paintComponent(g);

    int w = getWidth();
    int h = getHeight();

    Color shadow = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), borderAlpha);
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Fill the rounded background when opaque
    if (isOpaque()) {
      g2.setColor(getBackground());
      // Width and height are reduced by 1 so the right and bottom edges of the rounded shape stay
      // inside the component bounds.
      g2.fillRoundRect(0, 0, w-1, h-1, arcSize.width, arcSize.height);
    }

    // Draw the border box
    g2.setColor(borderColor);
    g2.setStroke(new BasicStroke(strokeWidth));
    g2.drawRoundRect(0, 0, w-1, h-1, arcSize.width, arcSize.height);
    // Restores a default stroke because the same Graphics is used for painting after this method
    // returns.
    g2.setStroke(new BasicStroke());
  }

  private void layoutHeader() {
    headerPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.insets.left = 6;
    c.insets.top = 2;
    c.insets.bottom = 2;
    // Weight 1 on the title makes it take all spare width, pushing the buttons to the east edge.
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    if (CommonUtils.isMacOs()) {
      // On macOS the title is moved down one pixel, 3 above and 1 below instead of 2 and 2, with
      // the same total height.
      c.insets.top = 3;
      c.insets.bottom = 1;
    }
    headerPanel.add(titleLabel, c);
    // Insets and weight are reset after the title so each button keeps its natural size with 2
    // pixels above and below.
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.weightx = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    for(ImageButton button : (List<ImageButton>)extraButtons) {
      c.gridx++;
      c.insets.right = 2;
      headerPanel.add(button, c);
    }
    // The collapse button always goes last, after any extra buttons, with a slightly larger right
    // inset of 3.
    c.gridx++;
    c.insets.right = 3;
    headerPanel.add(collapseButton, c);
  }

  public void updateLayout() {
    // Rebuilds the panel's children from the expanded flag; the caller must revalidate afterwards,
    // as the click listener and toggle action do.
    removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.gridx = 0;
    add(headerPanel, c);
    if (expanded) {
      c.gridy++;
      // Content takes all vertical growth while the header row keeps weighty 0.
      c.weighty = 1;
      c.insets.left = 2;
      c.insets.right = 2;
      c.insets.bottom = 2;
      add(content, c);
      // A one-pixel bottom line in the border color separates header and content only while
      // expanded.
      headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
    }
    else {
      headerPanel.setBorder(BorderFactory.createEmptyBorder());
      // When collapsed, the title is widened so the header keeps roughly the content's width:
      // content 200 wide with two 17-pixel buttons gives 200 - 20 - 19 - 19 = 142.
      int width = content.getPreferredSize().width - 20;
      for(ImageButton button : (List<ImageButton>)extraButtons) {
        width -= button.getPreferredSize().width + 2;
      }
      Dimension prefSize = titleLabel.getPreferredSize();
      if (prefSize.width < width) {
        titleLabel.setPreferredSize(new Dimension(width, prefSize.height));
      }
    }
  }

  public final void setExpanded(boolean expand) {
    // Returning early when the state is unchanged avoids a needless relayout and toggle refresh.
    if (expand == expanded) return;
    expanded = expand;
    toggleAction.setSelected(expanded);
    // refresh updates the collapse button so its icon matches the new state.
    toggleAction.refresh();
    updateLayout();
  }

  public final boolean isExpanded() {
    return expanded;
  }

  public final void setContent(JComponent comp) {
    // Only stores the component; it appears after the next updateLayout.
    this.content = comp;
  }

  public final void setTitleColor(Color color) {
    this.titleColor = color;
    titleLabel.setForeground(color);
  }

  public final void setBorderColor(Color color) {
    // Takes effect at the next paint and the next updateLayout; nothing is repainted here.
    this.borderColor = color;
  }

  private boolean expanded = true;
  private JPanel headerPanel;
  private JLabel titleLabel;
  private JComponent content;
  private ImageButton collapseButton;
  private List extraButtons = new ArrayList();
  /**
   * Listeners notified by the click listener and the toggle action after each toggle, with the
   * panel as event source.
   */
  List actionListeners = new ArrayList<>();
  private Color titleColor = new Color(50, 50, 50);
  private Color borderColor = new Color(80, 80, 80);
  protected BaseAction toggleAction;
}
