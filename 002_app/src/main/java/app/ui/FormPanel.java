package app.ui;

public interface FormPanel {
}
