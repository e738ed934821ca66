package com.quanoria.uv.client;

/** A camera that a stream can publish. */
public interface ICamera {
}
