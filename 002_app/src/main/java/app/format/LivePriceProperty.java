package app.format;

import base.ObservableBean;

/** A price cell's value: it follows every change of the bean at once, unlike ThrottledBinding. */
final class LivePriceProperty extends CellValueProperty {
  LivePriceProperty(ObservableBean bean, String propertyName) { super(bean, propertyName); }
}
