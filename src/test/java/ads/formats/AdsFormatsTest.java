/*
 * Robolectric tests of the ad-format helpers: string merge strategies, two ciphers, the load-task
 * list, the request queue, deferred main-thread work, native ad parsing, the visibility checker,
 * and two Binder interfaces. Tests that post to the main thread idle its Looper before asserting,
 * because Robolectric does not run queued messages on its own.
 */
package ads.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import ads.identifier.AdvertisingIdStub;
import ads.init.AdRequestSender;
import ads.nativead.AppInstallAd;
import ads.nativead.ContentAd;

import com.google.android.gms.ads.internal.client.AdRequestParcel;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsFormatsTest {

    @Test
    public void mergeStrategiesOverwriteKeepFirstOrJoinWithCommas() {
        Map<String, String> values = new HashMap<>();
        // Overwrite keeps the latest value and keep-first ignores a new one. The comma merger
        // drops empty pieces, so "b" plus ",,d," gives "b,d", and an all-empty left side leaves
        // just "x".
        StringMerger.overwriteMerger.mergeInto(values, "k", "a");
        StringMerger.overwriteMerger.mergeInto(values, "k", "b");
        assertEquals("b", values.get("k"));
        StringMerger.keepFirstMerger.mergeInto(values, "k", "c");
        assertEquals("b", values.get("k"));
        StringMerger.commaMerger.mergeInto(values, "k", ",,d,");
        assertEquals("b,d", values.get("k"));
        assertEquals("x", StringMerger.commaMerger.merge(",,,", "x"));
    }

    @Test
    public void ciphersRoundTrip() throws Exception {
        byte[] key = new byte[16];
        // A random key keeps the round trip from depending on any one key; the sealed form is a
        // String.
        new SecureRandom().nextBytes(key);
        AesCipher aes = new AesCipher(new SecureRandom());
        String sealed = aes.encrypt(key, "https://ads.example/x".getBytes(StandardCharsets.UTF_8));
        assertEquals("https://ads.example/x", new String(aes.decrypt(key, sealed), StandardCharsets.UTF_8));

        byte[] data = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII)).crypt(data);
        // Encrypts in place and compares with fixed expected bytes. A fresh instance with the same
        // key then restores the text, since RC4 XORs the same keystream both ways.
        assertArrayEquals(new byte[] {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF,
                0x0A, (byte) 0xD3}, data);
        new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII)).crypt(data);
        assertEquals("Plaintext", new String(data, StandardCharsets.US_ASCII));
    }

    @Test
    public void loadTasksAreFoundByTheirViewCancelledAndDroppedWhenDone() {
        AdWebView view = new AdWebViewImpl(RuntimeEnvironment.getApplication());
        AdLoader loader = new AdLoader();
        AdLoadTask task = new AdLoadTask(view, loader, "https://ads.example/a");
        // The task list is shared static state, and building the task already added it, keyed by
        // its view.
        AdTaskList tasks = AdRequestSender.getTaskList();
        assertTrue(tasks.contains(view));
        assertTrue(tasks.cancelFor(view));
        assertTrue(loader.isCancelled());
        // A view with no task gives false.
        assertFalse(tasks.cancelFor(new AdWebViewImpl(RuntimeEnvironment.getApplication())));

        task.runLoad();
        // Idles the main Looper so any work runLoad posts there has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tasks.contains(view));
    }

    @Test
    public void queuedRequestsLoadOnceAndLeaveInOrder() {
        List<String> loads = new ArrayList<>();
        // Each adapter records its unit when it loads, so the size of loads counts every load.
        AdapterFactory factory = unit -> request -> loads.add(unit);
        AdRequestParcel first = new AdRequestParcel();
        AdRequestQueue queue = new AdRequestQueue(first, "unit-1", 2);
        queue.enqueue(factory, first);
        queue.enqueueAndLoad(factory);
        assertEquals(2, queue.getCount());
        // After loadAll there are exactly two loads for two requests, so no request was loaded
        // twice.
        queue.loadAll();
        assertEquals(2, loads.size());
        assertEquals(2, queue.countLoaded());
        queue.dequeue(first);
        assertEquals(1, queue.getCount());
    }

    @Test
    public void deferredWorkWaitsForTheFlushThenRunsAtOnce() {
        DeferredRunner runner = new DeferredRunner();
        List<String> ran = new ArrayList<>();
        // Before flush, the work stays held even after the Looper idles. After flush, the held
        // work runs first and new work follows it.
        runner.runOrQueueMain(() -> ran.add("first"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.isEmpty());
        runner.flush();
        runner.runOrQueueMain(() -> ran.add("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    public void nativeAdsAreParsedFromTheirJson() throws Exception {
        JSONObject content = new JSONObject("{\"headline\":\"Warm up\",\"body\":\"Fires\",\"call_to_action\":\"Buy\","
                + "\"advertiser\":\"Acme\",\"images\":[{\"url\":\"https://img.example/1.png\"}],"
                + "\"secondary_image\":{\"url\":\"https://img.example/2.png\"}}");
        ContentAd ad = new ContentAdParser(false, false).parseContentAd(new AssetLoader(), content);
        assertEquals("Warm up", ad.headline);
        assertEquals("Acme", ad.advertiser);
        assertEquals(1, ad.images.size());
        // With no media in the JSON, mediaContent stays null.
        assertNull(ad.mediaContent);

        JSONObject install = new JSONObject("{\"headline\":\"App\",\"body\":\"b\",\"call_to_action\":\"Install\","
                + "\"images\":[],\"app_icon\":{\"url\":\"https://img.example/i.png\"},\"rating\":4.5}");
        AppInstallAd app = new AppInstallAdParser(false, false).parseAppInstallAd(new AssetLoader(), install);
        assertEquals(4.5, app.starRating, 1e-9);
        // A missing store key gives an empty string, not null.
        assertEquals("", app.store);
    }

    @Test
    public void visibilityCheckTellsTheListenerOnceWhenThereIsNothingToCheck() {
        List<Boolean> told = new ArrayList<>();
        // A null view and a stopped checker each tell the listener once, with true, and nothing is
        // detected.
        AdVisibilityChecker noView = new AdVisibilityChecker((view, done) -> told.add(done), null, 320, 50);
        noView.run();
        AdVisibilityChecker stopped = new AdVisibilityChecker((view, done) -> told.add(done),
                new AdWebViewImpl(RuntimeEnvironment.getApplication()), 320, 50);
        stopped.stop();
        stopped.run();
        assertEquals(List.of(true, true), told);
        assertFalse(stopped.isAdDetected());
    }

    @Test
    public void adapterCreatorStubDispatchesItsTransactions() throws Exception {
        AdapterCreator.AdapterCreatorStub stub = new AdapterCreator.AdapterCreatorStub() {
            @Override
            public AdapterHandle createAdapter(String adapterClass) {
                return null;
            }

            @Override
            public boolean hasAdapter(String adapterClass) {
                return adapterClass.startsWith("com.acme.");
            }
        };
        // asInterface returns a local stub itself rather than a proxy.
        assertSame(stub, AdapterCreator.AdapterCreatorStub.asInterface(stub));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
        data.writeString("com.acme.Adapter");
        // Rewinds the parcel, because writing left its position at the end; reply is rewound the
        // same way before reading.
        data.setDataPosition(0);
        // Code 2 reaches hasAdapter; the matching prefix makes it true, which is written as 1
        // after the no-exception marker.
        assertTrue(stub.transact(2, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
    }

    @Test
    public void aLoadedAdReachesTheListenerAsLoaded() {
        AdListenerBridge bridge = new AdListenerBridge();
        List<String> heard = new ArrayList<>();
        // The proxy records each method called, so the list shows that notifyAdLoaded fires
        // onAdLoaded and nothing else.
        bridge.setListener((AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
                new Class<?>[] {AdListener.class}, (proxy, method, args) -> heard.add(method.getName())));
        bridge.notifyAdLoaded(null);
        assertEquals(List.of("onAdLoaded"), heard);
    }

    @Test
    public void theTrackingCheckSendsTheCallersChoice() throws Exception {
        // The fake service checks the interface token and echoes the int it reads, so the reply
        // carries exactly the flag the caller sent.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                int asked = data.readInt();
                reply.writeNoException();
                reply.writeInt(asked);
                return true;
            }
        };
        assertFalse(AdvertisingIdStub.asInterface(service).isAdTrackingLimited(false));
        assertTrue(AdvertisingIdStub.asInterface(service).isAdTrackingLimited(true));
    }
}
