/*
 * Acts as a Swing file-chooser filter that accepts only directories and rejects every plain file.
 * It is listed in the chooser under the description given to its constructor.
 */
package crypto;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class DirectoryFileFilter extends FileFilter {

  public DirectoryFileFilter(String desc) {
    description = desc;
  }

  public final boolean accept(File file) {
    // Allow only directories
    if(file.isDirectory()) {
      return true;
    }
    return false;
  }

  public final String getDescription() {
    return description;
  }

  private String description;
}
