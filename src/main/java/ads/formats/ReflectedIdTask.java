/*
 * Calls the inherited method statically with the callback's argument and keeps the first non-null
 * Long it returns in a class-wide field, so every later task reports that same id.
 */
package ads.formats;

import callbacks.ResultCallback;

import java.lang.reflect.InvocationTargetException;

public class ReflectedIdTask extends ReflectiveTask {

	private static final Object lock = new Object();
	private static volatile Long cachedId = null;

	public ReflectedIdTask(TaskContext taskContext, String methodName,
			String className, ResultCallback cb, int result, int id) {
		super(taskContext, methodName, className, cb, result, id);
	}

	@Override
	protected void execute() throws IllegalAccessException,
			InvocationTargetException {
		// The id stays -1 if invoke throws.
		taskResult.id = -1l;
		if (cachedId == null) {
			synchronized (lock) {
				if (cachedId == null) {
					cachedId = (Long) method.invoke(null, callback.getArgument());
				}
			}
		}
		taskResult.id = cachedId;
	}

}
