package ads.formats;

import androidx.annotation.Keep;

import ads.init.AdRequestSender;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Keep
public class AdTaskList implements Iterable<AdLoadTask> {
    /**
     * A plain LinkedList without locking. Tasks are added in the AdLoadTask constructor and
     * removed by a post to the main thread.
     */
    private final List<AdLoadTask> tasks = new LinkedList<>();

    private AdLoadTask findTask(AdWebView adWebView) {
        for (AdLoadTask task : AdRequestSender.getTaskList()) {
            // Owners are compared by identity, and the first match wins.
            if (task.owner == adWebView)
                return task;
        }
        return null;
    }

    public void add(AdLoadTask task) {
        tasks.add(task);
    }

    public void remove(AdLoadTask task) {
        tasks.remove(task);
    }

    @Override
    public Iterator<AdLoadTask> iterator() {
        return tasks.iterator();
    }

    /**
     * Return {@code true} and cancel the task for {@code webView} if a
     * task is present, or do nothing and return {@code false} otherwise.
     */
    public boolean cancelFor(AdWebView webView) {
        // Only the first task found for this web view is cancelled.
        AdLoadTask task = findTask(webView);
        if (task != null) {
            task.cancelLoad();
            return true;
        }
        return false;
    }

    /**
     * @return {@code true} if there is task for the {@code webView}, {@code false} otherwise
     */
    public boolean contains(AdWebView webView) {
        return findTask(webView) != null;
    }

    public int size() {
        return tasks.size();
    }
}
