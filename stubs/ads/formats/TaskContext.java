// Stand-in for the Google Mobile Ads SDK's own type, under the name the ad files use (the ad SDK is not rebuilt; see README).
package ads.formats;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Where reflective tasks find their methods: one loader per class and method name. */
public class TaskContext {

    private final InitializationListener env;
    private final Map<String, ReflectiveMethodLoader> loaders = new HashMap<>();

    public TaskContext(InitializationListener env) {
        this.env = env;
    }

    synchronized java.lang.reflect.Method getMethod(String className, String methodName) {
        ReflectiveMethodLoader loader = loaders.get(className + "#" + methodName);
        if (loader == null) {
            loader = new ReflectiveMethodLoader(env, className, methodName, Collections.<Class>singletonList(android.content.Context.class));
            loaders.put(className + "#" + methodName, loader);
        }
        return loader.getMethod();
    }
}
