/*
 * Checks that copyFrom carries a Callout's callout type over; the copy starts as a fresh instance,
 * so LINE can only come from the source.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.CalloutType;

import org.junit.jupiter.api.Test;

class CalloutTest
{
  @Test
  void copyTakesTheCalloutType()
  {
    Callout line = new Callout();
    line.setCalloutType(CalloutType.LINE);
    Callout copy = new Callout();
    copy.copyFrom(line);
    assertEquals(CalloutType.LINE, copy.getCalloutType());
  }
}
