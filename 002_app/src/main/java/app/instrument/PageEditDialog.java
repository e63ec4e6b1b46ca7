/*
 * A Swing dialog that creates a new page, when pageToEdit is null, or edits an existing one. It
 * asks for a page name checked by a file-name validator, and it shows one tab per supported page
 * type, with that type's dock layouts as toggle buttons. The toggle listeners store the picked
 * layout in selectedLayout and enable OK. PageOkListener and PageCancelListener set the inherited
 * movable flag, which isCancelled reports. Callers then read getPageName, getPageType and
 * getSelectedLayout.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.dock.PageDock;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FieldValidator;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class PageEditDialog extends BaseDialog {
   /**
    * The layout chosen by a toggle or double-click listener; it stays null until one fires.
    */
   Enums.DockLayout selectedLayout;
   private PageDock pageToEdit;
   private JTextField nameField;
   private TabbedDockStation layoutPanel;
   /**
    * Reported by isApplied; only markApplied sets it to true.
    */
   boolean applied = false;

   public PageEditDialog(Window parent, PageDock pageToEdit) {
      super(parent);
      this.pageToEdit = pageToEdit;
      // A null pageToEdit selects the new-page title, icon, message and empty name. A non-null one
      // selects the edit variants.
      if(pageToEdit == null) {
         this.setTitle(Messages.getString("TITLE_NEW_PAGE"));
         this.setIconResource("images/icons/action/new_page.png");
      } else {
         this.setTitle(Messages.getString("TITLE_EDIT_PAGE"));
         this.setIconResource("images/icons/action/edit_page.png");
      }

      this.dismiss();
   }

   @Override
   protected final void onBeforeClose() {
      ValidatorPane warning = new ValidatorPane("images/icons/validation/warning.png", this);
      GridBagConstraints cc = new GridBagConstraints();
      cc.gridy = 0;
      cc.gridx = 0;
      cc.fill = 1;
      cc.weighty = 0.0D;
      cc.weightx = 0.0D;
      JEditorPane pane;
      (pane = ComponentFactory.createEditorPane()).setText(this.pageToEdit == null?Messages.getString("MSG_NEW_PAGE"):Messages.getString("MSG_EDIT_PAGE"));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, 700));
      cc.gridwidth = 3;
      cc.insets.top = 0;
      cc.insets.bottom = 5;
      this.contentPanel.add(pane, cc);
      this.nameField = new JTextField(30);
      // The validator disables OK whenever the name fails the file-name check.
      FieldValidator nameValidator = new FileNameValidator(warning, this.nameField, true);
      this.nameField.setInputVerifier(nameValidator);
      if(this.pageToEdit != null) {
         this.nameField.setText(this.pageToEdit.getTitle());
      }

      cc.insets.left = 8;
      ++cc.gridy;
      cc.gridwidth = 1;
      cc.fill = 0;
      cc.anchor = 13;
      this.contentPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PAGE_NAME") + "*", true), cc);
      ++cc.gridx;
      cc.anchor = 17;
      cc.insets.left = 5;
      this.contentPanel.add(this.nameField, cc);
      ++cc.gridx;
      cc.weightx = 1.0D;
      cc.insets.left = 0;
      this.contentPanel.add(UiUtil.createTransparentPanel(), cc);
      JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      // The reset button gets a listener further down, but it is placed in the button panel only
      // when editing a page inside a Console parent.
      JButton resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_LAYOUT"));
      nameValidator.addDisableOnFail(okButton);
      this.layoutPanel = new TabbedDockStation();
      this.layoutPanel.setMinimized(false);
      this.layoutPanel.setDetached(false);
      this.layoutPanel.setPinned(false);
      this.layoutPanel.setMaximized(false);
      this.layoutPanel.setDetachable(false);
      this.layoutPanel.setCloseable(true);
      this.layoutPanel.setActive(true);
      this.layoutPanel.setPreferredSize(new Dimension(740, 470));
      ++cc.gridy;
      cc.gridx = 0;
      cc.gridwidth = 3;
      cc.fill = 1;
      cc.weightx = 0.0D;
      cc.weighty = 1.0D;
      // insets is the same object as cc.insets, so the next two lines both change the constraints'
      // insets, with left and right each set to 5.
      Insets insets = cc.insets;
      cc.insets.right = 5;
      insets.left = 5;
      this.contentPanel.add(this.layoutPanel, cc);
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      buttonPanel.add(okButton);
      if(this.pageToEdit != null && this.getParent() instanceof Console) {
         buttonPanel.add(resetButton);
      }

      buttonPanel.add(cancel);
      ++cc.gridy;
      cc.gridx = 0;
      cc.weighty = 0.0D;
      cc.insets.top = 0;
      cc.insets.bottom = 0;
      cc.insets.right = 0;
      cc.fill = 1;
      this.contentPanel.add(buttonPanel, cc);
      ButtonGroup group = new ButtonGroup();
      GridBagConstraints lcc = new GridBagConstraints();
      lcc.gridy = 0;
      lcc.gridx = 0;
      lcc.gridwidth = 1;
      lcc.fill = 1;
      lcc.anchor = 17;
      lcc.weighty = 0.0D;
      lcc.weightx = 0.0D;
      // The selected tab starts as the first tab and is replaced by the tab whose type matches the
      // edited page.
      PageTypeDock selTab = null;
      Enums.PageType[] supportedTypes = Enums.PageType.getSupportedTypes();

      // One tab per page type, each showing its layouts as toggle buttons in rows of four
      for (Enums.PageType pt : supportedTypes) {
         JPanel innerPanel;
         (innerPanel = new JPanel(new GridBagLayout())).setOpaque(false);
         JScrollPane pane1;
         (pane1 = ComponentFactory.createScrollPane(innerPanel)).setPreferredSize(new Dimension(740, 450));
         PageTypeDock pageType = new PageTypeDock(pt, pane1);
         this.layoutPanel.addTab(pageType);
         if(selTab == null) {
            selTab = pageType;
         }

         if(this.pageToEdit != null && this.pageToEdit.getPageType() == pt) {
            selTab = pageType;
         }

         lcc.gridy = 0;
         lcc.gridx = 0;
         int count = 0;
         Enums.DockLayout[] layouts;
         int length = (layouts = pt.getLayouts()).length;

         // The buttons are laid out four to a row. For count 0, gridy becomes 1 at x 0. Counts 1
         // to 3 take x 1 to 3. Count 4 starts row 2 at x 0. All toggles across all tabs share one
         // ButtonGroup, so only one layout is ever selected.
         for (int i = 0; i < length; ++i) {
            Enums.DockLayout l = layouts[i];
            JToggleButton btn = new JToggleButton(new ImageIcon(l.getImage(), ""));
            group.add(btn);
            btn.addActionListener(new LayoutSelectListener(this, btn, l, okButton));
            btn.addMouseListener(new LayoutDoubleClickListener2(this, l, okButton));
            if(count % 4 == 0) {
               ++lcc.gridy;
               lcc.gridx = 0;
            } else {
               ++lcc.gridx;
            }

            innerPanel.add(btn, lcc);
            ++count;
         }

         ++cc.gridy;
         cc.gridx = 0;
         cc.weighty = 1.0D;
         innerPanel.add(UiUtil.createTransparentPanel(), cc);
      }

      this.layoutPanel.selectTab(selTab);
      // OK starts disabled here, after all components are created.
      okButton.setEnabled(false);
      cancel.addActionListener(new PageCancelListener(this, warning));
      okButton.addActionListener(new PageOkListener(this));
      resetButton.addActionListener(new ResetLayoutListener(this));
      // The name check runs once up front, so a prefilled name is validated before the user edits
      // it.
      nameValidator.validateNow();
      this.pack();
      this.nameField.requestFocusInWindow();
   }

   public final boolean isApplied() {
      return this.applied;
   }

   public final Enums.DockLayout getSelectedLayout() {
      return this.selectedLayout;
   }

   public final String getPageName() {
      return CommonUtils.trim(this.nameField.getText());
   }

   /**
    * Returns the page type of the selected tab, or null when no tab is selected.
    */
   public final Enums.PageType getPageType() {
      PageTypeDock tab = (PageTypeDock)this.layoutPanel.getSelectedTab();
      return tab == null?null:tab.getPageType();
   }

   // Static setters so the listener classes can reach the inherited protected flag
   static boolean markMovable(PageEditDialog dialog, boolean value) {
      dialog.movable = true;
      return true;
   }

   /**
    * clearMovable and unmarkMovable both store false; each returns the value it stored.
    */
   static boolean clearMovable(PageEditDialog dialog, boolean value) {
      dialog.movable = false;
      return false;
   }

   /**
    * Sets applied, which isApplied reports.
    */
   static boolean markApplied(PageEditDialog dialog, boolean value) {
      dialog.applied = true;
      return true;
   }

   static boolean unmarkMovable(PageEditDialog dialog, boolean value) {
      dialog.movable = false;
      return false;
   }

   /** BaseDialog keeps the cancelled flag as movable. */
   public boolean isCancelled() { return movable; }
}
