package unnamed;

import java.util.List;

/**
 * The elements of a repeated message field.
 */
public interface RepeatedFieldList extends List<Object> {
}
