package io.cordova.myappbdd070;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

/**
 * Plays cordova.js's part: starts MainActivity, opens Cordova's bridge and runs plugin actions
 * through it. Results are kept per callback id as "STATUS message", for example "OK connected".
 */
final class Bridge {
    private final ExposedJsApi api;
    private final int secret;
    private int calls;
    private final Map<String, List<String>> results = new HashMap<>();

    Bridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(100);
        JsPromptResult result = new JsPromptResult(r -> {});
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
        api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** Runs one action, lets the main looper run 100 ms and returns the call's callback id. */
    String exec(String service, String action, String args) throws Exception {
        String id = service + ++calls;
        results.put(id, new ArrayList<>());
        decode(api.exec(secret, service, action, id, args));
        idle(100);
        return id;
    }

    /** What came back so far for a call. */
    List<String> results(String id) {
        return results.get(id);
    }

    void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        decode(api.retrieveJsMessages(secret, false));
    }

    /** Cordova's encoding: "length message" repeated; a message is "S|F keep status id payload", or JavaScript "J...". */
    private void decode(String queued) {
        for (int at = 0; queued != null && at < queued.length() && queued.charAt(at) != '*'; ) {
            int space = queued.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(queued.substring(at, space));
            String[] message = queued.substring(space + 1, end).split(" ", 3);
            at = end;
            if (message[0].startsWith("J"))
                continue;
            PluginResult.Status status = PluginResult.Status.values()[Integer.parseInt(message[0].substring(2))];
            results.get(message[1]).add(status + " " + message[2].substring(1));
        }
    }
}
