package draw.label;

public class AnchorPoint {
}
