package draw.label;

public class CenterAnchorPoint extends AnchorPoint {
}
