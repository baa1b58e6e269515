/*
 * Unit tests for several small classes in this package: the cache-service binder proxy, the
 * remote-call task, writing the SDK environment into JSON, reading a StringListParcel from
 * hand-built parcels, and factories that each build one kind of object chosen by an index. The
 * parcel tests write headers whose low 16 bits hold the field id, with the size either in the high
 * 16 bits or, when those are 0xFFFF, in the next int. Every parcel is rewound before reading.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    @Test
    public void cacheProxyTransactsOverBinder() {
        // The fake service checks the interface token and a leading int of 1, then replies with a
        // CacheEntryParcel holding the transaction code followed by the URL, so the results reveal
        // the code each proxy method sends: 2 for get and 1 for put.
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.internal.cache.ICacheService");
                assertEquals(1, data.readInt());
                String url = data.readString();
                if (url.equals("bad")) {
                    // An exception written into the reply is thrown again on the proxy side, as
                    // the "bad" case checks.
                    reply.writeException(new IllegalStateException("remote"));
                    return true;
                }
                reply.writeNoException();
                // An empty URL makes the reply carry a null parcelable, which the proxy returns as
                // null.
                ParcelHelper.writeParcelable(reply, url.isEmpty() ? null : new CacheEntryParcel((code + url).getBytes()));
                return true;
            }
        };
        CacheServiceProxy proxy = new CacheServiceProxy(binder);
        assertEquals("2a", new String(proxy.getCacheEntry(new CacheRequestParcel("a")).data));
        assertEquals("1b", new String(proxy.putCacheEntry(new CacheRequestParcel("b")).data));
        assertNull(proxy.getCacheEntry(new CacheRequestParcel("")));
        assertThrows(IllegalStateException.class, () -> proxy.putCacheEntry(new CacheRequestParcel("bad")));
    }

    @Test
    public void remoteCallOnlyWithInterfaceAndLogsRemoteException() {
        // With no remote interface the call is skipped; once one is set the call runs, and a
        // RemoteException it throws is logged under the "Ads" tag with the same throwable instead
        // of being passed on.
        RemoteCallOwner owner = new RemoteCallOwner();
        int[] calls = {0};
        new RemoteCallTask(owner, () -> calls[0]++).runRemoteCall();
        assertEquals(0, calls[0]);
        owner.remoteInterface = () -> null;
        new RemoteCallTask(owner, () -> calls[0]++).runRemoteCall();
        assertEquals(1, calls[0]);
        RemoteException error = new RemoteException("gone");
        new RemoteCallTask(owner, () -> { throw error; }).runRemoteCall();
        assertSame(error, ShadowLog.getLogsForTag("Ads").get(0).throwable);
    }

    @Test
    public void sdkEnvironmentGoesIntoJson() throws Exception {
        // The environment object itself ends up under "gms_sdk_env", as assertSame checks.
        JSONObject env = new JSONObject().put("v", 1);
        JSONObject json = new JSONObject();
        new SdkEnvJsonPopulator(new SdkEnvironmentInfo(env)).addSdkEnvironment(json);
        assertSame(env, json.get("gms_sdk_env"));
    }

    /** Writes a field header whose size follows; returns where the size goes. */
    private static int begin(Parcel p, int id) {
        // 0xFFFF in the high half tells the reader that the size follows in the next int; the 0
        // written after it is overwritten by end().
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /**
     * Writes the number of bytes written since start into the size int just before start, then
     * puts the write position back at the end.
     */
    private static void end(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /**
     * Rewinds to the object header so the creator reads the parcel from its start.
     */
    private static StringListParcel read(Parcel p) {
        p.setDataPosition(0);
        return (StringListParcel) new StringListParcelCreator().createFromParcel(p);
    }

    @Test
    public void stringListParcelReadsKnownFields() {
        Parcel p = Parcel.obtain();
        // An object with id 0x4F45 holds fields 1 (string list), 9 (a long) and 2 (string); only 1
        // and 2 show up in the result, so field 9 has to be skipped by its size.
        int object = begin(p, 0x4F45);
        int f = begin(p, 1);
        p.writeStringList(List.of("a", "b"));
        end(p, f);
        f = begin(p, 9);
        p.writeLong(7);
        end(p, f);
        f = begin(p, 2);
        p.writeString("s");
        end(p, f);
        end(p, object);
        StringListParcel r = read(p);
        assertEquals(List.of("a", "b"), r.strings);
        assertEquals("s", r.value);

        Parcel empty = Parcel.obtain();
        // An object with no fields leaves both values null.
        end(empty, begin(empty, 0x4F45));
        r = read(empty);
        assertNull(r.strings);
        assertNull(r.value);
    }

    @Test
    public void stringListParcelOverrunFails() {
        Parcel p = Parcel.obtain();
        // Here each size sits in the high 16 bits of its header int.
        p.writeInt(4 << 16 | 0x4F45); // an object of 4 bytes
        p.writeInt(8 << 16 | 3); // whose field runs 8 bytes past it
        p.writeLong(1);
        assertThrows(BadParcelableException.class, () -> read(p));
        Parcel shortParcel = Parcel.obtain();
        shortParcel.writeInt(200 << 16 | 0x4F45); // an object of 200 bytes of which 24 arrive
        shortParcel.writeInt(12 << 16 | 2);
        shortParcel.writeString("cut");
        shortParcel.writeLong(0);
        // The declared object size runs past the data actually written, so reading must fail
        // rather than read beyond it.
        assertThrows(BadParcelableException.class, () -> read(shortParcel));
    }

    @Test
    public void factoriesBuildNewObjectsOfTheirKind() {
        Set<Object> set = Set.of("l");
        AdConfig config = new AdConfig() {};
        SetProvider sets = () -> set;
        // With index 0, each get() builds a new ConfiguredListenerSet around the provided set and
        // config.
        ListenerPairFactory configured = new ListenerPairFactory(sets, (ConfigProvider) () -> config, 0);
        ConfiguredListenerSet c = (ConfiguredListenerSet) configured.get();
        assertSame(set, c.listeners);
        assertSame(config, c.config);
        assertNotSame(c, configured.get());
        EventSource source = new EventSource() {};
        // Index 1 pairs the source with ExecutorPool.defaultExecutor, while the two-argument
        // constructor returns a one-element set whose pair uses ExecutorPool.secondaryExecutor.
        ListenerExecutorPair pair = (ListenerExecutorPair) new ListenerPairFactory(() -> source, null, 1).get();
        assertSame(source, pair.listener);
        assertSame(ExecutorPool.defaultExecutor, pair.executor);
        ListenerTarget target = new ListenerTarget() {};
        Set<?> one = (Set<?>) new ListenerPairFactory(new ComponentModule() {}, () -> target).get();
        pair = (ListenerExecutorPair) one.iterator().next();
        assertSame(target, pair.listener);
        assertSame(ExecutorPool.secondaryExecutor, pair.executor);

        // ListenerSetFactory's index selects the product: 0 an EventListenerGroup and 1 a
        // CallbackListenerGroup over the same set, 2 a TimedComponent holding the time source.
        assertSame(set, ((EventListenerGroup) new ListenerSetFactory(sets, 0).get()).listeners);
        assertSame(set, ((CallbackListenerGroup) new ListenerSetFactory(sets, 1).get()).listeners);
        TimeSource time = new TimeSource() {};
        assertSame(time, ((TimedComponent) new ListenerSetFactory(() -> time, 2).get()).timeSource);

        // ValueSupplier index 0 returns APP_OPEN, 1 a non-negative integer as a string, and 2 a
        // new ServiceHandle on each call.
        assertSame(AdFormatType.APP_OPEN, new ValueSupplier(0).get());
        assertTrue(Integer.parseInt((String) new ValueSupplier(1).get()) >= 0);
        ValueSupplier handles = new ValueSupplier(2);
        assertNotSame(handles.get(), handles.get());
        assertTrue(handles.get() instanceof ServiceHandle);

        Context context = RuntimeEnvironment.getApplication();
        // The product keeps the provided context and uses BackgroundExecutors.DEFAULT as its
        // executor.
        ContextualComponent cc = (ContextualComponent) new ContextualProviderFactory((ContextProvider) () -> context).get();
        assertSame(context, cc.context);
        assertSame(BackgroundExecutors.DEFAULT, cc.executor);
        // Each call returns a new state object whose value starts null.
        ComponentState state = (ComponentState) DefaultStateFactory.INSTANCE.call();
        assertNull(state.value);
        assertNotSame(state, DefaultStateFactory.INSTANCE.call());
    }
}
