// Stand-in for the maker's ad-configuration request sender (brivatra.request), which no registry
// serves. On its request thread it answers with the ad configuration in stubs/ads/ad_config.json
// (code 1); a missing or unreadable file is a failed request (code 0).
package brivatra.request;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RequestSender {
    public Context context;
    public Thread requestThread;

    public interface Callback {
        void onResult(Object request, int code, String response);
    }

    public void initRequest(Object request, Context context, Callback callback) {
        this.context = context;
        requestThread = new Thread(() -> {
            File file = new File(System.getProperty("ad.config.file", "stubs/ads/ad_config.json"));
            String body;
            try {
                body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                callback.onResult(request, 0, e.toString());
                return;
            }
            callback.onResult(request, 1, body);
        }, "RequestSender");
    }
}
