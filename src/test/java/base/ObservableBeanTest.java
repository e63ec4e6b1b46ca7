/*
 * Registers a listener for "dark", then fires "name" and "dark" notices; only "dark" is recorded,
 * so a named listener filters out other properties.
 */
package base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObservableBeanTest {
  /** A listener for one property hears that property's notices only. */
  @Test
  void namedListenerHearsOnlyItsProperty() {
    ObservableBean bean = new ObservableBean(false);
    List<String> heard = new ArrayList<>();
    bean.addPropertyChangeListener("dark", e -> heard.add(e.getPropertyName()));
    bean.notifyProperty(bean, "name");
    bean.notifyProperty(bean, "dark");
    assertEquals(List.of("dark"), heard);
  }
}
