/*
 * Starts JavaFX without a display and builds a login dialog for a Rithmic service on the JavaFX
 * thread, then checks that the dialog's password starts empty.
 */
package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.rithmic.RithmicService2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The login dialog of a service whose profile asks for a password but shows no user name row. */
class LoginDialogTest
{
  @BeforeAll
  static void startJavaFx()
  {
    // Monocle in headless mode with software rendering lets the JavaFX toolkit start with no
    // screen attached.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    // Platform.startup throws IllegalStateException when the toolkit is already running in this
    // JVM, which is ignored so several test classes can share one toolkit.
    try { Platform.startup(() -> { }); } catch (IllegalStateException alreadyStarted) { }
  }

  @Test
  void aRithmicLoginAsksForThePasswordAndTheMode() throws Exception
  {
    CompletableFuture<LoginDialog> built = new CompletableFuture<>();
    // The dialog is built on the JavaFX thread, and the future carries either it or the failure
    // back to the test thread.
    Platform.runLater(() -> {
      try
      {
        RithmicService2 rithmic = new RithmicService2();
        rithmic.setInfo(new ConnectionInfo(ServiceType.RITHMIC, "", "SIM", 0, null));
        built.complete(new LoginDialog(null, rithmic, false));
      }
      catch (Throwable t) { built.completeExceptionally(t); }
    });
    // Waits at most 60 seconds; on timeout get throws TimeoutException and the test fails.
    LoginDialog dialog = built.get(60, TimeUnit.SECONDS);
    assertEquals("", dialog.getPassword());
  }
}
