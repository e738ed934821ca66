/*
 * Stand-in for DSBridge's X5 DWebView (wendu.dsbridge), which no registry here serves: a Tencent
 * X5 WebView (the system WebView when no X5 core is installed) with a two-way bridge between page
 * script and Java.
 *
 * The bridge is the Java object "_dsbridge" (class JsBridge) plus a small script that DWebView
 * injects when each page finishes loading. The script defines, for the page:
 *   dsBridge.call("namespace.method", arg[, callback])  calls a @JavascriptInterface method of an
 *       object added with addJavascriptObject; a method (Object data) returns its value at once,
 *       a method (Object data, CompletionHandler) answers through callback when it completes;
 *   dsBridge.register("name", function(...args){ return value; })  a handler for callHandler;
 *   window.onDsBridgeReady()  called, if the page defines it, once dsBridge exists.
 * Values cross as JSON: Java sees JSONObject, JSONArray, String, Number, Boolean or null.
 */
package wendu.dsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class DWebView extends WebView {

    static final String SHIM = "(function(){if(window.dsBridge)return;var cbs={},hs={},n=0;"
            + "window.dsBridge={call:function(m,a,cb){if(typeof a=='function'){cb=a;a=null;}var id=-1;"
            + "if(cb){id=++n;cbs[id]=cb;}var r=JSON.parse(_dsbridge.call(m,JSON.stringify(a===undefined?null:a),id));"
            + "if(r.code!=0)throw new Error(r.message);return r.data;},"
            + "register:function(name,fn){hs[name]=fn;}};"
            + "window.__dsCallback=function(id,v){var f=cbs[id];delete cbs[id];if(f)f(v);};"
            + "window.__dsInvoke=function(id,name,args){var f=hs[name];if(!f){_dsbridge.returnValue(id,null);return;}"
            + "var r=f.apply(null,args);_dsbridge.returnValue(id,JSON.stringify(r===undefined?null:r));};"
            + "if(window.onDsBridgeReady)window.onDsBridgeReady();})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnCallbacks = new HashMap<>();
    private int lastCallId;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new JsBridge(), "_dsbridge");
        setWebViewClient(new WebViewClient());
    }

    /** Exposes object's @JavascriptInterface methods to the page as namespace.method. */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the handler the page registered under method; handler gets what it returned. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++lastCallId;
        if (handler != null) {
            returnCallbacks.put(id, handler);
        }
        JSONArray array = new JSONArray();
        for (Object arg : args == null ? new Object[0] : args) {
            array.put(JSONObject.wrap(arg));
        }
        evaluateJavascript("window.__dsInvoke&&window.__dsInvoke(" + id + "," + JSONObject.quote(method)
                + "," + array + ");", null);
    }

    /** Keeps the bridge script in every page: the given client is wrapped, not replaced. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new ShimClient(client));
    }

    private static Object parse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        Object value = new JSONTokener(json).nextValue();
        return value == JSONObject.NULL ? null : value;
    }

    private static String toJson(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null) {
            return "null";
        }
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
    }

    /** Runs on the main thread, where the app's methods touch views; waits when called off it. */
    private <V> V onMain(java.util.concurrent.Callable<V> work) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return work.call();
        }
        FutureTask<V> task = new FutureTask<>(work);
        mainHandler.post(task);
        return task.get();
    }

    /** The Java side of the bridge, named "_dsbridge" in page script. */
    public class JsBridge {

        /** Calls namespace.method with the JSON argument; answers {"code":0,"data":value}. */
        @JavascriptInterface
        public String call(final String method, final String argJson, final int callbackId) {
            JSONObject answer = new JSONObject();
            try {
                int dot = method.lastIndexOf('.');
                Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
                String name = method.substring(dot + 1);
                if (target == null) {
                    throw new NoSuchMethodException(method);
                }
                final Object arg = parse(argJson);
                Method async = find(target, name, true);
                final Method sync = async == null ? find(target, name, false) : null;
                if (async == null && sync == null) {
                    throw new NoSuchMethodException(method);
                }
                final Method chosen = async != null ? async : sync;
                final CompletionHandler handler = async == null ? null : new CompletionHandler() {
                    @Override
                    public void complete(final Object retValue) {
                        if (callbackId < 0) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                evaluateJavascript("window.__dsCallback(" + callbackId + "," + toJson(retValue) + ");", null);
                            }
                        });
                    }
                };
                Object result = onMain(new java.util.concurrent.Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return handler == null ? chosen.invoke(target, arg) : chosen.invoke(target, arg, handler);
                    }
                });
                answer.put("code", 0);
                if (result != null) {
                    answer.put("data", JSONObject.wrap(result));
                }
            } catch (Exception e) {
                try {
                    answer.put("code", -1);
                    answer.put("message", String.valueOf(e instanceof java.util.concurrent.ExecutionException
                            || e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
                } catch (JSONException ignored) {
                }
            }
            return answer.toString();
        }

        /** The page's answer to callHandler call id; a handler the page lacks answers null. */
        @JavascriptInterface
        public void returnValue(final int id, final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnReturnValue callback = returnCallbacks.remove(id);
                    if (callback != null && json != null) {
                        try {
                            callback.onValue(parse(json));
                        } catch (JSONException e) {
                            callback.onValue(json);
                        }
                    }
                }
            });
        }

        private Method find(Object target, String name, boolean async) {
            for (Method m : target.getClass().getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && types.length == (async ? 2 : 1) && types[0] == Object.class
                        && (!async || types[1] == CompletionHandler.class)) {
                    m.setAccessible(true);
                    return m;
                }
            }
            return null;
        }
    }

    /** Injects the bridge script when a page finishes, then does what the app's client does. */
    private class ShimClient extends WebViewClient {
        private final WebViewClient client;

        ShimClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evaluateJavascript(SHIM, null);
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }
    }
}
