/*
 * Encodes and decodes the length-prefixed device frame: a 16-byte header of four big-endian ints,
 * then exactly as many data bytes as the fourth int gives.
 */
package com.ralsatra.keliu.netty;

import com.ralsatra.keliu.model.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import java.util.List;

/**
 * Device-control frame: version, command, msgId and data length as 32-bit ints, then the data.
 */
public class MessageCodec extends ByteToMessageCodec<Message> {
    private static final int HEAD_LENGTH = 16;

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) {
        out.writeInt(msg.getVersion());
        out.writeInt(msg.getCommand());
        out.writeInt(msg.getMsgId());
        out.writeInt(msg.getData().length);
        out.writeBytes(msg.getData());
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // The data length is peeked with getInt at offset 12 without moving the reader index.
        // Until the header and the whole body have arrived, nothing is consumed and the decoder
        // waits for more bytes. For example, a length of 5 needs 21 readable bytes.
        if (in.readableBytes() < HEAD_LENGTH || in.readableBytes() < HEAD_LENGTH + in.getInt(in.readerIndex() + 12)) {
            return;
        }
        int version = in.readInt();
        int command = in.readInt();
        int msgId = in.readInt();
        byte[] data = new byte[in.readInt()];
        in.readBytes(data);
        out.add(new Message(version, command, msgId, data));
    }
}
