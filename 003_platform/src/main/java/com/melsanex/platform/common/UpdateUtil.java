/*
 * Applies and rolls back an application update by copying files. doUpdate sends console output to
 * a timestamped log and finds the install directory and the per-user working directory. It
 * snapshots the install directory's top-level files and its lib folder into working/restore, then
 * copies working/download/update_pkg over the install directory, calling doRestore if that copy
 * fails. doBackup separately saves settings, license and workspaces from the working directory.
 * The working directory is resolved once and cached in a static field that all these methods
 * share.
 */
package com.melsanex.platform.common;

import crypto.RegistryAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.filechooser.FileSystemView;

public class UpdateUtil {
  private static final int HKEY_LOCAL_MACHINE = 0x80000002;

  /**
   * Cached result of getWorkingDir; once set, it is returned without checking the disk again.
   */
  private static File cWorkingDir;

  /**
   * Tries an existing .melsanex folder in the parent of FileSystemView's home directory, then a
   * MelsaNex folder under an existing APPDATA directory, and otherwise creates .melsanex. The
   * shown paths never return null, although the result of the final mkdir is not checked.
   */
  public static File getWorkingDir() {
    if (cWorkingDir == null) {
      File dir = new File(FileSystemView.getFileSystemView().getHomeDirectory().getParent(), ".melsanex");
      if (dir.exists()) {
        cWorkingDir = dir; return cWorkingDir;
      }
      String str = System.getenv("APPDATA");;
      if (!isEmpty(str)) {
    	File envDir = new File(str);
    	if (envDir.exists()) {
    	  dir = new File(envDir, "MelsaNex");
    	  // A single-level mkdir is enough here because envDir was just confirmed to exist.
    	  if (!dir.exists()) dir.mkdir();
          cWorkingDir = dir; return cWorkingDir;
    	}
      }
      dir.mkdir(); // Assume we have permission to create it
      cWorkingDir = dir;
    }
    return cWorkingDir;
  }

