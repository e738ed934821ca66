/*
 * Stand-in for the app's servers: the work-sheet pages on the workflow address that the app opens
 * in WorkSheetServiceActivity (see StubServer.files), from the "workSheets" of stub-data.json:
 *  - myProcess.jsp?token=: the work sheets of the token's user, each a link to its page;
 *  - processShow.jsp?token=&templateId=&formId=: one of them.
 * A token that no sign-in issued gets 403, a work sheet that is not the user's 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkSheets {
    static class Sheet {
        String formId;
        String flowTemplateId;
        String agentId;
        String title;
        String state;
        String content;
    }

    static class Data {
        List<Sheet> workSheets;
    }

    private final Store store;
    private final List<Sheet> sheets;

    WorkSheets(String resource, Store store) {
        this.store = store;
        try (Reader in = new InputStreamReader(WorkSheets.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            sheets = Store.GSON.fromJson(in, Data.class).workSheets;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    void register(Map<String, HttpHandler> files) {
        files.put("myProcess.jsp", this::myProcess);
        files.put("processShow.jsp", this::processShow);
    }

    /** The work sheets of the token's user, or null when no sign-in issued the token. */
    private List<Sheet> sheetsOf(String token) {
        String user = store.userOfToken(token);
        Store.Account account = user == null ? null : store.account(user);
        if (account == null) {
            return null;
        }
        List<Sheet> list = new ArrayList<>();
        for (Sheet sheet : sheets) {
            if (sheet.agentId.equals(account.agent.getId())) {
                list.add(sheet);
            }
        }
        return list;
    }

    private void myProcess(HttpExchange ex) throws IOException {
        String token = MeFiles.query(ex).get("token");
        List<Sheet> mine = sheetsOf(token);
        if (mine == null) {
            MeFiles.html(ex, 403, "我的工单", "<p>登录已失效</p>");
            return;
        }
        StringBuilder list = new StringBuilder(mine.isEmpty() ? "<p>暂无工单</p>" : "");
        for (Sheet sheet : mine) {
            list.append("<p><a href=\"processShow.jsp?token=").append(token).append("&amp;templateId=")
                    .append(sheet.flowTemplateId).append("&amp;formId=").append(sheet.formId).append("\">")
                    .append(MeFiles.escape(sheet.title)).append("</a> ").append(MeFiles.escape(sheet.state)).append("</p>");
        }
        MeFiles.html(ex, 200, "我的工单", list.toString());
    }

    private void processShow(HttpExchange ex) throws IOException {
        Map<String, String> q = MeFiles.query(ex);
        List<Sheet> mine = sheetsOf(q.get("token"));
        if (mine == null) {
            MeFiles.html(ex, 403, "工单", "<p>登录已失效</p>");
            return;
        }
        for (Sheet sheet : mine) {
            if (sheet.flowTemplateId.equals(q.get("templateId")) && sheet.formId.equals(q.get("formId"))) {
                MeFiles.html(ex, 200, MeFiles.escape(sheet.title), "<p>状态：" + MeFiles.escape(sheet.state) + "</p><p>"
                        + MeFiles.escape(sheet.content) + "</p>");
                return;
            }
        }
        MeFiles.html(ex, 404, "工单", "<p>工单不存在</p>");
    }
}
