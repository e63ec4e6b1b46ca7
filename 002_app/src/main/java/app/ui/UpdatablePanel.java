package app.ui;

public class UpdatablePanel {
}
