/*
 * Exercises Settings as a keyed store of typed values: reading back with and without fallbacks,
 * copying by clone and update, equality by value, and sessions. The listener tests show that
 * events fire only on a real change and that a clone does not share the original's listeners.
 */
package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsTest {

  @Test
  void valuesReadBackAndCopiesCompareByValue() {
    Settings s = new Settings();
    s.setDouble("d", 1.5);
    s.setInteger("i", 7);
    s.setString("str", "x");
    s.setMAMethod("m", MAMethod.EMA);
    s.setBarSize("bs", BarSize.getBarSize(15));
    s.setPath("p", new PathInfo(Color.RED, 2f, new float[] {3, 3}, true, true, false, 0, null));
    s.setColor("c", Color.BLUE);
    assertEquals(1.5, s.getDouble("d"));
    assertEquals(2.5, s.getDouble("missing", 2.5));
    assertEquals(7, s.getInteger("i", 0));
    assertNull(s.getString("missing"));
    assertEquals(Color.BLUE, s.getColor("c"));
    // getSetting returns the stored object untyped, here the enum itself.
    assertEquals(MAMethod.EMA, s.getSetting("m"));

    Settings copy = s.clone();
    assertEquals(s, copy);
    copy.getPath("p").getDash()[0] = 9; // the copy's path is its own
    assertEquals(3f, s.getPath("p").getDash()[0]);
    Settings other = new Settings();
    // update brings the values of s into an existing Settings, which then compares equal to s.
    other.update(s);
    assertEquals(s, other);
    other.setInteger("i", 8);
    assertNotEquals(s, other);
  }

  @Test
  void sessionsCountInBothDirections() {
    Settings a = new Settings(), b = new Settings();
    b.addSession(new TimeFrame(9 * 3600000, 16 * 3600000, true));
    assertNotEquals(a, b);
    // Equality is checked from both sides, since a session on only one side must make them unequal
    // either way.
    assertNotEquals(b, a);
    // a session with the same times replaces the earlier one
    b.addSession(new TimeFrame(9 * 3600000, 16 * 3600000, false));
    assertEquals(1, b.getSessions().size());
  }

  @Test
  void listenersHearOnlyChanges() {
    Settings s = new Settings();
    List<PropertyChangeEvent> events = new ArrayList<>();
    PropertyChangeListener l = events::add;
    s.addPropertyChangeListener(l);
    // The same listener is added twice, yet the count below shows that it hears each change once.
    s.addPropertyChangeListener(l);
    s.setInteger("period", 14);
    s.setInteger("period", 14);
    s.setInteger("period", 20);
    // Setting 14 a second time is no change, so only 14 and then 20 produce events, and the second
    // event's old value is 14.
    assertEquals(2, events.size());
    assertEquals(14, events.get(1).getOldValue());
    s.removePropertyChangeListener(l);
    s.setInteger("period", 5);
    // After one removal no further event arrives, even though the listener was added twice.
    assertEquals(2, events.size());
  }

  @Test
  void updateCopiesBarUpdatesAndAccountPosition() {
    Settings s = new Settings();
    s.setBarUpdates(!s.isBarUpdates());
    s.setUseAccountPosition(!s.isUseAccountPosition());
    Settings other = new Settings();
    other.update(s);
    assertEquals(s, other);
  }

  @Test
  void aCloneHasItsOwnListeners() {
    Settings s = new Settings();
    List<PropertyChangeEvent> events = new ArrayList<>();
    PropertyChangeListener l = events::add;
    s.addPropertyChangeListener(l);
    // A change on the clone does not reach the listener of the original.
    s.clone().setInteger("period", 20);
    assertEquals(0, events.size());
  }
}
