/*
 * Robolectric tests of ApiKey equality and of ResultAggregator. ResultAggregator gathers one
 * ConnectionResult and message per distinct ApiKey and completes a Task once every key has
 * reported. Keys built with options compare by API and options, while plain keys compare by
 * identity. A failed result turns the task into an AvailabilityException.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.HasApiKey;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /**
     * Options are equal by account, so keys built from separate but matching Options objects
     * compare equal.
     */
    static final class Options implements Api.ApiOptions {
        final String account;

        Options(String account) {
            this.account = account;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Options && ((Options) other).account.equals(account);
        }

        @Override
        public int hashCode() {
            return account.hashCode();
        }
    }

    @Test
    public void keysWithOptionsAreEqualByApiAndOptionsOnly() {
        Api<Options> maps = new Api<>("maps");
        assertEquals(ApiKey.forApiWithOptions(maps, new Options("a")), ApiKey.forApiWithOptions(maps, new Options("a")));
        assertNotEquals(ApiKey.forApiWithOptions(maps, new Options("a")), ApiKey.forApiWithOptions(maps, new Options("b")));
        ApiKey<Options> plain = ApiKey.forApi(maps);
        assertEquals(plain, plain);
        // Two forApi keys on the same API differ: a key built without options equals only itself.
        assertNotEquals(plain, ApiKey.forApi(maps));
        assertEquals("maps", plain.getApiName());
    }

    @Test
    public void theAggregateCompletesOnTheLastResultAndFailsIfAnyFailed() {
        Api<Options> api = new Api<>("location");
        ApiKey<Options> first = ApiKey.forApiWithOptions(api, new Options("1"));
        ApiKey<Options> second = ApiKey.forApiWithOptions(api, new Options("2"));
        HasApiKey<Options> a = () -> first;
        HasApiKey<Options> b = () -> second;

        // The repeated a collapses into one key, so three holders give two keys.
        ResultAggregator ok = new ResultAggregator(Arrays.asList(a, b, a));
        assertEquals(2, ok.getApiKeys().size());
        ok.recordResult(first, new ConnectionResult(0), "fine");
        // The task is still incomplete after only the first of the two keys has reported.
        assertFalse(ok.getTask().isComplete());
        ok.recordResult(second, new ConnectionResult(0), "fine too");
        Task<Map<ApiKey<?>, String>> done = ok.getTask();
        assertTrue(done.isSuccessful());
        // The completed map holds the message recorded for each key.
        assertEquals("fine too", done.getResult().get(second));

        ResultAggregator failed = new ResultAggregator(Arrays.asList(a, b));
        // Code 4 is ConnectionResult.SIGN_IN_REQUIRED and 0 is SUCCESS; this one failure is enough
        // to fail the task.
        failed.recordResult(first, new ConnectionResult(4), "sign-in required");
        failed.recordResult(second, new ConnectionResult(0), "fine");
        // Pending main-looper work runs before the exception is read; the successful case above is
        // checked without this step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.getTask().getException() instanceof AvailabilityException);
    }
}
