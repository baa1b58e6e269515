package unnamed;

import java.util.Arrays;
import java.util.Random;

/** A shuffled order of playlist indices. */
public final class HolderShuffleOrder {
    public final int[] shuffled;
    public final Random random;

    public HolderShuffleOrder(int[] shuffled, Random random) {
        this.shuffled = shuffled;
        this.random = random;
    }

    /** A copy with count more indices, each put at a random place in the order. */
    public HolderShuffleOrder cloneAndInsert(int count) {
        int[] result = Arrays.copyOf(shuffled, shuffled.length + count);
        for (int index = shuffled.length; index < result.length; index++) {
            int position = random.nextInt(index + 1);
            result[index] = result[position];
            result[position] = index;
        }
        return new HolderShuffleOrder(result, new Random(random.nextLong()));
    }
}
