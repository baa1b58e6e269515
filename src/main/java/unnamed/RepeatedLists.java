package unnamed;

import java.util.AbstractList;

public final class RepeatedLists {
    /** The shared, unmodifiable list of a repeated field that holds nothing. */
    public static final RepeatedFieldList EMPTY = new EmptyList();

    private static final class EmptyList extends AbstractList<Object> implements RepeatedFieldList {
        @Override
        public Object get(int index) {
            throw new IndexOutOfBoundsException("index=" + index + ", size=0");
        }

        @Override
        public int size() {
            return 0;
        }
    }
}
