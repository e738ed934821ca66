/*
 * Stand-in for the app's servers: destination "xtRobotManager" of the main server (the robot's
 * questions and answers). Seeded from the "robot" part of stub-data.json, it keeps what
 * saveRobotMsg teaches it. See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.XtRobot;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XtRobotManager {
    static class Data {
        List<XtRobot> robot;
    }

    private final List<XtRobot> answers;

    XtRobotManager(String resource) {
        try (Reader in = new InputStreamReader(XtRobotManager.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            answers = Store.GSON.fromJson(in, Data.class).robot;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /**
     * The answer to the question: the entry asked the same way (case and spaces aside), else the
     * first whose question holds the asked text or is held in it; "answer" is null when none does.
     */
    public synchronized Map<String, Object> queryLikeQuestion(String msgId, String question) {
        String q = question == null ? "" : question.trim().toLowerCase();
        XtRobot like = null;
        for (XtRobot r : answers) {
            String known = r.getRquestion().trim().toLowerCase();
            if (known.equals(q)) {
                like = r;
                break;
            }
            if (like == null && !q.isEmpty() && (known.contains(q) || q.contains(known))) {
                like = r;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("msgId", msgId);
        result.put("answer", like);
        return result;
    }

    /** Learns the answer to the question (replacing the one it had); title comes back as "msgId". */
    public synchronized Map<String, Object> saveRobotMsg(String title, String question, String answer) {
        if (question == null || question.trim().isEmpty() || answer == null || answer.trim().isEmpty()) {
            throw new IllegalArgumentException("question and answer are needed");
        }
        answers.removeIf(r -> r.getRquestion().trim().equalsIgnoreCase(question.trim()));
        XtRobot r = new XtRobot();
        r.setId(UUID.randomUUID().toString().replace("-", ""));
        r.setRquestion(question.trim());
        r.setRanswer(answer.trim());
        r.setCreateTime(System.currentTimeMillis());
        answers.add(r);
        Map<String, Object> result = new HashMap<>();
        result.put("answer", r);
        if (title != null) {
            result.put("msgId", title);
        }
        return result;
    }
}
