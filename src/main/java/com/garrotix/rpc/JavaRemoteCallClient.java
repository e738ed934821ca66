/*
 * Makes remote method calls over AMF by HTTP POST and hands each answer to a responder on the main
 * thread. callRemoteMethod queues the work on a shared daemon pool. call serializes a one-body
 * request with a token header, posts it and decodes the first body of the reply. A body target
 * ending in "/onResult" makes deliver call onResult, and anything else, including an exception
 * turned into a status map, goes to onStatus. Each call builds its own serialization context on
 * its worker thread.
 */
package com.garrotix.rpc;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.io.amf.MessageHeader;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * Remote calls over AMF (BlazeDS serializers): one HTTP POST per call to host:port+context,
 * carrying a "token" header and one body whose target is "destination.method" and whose data are
 * the arguments. The server answers with a body targeted at ".../onResult" or ".../onStatus".
 * The call runs off the main thread; the responder is called on the main thread.
 */
public class JavaRemoteCallClient {
    /**
     * The token travels as an AMF header with mustUnderstand set to false.
     */
    public static final String TOKEN_HEADER = "token";

    /**
     * The cached pool reuses idle threads and adds one whenever all are busy, so calls never wait
     * behind one another. Its daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "remote-call");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Created on the first delivery under the class lock, and bound to the main looper whichever
     * worker thread gets there first.
     */
    private static Handler mainHandler;

    private final String url;
    private final String token;

    /**
     * @param host    "scheme://host"
     * @param port    the port, or -1 for the scheme's default
     * @param context the path of the service, may be ""
     */
    public JavaRemoteCallClient(String host, int port, String context, String token) {
        this.url = host + (port == -1 ? "" : ":" + port) + (context == null ? "" : context);
        this.token = token;
    }

    public void callRemoteMethod(final String destination, final String method,
                                 final ICallRemoteJavaResponder responder, final Object[] args) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object answer;
                boolean ok = false;
                try {
                    MessageBody body = call(destination + "." + method, args == null ? new Object[0] : args);
                    // Only a target ending in "/onResult" counts as success. A "/onStatus" reply
                    // or a missing target sends the body data to onStatus as it is.
                    ok = body.getTargetURI() != null && body.getTargetURI().endsWith("/onResult");
                    answer = body.getData();
                } catch (Throwable e) {
                    // Every failure, such as a non-200 status, a timeout, an empty reply or even
                    // an Error, becomes a status map whose description names the URL and the
                    // exception.
                    answer = status("Client.Error.Call", url + ": " + e);
                }
                // Reached on both paths, so a non-null responder hears exactly one answer per
                // call.
                deliver(responder, ok, answer);
            }
        });
    }

    private MessageBody call(String target, Object[] args) throws Exception {
        SerializationContext context = createSerializationContext();
        // Version 3 selects AMF3 encoding for the body data.
        ActionMessage request = new ActionMessage(3);
        request.addHeader(new MessageHeader(TOKEN_HEADER, false, token));
        // The response URI "/1" is what the server prefixes to the reply target, for example
        // "/1/onResult".
        request.addBody(new MessageBody(target, "/1", args));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AmfMessageSerializer serializer = new AmfMessageSerializer();
        serializer.initialize(context, out, null);
        serializer.writeMessage(request);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take at most 15 s and each read at most 30 s. A timeout throws and
            // ends as a Client.Error.Call status.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-amf");
            OutputStream os = connection.getOutputStream();
            os.write(out.toByteArray());
            os.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
            // Reusing the request's context makes its class validator govern the typed objects of
            // the reply too.
            deserializer.initialize(context, new ByteArrayInputStream(bytes.toByteArray()), null);
            ActionMessage response = new ActionMessage();
            deserializer.readMessage(response, new ActionContext());
            // A reply with no bodies is an error. When there are several bodies, only the first is
            // used.
            if (response.getBodyCount() == 0) {
                throw new java.io.IOException("empty answer");
            }
            return response.getBody(0);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A context for this thread whose validator lets BlazeDS create the server's beans, java.* and
     * flex.* classes; BlazeDS reads the validator from the thread's context.
     */
    public static SerializationContext createSerializationContext() {
        SerializationContext context = new SerializationContext();
        ClassDeserializationValidator validator = new ClassDeserializationValidator();
        // These are regular expressions on class names. Typed objects of any other class are
        // refused by the validator when a reply is read.
        validator.addAllowClassPattern("com\\.garrotix\\.biz\\.service\\.bean\\..*");
        validator.addAllowClassPattern("com\\.garrotix\\.db\\.jdbc\\..*");
        validator.addAllowClassPattern("java\\..*");
        validator.addAllowClassPattern("flex\\..*");
        context.setDeserializationValidator(validator);
        SerializationContext.setSerializationContext(context);
        return context;
    }

    /**
     * Has the same fields as a server fault (level, code and description), so a responder reads
     * both kinds the same way.
     */
    private static ASObject status(String code, String description) {
        ASObject status = new ASObject();
        status.put("level", "error");
        status.put("code", code);
        status.put("description", description);
        return status;
    }

    private static void deliver(final ICallRemoteJavaResponder responder, final boolean ok, final Object answer) {
        // With a null responder the answer is dropped.
        if (responder == null) {
            return;
        }
        synchronized (JavaRemoteCallClient.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Posting to the main looper lets responders touch the UI. Answers to concurrent calls
        // arrive in the order the calls finish, not the order they were made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    responder.onResult(answer);
                } else {
                    responder.onStatus(answer);
                }
            }
        });
    }
}