  /**
   * Sends both System.out and System.err to one auto-flushing file in working/output, named
   * "<prefix> (<month-day time>).txt". On failure the trace goes to the current stderr and both
   * streams stay unchanged.
   */
  private static void redirectStreams(String prefix) {
    File dir = new File(getWorkingDir(), "output");
    if (!dir.exists()) dir.mkdir();
    // The cast relies on the default-locale DateFormat being a SimpleDateFormat; applyPattern then
    // replaces that locale's pattern entirely.
    SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance();
    df.applyPattern("MMM-dd HHmmss");
    try {
      File temp = new File(dir, prefix + " (" + df.format(System.currentTimeMillis()) + ").txt");
      FileOutputStream fos = new FileOutputStream(temp);
      PrintStream ps = new PrintStream(fos, true);
      System.setOut(ps);
      System.setErr(ps);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public static void doUpdate() throws Exception {
    redirectStreams("update");
    // Waits three seconds before touching any files; an interruption is only printed and the
    // update goes on.
    try {Thread.sleep(3000);} catch (Exception e) {e.printStackTrace();}
    File installDir = getInstallDir();
    if (installDir == null) throw new Exception("Install directory is not defined.\nYou may need to download and install MelsaNex from: http://www.melsanex.com/download.htm");
    System.out.println("Install Directory: " + installDir.getAbsolutePath());
    File workingDir = getWorkingDir();
    if (workingDir == null) throw new Exception("Working directory is not defined.\nYou may need to download and install MelsaNex from: http://www.melsanex.com/download.htm");
    System.out.println("Working Directory: " + workingDir.getAbsolutePath());
    // Update input is expected in working/download; if that folder is missing, nothing was
    // downloaded, so its path is logged before failing.
    File downloadDir = new File(workingDir, "download");
    if (!downloadDir.exists()) {
      System.out.println("Download Directory: " + downloadDir.getAbsolutePath());
      throw new Exception("No downloads available to update!");
    }
    File updateFile = new File(downloadDir, "update_pkg");
    if (!updateFile.exists()) {
      throw new Exception("No package available to update!");
    }

    // Make a backup of the existing files
    File backupDir = new File(workingDir, "restore");
    System.out.println("Creating a restore point...");
    // A previous restore point is removed first, so the snapshot holds only the current install.
    if (backupDir.exists()) deleteDirectory(backupDir);
    try {
      backupDir.mkdir();
      // Only top-level files and the lib subtree are saved, so other install subdirectories cannot
      // be rolled back by doRestore.
      for(File file : installDir.listFiles()) {
        if (!file.isDirectory()) UpdateUtil.copyFile(file, backupDir);
      }
      UpdateUtil.copyFiles(new File(installDir, "lib"), new File(backupDir, "lib"));
    }
    catch(IOException exc) {
      System.out.println("Unable to create restore point: " + exc.getMessage());
      throw new Exception("Unable to create restore point: " + exc.getMessage());
    }
    System.out.println("Restore point successfully created");
    System.out.println("Applying update...");

    // Copy the new downloaded files into the application directory
    try {
      // When update_pkg is a directory, copyFiles merges it into the install directory,
      // overwriting files with the same name and leaving all other files in place.
      UpdateUtil.copyFiles(updateFile, installDir);
    }
    catch(IOException exc) {
      System.out.println("Error occurred updating the package!!!  Running restore utility..." + exc.getMessage());
      // Each cleanup step catches its own exception, so the original copy error is still the one
      // reported.
      try {deleteDirectory(downloadDir);} catch (Exception e) {e.printStackTrace();}
      try {UpdateUtil.doRestore(false);} catch (Exception e) {e.printStackTrace();}
      deleteDirectory(downloadDir);
      throw new Exception("Unable to update MelsaNex error: " + exc.getMessage() + "\nYou may need to download and install MelsaNex from: http://www.melsanex.com/download.htm");
    }
    // Downloads are deleted only after a successful copy; the restore point is kept so doRestore
    // can still roll back later.
    deleteDirectory(downloadDir);
    System.out.println("Update successfull!");
  }

  /**
   * Copies working/restore back over the install directory as a merge, so files an update added
   * that were not in the snapshot remain. doUpdate passes false because it has already redirected
   * the streams.
   */
  public static void doRestore(boolean redirectStreams) throws Exception {
    if (redirectStreams) redirectStreams("restore");
    File installDir = getInstallDir();
    if (installDir == null) throw new Exception("Install directory is not defined.  You may need to reinstall MelsaNex.");
    File workingDir = getWorkingDir();
    if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall MelsaNex.");

    File backupDir = new File(workingDir, "restore");
    if (!backupDir.exists()) throw new Exception("Unable to restore to previous state.  No restore point is available.");
    try {
      System.out.println("Copying files from restore point...");
      UpdateUtil.copyFiles(backupDir, installDir);
      System.out.println("Done!");
    }
    catch(IOException exc)  {
      throw new Exception("An error occurred restoring the package\nError Message:  " + exc.getMessage());
    }
  }

  /**
   * Saves user data from the working directory, not program files. copyFile and copyFiles throw if
   * .settings, the license file or workspaces is missing, so the .backup marker is written only
   * after all three copies succeed.
   */
  public static void doBackup(File backupDir) throws Exception {
    File workingDir = getWorkingDir();
    if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall MelsaNex.");

    if (!backupDir.exists()) backupDir.mkdir();

    // Make a copy of the license and settings
    copyFile(new File(workingDir, ".settings"), new File(backupDir, ".settings"));
    copyFile(new File(workingDir, "mwave_license.txt"), new File(backupDir, "mwave_license.txt"));
    copyFiles(new File(workingDir, "workspaces"), new File(backupDir, "workspaces"));
    PrintWriter out = new PrintWriter(new FileWriter(new File(backupDir, ".backup")));
    out.println("<?xml version=\"1.0\"?>");
    out.println("");
    // time is epoch milliseconds from System.currentTimeMillis.
    out.println("<backup time=\"" + System.currentTimeMillis() + "\" version=\"" + "4.2.27" + "\">");
    out.println("</backup>");
    out.flush();
    out.close();
  }

  /**
   * Uses the InstallLocation value read from the registry if it names an existing directory.
   * Otherwise it checks fixed Program Files and root locations on C: and D: in order and returns
   * the first that exists, or null. Registry errors are printed and treated like a missing value.
   */
  public static File getInstallDir() {
    try {
      String value = RegistryAccess.readString(HKEY_LOCAL_MACHINE, "SOFTWARE\\MelsaNex Software\\MelsaNex", "InstallLocation");
      System.out.println("InstallDir: "  + value);
      if (!isEmpty(value)) {
        File dir = new File(value);
        if (dir.exists()) return dir;
      }
    }
    catch(Exception exc) {
      exc.printStackTrace();
    }
    File temp = new File("C:/Program Files/MelsaNex");
    if (temp.exists()) return temp;
    temp = new File("C:/Program Files (x86)/MelsaNex");
    if (temp.exists()) return temp;
    temp = new File("D:/Program Files/MelsaNex");
    if (temp.exists()) return temp;
    temp = new File("D:/Program Files (x86)/MelsaNex");
    if (temp.exists()) return temp;
    temp = new File("C:/MelsaNex");
    if (temp.exists()) return temp;
    return null;
  }

  /**
   * Deletes depth-first, because File.delete fails on a non-empty directory. A file that cannot be
   * deleted is printed but does not stop the walk. The result reports only whether dir itself was
   * removed, and is false when it never existed.
   */
  public final static boolean deleteDirectory(File dir) {
    if (dir.exists()) {
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) deleteDirectory(files[i]);
      else if (!files[i].delete()) System.out.println("unable to delete file: " + files[i]);
      }
    }
    return dir.delete();
  }

