package com.quanoria.uv.stream;

/**
 * One piece of stream media: its kind, its time and its bytes.
 */
public class MediaData {

    public int type;
    public long timestamp;
    public byte[] data;

}
