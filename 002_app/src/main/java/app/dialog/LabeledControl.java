package app.dialog;

public class LabeledControl {
}
