/*
 * Stand-in for the app's servers: destination "commWordsManager" of the site server, each
 * agent's common phrases. See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.CommWords;

import java.util.List;

public class CommWordsManager {
    private final MeStore me;

    public CommWordsManager(MeStore me) {
        this.me = me;
    }

    public List<CommWords> getCommWordsList(String agentId) {
        return me.commWords(agentId);
    }

    /** Adds or changes a phrase; the phrase as kept, with its id. */
    public CommWords saveCommWords(CommWords words) {
        if (words.getAgentId() == null || words.getWords() == null || words.getWords().isEmpty()) {
            throw new IllegalArgumentException("empty phrase");
        }
        return me.saveCommWords(words);
    }

    public Boolean delCommWords(String id) {
        return me.delCommWords(id);
    }
}
