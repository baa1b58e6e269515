package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated messages: one dispatch method serves every per-message operation.
 */
public abstract class GeneratedMessageBase {
    /** The dynamicMethod number that makes a new, empty message. */
    public static final int NEW_INSTANCE = 4;

    /** Default instance of each message class, registered by the class itself. */
    static final Map<Class<?>, GeneratedMessageBase> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object obj);

    public static <T extends GeneratedMessageBase> void registerDefaultInstance(Class<T> messageClass, T instance) {
        defaultInstances.put(messageClass, instance);
    }
}
