package ads.formats;

import androidx.annotation.Keep;

import ads.init.AdRequestSender;

@Keep
public class AdLoadTask extends BaseTask {
    final AdWebView owner;

    final AdLoader loader;

    private final String url;

    AdLoadTask(AdWebView owner, AdLoader loader, String url) {
        this.owner = owner;
        this.loader = loader;
        this.url = url;

        // The task enters the shared list as soon as it is built, so cancelFor can find it before
        // runLoad starts.
        AdRequestSender.getTaskList().add(this);
    }

    /* Cancel Task */
    @Override
    public void cancelLoad() {
        loader.cancel();
    }

    /* Task Callback */
    @Override
    public void runLoad() {
        try {
            loader.load(url);
        } finally {
            // Removal is posted to the main thread whether load returns or throws.
            Threads.main.post(new Runnable() {
                @Override
                public void run() {
                    AdRequestSender.getTaskList().remove(AdLoadTask.this);
                }
            });
        }
    }
}
