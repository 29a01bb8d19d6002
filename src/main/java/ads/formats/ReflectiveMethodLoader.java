package ads.formats;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Looks up a method whose class and method names are stored encrypted. The names are decrypted
 * with the environment key on the executor thread.
 */
public class ReflectiveMethodLoader {

    private final int version = 2;

    private final InitializationListener env;

    private final String className;

    private final String methodName;

    private List<Class> paramTypes;

    private CountDownLatch loadedLatch;

    /**
     * Volatile so that a value written by the executor thread is seen by getMethod without
     * locking.
     */
    private volatile Method method = null;

    public ReflectiveMethodLoader(InitializationListener env, String className, String methodName, List<Class> paramTypes) {
        this.loadedLatch = new CountDownLatch(1);
        this.env = env;
        this.className = className;
        this.methodName = methodName;
        // Copies the list, so later changes by the caller do not affect the lookup.
        this.paramTypes = new ArrayList<Class>(paramTypes);

        env.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                loadMethod();
            }
        });
    }

    private void loadMethod() {
        try {
            Class<?> clazz = this.env.getClassLoader().loadClass(this.decode(this.env.getKey(), this.className));
            if (clazz == null) {
                return;
            }

            String methodName = this.decode(this.env.getKey(), this.methodName);
            this.method = clazz.getMethod(methodName, this.paramTypes.toArray(new Class[this.paramTypes.size()]));
            if (this.method == null) {
                return;
            }
        } catch (AesCipher.CipherException | UnsupportedEncodingException | ClassNotFoundException
                | NoSuchMethodException | NullPointerException e) {
        } finally {
            this.loadedLatch.countDown();
        }
    }

    private String decode(byte[] key, String str) throws AesCipher.CipherException,
            UnsupportedEncodingException {
        byte[] rawBytes = this.env.getAesCipher().decrypt(key, str);
        return new String(rawBytes, "UTF-8");
    }

    /**
     * Returns at once once loaded. Otherwise it waits up to 2 seconds and returns null on timeout,
     * on interrupt, or when the lookup failed.
     */
    public Method getMethod() {
        if (this.method != null) {
            return this.method;
        } else {
            Method method = null;
            try {
                if (this.loadedLatch.await(2, TimeUnit.SECONDS)) {
                    method = this.method;
                }
            } catch (InterruptedException e) {
            }

            return method;
        }
    }
}
