package app.ui;

public class TitledBorderPane {
}
