/*
 * Builds the picker's popup as a vertical stack of titled grids of clickable cells for hours,
 * minutes and seconds. The constructor creates every cell once: 24 for hours and 60 each for
 * minutes and seconds. rebuild then lays the cells out, adding the minute and second grids only as
 * the picker's precision requires, and runs again whenever precision changes. Clicks go to one
 * CellClickHandler per segment, which reads the cell lists, the selected properties and
 * selectedSegments held here. Changes to the picker's value restyle the cells through
 * updateSelection.
 */
package timepicker.popup;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DecimalStyle;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import control.TimePickerCell;
import i18n.LocalizedStrings;

import org.controlsfx.control.TimePicker;

/**
 * The time picker popup. Contains the hour, minute and second cells.
 */

public final class TimePickerPopup extends VBox
{

	TimePicker picker;

	List hourCells = new ArrayList();
	List minuteCells = new ArrayList();
	List secondCells = new ArrayList();
	ObjectProperty selectedHour = new SimpleObjectProperty();
	ObjectProperty selectedMinute = new SimpleObjectProperty();
	ObjectProperty selectedSecond = new SimpleObjectProperty();

	private DateTimeFormatter hourFormatter = null;
	private static final DateTimeFormatter minuteFormatter = DateTimeFormatter.ofPattern("m");
	private static final DateTimeFormatter secondFormatter = DateTimeFormatter.ofPattern("s");

	private CellClickHandler hourHandler = new CellClickHandler(this, selectedHour, TimePicker.Precision.HOUR);
	private CellClickHandler minuteHandler = new CellClickHandler(this, selectedMinute, TimePicker.Precision.MINUTE);
	private CellClickHandler secondHandler = new CellClickHandler(this, selectedSecond, TimePicker.Precision.SECOND);

	/**
	 * Holds the segments clicked since the last rebuild; the click handlers hide the popup once
	 * its size matches the precision's segment count.
	 */
	final Set selectedSegments = new HashSet();

	/**
	 * Constructor.
	 *
	 * @param picker
	 *            the TimePicker with which this popup is associated.
	 */
	TimePickerPopup(final TimePicker picker)
	{
		this.picker = picker;

		picker.precisionProperty().addListener((InvalidationListener) observable -> rebuild());

		getStyleClass().add("date-picker-popup");
		setSpacing(2);

		// A locale whose medium time pattern has an am/pm field shows hours with "h", so the cell
		// for 13:00 reads "1"; other locales use "H" and show "13".
		hourFormatter = isTwelveHourLocale(picker.getLocale()) ? DateTimeFormatter.ofPattern("h") : DateTimeFormatter
				.ofPattern("H");

		// Each cell's time is its index times the factor in milliseconds after midnight UTC, so
		// hour cell 13 gets 13 × 3600000 = 13:00; list index therefore equals the segment value.
		createCells(12, 2, 3600000, hourFormatter, hourHandler, hourCells);
		createCells(10, 6, 60000, minuteFormatter, minuteHandler, minuteCells);
		createCells(10, 6, 1000, secondFormatter, secondHandler, secondCells);

		if (picker.getValue() != null)
		{
			// Indexing by hour, minute and second works because the lists hold 24, 60 and 60 cells
			// in order.
			selectedHour.set(hourCells.get((picker.getValue()).getHour()));
			selectedMinute.set(minuteCells.get((picker.getValue()).getMinute()));
			selectedSecond.set(secondCells.get((picker.getValue()).getSecond()));
		}

		rebuild();
	}

	/**
	 * Rebuilds the time picker popup.
	 */
	public final void rebuild()
	{
		getChildren().clear();
		// Clearing restarts the count of clicked segments that closes the popup.
		selectedSegments.clear();

		TitledPane hourTp = createTitledPane("timepicker.hour");
		// In 12-hour locales one extra leading column holds the AM and PM cells, and createGrid
		// right-aligns the 12 hour columns, leaving column 0 free.
		int gridPaneColumns = 12 + (isTwelveHourLocale(picker.getLocale()) ? 1 : 0);
		GridPane gridPane = createGrid(gridPaneColumns, 12, 2, hourCells);

		if (isTwelveHourLocale(picker.getLocale()))
		{
			final TimePickerCell amCell = new TimePickerCell();
			amCell.setText("AM");
			amCell.getStyleClass().add("time-picker-am-pm-cell");
			// The AM and PM cells get no click handler, so clicking them changes neither the value
			// nor the selection.
			gridPane.add(amCell, 0, 0);
			final TimePickerCell pmCell = new TimePickerCell();
			pmCell.setText("PM");
			pmCell.getStyleClass().add("time-picker-am-pm-cell");
			gridPane.add(pmCell, 0, 1);
		}

		hourTp.setContent(gridPane);

		getChildren().add(hourTp);

		if (picker.getPrecision().equals(TimePicker.Precision.MINUTE)
				|| picker.getPrecision().equals(TimePicker.Precision.SECOND))
		{
			TitledPane minuteTp = createTitledPane("timepicker.minute");
			minuteTp.setContent(createGrid(10, 10, 6, minuteCells));
			getChildren().add(minuteTp);
		}

		if (picker.getPrecision().equals(TimePicker.Precision.SECOND))
		{
			TitledPane secondTp = createTitledPane("timepicker.second");
			secondTp.setContent(createGrid(10, 10, 6, secondCells));
			getChildren().add(secondTp);
		}
	}

