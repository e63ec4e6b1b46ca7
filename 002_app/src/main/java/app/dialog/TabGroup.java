package app.dialog;

public class TabGroup {
}
