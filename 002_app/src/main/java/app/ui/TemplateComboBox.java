package app.ui;

import app.chart.CompositeGraphView;
import app.layout.Refreshable;
import app.layout.UiUtil;
import com.melsanex.platform.common.ChartDefaults;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ComboBox;

public final class TemplateComboBox extends ComboBox implements Refreshable
{
  /**
   * Binding copies the value of property into the combo box, and later changes flow both ways.
   */
  public TemplateComboBox( final ObjectProperty property, ObjectProperty templateSource )
  {
    selectedProperty = property;
    valueProperty().bindBidirectional( property );
    this.templateSource = templateSource;
    setPrefWidth( UiUtil.scale( 100 ) );
  }

  @Override
  public final void refresh()
  {
    // Detaches from both external sources.
    if( selectedProperty != null )
      valueProperty().unbindBidirectional( selectedProperty);
    templateSource = null;
  }

  @Override
  public final void show()
  {
    // Reloads the bar sizes the tool bar offers for the current view's instrument each time the
    // popup opens. It does not open when there is no view or the box is not in a shown window.
    CompositeGraphView view = templateSource == null ? null : (CompositeGraphView)templateSource.get();
    if( view == null || getScene() == null || getScene().getWindow() == null )
      return;

    // Replacing the items clears the value (and, through the binding, the chart's bar size): it is set again.
    Object value = getValue();
    getItems().setAll( ChartDefaults.getSelectableBarSizes( view.getInstrument() ) );
    setValue( value );
    super.show();
  }

  private ObjectProperty templateSource = new SimpleObjectProperty();
  private ObjectProperty selectedProperty = new SimpleObjectProperty( null );

}
