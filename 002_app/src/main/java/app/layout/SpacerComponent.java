/*
 * Bare AWT component that adds no state or painting of its own.
 */
package app.layout;

import java.awt.Component;

final class SpacerComponent extends Component {
}
