package app.ui;

public class SymbolComboBox {
}
