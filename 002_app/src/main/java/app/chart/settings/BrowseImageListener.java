/*
 * Opens a file chooser for a watermark image when the browse button fires, then pushes the chosen
 * file into the page. The chooser starts in the current path's folder or in the home directory and
 * accepts only png, jpg and gif names. On approval it updates imageFile, the path field and the
 * preview before notifying the page. A cancelled dialog changes nothing.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

final class BrowseImageListener implements ActionListener
{
  private WatermarkPage page;

  BrowseImageListener(WatermarkPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    File startDir = FileSystemView.getFileSystemView().getHomeDirectory();
    // A non-blank path replaces the home directory with that file's parent folder as the starting
    // point.
    if(!CommonUtils.isBlank(page.filePathField.getText())) startDir = new File(page.filePathField.getText()).getParentFile();
    Window pw = (Window)page.getTopLevelAncestor();
    JFileChooser fc = ComponentFactory.createFileChooser(startDir, pw);
    final String filterTitle = Messages.getString("MSG_IMAGE_FILES");
    final String filter1 = "png";
    final String filter2 = "PNG";
    final String filter3 = "jpg";
    final String filter4 = "JPG";
    final String filter5 = "gif";
    final String filter6 = "GIF";
    FileNameExtensionFilter filter =
        new FileNameExtensionFilter(filterTitle, filter1, filter2, filter3, filter4, filter5, filter6);
    fc.setDialogTitle(Messages.getString("TITLE_OPEN_IMAGE_FILE"));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // With the accept-all filter turned off, the image filter is the only choice the dialog
    // offers.
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter(filter);
    // The current file is preselected so the dialog opens on it.
    if(!CommonUtils.isBlank(page.filePathField.getText())) fc.setSelectedFile(new File(page.filePathField.getText()));
    int returnVal = fc.showOpenDialog(pw);
    if(returnVal != JFileChooser.APPROVE_OPTION) return;
    // imageFile is set before notifyChanged because the page's isDirty compares imageFile, not the
    // text field, with the saved file.
    page.imageFile = fc.getSelectedFile();
    page.filePathField.setText(page.imageFile.getAbsolutePath());
    page.watermarkPreview.loadOverlay(page.imageFile);
    page.notifyChanged();
    // The image folder is remembered only for a file that exists.
    if(page.imageFile.exists()) ChartDefaults.setImageDirectory(page.imageFile.getParentFile());
    // Lays out and redraws the preview again so the new overlay shows at once.
    page.watermarkPreview.validate();
    page.watermarkPreview.repaint();
  }
}
