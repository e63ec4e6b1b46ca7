package app.dialog;

public class LazyPage {
}
