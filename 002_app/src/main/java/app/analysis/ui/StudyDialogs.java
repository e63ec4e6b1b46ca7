/*
 * Builds the app's small modal dialogs on top of ValidatedDialog, with one constructor overload
 * per dialog: study settings, editing one bar's prices, importing an analysis, managing an
 * instrument's analyses, renaming or saving chart templates, saving ratio presets and resizing the
 * focused window. Each constructor sets the title, icon and top label, lays out its controls and
 * wires the buttons. The action handlers write changes through directories, registries, commands
 * or ChartDefaults, and then call close( false ). Where a write throws, the handler shows an error
 * and returns, so the dialog stays open. Several dialogs hand setCloseAction a lambda that enables
 * or disables okButton from the current field contents.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.columns.NamedItemFields;
import app.columns.RecordColumns;
import app.columns.TableConfig;
import app.command.CommandRegistry;
import app.drawing2.AnalysisRegistry;
import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;
import app.ui.settings.StudySettingsPanel;
import app.bar.Bar;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class StudyDialogs extends ValidatedDialog {

	/**
	 * The manage dialog's refresh on directory changes. The directory holds its listeners weakly,
	 * so the dialog keeps it, or it is collected and a deleted analysis stays in the list.
	 */
	private javafx.beans.InvalidationListener directoryListener;

	/**
	 * Builds the add or edit dialog for a study. The edit flag picks the icon and the confirm
	 * button's label.
	 */
	public StudyDialogs( Study study, StudyModel model, boolean edit ) {
		StudyInfo info = model.getStudyInfo();
		setTitle( info.getName() );
		setIcon( edit ? Icon.PENCIL : Icon.PLUS );
		setTopLabel( info.getDescription(), 650 );

		StudySettingsPanel settingsPanel;
		// The panel edits a clone of the model's settings, so Cancel leaves the model and the
		// study untouched.
		settingsPanel = new StudySettingsPanel( null, study, model.getSettings().clone() );
		settingsPanel.buildTabs();
		setContent( settingsPanel );

		// On confirm, the panel's edited copy is merged into the model's own settings object, and
		// that object, not the copy, is then handed to the study.
		addButtons( createButton2( edit ? "BTN_UPDATE" : "BTN_ADD", e -> {
			model.getSettings().update( settingsPanel.getSettings() );
			study.setSettings( model.getSettings() );
			close( false );
		}), createCancelButton() );
	}

	// Edit bar data
	public StudyDialogs( CompositeGraphView graph, Bar bar, MWInstrument instrument ) {
		// Edits the stored values of one bar. The OK handler rounds each value to the instrument,
		// runs an UPDATE_BAR command and reloads the graph. The Remove button deletes the bar
		// after the user confirms.
		super( graph );
		setTitle( translate( "TITLE_EDIT_DATA" ) );
		setIcon( Icon.DATA_EDIT_TOOL );
		setTopLabel( "MSG_EDIT_DATA", 350 );

		Button removeButton = buildButton( "BTN_REMOVE", false, null );
		addButtons( createOkButton(), removeButton, createCancelButton() );

		// Each spinner is built from the instrument and starts at the bar's current value for that
		// field.
		Spinner<Number> baseSpinner = ComponentFactory.createSpinner( instrument, bar.getBaseValue() );
		Spinner<Number> openSpinner = ComponentFactory.createSpinner( instrument, bar.getOpen() );
		Spinner<Number> highSpinner = ComponentFactory.createSpinner( instrument, bar.getHigh() );
		Spinner<Number> lowSpinner = ComponentFactory.createSpinner( instrument, bar.getLow() );
		Spinner<Number> closeSpinner = ComponentFactory.createSpinner( instrument, bar.getClose() );
		Spinner<Number> wapSpinner = ComponentFactory.createSpinner( instrument, bar.getWap() );
		Spinner<Number> midpointSpinner = ComponentFactory.createSpinner( instrument, bar.getMidpoint() );
		Spinner<Number> typicalSpinner = ComponentFactory.createSpinner( instrument, bar.getTypical() );
		Spinner<Number> weightedSpinner = ComponentFactory.createSpinner( instrument, bar.getWeighted() );
		Spinner<Number> offsetSpinner = ComponentFactory.createSpinner( instrument, bar.getOffsetValue() );
		Spinner<Number> highBidSpinner = ComponentFactory.createSpinner( instrument, bar.getHighBid() );
		Spinner<Number> lowBidSpinner = ComponentFactory.createSpinner( instrument, bar.getLowBid() );

		// Pressing Enter in any of these spinners is bound to the OK button.
		UiUtil.bindEnterToControls( okButton, baseSpinner, openSpinner, highSpinner, lowSpinner, closeSpinner, wapSpinner, midpointSpinner, typicalSpinner,
				weightedSpinner, offsetSpinner, highBidSpinner, lowBidSpinner );

		// The row counter r only grows for the sections that are added, so the bid/ask rows start
		// at row 0 when OHLC editing is not supported.
		GridPane grid = new GridPane();
		grid.setHgap( UiUtil.mediumGap() );
		grid.setVgap( UiUtil.smallGap() );
		int r = 0;

		// Edit OHLC data if supported
		if( ServiceHome.supportsBarData( instrument ) ) {
			grid.addRow( r++, createLabel( "LBL_HIGH" ), baseSpinner );
			grid.addRow( r++, createLabel( "LBL_OPEN" ), highSpinner );
			grid.addRow( r++, createLabel( "LBL_CLOSE" ), lowSpinner );
			grid.addRow( r++, createLabel( "LBL_LOW" ), openSpinner );
		}

		// Edit bid/ask data if supported
		if( ServiceHome.hasHistoricalBidAsk( instrument ) ) {
			grid.addRow( r++, createLabel( "LBL_ASK_HIGH" ), closeSpinner );
			grid.addRow( r++, createLabel( "LBL_ASK_OPEN" ), midpointSpinner );
			grid.addRow( r++, createLabel( "LBL_ASK_CLOSE" ), typicalSpinner );
			grid.addRow( r++, createLabel( "LBL_ASK_LOW" ), wapSpinner );
			grid.addRow( r++, createLabel( "LBL_BID_HIGH" ), weightedSpinner );
			grid.addRow( r++, createLabel( "LBL_BID_OPEN" ), highBidSpinner );
			grid.addRow( r++, createLabel( "LBL_BID_CLOSE" ), lowBidSpinner );
			grid.addRow( r++, createLabel( "LBL_BID_LOW" ), offsetSpinner );
		}

		grid.setPadding( UiUtil.insets( 5, 15, 5, 20 ) );
		setContent( grid );

		okButton.setOnAction( e -> {
			// The same two support checks as in the layout gate the writes, so values from
			// spinners that were never shown are not copied into the bar.
			if( ServiceHome.supportsBarData( instrument ) ) {
				// Each value goes Number to float via CommonUtils.toFloat and is then passed
				// through instrument.round before it is stored.
				bar.setHigh( instrument.round( CommonUtils.toFloat( highSpinner.getValue() ) ) );
				bar.setPrimaryValue( instrument.round( CommonUtils.toFloat( baseSpinner.getValue() ) ) );
				bar.setOpen( instrument.round( CommonUtils.toFloat( openSpinner.getValue() ) ) );
				bar.setLow( instrument.round( CommonUtils.toFloat( lowSpinner.getValue() ) ) );
			}
			if( ServiceHome.hasHistoricalBidAsk( instrument ) ) {
				bar.setMidpoint( instrument.round( CommonUtils.toFloat( midpointSpinner.getValue() ) ) );
				bar.setClose( instrument.round( CommonUtils.toFloat( closeSpinner.getValue() ) ) );
				bar.setWap( instrument.round( CommonUtils.toFloat( wapSpinner.getValue() ) ) );
				bar.setTypical( instrument.round( CommonUtils.toFloat( typicalSpinner.getValue() ) ) );
				bar.setHighBid( instrument.round( CommonUtils.toFloat( highBidSpinner.getValue() ) ) );
				bar.setWeighted( instrument.round( CommonUtils.toFloat( weightedSpinner.getValue() ) ) );
				bar.setOffsetValue( instrument.round( CommonUtils.toFloat( offsetSpinner.getValue() ) ) );
				bar.setLowBid( instrument.round( CommonUtils.toFloat( lowBidSpinner.getValue() ) ) );
			}

			// If the bar rejects the instrument, the handler returns before any command runs and
			// the dialog stays open.
			if( !bar.acceptInstrument( instrument ) ) return;
			try {
				// The command is looked up by name in CommandRegistry and gets the bar, the
				// graph's isPaused() result and the instrument as parameters. The graph is
				// reloaded only after execute() returns without an exception.
				Command cmd = CommandRegistry.create( "UPDATE_BAR" );
				cmd.setParam( ParamKeys.BAR, bar );
				cmd.setParam( ParamKeys.RTH, graph.isPaused() );
				cmd.setParam( ParamKeys.INSTRUMENT, instrument );
				cmd.execute();
				graph.reload3();
			} catch( MWException ex ) {
				// On failure the error is shown and the method returns, so the dialog stays open
				// with the edited values.
				ex.printStackTrace();
				showError( "TITLE_UNEXPECTED_ERROR", ex.getMessage() );
				return;
			}

			close( false );
		});

		removeButton.setOnAction( e -> {
			// Bars are deleted only from the confirm callback, and the dialog closes after
			// ChartActions.deleteBars.
			showConfirm( "TITLE_CONFIRM_REMOVE_BAR", "MSG_CONFIRM_REMOVE_BAR", evt -> {
				ChartActions.deleteBars( graph, bar, instrument );

				close( false );
			});
		});
	}


	/**
	 * Imports an analysis under a chosen instrument and name. The user confirms a replace when an
	 * analysis with that name already exists.
	 */
	public StudyDialogs( Analysis analysis ) {
		super( false );
		setTitle( translate( "TITLE_IMPORT_ANALYSIS" ) );
		setTopLabel( "MSG_IMPORT_ANALYSIS", 450 );
		setIcon( Icon.IMPORT_ANALYSES );

		// The instrument picker starts at the analysis's current instrument, and its changes are
		// pushed back into the analysis by the listener below.
		VeltaLiaBox searchBox = new VeltaLiaBox( analysis.getInstrument() );
		TextField nameText = createTextField( analysis.getName(), 300, true );
		focusNode( nameText );

		GridPane grid = createGridPane();
		grid.addRow( 0, createLabel( "LBL_INSTRUMENT" ), searchBox );
		grid.addRow( 1, createLabel( "LBL_NAME" ), nameText );
		setContent( grid );

		addButtons( createButton2( "BTN_IMPORT", e -> {
			// toSafeString comes before trim, so the handler reads the field through CommonUtils
			// rather than calling trim on the raw text directly.
			String name = CommonUtils.toSafeString( nameText.getText() ).trim();
			MWInstrument instrument = searchBox.getInstrument();
			analysis.setName( name );
			analysis.setInstrument( instrument );
			Analysis existing;
			try {
				// The lookup uses the instrument just set on the analysis. A non-null result means
				// a same-named analysis exists, and on confirmation its id is copied so the write
				// targets it.
				existing = AnalysisDirectory.load( analysis.getInstrument(), name );
				if( existing != null ) {
					if( confirm( "TITLE_ANALYSIS_EXISTS", translate( "MSG_REPLACE_ANALYSIS", name ) ) )
						analysis.setId( existing.getId() );
					else return;
				}
				// The second argument is true only when no analysis with this name was found.
				AnalysisDirectory.write( analysis, existing == null );
				// The analysis is reopened in the registry when it replaced an existing one or
				// when the registry already holds an entry for it.
				if( existing != null || AnalysisRegistry.get( analysis ) != null ) {
					AnalysisRegistry.open( analysis );
				}

				showMessage( "TITLE_IMPORT_SUCCESSFUL", translate( "MSG_IMPORT_SUCCESSFUL", name, instrument.getSymbol() ) );
			} catch( Exception ex ) {
				ex.printStackTrace();
				showError( "TITLE_UNEXPECTED_ERROR", ex.getMessage() );
				return;
			}
			close( false );
		}), createCancelButton() );

		// Every instrument change is copied into the analysis at once, and the OK state is
		// recomputed.
		searchBox.instrumentProperty().addListener( (obs,ov,nv) -> {
			analysis.setInstrument( nv );
			updateOkState();
		});

		// OK stays disabled while the analysis has no instrument.
		setCloseAction( () -> okButton.setDisable( analysis.getInstrument() == null ) );
		focusNode( searchBox );
	}

	// Manage analyses
	public StudyDialogs( ChartWindow window ) {
		// The manage dialog is owned by the chart window's stage and lists the analyses for that
		// window's instrument.
		super( (Stage)window.getScene().getWindow() );
		setTitle( translate( "TITLE_ANALYSES", window.getInstrument().getSymbolDisplay() ) );
		setIcon( Icon.MANAGE );
		setTopLabel( "MSG_ANALYSES", 500 );

		// Minimum and preferred sizes go through UiUtil.scale, so the dialog grows with the
		// display scaling.
		setMinHeight( UiUtil.scale( 250 ) );
		setMinWidth( UiUtil.scale( 400 ) );

		Button newButton = new Button( translate( "BTN_NEW_ANALYSIS" ) );
		Button openButton = new Button( translate( "BTN_OPEN" ) );
		// Open, Rename and Delete start disabled because the table opens with no selection. The
		// selection listener below turns them on.
		openButton.setDisable( true );
		Button renameButton = new Button( translate( "BTN_RENAME" ) );
		renameButton.setDisable( true );
		Button removeButton = new Button( translate( "BTN_DELETE" ) );
		removeButton.setDisable( true );
		addButtons( newButton, openButton, renameButton, removeButton, createCloseButton( translate( "BTN_CLOSE" ) ) );

		TableView<AnalysisInfo> table = new TableView<>();
		table.getStyleClass().add( "hidden-hscroll" );
		table.setPrefHeight( UiUtil.scale( 225 ) );
		table.setColumnResizePolicy( TableView.CONSTRAINED_RESIZE_POLICY );
		// Multiple selection lets Open and Delete act on several analyses at once. Rename uses
		// only the first selected item.
		table.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );

		TableConfig tc = new TableConfig( NamedItemFields.ALL );
		tc.applyColumnWidths( table );

		table.getItems().setAll( AnalysisDirectory.getInfos( window.getInstrument() ) );
		setContent( table );

		// Recomputes the button states from the size of the whole selection, not just from nv.
		table.getSelectionModel().selectedItemProperty().addListener( (obs,ov,nv) -> {
			int size = table.getSelectionModel().getSelectedItems().size();
			// With one row selected, Open is allowed, but Rename and Delete are blocked for the
			// primary analysis.
			if( size == 1 ) {
				openButton.setDisable( false );
				renameButton.setDisable( nv.isPrimary() );
				removeButton.setDisable( nv.isPrimary() );
			} else if( size > 1 ) {
				boolean hasPrimary = false;
				for( AnalysisInfo item : table.getSelectionModel().getSelectedItems() ) {
					if( item.isPrimary() ) hasPrimary = true;
				}
				openButton.setDisable( false );
				renameButton.setDisable( true );
				removeButton.setDisable( hasPrimary );
			} else {
				openButton.setDisable( true );
				renameButton.setDisable( true );
				removeButton.setDisable( true );
			}
		});

		// A double press with the primary button triggers the Open action on the current
		// selection.
		table.setOnMousePressed( evt -> {
			if( evt.isPrimaryButtonDown() && evt.getClickCount() == 2 ) {
				openButton.fire();
			}
		});

		newButton.setOnAction( e -> {
			new NewAnalysisDialog2( window ).show();
		});

		// Opens every selected analysis in the chart window and then closes the dialog. Nothing
		// happens with an empty selection.
		openButton.setOnAction( e -> {
			List<AnalysisInfo> list = table.getSelectionModel().getSelectedItems();
			if( CommonUtils.isEmpty( list ) ) return;
			for( AnalysisInfo item : list ) {
				window.openAnalysis( item.getInstrument(), item.getName() );
			}
			close( false );
		});

		renameButton.setOnAction( e -> {
			List<AnalysisInfo> list = table.getSelectionModel().getSelectedItems();
			if( CommonUtils.isEmpty( list ) ) return;
			new RenameAnalysisFxDialog( list.get( 0 ) ).show();
		});

		removeButton.setOnAction( e -> {
			// A copy: each deletion refills the table (see the directory listener below), which
			// clears the live selection while the confirm handler walks it.
			List<AnalysisInfo> list = new ArrayList<>( table.getSelectionModel().getSelectedItems() );
			if( CommonUtils.isEmpty( list ) ) return;
			// Builds the names for the confirm text, one per line after a leading line break, and
			// leaves primary analyses out. For a selection of A and a primary item, this yields a
			// line break followed by A and another line break.
			String listString = "\r\n";
			for( AnalysisInfo item : list ) {
				if( !item.isPrimary() ) {
					listString += item.getName() + "\r\n";
				}
			}
			showConfirm( translate( "TITLE_DELETE_ANALYSIS", listString ), translate( "MSG_DELETE_ANALYSIS", listString ), evt -> {
				// Primary items are skipped again here. An item that no longer loads is logged and
				// skipped, so the rest of the list is still handled.
				for( AnalysisInfo item : list ) {
					if( !item.isPrimary() ) {
						Analysis analysis;
						if( (analysis = AnalysisDirectory.load( item.getInstrument(), item.getName() ) ) == null ) {
							CommonUtils.logger.warning( "ManageAnalysesDialog::remove() analysis not found: " + item.getInstrument().getSymbol() + " - " + item.getName() );
							continue;
						}
						AnalysisRegistry.close( analysis );
					}
				}
			});
		});

		// Any change in the directory refills the table from scratch for this window's instrument.
		// The listener is stored in the field so that it stays reachable.
		directoryListener = o -> table.getItems().setAll( AnalysisDirectory.getInfos( window.getInstrument() ) );
		AnalysisDirectory.addListener( directoryListener );

	}

	// Rename template
	public StudyDialogs( ChartTemplate template ) {
		// Renames a chart template. A name that matches another template fails validation.
		super( false );
		setTitle( translate( "TITLE_RENAME_TEMPLATE" ) );
		setIcon( Icon.STUDY );

		TextField nameText = createTextField( template.getName(), 300, true );
		registerField( nameText );

		// The uniqueness list holds every template name except this template's own, so keeping the
		// current name does not raise E_TEMPLATE_EXISTS.
		List<String> names = new ArrayList<>();
		for( ChartTemplate t : (List<ChartTemplate>) ChartTemplate.getAll() )
			names.add( t.getName() );
		names.remove( template.getName() );
		addUniqueValidation( nameText, names, "E_TEMPLATE_EXISTS" );

		addButtons( createButton( true, e -> {
			String oldName = template.getName();
			try {
				String name = nameText.getText();
				// If this template is the default one, the stored default name is switched to the
				// new name before the template itself is renamed.
				if( CommonUtils.isEqual( ChartDefaults.getDefaultTemplateName(), template.getName() ) )
					ChartDefaults.setDefaultTemplateName( name );
				template.setName( name );
				template.write();
			} catch( MWException ex ) {
				ex.printStackTrace();
				// Rollback: at this point the template already carries the new name, and the
				// default was switched to it too. So the match is made on the new name, and both
				// the default and the template go back to oldName.
				if( CommonUtils.isEqual( ChartDefaults.getDefaultTemplateName(), template.getName() ) )
					ChartDefaults.setDefaultTemplateName( oldName );
				template.setName( oldName );
				showError( "TITLE_UNEXPECTED_ERROR", ex.getMessage() );
				return;
			}
			close( false );
		}), createCancelButton() );

		setContent( createFormRow( createLabel( "LBL_NAME" ), nameText ) );

		focusNode( nameText );
		// OK is disabled while the trimmed text equals the current name, or while any registered
		// field has errors.
		setCloseAction( () -> okButton.setDisable( CommonUtils.isEqual( template.getName(), CommonUtils.trimString( nameText.getText() ) ) || hasErrors() ) );
	}

	// Save ratio preset
	public StudyDialogs( RatioPreset preset ) {
		// Saves the given ratio preset into ChartDefaults under a name. Existing presets are
		// listed so one can be picked to overwrite or deleted.
		super( false );
		setTitle( translate( "TITLE_SAVE_RATIO_PRESET" ) );
		setIcon( Icon.SAVE_AS );
		setTopLabel( "MSG_SAVE_RATIO_PRESET", 500 );

		TextField nameText = createTextField( "", 300, true );
		registerField( nameText );

		ListView<String> presetList = createListView( 400, 200, false );
		// Picking a preset copies its name into the field and recomputes the OK state.
		presetList.getSelectionModel().selectedItemProperty().addListener( i -> {
			nameText.setText( presetList.getSelectionModel().getSelectedItem() );
			updateOkState();
		});
		// A double click on the list fires OK, which saves under the selected name.
		presetList.setOnMouseClicked( e -> {
			if( UiUtil.isDoubleClick( e ) )
				okButton.fire();
		});

		presetList.getItems().setAll( ChartDefaults.getRatioPresets().keySet() );

		setContent( new VBox( scale( 10 ), createFormRow( createLabel( "LBL_NAME" ), nameText ), presetList ) );

		focusNode( nameText );

		// Removes the selected preset from the shared map and reloads the list from the map's
		// keys. A blank or missing selection does nothing.
		Button delButton = createButtonWith( "BTN_DELETE", true, e -> {
			String s = presetList.getSelectionModel().getSelectedItem();
			if( CommonUtils.isBlank( s ) ) return;
			ChartDefaults.getRatioPresets().remove( s );
			presetList.getItems().setAll( ChartDefaults.getRatioPresets().keySet() );
		});

		addButtons( createButton( "BTN_SAVE", true, e -> {
			String name = CommonUtils.trimString( nameText.getText() );
			// The name is trimmed first, so " a " and "a" map to the same key, and an existing key
			// asks before it is overwritten.
			if( ChartDefaults.getRatioPresets().containsKey( name ) ) {
				if( !confirm( "TITLE_OVERWRITE_EXISTING_PRESET", translate( "MSG_OVERWRITE_EXISTING_PRESET", name ) ) )
					return;
			}
			// The preset is renamed to the key before the put, so the map key and the preset's
			// name agree.
			preset.setName( name );
			ChartDefaults.getRatioPresets().put( name, preset );
			close( false );
		}), delButton, createCancelButton() );

		// OK needs a non-blank name, and Delete needs a selected preset.
		setCloseAction( () -> {
			okButton.setDisable( CommonUtils.isBlank( nameText.getText() ) );
			delButton.setDisable( CommonUtils.isBlank( presetList.getSelectionModel().getSelectedItem() ) );
		});
	}

	// Save as template
	public StudyDialogs( CompositeGraphView graph ) {
		// Saves the graph's current layout as a chart template, either new or overwriting one of
		// the same name.
		super( false );
		setTitle( translate( "TITLE_SAVE_AS_TEMPLATE" ) );
		setIcon( Icon.SAVE_AS );
		setTopLabel( "MSG_SAVE_AS_TEMPLATE", 500 );

		TextField nameText = createTextField( "", 300, true );
		registerField( nameText );

		addButtons( createButton( "BTN_SAVE_AS", true, e -> {
			try {
				ChartTemplate template;
				String name = CommonUtils.trimString( nameText.getText() );
				// ChartTemplate.find decides whether this is an overwrite, which needs
				// confirmation, or a new template built from the trimmed name.
				if( (template = ChartTemplate.find( name )) != null ) {
					if( !confirm( "TITLE_OVERWRITE_EXISTING_TEMPLATE", translate( "MSG_OVERWRITE_EXISTING_TEMPLATE", name ) ) )
						return;
				} else
					template = new ChartTemplate( name );
				// The template's data is replaced wholesale by the graph's template XML before it
				// is written.
				template.setData( graph.getTemplateXml() );
				template.write();
			} catch( MWException ex ) {
				ex.printStackTrace();
				showError( "TITLE_UNEXPECTED_ERROR", ex.getMessage() );
				return;
			}
			close( false );
		}), createCancelButton() );

		TableView<ChartTemplate> templateTable;
		TableConfig tc = new TableConfig( RecordColumns.ALL );
		templateTable = createTableView( false );
		templateTable.setPrefHeight( 200 );
		templateTable.getItems().setAll( ChartTemplate.getAll() );
		tc.applyColumnWidths( templateTable );
		templateTable.setColumnResizePolicy( TableView.CONSTRAINED_RESIZE_POLICY );

		// Selecting a template copies its name into the field, so a save then targets that
		// template.
		templateTable.getSelectionModel().selectedItemProperty().addListener( (obs,oz,nv) -> {
			nameText.setText( templateTable.getSelectionModel().getSelectedItem().getName() );
		});

		// A double click on a row fires OK, saving over the template whose name was just copied
		// in.
		templateTable.setOnMouseClicked( e -> {
			if( UiUtil.isDoubleClick( e ) )
				okButton.fire();
		});

		GridPane nameGrid = createFormRow( createLabel( "LBL_TEMPLATE_NAME" ), nameText );
		setContent( createBox( nameGrid, templateTable ) );

		// OK is enabled only when the name field is not blank.
		setCloseAction( () -> okButton.setDisable( CommonUtils.isBlank( nameText.getText() ) ) );
		focusNode( nameText );
	}

	// Set window size
	public StudyDialogs() {
		// Resizes whichever stage has focus when the dialog is built. Later resizes apply to that
		// same stage.
		Stage stage = UiUtil.getFocusedStage();

		setTitle( translate( "TITLE_SET_WINDOW_SIZE" ) );
		setTopLabel( "MSG_SET_WINDOW_SIZE", 350 );
		setIcon( Icon.MAXIMIZE );

		// The fallback is 1024 by 768 when the stage lies on no screen. Otherwise the bounds of
		// the first screen it overlaps set the maximum.
		Rectangle2D maxDim = new Rectangle2D( 0, 0, 1024, 768 );
		ObservableList<Screen> screens = Screen.getScreensForRectangle( stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight() );
		if( !CommonUtils.isEmpty( screens ) )
			maxDim = screens.get( 0 ).getBounds();

		// The spinners start at the stage's current size, truncated to int, and run from 100 up to
		// the screen size in steps of 1. For example, a stage 1200 wide on a 1920-wide screen
		// gives a width spinner at 1200 with range 100 to 1920.
		Spinner<Integer> hSpin = createIntSpinner( (int)stage.getHeight(), 100, (int)maxDim.getHeight(), 1 );
		Spinner<Integer> wSpin = createIntSpinner( (int)stage.getWidth(), 100, (int)maxDim.getWidth(), 1 );

		// Width is applied before height, and then the dialog closes.
		addButtons( createButton( e -> {
			stage.setWidth( CommonUtils.toInt( wSpin.getValue() ) );
			stage.setHeight( CommonUtils.toInt( hSpin.getValue() ) );
			close( false );
		}), createCancelButton() );

		GridPane grid = createGridPane();
		grid.setPadding( createInsets( 5, 15, 5, 15 ) );
		setContent( grid );
		grid.addRow( 0, createLabel( "LBL_WIDTH" ), wSpin );
		grid.addRow( 1, createLabel( "LBL_HEIGHT" ), hSpin );
	}
}
