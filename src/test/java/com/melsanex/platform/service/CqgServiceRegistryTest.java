package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import app.license.SettingsManager;
import com.melsanex.platform.common.Enums.ServiceType;
import org.junit.jupiter.api.Test;

/** A CQG-family workspace gets its built-in service in a normal start (no dev settings, no lib jars). */
class CqgServiceRegistryTest
{
  @Test
  void cqgServicesAreBuiltIn()
  {
    assertFalse(SettingsManager.isInitialized());
    AbstractService service = ServiceHome.newServiceInstance2(ServiceType.CQG);
    assertInstanceOf(com.melsanex.platform.service.cqg.impl.CQGService.class, service);
    assertEquals(ServiceType.CQG, service.getType());
  }
}
