package app.ui;

public interface Refreshable2 {
}
