package app.ui;

public class CanvasPane {
}
