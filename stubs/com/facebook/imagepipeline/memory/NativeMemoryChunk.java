package com.facebook.imagepipeline.memory;

import java.io.Closeable;

/**
 * Stand-in for Fresco's NativeMemoryChunk, whose memory comes from a native library (memchunk) built only for Android
 * devices: the same chunk of bytes, kept in a Java array, so that pictures fetched under Robolectric reach the
 * decoder instead of failing the fetching thread. The build leaves Fresco's own class out in its favour.
 */
public class NativeMemoryChunk implements Closeable {
    private byte[] bytes;
    private final int size;

    public NativeMemoryChunk(int size) {
        this.bytes = new byte[size];
        this.size = size;
    }

    public NativeMemoryChunk() {
        this(0);
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }

    public synchronized boolean isClosed() {
        return bytes == null;
    }

    public int getSize() {
        return size;
    }

    public synchronized int write(int offset, byte[] source, int sourceOffset, int count) {
        int written = Math.max(0, Math.min(count, size - offset));
        System.arraycopy(source, sourceOffset, bytes, offset, written);
        return written;
    }

    public synchronized int read(int offset, byte[] target, int targetOffset, int count) {
        int read = Math.max(0, Math.min(count, size - offset));
        System.arraycopy(bytes, offset, target, targetOffset, read);
        return read;
    }

    public synchronized byte read(int offset) {
        return bytes[offset];
    }

    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        int copied = Math.max(0, Math.min(count, Math.min(size - offset, other.size - otherOffset)));
        System.arraycopy(bytes, offset, other.bytes, otherOffset, copied);
    }

    public long getNativePtr() {
        return System.identityHashCode(this);
    }
}