  public final static void deleteFile(File dir, String fileName) {
    File f = new File(dir, fileName);
    if (f.exists()) f.delete();
  }

  /**
   * A missing source is ignored, and the result of renameTo is discarded.
   */
  public final static void move(File srcDir, String fileName, File destDir) {
    File srcFile = new File(srcDir, fileName);
    if (!srcFile.exists()) return;
    srcFile.renameTo(new File(destDir, fileName));
  }

  /**
   * Whitespace-only strings count as empty, so a blank registry value or APPDATA moves on to the
   * next candidate.
   */
  private static boolean isEmpty(String str) {
    return (str == null || str.trim().equals(""));
  }


  /**
   * @param src file to copy.
   * @param dest destination file.
   * @exception IOException errors.
   */
  public final static void copyFile(File src, File dest) throws IOException
  {
	// If dest is an existing directory, the copy keeps the source name inside it; otherwise dest
	// is the target path and is overwritten.
	if (dest.isDirectory()) dest = new File(dest, src.getName());
    InputStream in = new FileInputStream(src);
    // The nested finally blocks close out before in, and still close in when opening out throws.
    try {
      OutputStream out = new FileOutputStream(dest);
      try {
        pipe(in, out);
        out.flush();
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
  }

  /**
   * @param in input stream.
   * @param out output stream.
   * @throws IOException
   */
  public final static void pipe(InputStream in, OutputStream out) throws IOException {
	// Copies in 1024-byte chunks while read returns a positive count; closing the streams is left
	// to the caller.
	byte[] buffer = new byte[1024];
	int read = in.read(buffer);
	while (read > 0) {
	  out.write(buffer, 0, read);
	  read = in.read(buffer);
	}
  }
  
  /**
   * Copy recursively 
   * <code>sourceFile</code> to <code>destinationFile</code>. 
   * @param srcFile   Source file or directory 
   * @param dstFile   Destination file or directory 
   * @throws IOException Thrown if an error occurs.
   */ 
  public static void copyFiles(final File srcFile, final File dstFile) 
      throws IOException { 
	  
      // These checks fail with the source path in the message before any destination is created.
      if (!srcFile.exists()) 
          throw new IOException("Can not find source: " 
                                + srcFile.getAbsolutePath() + "."); 
      else if (!srcFile.canRead())  
          throw new IOException("No right to source: " 
                                + srcFile.getAbsolutePath() + "."); 

      if (srcFile.isDirectory()) { 
          // mkdirs also creates missing parents, so a nested destination needs no earlier setup.
          if (!dstFile.exists() &&  
                  !dstFile.mkdirs())    
              throw new IOException("Could not create directory: " 
                                    + dstFile.getAbsolutePath() + "."); 
          // Entries are copied by name into dstFile recursively; existing destination files are
          // overwritten, and extra ones are never removed.
          String list[] = srcFile.list(); 
          for (int i = 0; i < list.length; i++) { 
              File dest1 = new File(dstFile, list[i]); 
              File src1 = new File(srcFile, list[i]); 
              copyFiles(src1, dest1); 
          } 
      } else {  
    	  FileInputStream in = null;
    	  FileOutputStream out = null;
   		  byte[] buffer = new byte[4096];
   		  int read;
    	  
    	  try {
   	          in = new FileInputStream(srcFile);
   	          out = new FileOutputStream(dstFile);
        	  // Stops when read returns -1 at end of stream; a zero-length read writes nothing.
        	  while ((read = in.read(buffer)) >= 0) {
        		  out.write(buffer, 0, read);
        	  }
   		  }
   		  catch(IOException ioex) {
   			  // The wrapper names both files and keeps the original exception as its cause, along
   			  // with its stack trace.
   			  IOException iox = new IOException("Unable to copy file: " + srcFile.getName() + " to " + dstFile.getAbsolutePath());
   			  iox.initCause(ioex);
   			  iox.setStackTrace(ioex.getStackTrace());
   			  throw iox;
   		  }
   		  finally {
   			  // The null checks cover an open that threw before its stream was assigned.
   			  if (in != null) in.close();
   			  if (out != null) out.close();
   		  }
      } 
  } 
}
