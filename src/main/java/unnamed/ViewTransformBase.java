package unnamed;

/**
 * Base of the view matrix transform helpers.
 */
public class ViewTransformBase {
}
