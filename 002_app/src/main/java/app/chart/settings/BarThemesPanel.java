/*
 * Lists all registered bar themes in a single-selection, sortable table with add, edit and delete
 * buttons. The listener classes for the buttons, selection and double click reach back into the
 * package-visible table, model and callback fields. updateEnabledState allows edit and delete only
 * for a selected theme that is not built in. isDirty compares the table rows with the registered
 * themes, by count and by each name's registered entry.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.layout.UiUtil;

public final class BarThemesPanel extends SettingsPage{
	private JButton editButton;
	private JButton addButton;
	private JButton deleteButton;
    /**
     * The model, table and callback are package-private because the listener classes read them
     * directly.
     */
    DomTableModel themeTableModel;
    JTable themeTable;
    /**
     * Must be set through setCallback before any add, edit or delete action, since each of those
     * calls refreshThemes on it.
     */
    ThemeSettingsPage callback;
	  
	public BarThemesPanel(PreferencesDialog owner) { 
		super(owner);
	}
	@Override
	public String getTitle() {
		return Messages.getString("TITLE_BAR_THEMES");
	}
	public void setCallback(ThemeSettingsPage callback) {
		this.callback=callback;
	}
	@Override
	protected void buildLayout() {
		setLayout(new GridBagLayout());

		GridBagConstraints gc=new GridBagConstraints();
		gc.gridx=0;
		gc.gridwidth=1;
		gc.fill=GridBagConstraints.BOTH;
		gc.gridy=0;
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.weightx=0;
		gc.weighty=0;

		JEditorPane msg=ComponentFactory.createEditorPane();
		msg.setText(Messages.getString("MSG_BAR_THEMES"));
		msg.setPreferredSize(UiUtil.computePreferredSize(msg,PreferencesDialog.defaultWidth));
		gc.gridwidth=3;
		gc.weightx=1;
		gc.insets.top=0;
		gc.insets.bottom=5;
		add(msg,gc);
		JToolBar toolbar=new JToolBar();
		toolbar.setOpaque(false);
		toolbar.setFloatable(false);
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
		toolbar.setBorder(BorderFactory.createEmptyBorder());
		toolbar.setBorderPainted(false);
		
		List<JButton> buttons = new ArrayList<>();
		addButton = new JButton(ImageCache.loadIcon("images/icons/action/add.png"));
		addButton.setFocusable(false);
		buttons.add(addButton);
		editButton = new JButton(ImageCache.loadIcon("images/icons/action/edit.png"));
		editButton.setFocusable(false);
		buttons.add(editButton);
		deleteButton = new JButton(ImageCache.loadIcon("images/icons/action/delete.png"));
		deleteButton.setFocusable(false);
		buttons.add(deleteButton);
		ComponentFactory.styleButtons(buttons);

		toolbar.add(addButton);
		toolbar.add(editButton);
		toolbar.add(deleteButton);
		
		gc.gridy++;
		gc.gridx=0;
		gc.gridwidth=2;
		gc.weightx=0;
		gc.insets.bottom=0;
		add(toolbar,gc);
		TableConfig config=new TableConfig();
		config.addColumn(TemplateColumns.NAME);
		config.addColumn(TemplateColumns.DARK);
		config.addColumn(TemplateColumns.BUILT_IN);
		themeTableModel=new DomTableModel(config);
		themeTable=ComponentFactory.createTable(themeTableModel,new SafeRowSorter(themeTableModel));
		themeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The rows are the registered theme list itself. NewThemeListener reloads them from the
		// registry after the dialog closes.
		themeTableModel.setRows(BarTheme.getThemes());
		gc.gridy++;
		gc.insets.top=3;
		gc.insets.bottom=2;
		gc.weighty=1;
		JScrollPane scrollPane;
		scrollPane=ComponentFactory.createScrollPane(themeTable);
		scrollPane.setMinimumSize(new Dimension(450, 150));
		scrollPane.setPreferredSize(new Dimension(450, 200));
		add(scrollPane,gc);
		gc.gridwidth=3;
		gc.weighty=1;
		gc.fill=GridBagConstraints.BOTH;
		gc.gridx=0;
		gc.gridy++;
		// An empty panel in the last row shares the vertical weight with the table.
		add(UiUtil.createTransparentPanel(),gc);
		// Runs before any listener is attached and with nothing selected, so edit and delete start
		// disabled.
		updateEnabledState();
		addButton.addActionListener(new NewThemeListener(this));
		editButton.addActionListener(new EditThemeListener(this));
		deleteButton.addActionListener(new DeleteThemeListener(this));
		themeTable.getSelectionModel().addListSelectionListener(new ThemeSelectionListener(this));
		themeTable.addMouseListener(new ThemeDoubleClickListener(this));
		// Sorts on model column 1, which is DARK in the order the columns were added: NAME, DARK,
		// BUILT_IN.
		themeTable.getRowSorter().toggleSortOrder(1);
	}
	@Override
	public void save() {

	}
	@Override
	public boolean isDirty() {
		// A differing count means a theme was added or removed since the rows were loaded.
		if(themeTableModel.getRows().size()!=BarTheme.getThemes().size()) 
			return true;
		for(BarTheme theme:(List<BarTheme>)themeTableModel.getRows()) {
			BarTheme t;
			// Each row must still be registered under its name and equal the registered entry;
			// otherwise the page is dirty.
			if((t=BarTheme.getTheme(theme.getName()))==null || !t.equals(theme))
				return true;
		}
		return false;
	}

	@Override
	protected final void updateEnabledState() {
		int[] rows=themeTable.getSelectedRows();
		if(rows==null ||  rows.length==0) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			return;
		}
		// The view index is converted to a model index because the sorter may reorder the rows. In
		// single-selection mode, rows[0] is the only selected row.
		BarTheme theme=(BarTheme)themeTableModel.getRow(themeTable.convertRowIndexToModel(rows[0]));
		if(theme==null) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}else {
			deleteButton.setEnabled(true && !theme.isBuiltIn());
			editButton.setEnabled(true && !theme.isBuiltIn());
		}
	}
}
