package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.license.CurrentLicense;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;
import java.io.File;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ConsoleDialogsTest {
  /** A workspace without a connection is backed up: a complete file naming its service and holding its instruments. */
  @Test
  void backupOfWorkspaceWithoutConnection() throws Exception {
    TestWorkspace.open();
    TestWorkspace.stock("BKUP");
    Workspace ws = new Workspace("Bare", "BareDB", ServiceType.GOOGLE);
    ws.setInstances(new ArrayList());
    File file = File.createTempFile("backup", ".mwb");
    ServiceHome.initServices(ws);
    try {
      BackupWorkspaceDialog2.writeBackup(file, false, false, false, false, false);
    } finally {
      ServiceHome.initServices(null);
    }
    Element root = HttpUtil.parseXmlFile(file).getDocumentElement();
    file.delete();
    assertEquals("GOOGLE", root.getAttribute("service"));
    assertNotNull(HttpUtil.findElementByAttribute("symbol", "BKUP", HttpUtil.findChildElement("instruments", root)));
  }

  /** Updating the licence key asks the licence server, which refuses: the dialog gets an error and no licence is installed. */
  @Test
  void licenceUpdateIsRefused() throws Exception {
    TestWorkspace.open();
    assertNotNull(UpdateLicenseDialog.activate("ABCD-EFGH-IJKL-MNOP-QRST-UVWX"));
    assertNull(CurrentLicense.current());
  }
}
