/*
 * Reads a packaged file through its AssetFileDescriptor, which marks a range of a larger file by
 * start offset and length. readAt opens the stream on first use, clips each read to that range and
 * reads at absolute offsets; close shuts both the stream and the descriptor.
 */
package com.jaltaren.loseweight.media.widget;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * A packaged media file (an asset or raw resource) as a player's data source.
 */
public class AssetDataSource implements IMediaDataSource {

    private final AssetFileDescriptor descriptor;
    private FileInputStream stream;

    public AssetDataSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        long length = getSize();
        if (position >= length) {
            return -1;
        }
        if (stream == null) {
            stream = descriptor.createInputStream();
        }
        FileChannel channel = stream.getChannel();
        // Example: length 1000, position 900 and size 4096 read at most 100 bytes.
        int count = (int) Math.min(size, length - position);
        // A positional channel read leaves the channel's position unchanged, so reads may come at
        // any positions in any order.
        return channel.read(ByteBuffer.wrap(buffer, offset, count), descriptor.getStartOffset() + position);
    }

    @Override
    public long getSize() throws IOException {
        return descriptor.getLength();
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
        descriptor.close();
    }
}
