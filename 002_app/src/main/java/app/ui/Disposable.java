package app.ui;

public interface Disposable {
}
