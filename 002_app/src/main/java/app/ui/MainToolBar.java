/*
 * Chart window toolbar. It builds a non-floating horizontal JToolBar of chart action buttons, with
 * some buttons shown only under an entitlement, gives them equal sizes, and adds that bar
 * stretched inside this BaseToolBar. The templates button is kept in a field so refresh can
 * rebuild its menu. A vertical gradient from the current theme is painted behind the bar.
 */
package app.ui;

import app.action.ChartActions;
import app.chart.ui.DatePickerButton;
import app.chart.ui.TemplatesButton;
import app.chart.ui.TimeSpanButton;
import actions.ActionGroup2;
import com.melsanex.common.ui.util.BaseToolBar;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JToolBar;

public final class MainToolBar extends BaseToolBar
{
  /**
   * Created in every constructor call, even when templates are not entitled and the button is not
   * shown.
   */
  private TemplatesButton refreshAction;

  public MainToolBar( ActionGroup2 iView, ChartWindow window )
  {
    super( iView );

    JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
    toolbar.setOpaque( false );
    toolbar.setFloatable(false);
    toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
    toolbar.setBorder( BorderFactory.createEmptyBorder() );
    toolbar.setBorderPainted( false );

    List<AbstractButton> buttons = new ArrayList<>();

    // The button exists whether or not it is added below, so refresh can always call rebuildMenu
    // on it.
    refreshAction = new TemplatesButton( window );

    if( Entitlements.hasOfa() )
      buttons.add( createToggleButton( ChartActions.OFA_MODE ) );
    buttons.add( createToggleButton( ChartActions.LOGARITHMIC ) );
    if( Entitlements.hasTemplates() )
      buttons.add( refreshAction );
    buttons.add( createToggleButton( ChartActions.SHOW_BIRDS_EYE_VIEW ) );
    buttons.add( createButton( ChartActions.BAR_SETTINGS ) );
    buttons.add( new TimeSpanButton( window ) );
    buttons.add( new DatePickerButton( window ) );
    buttons.add( createButton( ChartActions.SHIFT_TO_PRESENT ) );

    // Sizes are equalized over every button in the list, including the time span and date picker
    // buttons, before they are placed in the bar.
    ComponentFactory.equalizeSizes( buttons );
    for( AbstractButton button : buttons )
      toolbar.add( button );

    GridBagConstraints c = new GridBagConstraints();
    // Fill BOTH with weights of 1 asks for the inner toolbar to take all the extra space in both
    // directions.
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    c.weightx = 1;
    add( toolbar, c );

    setMinimumSize( new Dimension( 0, 16 ) );
  }

  public final void refresh()
  {
    // The null check only matters before the constructor has run; after construction the field is
    // always set.
    if( refreshAction != null )
      refreshAction.rebuildMenu();
  }

  @Override
  protected final void paintComponent( Graphics g )
  {
      // The paint is built on every call from the current theme and height, so a theme change or
      // resize shows at the next repaint.
      Graphics2D g2 = (Graphics2D)g;
      // Paint a gradient from top to bottom
      GradientPaint gp = new GradientPaint(
        0, 0, WindowTheme.getTheme().TOOLBAR_GRADIENT1,
        0, getHeight(), WindowTheme.getTheme().TOOLBAR_GRADIENT2 );
      g2.setPaint( gp );
      g2.fillRect( 0, 0, getWidth(), getHeight() );

  }
}
