/*
 * Stand-in for the app's servers: the plain HTTP files that the account screens open (see
 * StubServer.files):
 *  - softDown/qrcode.png and arcode.png: a QR code of the download page;
 *  - softDown/mobiledown.jsp: the download page; softDown/version.json: the newest version;
 *  - preauth?code=&redirect=: the mall's pre-auth page, which takes a code from
 *    createMalltoken once and then sends the browser on to redirect;
 *  - im.htm?xtid=|pid=&message=: the web chat page a visitor opens for an agent or a publish
 *    point; jsCode?publishId=: the script a web site embeds to show a link to it.
 */
package stubserver;

import com.garrotix.biz.service.bean.PublishPoint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MeFiles {
    /** The version that version.json offers. */
    static final String NEWEST_VERSION = "1.0";

    private final Store store;
    private final MeStore me;

    MeFiles(Store store, MeStore me) {
        this.store = store;
        this.me = me;
    }

    void register(Map<String, HttpHandler> files) {
        files.put("qrcode.png", this::qrcode);
        files.put("arcode.png", this::qrcode);
        files.put("mobiledown.jsp", ex -> html(ex, 200, "讯通 APP 下载", "<p>当前版本 " + NEWEST_VERSION + "</p>"));
        files.put("version.json", ex -> StubServer.send(ex, 200, "application/json; charset=UTF-8",
                ("{\"versionName\":\"" + NEWEST_VERSION + "\",\"downloadUrl\":\"" + downloadPage() + "\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        files.put("preauth", this::preauth);
        files.put("im.htm", this::im);
        files.put("jsCode", this::jsCode);
    }

    private String downloadPage() {
        return store.base() + "/softDown/mobiledown.jsp";
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        StubServer.send(ex, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void qrcode(HttpExchange ex) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(downloadPage(), BarcodeFormat.QR_CODE, 240, 240);
        } catch (Exception e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        StubServer.send(ex, 200, "image/png", png.toByteArray());
    }

    private void preauth(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String agentId = me.useMallCode(q.get("code"));
        if (agentId == null || q.get("redirect") == null) {
            html(ex, 403, "授权失败", "<p>授权码无效或已使用</p>");
            return;
        }
        ex.getResponseHeaders().set("Location", q.get("redirect"));
        StubServer.send(ex, 302, "text/plain", new byte[0]);
    }

    private void im(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String target;
        Store.Account agent = q.get("xtid") == null ? null : store.accountById(q.get("xtid"));
        PublishPoint point = q.get("pid") == null ? null : me.publishPoint(q.get("pid"));
        if (agent != null) {
            target = agent.agent.getAgentName();
        } else if (point != null) {
            target = point.getCompany();
        } else {
            html(ex, 404, "在线客服", "<p>客服不存在</p>");
            return;
        }
        String welcome = point != null && point.getWelcomeWords() != null ? "<p>" + escape(point.getWelcomeWords()) + "</p>" : "";
        html(ex, 200, "在线客服 - " + escape(target), welcome
                + "<textarea id=\"message\">" + escape(q.get("message")) + "</textarea><button>发送</button>");
    }

    private void jsCode(HttpExchange ex) throws IOException {
        PublishPoint point = me.publishPoint(String.valueOf(query(ex).get("publishId")));
        if (point == null) {
            StubServer.send(ex, 404, "text/plain", "unknown publish point".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String link = store.mainServers().get(0) + "/im.htm?pid=" + point.getMainPublishPointId();
        String js = "document.write('<a href=\"" + link + "\" target=\"_blank\">在线客服</a>');";
        StubServer.send(ex, 200, "application/javascript; charset=UTF-8", js.getBytes(StandardCharsets.UTF_8));
    }
}
