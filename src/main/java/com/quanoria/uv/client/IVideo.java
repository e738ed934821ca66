package com.quanoria.uv.client;

/** Where a played stream's video goes. */
public interface IVideo {
}
