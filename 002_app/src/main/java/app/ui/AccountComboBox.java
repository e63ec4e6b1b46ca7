package app.ui;

public class AccountComboBox {
}
