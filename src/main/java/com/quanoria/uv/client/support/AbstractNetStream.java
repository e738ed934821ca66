package com.quanoria.uv.client.support;

import com.quanoria.uv.client.INetStream;

/**
 * Base of the client's streams.
 */
public abstract class AbstractNetStream implements INetStream {

    protected AbstractNetStream() {
    }

}
