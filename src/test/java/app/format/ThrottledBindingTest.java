package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.instrument.TestWorkspace;
import base.ObservableBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ThrottledBindingTest {
  /** A change that comes within 750 ms of the last shown one is shown once that span ends. */
  @Test
  void theLastChangeOfABurstIsShown() throws Exception {
    TestWorkspace.startFx();
    ObservableBean bean = new ObservableBean(false);
    ThrottledBinding binding = new ThrottledBinding(bean, "callAskSize");
    List<Object> shown = new CopyOnWriteArrayList<>();
    binding.setOwner(shown::add);
    bean.firePropertyChange("callAskSize", 1, 2);
    bean.firePropertyChange("callAskSize", 2, 3);
    Thread.sleep(1500);
    assertEquals(List.of(2, 3), shown);
  }
}
