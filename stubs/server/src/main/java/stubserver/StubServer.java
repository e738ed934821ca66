/*
 * Stand-in for the app's servers (main server, site server, plain HTTP files and the IM host),
 * written for running the app here. It is not the real service.
 *
 * One HTTP server on the loopback address (port 8090 unless given) answers:
 *  - POST to any path: one AMF call as JavaRemoteCallClient sends it (header "token", body
 *    "destination.method" with the arguments). The destination names one object in
 *    {@link #destinations}; its public method of that name and argument count is called by
 *    reflection, and its return value (or its exception, as a fault) goes back. To add a call,
 *    add a method to the destination's class, or a class to destinations.
 *  - GET: the handler in {@link #files} named by the last part of the path
 *    (hostInfo.xml, validateCode.jsp, the mall page mall.htm and its session mallauth.do, the
 *    work-sheet pages of {@link WorkSheets} ...).
 *  - chat files ({@link ChatFiles}: FileUploadServlet, chatTranFile/NAME) and the map search
 *    service ({@link LbsSearch}: /ws/...).
 * Beside it the IM host ({@link ImHost}, TCP port 1935 unless given) that onLineRtmp hands out.
 * All state lives in one {@link Store}, seeded from stub-data.json.
 *
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java   (ports: -Dexec.args="PORT IMPORT")
 * Tests: new StubServer(0).start() (both on free ports), then base() gives the address.
 */
package stubserver;

import com.garrotix.rpc.JavaRemoteCallClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.io.amf.MessageHeader;

public class StubServer {
    private static final ThreadLocal<String> TOKEN = new ThreadLocal<>();

    private final HttpServer http;
    private final Store store;
    private final ImHost im;
    private final MeStore me;
    private final CmsStore cms;
    private final ChatFiles chatFiles;
    private final LbsSearch lbs;
    public final Map<String, Object> destinations = new HashMap<>();
    public final Map<String, HttpHandler> files = new HashMap<>();

    /** Port 0: both servers on free ports; otherwise the IM host on 1935. */
    public StubServer(int port) throws IOException {
        this(port, port == 0 ? 0 : 1935);
    }

    public StubServer(int port, int imPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        store = new Store("/stub-data.json", loopback.getHostAddress(), http.getAddress().getPort());
        im = new ImHost(store, loopback, imPort);
        store.setImPort(im.port());

        me = new MeStore("/stub-data.json");
        destinations.put("mobileValidateManager", new MobileValidateManager(store));
        destinations.put("publishPointManger", new PublishPointManger(store, me));
        destinations.put("agentService", new AgentService(store, me));
        destinations.put("chatGroupManager", new ChatGroupManager(store));
        destinations.put("sSOManager", new SSOManager(me));
        destinations.put("payManager", new PayManager(store));
        destinations.put("commWordsManager", new CommWordsManager(me));
        chatFiles = new ChatFiles(store);
        destinations.put("mobileMseesageManager", new MobileMseesageManager(store, me, im, chatFiles));
        destinations.put("friendAgentManager", new FriendAgentManager(store));
        destinations.put("communityManager", new CommunityManager(store));
        destinations.put("appSiteManager", new AppSiteManager(store));
        cms = new CmsStore("/stub-data.json", store);
        destinations.put("cmsManager", new CmsManager(cms, chatFiles));
        destinations.put("cmsTypeManager", new CmsTypeManager(cms));
        destinations.put("xtRobotManager", new XtRobotManager("/stub-data.json"));
        lbs = new LbsSearch("/stub-data.json");

        files.put("hostInfo.xml", this::hostInfo);
        files.put("validateCode.jsp", this::captcha);
        files.put("mall.htm", ex -> send(ex, 200, "text/html; charset=UTF-8", resource("/mall.htm")));
        files.put("mallauth.do", this::mallAuth);
        new MeFiles(store, me).register(files);
        new WorkSheets("/stub-data.json", store).register(files);
    }

    public StubServer start() {
        http.start();
        im.start();
        System.out.println("[stub-server] listening on " + store.base() + ", IM host on port " + im.port());
        return this;
    }

    public void stop() {
        http.stop(0);
        im.stop();
    }

    public Store store() {
        return store;
    }

    public ChatFiles chatFiles() {
        return chatFiles;
    }

    public ImHost im() {
        return im;
    }

    public MeStore me() {
        return me;
    }

    public CmsStore cms() {
        return cms;
    }

    public String base() {
        return store.base();
    }

