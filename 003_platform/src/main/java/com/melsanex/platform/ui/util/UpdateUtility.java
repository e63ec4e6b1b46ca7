/*
 * Shows a Swing window that explains the update and runs UpdateUtil.doUpdate when the user clicks
 * Update. main picks a look and feel, then builds the frame and centers it on the Swing event
 * thread. Before updating, the Update listener calls isMelsaNexActive, which scans Windows
 * tasklist output, and stops if the application's process is found. Links in the HTML text go
 * through openLinkInBrowser, which uses Desktop when isMacOSX is true and rundll32 otherwise.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.common.UpdateUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Has two grid rows: row 0 holds the HTML text and row 1 holds the centered button panel.
 */
public class UpdateUtility extends JFrame {
  public UpdateUtility() {
    setLayout(new GridBagLayout());
    setTitle("MelsaNex Update Utility");
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.gridx=gbc.gridy=0;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.insets.bottom=gbc.insets.top=0;
    gbc.weightx=1f;
    gbc.weighty=0f;
    JEditorPane ed=new JEditorPane();
    ed.setEditable(false);
    HTMLEditorKit kit=new HTMLEditorKit();
    ed.setEditorKit(kit);
    StyleSheet css=kit.getStyleSheet();
    css.addRule("body{ margin: 0px; font-family:arial; font-size: 1em; }");
    css.addRule("h2{ margin: 5px 5px 5px 5px; }");
    css.addRule("p{ margin: 5px 5px 5px 5px; }");
    ed.setDocument(kit.createDefaultDocument());
    // Acts only on ACTIVATED, which is a click, so hovering over the link, which fires ENTERED and
    // EXITED, opens nothing.
    ed.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
          openLinkInBrowser(e.getURL().toString());
        }
      }
    });
    // A fully transparent color together with setOpaque(false) lets the frame's background show
    // through the text pane.
    ed.setBackground(new Color(255,255,255,0));
    ed.setOpaque(false);
    ed.setText(
       "<html><body><h2>Update Utility</h2>"+
       "<p>This utility will update MelsaNex to the latest version. <b>Please make sure you close all instances of MelsaNex before you begin.</b></p>"+
       "<p>Click the <b>Update</b> button below to begin this operation.  Click <b>Close</b> to close this window.  If you are having issues with new version, you may restore MelsaNex to the previous version with the <b>Restore Version</b> utillity.</b></p>"+
       "<p>If this utility does not properly update MelsaNex, you may need to download and install manually from: "+
       "<a href=\"http://www.trading-platform.example/download.htm\">www.trading-platform.example/download.htm</a></p>"+
       "</body></html>"
    );
    // This preferred size is what pack() uses to size the text row.
    ed.setPreferredSize(new Dimension(500, 195));
    gbc.weighty=1f;
    add(ed, gbc);
    gbc.weighty=0f;
    // gridy++ moves to row 1, so the button panel sits under the text pane.
    gbc.gridx=0; gbc.gridy++;

    gbc.weighty=1f;
    gbc.weightx=1f;
    // Both rows have weighty 1, so extra height is split between them, and the 10-pixel bottom
    // inset keeps the buttons off the window edge.
    gbc.insets.bottom=10;
    JPanel buttons=new JPanel(new FlowLayout(FlowLayout.CENTER));
    add(buttons, gbc);
    final JButton btnUpdate=new JButton("Update");
    final JButton btnClose=new JButton("Close");
    buttons.add(btnUpdate);
    buttons.add(btnClose);

    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    btnUpdate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // This check runs on every click, so closing the application and clicking again is
          // enough to retry.
          if (isMelsaNexActive()) {
            JOptionPane.showMessageDialog(UpdateUtility.this, "One or more instances of MelsaNex are currently active.\nPlease close these applications first.\nIf this problem persists, try rebooting your computer.", "Please Close MelsaNex", JOptionPane.WARNING_MESSAGE);
            return;
          }

          // Close is disabled while doUpdate runs inside this listener; the finally block turns it
          // back on and restores the cursor, whether the update succeeds or throws.
          btnUpdate.setEnabled(false);
          btnClose.setEnabled(false);
          Cursor oldCursor=getCursor();
          try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            UpdateUtil.doUpdate();
          }
          finally {
            setCursor(oldCursor);
            btnClose.setEnabled(true);
          }

          // After a successful update, Update stays disabled, so it can't be run twice in the same
          // window.
          JOptionPane.showMessageDialog(UpdateUtility.this, "Update Complete!\nYou will need to restart MelsaNex to see the changes.\n\nIf there are issues with this update, you may need to download and install\nthe latest version from: http://www.trading-platform.example/download.htm", "Update Complete", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex) {            
          // By this point the finally block has already restored the cursor and Close, so only
          // Update needs re-enabling for a retry.
          btnUpdate.setEnabled(true);
          JOptionPane.showMessageDialog(UpdateUtility.this, ex.getMessage(), "Error Occurred!", JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    pack();
  }

  /**
   * Returns true as soon as one tasklist line matches. It returns false when no line matches or
   * when starting or reading the command throws IOException, so a failed check lets the update go
   * ahead.
   */
  private static boolean isMelsaNexActive() { 
    java.lang.Process process = null;
    try { 
      // Lists running processes with the Windows tasklist command.
      String[] command = { 
        "cmd", 
        "/c", 
        "tasklist" 
      }; 
      process = Runtime.getRuntime().exec(command); 
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())); 
      try { 
        String line; 
        while ((line = reader.readLine()) != null) { 
          // Case-insensitive substring test, so any process line containing "melsanex.exe" counts
          // as running.
          if ((line.toLowerCase()).indexOf("melsanex.exe") >= 0) { 
            // Returning here still runs both finally blocks, so the reader is closed and the child
            // process is destroyed.
            return true; 
          } 
        } 
      } 
      finally { 
        reader.close(); 
      } 
    } 
    catch (IOException e) { 
      e.printStackTrace(); 
    } 
    finally { 
      if (process != null) { 
        process.destroy(); 
      } 
    } 
    return false; 
  } 

  public static void openLinkInBrowser(String url) {
    try {
      if (url == null || url.trim().equals(""))
        return;
      url=url.trim();

      if (!url.startsWith("mailto") && !url.startsWith("http://")) {
        url="http://"+url;
      }

      if (isMacOSX()) {  // This works in MAC OSX
        Desktop desktop=Desktop.getDesktop();
        desktop.browse(new URI(url));
      }
      else { // This works in windows
        // The URL is added to a single command string, which exec splits on whitespace.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+url);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Matches only when the os.name property, uppercased, is exactly "MAC OS X"; a missing property
   * gives false.
   */
  public static boolean isMacOSX() {
    String os=System.getProperty("os.name");
    if (os==null) return false;
    return os.toUpperCase().equals("MAC OS X");
  }


  public static void main(String[] args) {
    try { 
      // If Nimbus isn't installed, the loop ends without changing the look and feel, and the
      // defaults below apply to the current one.
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
          if ("Nimbus".equals(info.getName())) {
              UIManager.setLookAndFeel(info.getClassName());
              break;
          }
      }

      UIDefaults defaults=UIManager.getLookAndFeelDefaults();
      defaults.put("OptionPane.contentMargins", new Insets(5,5,5,5));
      defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
      defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0,0,0,5));
      defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0,5,5,5));
    }
    catch (Exception e) {
      // Reached only when setting Nimbus or its defaults throws; a failure of this fallback is
      // ignored and the current look and feel stays.
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception ex) { }
    }

    // The frame is built on the event thread. The constructor already called pack(), so getWidth
    // and getHeight are final here: a 1920x1080 screen and a 520x260 frame give (700, 410).
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          UpdateUtility tool=new UpdateUtility();
          Dimension ss=Toolkit.getDefaultToolkit().getScreenSize();
          tool.setLocation((ss.width-tool.getWidth())/2, (ss.height-tool.getHeight())/2);
          tool.setVisible(true);
        }
        catch (Exception e) {
          e.printStackTrace();
          // A construction failure prints the trace and exits with status 0.
          System.exit(0);
        }
      }
    });
  }
}
