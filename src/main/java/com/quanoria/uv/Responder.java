package com.quanoria.uv;

/**
 * Receives the outcome of a remote call: its result, or a status when it failed.
 */
public interface Responder {

    void onResult(Object result);

    void onStatus(Object status);

}
