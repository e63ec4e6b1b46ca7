package app.ui2;

public class FormPanel {
}