    /** The token of the call being answered on this thread. */
    public static String token() {
        return TOKEN.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/FileUploadServlet")) {
                chatFiles.upload(ex);
                return;
            }
            if (path.contains(ChatFiles.DOWNLOAD)) {
                chatFiles.download(ex, path.substring(path.indexOf(ChatFiles.DOWNLOAD) + ChatFiles.DOWNLOAD.length()));
                return;
            }
            if (path.contains(ChatFiles.COMMON_FILE)) {
                chatFiles.download(ex, path.substring(path.indexOf(ChatFiles.COMMON_FILE) + ChatFiles.COMMON_FILE.length()));
                return;
            }
            if (path.startsWith("/ws/")) {
                lbs.handle(ex);
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                rpc(ex);
                return;
            }
            HttpHandler file = files.get(path.substring(path.lastIndexOf('/') + 1));
            if (file != null) {
                file.handle(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void rpc(HttpExchange ex) throws Exception {
        SerializationContext context = JavaRemoteCallClient.createSerializationContext();
        AmfMessageDeserializer in = new AmfMessageDeserializer();
        in.initialize(context, new ByteArrayInputStream(ex.getRequestBody().readAllBytes()), null);
        ActionMessage request = new ActionMessage();
        in.readMessage(request, new ActionContext());

        String token = null;
        for (int i = 0; i < request.getHeaderCount(); i++) {
            MessageHeader header = request.getHeader(i);
            if (JavaRemoteCallClient.TOKEN_HEADER.equals(header.getName()) && header.getData() != null) {
                token = header.getData().toString();
            }
        }
        TOKEN.set(token);
        ActionMessage response = new ActionMessage(3);
        for (int i = 0; i < request.getBodyCount(); i++) {
            MessageBody body = request.getBody(i);
            Object data = body.getData();
            Object[] args = data instanceof List ? ((List<?>) data).toArray()
                    : data instanceof Object[] ? (Object[]) data : new Object[0];
            String reply;
            Object value;
            try {
                value = invoke(body.getTargetURI(), args);
                reply = "/onResult";
            } catch (Exception e) {
                value = fault(e);
                reply = "/onStatus";
            }
            System.out.println("[stub-server] " + body.getTargetURI() + Arrays.toString(args) + reply);
            response.addBody(new MessageBody(body.getResponseURI() + reply, "null", value));
        }
        TOKEN.remove();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AmfMessageSerializer serializer = new AmfMessageSerializer();
        serializer.initialize(context, out, null);
        serializer.writeMessage(response);
        send(ex, 200, "application/x-amf", out.toByteArray());
    }

    private Object invoke(String target, Object[] args) throws Exception {
        int dot = target == null ? -1 : target.lastIndexOf('.');
        Object destination = dot < 0 ? null : destinations.get(target.substring(0, dot));
        if (destination == null) {
            throw new NoSuchMethodException("no destination for " + target);
        }
        String name = target.substring(dot + 1);
        for (Method m : destination.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && m.getDeclaringClass() != Object.class) {
                try {
                    return m.invoke(destination, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException("no method " + target + " with " + args.length + " arguments");
    }

    private static Map<String, Object> fault(Exception e) {
        Map<String, Object> status = new HashMap<>();
        status.put("level", "error");
        status.put("code", e instanceof NoSuchMethodException ? "Server.ResourceUnavailable" : "Server.Processing");
        status.put("description", String.valueOf(e));
        return status;
    }

    /** The main-server addresses, one element each. */
    private void hostInfo(HttpExchange ex) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<hostInfo>\n");
        for (String url : store.mainServers()) {
            xml.append("  <mainServer>").append(url).append("</mainServer>\n");
        }
        xml.append("</hostInfo>\n");
        send(ex, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Digits 0-9 as 3x5 pixel glyphs, rows top down. */
    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    /** A new captcha as a PNG of its digits; the store keeps the code to check. */
    private void captcha(HttpExchange ex) throws IOException {
        String code = store.newCaptcha();
        int scale = 4;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int gx = x / scale - 1, gy = y / scale - 1;
                int digit = gx / 4, col = gx % 4;
                boolean on = gx >= 0 && digit < code.length() && col < 3 && gy >= 0 && gy < 5
                        && GLYPHS[code.charAt(digit) - '0'].charAt(gy * 3 + col) == '1';
                img.setRGB(x, y, on ? 0x1A237E : 0xF5F5F5);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /**
     * The mall page's session: ?token= checks a session token, ?code= trades a one-time code for
     * a new one, &logout=1 ends the session. JSON {success, token, agentName, serviceAgentId}.
     */
    private void mallAuth(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String token = q.get("token");
        if (q.containsKey("code")) {
            String codeAgent = me.useMallCode(q.get("code"));
            token = codeAgent == null ? null : store.issueMallToken(codeAgent);
        }
        String agentId = store.mallAgentOf(token);
        Map<String, Object> r = new HashMap<>();
        r.put("success", agentId != null);
        if (agentId != null && "1".equals(q.get("logout"))) {
            store.dropMallToken(token);
        } else if (agentId != null) {
            r.put("token", token);
            r.put("agentName", store.accountById(agentId).agent.getAgentName());
            r.put("serviceAgentId", store.mallServiceAgentId());
        }
        send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] resource(String name) throws IOException {
        try (java.io.InputStream in = StubServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("xt.port", 8090);
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 1935;
        new StubServer(port, imPort).start();
    }
}
