package com.quanoria.uv;

/**
 * What a ClientHandler tells of the protocol under it.
 */
public class ProtocolLayerInfo {

    private final String name;
    private final int version;

    public ProtocolLayerInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

}
