package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BarDataManagerTest {
  @Test
  void tellsListenersWhenLoadingStartsAndEnds() {
    List<String> calls = new ArrayList<>();
    ChartEventListener listener = (ChartEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ChartEventListener.class}, (proxy, method, args) -> { calls.add(method.getName()); return null; });
    BarDataManager data = new BarDataManager(null);
    data.addBarListener(listener);

    data.startLoading();
    assertTrue(data.isLoading());
    data.reset2();
    assertFalse(data.isLoading());
    assertEquals(List.of("onDataLoadStart", "onDataLoadEnd"), calls);
  }
}
