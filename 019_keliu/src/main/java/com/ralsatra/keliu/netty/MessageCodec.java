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
        byte[] data = msg.getData() == null ? new byte[0] : msg.getData();
        out.writeInt(msg.getVersion());
        out.writeInt(msg.getCommand());
        out.writeInt(msg.getMsgId());
        out.writeInt(data.length);
        out.writeBytes(data);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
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