	private static TitledPane createTitledPane(String tpText)
	{
		TitledPane tp = new TitledPane();
		String string = LocalizedStrings.translate(LocalizedStrings.asLookupKey(tpText));
		tp.setText(string);
		tp.setCollapsible(false);
		tp.getStyleClass().add("time-picker-titled-pane");
		return tp;
	}

	private static GridPane createGrid(int gridPaneCOlumns, int cellColumns, int cellRows,
			List cellList)
	{
		GridPane grid = new GridPane();
		grid.setPadding(Insets.EMPTY);
		// Negative gaps make neighbouring cells overlap by one pixel.
		grid.setVgap(-1);
		grid.setHgap(-1);

		int arrayPosition = 0;
		for (int i = 0; i < cellRows; i++)
		{
			for (int j = 0; j < cellColumns; j++)
			{
				// The offset gridPaneCOlumns − cellColumns shifts cells right: with 13 grid
				// columns and 12 cell columns, hour cells start at column 1.
				grid.add((Node)cellList.get(arrayPosition++), j + gridPaneCOlumns - cellColumns, i);
			}
		}
		return grid;
	}

	private static boolean isTwelveHourLocale(Locale locale)
	{
		String patten = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.MEDIUM,
				FormatStyle.MEDIUM, IsoChronology.INSTANCE, locale);

		// Looks for the pattern letter "a", the am/pm marker.
		return patten.contains("a");
	}

	private void createCells(int columns, int rows, final int multiplicationFactor,
			DateTimeFormatter formatter, CellClickHandler handler, final List cellList)
	{
		int currentCell = 0;
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				final TimePickerCell cell = new TimePickerCell();
				cell.setDisable(false);
				cell.setStyle(null);
				cell.setGraphic(null);
				cell.setTooltip(null);

				LocalTime time = Instant.ofEpochMilli(currentCell * multiplicationFactor)
						.atOffset(ZoneOffset.UTC).toLocalTime();

				cell.setText(formatter.withLocale(picker.getLocale())
						.withDecimalStyle(DecimalStyle.of(picker.getLocale())).format(time));
				cell.getStyleClass().add("time-picker-cell");

				// Every cell adds its own listener, so one value change runs updateSelection 144
				// times, once per cell across the three lists.
				picker.valueProperty().addListener((InvalidationListener) observable -> updateSelection(cell, cellList));
				updateSelection(cell, cellList);
				cell.addEventHandler(MouseEvent.MOUSE_CLICKED, handler);
				cell.updateCell(time, false);

				cellList.add(cell);

				currentCell++;
			}
		}
	}

	/**
	 * Strips the selected style from each cell whose segment differs from the value's, then sets
	 * or clears it on the given cell; a null value clears it everywhere.
	 */
	private void updateSelection(TimePickerCell cell, List cellList)
	{
		for (Iterator i = cellList.iterator(); i.hasNext();)
		{
			TimePickerCell c = (TimePickerCell)i.next();

			if (picker.getValue() != null
					&& getSegmentValue(picker.getValue(), cellList) == getSegmentValue(
							c.getItem(), cellList))
			{
				continue;
			}
			c.getStyleClass().remove("time-picker-cell-selected");
		}

		if (picker.getValue() != null
				&& getSegmentValue(picker.getValue(), cellList) == getSegmentValue(
						cell.getItem(), cellList))
		{
			cell.getStyleClass().add("time-picker-cell-selected");
		}
		else
		{
			cell.getStyleClass().remove("time-picker-cell-selected");
		}
	}

	/**
	 * The list is matched by identity to pick hour, minute or second; a null time or any other
	 * list gives -1. For 14:05:30, hourCells gives 14 and minuteCells gives 5.
	 */
	private int getSegmentValue(LocalTime time, List cellList)
	{
		if (time == null) {
			return -1;
		}

		if (cellList == hourCells) {
			return time.getHour();
		}

		if (cellList == minuteCells) {
			return time.getMinute();
		}

		if (cellList == secondCells) {
			return time.getSecond();
		}

		return -1;
	}

	public final String getUserAgentStylesheet()
	{
		// Resolved relative to the TimePicker class, so timepicker.css must sit beside that class
		// on the classpath.
		return TimePicker.class.getResource("timepicker.css").toExternalForm();
	}
}
