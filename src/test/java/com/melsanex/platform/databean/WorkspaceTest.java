package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;
import app.io.TradingListener;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.ServiceHome;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkspaceTest {
  @BeforeAll
  static void workspaces() throws Exception { TestWorkspace.open(); }

  private static ServiceInfo connection(String name, ServiceType type, String server, int port) {
    ServiceInfo info = new ServiceInfo();
    info.setName(name);
    info.setPrimaryInfo(new ConnectionInfo(type, "", server, port, null));
    return info;
  }

  /**
   * A workspace created with a Google and an IB connection is listed again after the list is read
   * back, and its database gives back both connections; while it is the open workspace its database
   * counts as in use (so it cannot be removed), and not once it is closed.
   */
  @Test
  void createdWorkspaceReadsBackItsConnections() throws Exception {
    Workspace ws = new Workspace("Two", "TwoDB", ServiceType.GOOGLE);
    ws.setInstances(List.of(connection("Google", ServiceType.GOOGLE, "", 0), connection("IB", ServiceType.IB, "localhost", 7496)));
    Workspace.create(ws, new TradingListener() {});

    ChartDefaults.readWorkspaces2();
    Workspace listed = ChartDefaults.getWorkspace("Two");
    assertEquals("TwoDB", listed.getDBName());
    listed.load();
    assertEquals(List.of(ServiceType.GOOGLE, ServiceType.IB), listed.getServiceTypes());
    ConnectionInfo ib = ((ServiceInfo) listed.getInstances().get(1)).getPrimaryInfo();
    assertEquals("localhost", ib.getServer());
    assertEquals(7496, ib.getPort());

    assertFalse(ComponentFactory.isDatabaseInUse("TwoDB"));
    ServiceHome.initServices(listed);
    try {
      assertTrue(ComponentFactory.isDatabaseInUse("TwoDB"));
    } finally {
      ServiceHome.initServices(null);
    }
    assertFalse(ComponentFactory.isWorkspaceInUse("TwoDB"));
  }
}
