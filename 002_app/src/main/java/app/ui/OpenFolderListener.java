/*
 * Opens the release notes file of its UpdateDialog when clicked, by passing the file's absolute
 * path to the Windows shell through rundll32. The path is read at click time, and any failure is
 * only printed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFolderListener implements ActionListener
{
  private UpdateDialog owner;
  
  OpenFolderListener( UpdateDialog owner )
  {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed( ActionEvent e )
  {
    try
    {
      Runtime.getRuntime().exec( new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", owner.releaseNotesFile.getAbsolutePath() } );
    }catch( Exception e1 )
    {
      e1.printStackTrace();
    }
  }
}
