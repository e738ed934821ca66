package com.quanoria.uv.client;

/** A microphone that a stream can publish. */
public interface IMicrophone {
}
