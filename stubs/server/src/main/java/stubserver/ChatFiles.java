/*
 * Stand-in for the app's servers: the files sent in chats and the pictures of content items and
 * discussions, kept in memory by name.
 *   POST {site}/FileUploadServlet?saveFileName=NAME   multipart/form-data, part "file": stored
 *       under NAME (its last path segment); answers "ok". With &relationId=ID&relationType=TYPE
 *       the file is also kept as a CommonFile of the item or discussion ID (see commonFiles)
 *   GET {site}/chatTranFile/NAME, {site}/getCommonFile/NAME   the stored bytes, or 404
 *   uploadChatFile(byte[] data, String fileType) (the remote call mobileMseesageManager's): stored
 *       under a new NAME.fileType; returns the GET address on the caller's site
 */
package stubserver;

import com.garrotix.biz.service.bean.CommonFile;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatFiles {
    public static final String DOWNLOAD = "/chatTranFile/";
    public static final String COMMON_FILE = "/getCommonFile/";

    private final Store store;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<CommonFile> commonFiles = new ArrayList<>();

    ChatFiles(Store store) {
        this.store = store;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The pictures uploaded for the item or discussion relationId, oldest first. */
    public synchronized List<CommonFile> commonFiles(String relationId) {
        List<CommonFile> list = new ArrayList<>();
        for (CommonFile f : commonFiles) {
            if (f.getRelationId().equals(relationId)) {
                list.add(f);
            }
        }
        return list;
    }

    public String uploadChatFile(byte[] data, String fileType) {
        String user = store.userOfToken(StubServer.token());
        Store.Account account = user == null ? null : store.account(user);
        if (account == null) {
            throw new IllegalStateException("not signed in");
        }
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("empty file");
        }
        String name = UUID.randomUUID() + "." + fileType;
        files.put(name, data);
        return store.appSite(account.appSiteId).getSiteAddress() + DOWNLOAD + name;
    }

    void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = LbsSearch.query(ex.getRequestURI().getRawQuery());
        String name = q.get("saveFileName");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type == null || !type.contains("boundary=") ? null
                : part(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "file");
        if (name == null || name.isEmpty() || file == null) {
            StubServer.send(ex, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        files.put(name, file);
        if (q.get("relationId") != null && q.get("relationType") != null) {
            CommonFile f = new CommonFile();
            f.setId(name);
            f.setFileName(name);
            f.setSaveFileName(name);
            f.setFileSize(file.length);
            f.setRelationId(q.get("relationId"));
            synchronized (this) {
                commonFiles.add(f);
            }
        }
        StubServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    void download(HttpExchange ex, String name) throws IOException {
        byte[] data = files.get(name);
        if (data == null) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        StubServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    /** The content of the part named name in a multipart body, or null. */
    static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            String headers = text.substring(start, headersEnd);
            if (headers.contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }
}
