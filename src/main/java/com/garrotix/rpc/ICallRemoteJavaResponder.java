package com.garrotix.rpc;

/**
 * Answer to one remote call of {@link JavaRemoteCallClient}; both methods run on the main thread.
 */
public interface ICallRemoteJavaResponder {
    /** The method's return value: a typed bean, String, Boolean, Integer, Double, Date, List, or an ASObject for a map. */
    void onResult(Object result);

    /** A fault of the server (an ASObject with code and description) or a transport error. */
    void onStatus(Object status);
}
