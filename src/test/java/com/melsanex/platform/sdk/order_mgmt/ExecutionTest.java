package com.melsanex.platform.sdk.order_mgmt;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** An execution made from a strategy's filled order. */
class ExecutionTest
{
  /** A stand-in answering the given reference id and zero/false/null for everything else. */
  private static <T> T stub(Class<T> type, Object referenceId)
  {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
      if (m.getName().equals("getReferenceID")) return referenceId;
      Class<?> r = m.getReturnType();
      if (r == boolean.class) return false;
      if (r == int.class) return 0;
      if (r == long.class) return 0L;
      if (r == float.class) return 0f;
      if (r == double.class) return 0d;
      return null;
    }));
  }

  @Test
  void anExecutionKeepsTheReferenceIdOfItsOrder()
  {
    Execution exec = new Execution(stub(OrderContext.class, null), stub(Order.class, "ENTRY-1"), false);
    assertEquals("ENTRY-1", exec.getReferenceId());
  }
}
