/*
 * A JButton subtype that adds no members.
 */
package com.melsanex.common.ui.util;

import javax.swing.JButton;

public class MenuButton extends JButton {
}
