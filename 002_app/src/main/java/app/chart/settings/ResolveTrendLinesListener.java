/*
 * Handles change events for the owner's resolveTrendLines control. When owner.changed is false and
 * the control is selected, it resolves all trend lines and then shows the resolve-trend-lines
 * message.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ResolveTrendLinesListener implements ChangeListener {
  private ChartOptionsPage owner;

  ResolveTrendLinesListener( ChartOptionsPage owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void stateChanged( ChangeEvent e) {
    // While owner.changed is set, events neither resolve lines nor show the message.
    if ( owner.changed) return;

    if ( owner.resolveTrendLines.isSelected()) {
      owner.resolveAllTrendLines( true);
      ComponentFactory.showMessage( owner, Messages.getString( "MSG_RESOLVE_TREND_LINES"), Messages.getString( "TITLE_RESOLVE_TREND_LINES"));
    }
  }
}
