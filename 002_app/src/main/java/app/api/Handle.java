package app.api;

public class Handle {
}
