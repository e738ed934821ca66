package com.quanoria.uv.protocol;

/**
 * The protocol's view of a stream that a remote call is made on.
 */
public abstract class NetStreamBase {

    public int streamId;

}
