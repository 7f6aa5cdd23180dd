/* Stand-in (stubs/) for the ad SDK that the app's ad code calls: no ad server is rebuilt, so each request with a callback fails on the handler. */
package app.ads;

import android.os.Handler;

import app.sdk.network.ApiError;
import app.sdk.util.SdkConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class RequestQueue {
    public final Handler handler;

    public RequestQueue(ScheduledExecutorService scheduledExecutor, RequestFactory factory,
                        SessionState sessionState, SdkConfig configStore, Handler handler,
                        Executor executor) {
        this.handler = handler;
    }

    public void add(final ApiRequest request) {
        if (request.callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.callback.onFailure(request, new ApiError());
                }
            });
        }
    }

    public void enqueue(ApiRequest request) {
        add(request);
    }
}
