/*
 * Exercises a generated message's integer-keyed dynamicMethod, a wrapper type's two constructors
 * and a validity checker, each through the results the tests assert. The default instance must be
 * the one registered in GeneratedMessageBase.defaultInstances, and each selector value is checked
 * for its result: a byte, a fresh instance, a builder around a fresh instance, the default itself,
 * schema info, or null.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProtoMessageTest {
    @Test
    public void configMessageDynamicMethods() {
        ConfigMessage def = ConfigMessage.getDefaultInstance();
        assertSame(def, GeneratedMessageBase.defaultInstances.get(ConfigMessage.class));
        assertEquals((byte) 1, def.dynamicMethod(1, null));
        Object fresh = def.dynamicMethod(4, null);
        assertTrue(fresh instanceof ConfigMessage);
        assertNotSame(def, fresh);
        ConfigMessageBuilder builder = (ConfigMessageBuilder) def.dynamicMethod(5, null);
        assertTrue(builder.instance instanceof ConfigMessage);
        assertNotSame(def, builder.instance);
        assertSame(def, def.dynamicMethod(6, null));
        // The schema info points back at the same default instance and holds the item message
        // class at slot 3 and the validity checker at slot 5 of its objects array.
        MessageSchemaInfo schema = (MessageSchemaInfo) def.dynamicMethod(3, null);
        assertSame(def, schema.defaultInstance);
        assertSame(ConfigItemMessage.class, schema.objects[3]);
        assertSame(ValidityChecker.INSTANCE, schema.objects[5]);
        assertNull(def.dynamicMethod(2, null));
        assertNull(def.dynamicMethod(7, null));
    }

    @Test
    public void wrapperBuildsWrappedMessage() {
        // Both constructors, with and without a ConstructorMarker, must give the shared default
        // and a fresh WrappedMessage.
        for (ProtoMessageWrapper w : new ProtoMessageWrapper[] {
                new ProtoMessageWrapper(), new ProtoMessageWrapper(new ConstructorMarker())}) {
            assertSame(WrappedMessage.getDefaultInstance(), w.defaultInstance);
            assertTrue(w.instance instanceof WrappedMessage);
        }
    }

    @Test
    public void validityCheckerKnowsZeroAndOne() {
        // Only 0 and 1 are accepted; the neighbours on both sides are rejected.
        assertTrue(ValidityChecker.INSTANCE.isKnownValue(0));
        assertTrue(ValidityChecker.INSTANCE.isKnownValue(1));
        assertFalse(ValidityChecker.INSTANCE.isKnownValue(2));
        assertFalse(ValidityChecker.INSTANCE.isKnownValue(-1));
    }
}
