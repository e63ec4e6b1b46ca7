package app.ui;

public class BaseFrame {
}
