/*
 * Serializable record of one saved phrase: its id, the agent id it belongs to, a type id and the
 * phrase text, with plain accessors and no logic.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * 常用语
 */
public class CommWords implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * agentId and typeId are plain ids; no lookup or check against other records happens here.
     */
    private String agentId;
    private String typeId;
    private String words;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

}
