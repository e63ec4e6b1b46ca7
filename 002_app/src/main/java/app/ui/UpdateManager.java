/*
 * Drives the client update cycle around a status.xml file in the download directory.
 * checkForUpdates refreshes the unpacked state, applies a day-based interval, and queues a
 * DownloadUpdateTask. downloadUpdate asks the server for a newer version, writes a download
 * element ("started", then "complete") and fetches the package and release notes. unpackPackage
 * extracts that package into update_pkg and records an unpack element with the same status values
 * plus "failed". checkUnpackedStatus turns a completed unpack into the static updateAvailable
 * flag, and launchUpdate asks the user before starting the external updater. A "started" status
 * older than 30 minutes is treated as abandoned and redone.
 */
package app.ui;

import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.AppFileType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.Console;

import app.license.ExtendedServerResponse;
import app.license.SettingsManager;
import app.license.UpdateChecker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class UpdateManager 
{
   /**
    * Only checkUnpackedStatus changes this flag. It becomes true only when an unpack completed for
    * a build sequence above 281.
    */
   static private boolean updateAvailable = false;
   
   public static boolean isUpdateAvailable()
   {
      return updateAvailable;
   }
   
   public static void checkForUpdates()  
   {
      if (CommonUtils.skipUpdateCheck()) return;
      
      // The unpacked state is refreshed before the interval gate, so an update already on disk is
      // reported even when no download check runs.
      checkUnpackedStatus();

      Date lastUpdate = SettingsManager.getLastUpdate();
      // On first run, the current time is recorded as the last check, so the interval counts from
      // now. A positive interval therefore skips the check on this call.
      if (lastUpdate == null)
      {
         touchLastCheck();
         lastUpdate = SettingsManager.getLastUpdate();
         if (lastUpdate == null)
            lastUpdate = new Date();
      }
      
      int updateCheckInterval = SettingsManager.getUpdateInterval();
      
      CommonUtils.logger.info(Messages.getStringUS("MSG_CHECK_UPDATES_AVAILABLE", updateCheckInterval, CommonUtils.formatTime(lastUpdate.getTime())));
      
      // An interval of 0 or less checks on every call. Days are rounded down: with a 7-day
      // interval and a last check 6.9 days ago, days is 6, so the check waits.
      if (updateCheckInterval > 0)
      {
         long ms = System.currentTimeMillis() - lastUpdate.getTime();
         long days = ms / (24*3600*1000L);
         if (days < updateCheckInterval) 
         {
            CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_WAITING_INTERVAL"));
            return;
         }
      }
      
      Context.getTaskQueue().add(new DownloadUpdateTask());
   }
   
   static void touchLastCheck()
   {
      SettingsManager.setLastUpdate(new Date());
      SettingsManager.write();
   }
   
   public static void checkUnpackedStatus()
   {
      // The flag is reset first so that every early return leaves it false.
      updateAvailable = false;
      Document doc = readStatusDocument();
      if (doc == null) return;

      Element unpackEl = HttpUtil.findChildElement("unpack", doc);
      if (unpackEl == null) return;

      String status = unpackEl.getAttribute("status");
      if (!CommonUtils.isEqual(status, "complete")) 
         return;

      Element docEl = doc.getDocumentElement();
      int seq = CommonUtils.parseInt(docEl.getAttribute("buildSequence"));
      // Packages with sequence 281 or lower are discarded together with the whole download
      // directory.
      if (seq <= 281)
      {
         CommonUtils.deleteDirectory(ChartDefaults.getDownloadDir());
         return;
      }
      
      updateAvailable = true;
      ComponentFactory.refreshUpdateState();
   }
   
   public static void launchUpdate(Console frame)
   {
      Document doc = readStatusDocument();
      if (doc == null) return;

      Element unpackEl = HttpUtil.findChildElement("unpack", doc);
      if (unpackEl == null) return;

      String status = unpackEl.getAttribute("status");
      if (!CommonUtils.isEqual(status, "complete")) 
         return;

      Element docEl = doc.getDocumentElement();
      int seq = CommonUtils.parseInt(docEl.getAttribute("buildSequence"));
      String version = docEl.getAttribute("version");
      CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_CLIENT_VERSION", "4.2.27", version, seq));
      // A package for the same version as the running client, or with a lower sequence, is removed
      // instead of installed.
      if (CommonUtils.isEqual(version, "4.2.27") || seq < 281)
      {
         CommonUtils.deleteDirectory(ChartDefaults.getDownloadDir());
         return;
      }

      // Installation starts only from the last running instance; the others return and leave the
      // package in place.
      if (!ComponentFactory.isLastInstance())  // If we aren't the last instance 
      {
         CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_NOT_LAST_INSTANCE"));
         return; 
      }

      // Execute the update!
      try 
      {
         // Release notes are optional. Without a release_notes element the dialog gets a null
         // file.
         String name = HttpUtil.getNodeValueByName("release_notes", doc);
         File file = null;
         if (!CommonUtils.isEmpty(name))
            file = new File(ChartDefaults.getDownloadDir(), name);
         UpdateDialog dlg = new UpdateDialog(frame, file);
         dlg.setVisible(true);
         if (!dlg.isAccepted()) return;
            
         File dir = ChartDefaults.getInstallDir();
         // Runs UpdateUtility.exe from the install directory through cmd.exe, with the config
         // directory as the working directory. The process is not waited on.
         String exe = dir.getAbsolutePath()+"/UpdateUtility.exe";         
         ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C ", exe);
         pb.directory(ChartDefaults.getConfigDir());
         pb.start();
      }
      catch(Exception e) 
      {
         // Any failure in the dialog or the launch is only printed, and the downloaded files stay
         // as they are.
         e.printStackTrace();
      }
   }

   // Unpack the client application installation package
   static boolean unpackPackage() throws MWException
   {
      Document doc = readStatusDocument();
      if (doc == null)
      {
          CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "status not found!"));
          return false;
      }

      // A status without a package file, or one whose package file is missing, is unusable. The
      // status file is deleted so that the next download writes a fresh one.
      String pkg = HttpUtil.getNodeValueByName("package_file", doc);
      if (CommonUtils.isEmpty(pkg))
      {
          CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "pkg is empty!"));
          deleteStatusFile();
          return false;
      }

      File pkgFile = new File(ChartDefaults.getDownloadDir(), pkg);
      if (!pkgFile.exists())
      {
          CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "pkg does not exist!"));
          deleteStatusFile();
          return false;
      }

      // If no unpack element exists yet, one is created so that progress can be recorded in the
      // same document.
      Element oEl = HttpUtil.findChildElement("unpack", doc);
      if (oEl == null)
      {
         Element docEl = doc.getDocumentElement();
         oEl = docEl.getOwnerDocument().createElement("unpack");
         docEl.appendChild(oEl);
      }
      else
      {
         String status = oEl.getAttribute("status");
         long time = CommonUtils.parseLong(oEl.getAttribute("time"));
         // With a 30-minute limit, a start 10 minutes ago gives a delta of 600000 ms, which is
         // below 1800000, so this call backs off. An older start is restarted.
         if (CommonUtils.isEqual(status, "started")) // we are in the middle of unpacking already
         {
            long delta = System.currentTimeMillis() - time;
            if (delta < 1000 * 60 * 30) // 30 minutes per unpack
            {
               CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACKING"));
               return false;
            }
            CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "previous unpack not completed restarting..."));
         }
         else if (CommonUtils.isEqual(status, "complete")) // unpacking complete
         {
            CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_UNPACKING_DONE"));
            return true;
         }
         else if (CommonUtils.isEqual(status, "failed")) //  previous unpack failed, continue on again
            CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "previous unpack failed, reattempting...."));
         else
            CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_WARNING", "invalid unpack status: "+status));
      }
      oEl.setAttribute("time", ""+System.currentTimeMillis());// write time first in case we crash during the unpack below
      oEl.setAttribute("status", "started");
      // The "started" state is persisted before extraction begins, so other callers see that an
      // unpack is running.
      HttpUtil.writeXmlFile(getStatusFile(), doc);
      
      File outputDir = new File(ChartDefaults.getDownloadDir(), "update_pkg");
      // A leftover update_pkg directory is deleted so that extraction begins in an empty
      // directory.
      if (outputDir.exists())
      {
         // clean up a leftover output directory
         CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_UNPACK_DELETING"));
         CommonUtils.deleteDirectory(outputDir);
      }

      // Now unpack the package
      try 
      {
         CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACKING"));
         CommonUtils.unpack(pkgFile, outputDir);
         CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_UNPACKING_DONE"));
      }
      catch(Exception e)
      {
         // Recording "failed" lets the next unpackPackage call retry, and makes downloadUpdate
         // fetch the package again.
         CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_FAILED", e.getMessage()));
         oEl.setAttribute("time", ""+System.currentTimeMillis());
         oEl.setAttribute("status", "failed");
         HttpUtil.writeXmlFile(getStatusFile(), doc);
         return false;
      }

      // write the completion time and status flag
      oEl.setAttribute("time", ""+System.currentTimeMillis());
      oEl.setAttribute("status", "complete");
      HttpUtil.writeXmlFile(getStatusFile(), doc);
      // The "complete" state persisted here is what checkUnpackedStatus and launchUpdate look for.
      return true;
   }

   static File getStatusFile() 
   {
      return new File(ChartDefaults.getDownloadDir(), "status.xml");
   }

   static void deleteStatusFile() 
   {
      File dlDir = ChartDefaults.getDownloadDir();
      // Returns when the download directory is known but absent; deleting a file that does not
      // exist has no effect.
      if (dlDir != null && !dlDir.exists()) return;

      File f = new File(dlDir, "status.xml");
      if (!f.exists()) return;
      f.delete();
   }

   static Document readStatusDocument()
   {
      File dir = ChartDefaults.getDownloadDir();
      if (dir == null || !dir.exists()) return null;
      File f = new File(dir, "status.xml");
      if (!f.exists()) return null;
      
      Document doc = null;
      try {
         doc = HttpUtil.parseXmlFile(f);
      }
      catch(Exception e) 
      {
         // An unparseable status file is deleted along with the whole download directory, and null
         // is returned so that callers act as if there were no status.
         f.delete();
         CommonUtils.deleteDirectory(ChartDefaults.getDownloadDir());
      }
      return doc;
   }

   // Asks the server for a newer version and downloads its package, tracking progress in status.xml
   static boolean downloadUpdate() throws MWException, IOException
   {
      // A null response returns without updating the last-check time, so the next start asks
      // again.
      ExtendedServerResponse response = UpdateChecker.checkForUpdate();
      if (response == null)
      {
         CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_NO_RESPONSE"));
         return false;
      }
      if (!response.updateAvailable)
      {
         CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_NO_UPDATES"));
         // Only a definite "no update" answer counts as a completed check for the interval.
         touchLastCheck();
         return false;
      }

      Document doc = readStatusDocument();
      if (doc == null)
      {
         // Without a readable status, any partial download is cleared before starting again.
         CommonUtils.deleteDirectory(ChartDefaults.getDownloadDir());
      }
      else
      {
         String version = doc.getDocumentElement().getAttribute("version");
         Element downloadEl = HttpUtil.findChildElement("download", doc);
         if (downloadEl != null)
         {
            long time = CommonUtils.parseLong(downloadEl.getAttribute("time"));
            String status = downloadEl.getAttribute("status");
            // A download started less than 30 minutes ago is left to finish, and this call reports
            // no update.
            if (CommonUtils.isEqual(status, "started")) // a download is already running
            {
               long delta = System.currentTimeMillis() - time;
               if (delta < 1000 * 60 * 30)
                  return false;
               CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_DOWNLOAD_RESTARTING"));
            }
            else if (CommonUtils.isEqual(version, response.version) && CommonUtils.isEqual(status, "complete"))
            {
               CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_DOWNLOAD_COMPLETE"));
               Element unpackEl = HttpUtil.findChildElement("unpack", doc);
               if (unpackEl == null || !CommonUtils.isEqual(unpackEl.getAttribute("status"), "failed"))
                  return true;
               CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_UNPACK_FAILED_DOWNLOADING"));
            }
            else
               CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_INVALID_DOWNLOAD_STATUS", status));

            if (!CommonUtils.isEqual(version, response.version))
               CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_NOT_LATEST"));
         }
         // Every case that does not return above discards the old status before a new download.
         deleteStatusFile();
      }

      File dir = ChartDefaults.getDownloadDir();
      if (dir == null)
      {
         CommonUtils.logger.warning(Messages.getStringUS("LOG_UPDATE_DOWNLOAD_DIR_IS_NULL"));
         return false;
      }
      if (!dir.exists())
         dir.mkdirs();

      File statusFile = getStatusFile();
      if (!statusFile.exists())
         statusFile.createNewFile();
      // The status is written with "started" before the download, so callers within the next 30
      // minutes back off instead of downloading in parallel.
      PrintWriter pw = new PrintWriter(new FileWriter(statusFile));
      pw.println("<?xml version=\"1.0\"?>");
      pw.println();
      pw.println("<status version=\""+CommonUtils.escapeXml(response.version)+"\" buildSequence=\""+response.buildSequence+"\">");
      pw.println("  <download time=\""+System.currentTimeMillis()+"\" status=\"started\"/>");
      pw.println("</status>");
      pw.flush();
      pw.close();

      CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATE_DOWNLOADING", response.version));
      // Fetches the full or the delta package according to response.fullInstall. The release notes
      // are fetched in either case.
      File pkgFile = UpdateChecker.downloadFile(response.version, response.fullInstall ? AppFileType.FULL : AppFileType.DELTA);
      File notesFile = UpdateChecker.downloadFile(response.version, AppFileType.RELEASE_NOTES);
      // Success depends only on the package file existing. Missing release notes just leave out
      // the release_notes element.
      if (pkgFile != null && pkgFile.exists())
      {
         if (!statusFile.exists())
            statusFile.createNewFile();
         // Rewrites the whole file, replacing "started" with "complete" and naming the downloaded
         // files for unpackPackage and launchUpdate.
         PrintWriter out = new PrintWriter(new FileWriter(statusFile));
         out.println("<?xml version=\"1.0\"?>");
         out.println();
         out.println("<status version=\""+CommonUtils.escapeXml(response.version)+"\" buildSequence=\""+response.buildSequence+"\">");
         out.println("  <download time=\""+System.currentTimeMillis()+"\" status=\"complete\"/>");
         out.println("  <package_file>"+pkgFile.getName()+"</package_file>");
         if (notesFile != null)
            out.println("  <release_notes>"+notesFile.getName()+"</release_notes>");
         out.println("</status>");
         out.flush();
         out.close();
         return true;
      }
      // A failed package download removes the "started" status, so the next attempt does not wait
      // 30 minutes.
      deleteStatusFile();
      return false;
   }

   /** Offline no update can be fetched; an update already unpacked is still taken into account. */
   public static void handleOffline()
   {
      // Without a connection only the local unpacked status is checked, which still sets
      // updateAvailable for a finished unpack.
      checkUnpackedStatus();
   }

   static void markLastCheck()
   {
      // Records the current time as the last check and saves the settings, which restarts the
      // update interval.
      touchLastCheck();
   }
   
}
