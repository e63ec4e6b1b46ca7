/*
 * Checks that the offset and stop offset of a cash order preset survive writing the preset to XML
 * and building a new one from the parsed root element.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.InstrumentType;

import org.junit.jupiter.api.Test;

class OrderPresetTest
{
  @Test
  void cashOffsetsReadBackAsSaved() throws Exception
  {
    OrderPreset preset = new OrderPreset(null, InstrumentType.CASH);
    preset.setOffset(100);
    preset.setStopOffset(250);
    preset = new OrderPreset(HttpUtil.parseXmlString(preset.toXML()).getDocumentElement());
    assertEquals(100, preset.getOffset());
    assertEquals(250, preset.getStopOffset());
  }
}
