/*
 * Base for processors of a length-prefixed device protocol on Netty buffers: each frame starts
 * with a 16-byte header of four big-endian unsigned 32-bit fields (size, check, version, type),
 * then a body. process reads the header with parseHead, then the body with the subclass's
 * parseBody, copies the frame bytes and passes both to doProcess. buildByteBuf writes a reply the
 * other way: placeholder header, subclass body, then patched size and check. getCommandVersion and
 * the subclasses' isValid only peek at absolute offsets, so the reader index stays at the frame
 * start.
 */
package com.ralsatra.keliu.processor;

import com.ralsatra.keliu.content.Body;
import com.ralsatra.keliu.content.Head;
import com.ralsatra.keliu.content.Message;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class VionMessageProcessor {
    /**
     * xml字面量 - root
     */
    protected static final String ELEMENT_NAME_ROOT = "rvss";
    /**
     * xml字面量 - command
     */
    protected static final String ELEMENT_NAME_COMMAND = "command";
    /**
     * Values of the header type field: 1 means an XML body, 2 means a binary body whose command
     * name sits in bytes 80 to 111.
     */
    public static final int MESSAGE_TYPE_XML = 1;
    public static final int MESSAGE_TYPE_BINARY = 2;
    /**
     * Set in the static block below; if the JVM lacks GB2312 the class fails to initialise with
     * UnsupportedCharsetException.
     */
    protected static Charset charset = null;

    static {
        if (!Charset.isSupported("GB2312")) {
            throw new UnsupportedCharsetException( "GB2312" );
        }
        charset = Charset.forName( "GB2312");
    }

    public Message process(ByteBuf byteBuf) {
        return process(byteBuf, null);
    }

    public Message process(ByteBuf byteBuf, String deviceSerialnum) {
        // 读取消息头
        Message message = new Message();
        // The serial number is applied only when one is passed in and the new Message has none
        // yet.
        if (deviceSerialnum != null && message.getSerialNum() == null) message.setSerialNum(deviceSerialnum);
        // Order matters: parseHead consumes the first 16 bytes so parseBody starts at the body. A
        // failed head read yields null, which is stored as is.
        Head head = parseHead(byteBuf);
        message.setHead(head);
        // 读取消息体
        Body body = parseBody(byteBuf);
        message.setBody(body);
        // 处理消息
        int readable = byteBuf.readerIndex() + byteBuf.readableBytes();
        byte[] bytes = new byte[readable];
        byteBuf.getBytes(0, bytes);
        // The boolean from doProcess is ignored; the parsed message is returned either way.
        doProcess(message, bytes);
        return message;
    }

    public abstract boolean doProcess(Message message, byte[] bytes);

    /**
     * 解析头部
     *
     * @param byteBuf 缓冲区
     * @return 消息头部
     */
    protected Head parseHead(ByteBuf byteBuf) {
        // Reads four fields in order, moving the reader index 16 bytes; if fewer remain, the
        // exception is printed and null returned.
        try {
            Head head = new Head();
            long size = byteBuf.readUnsignedInt();
            head.setSize(size);
            long check = byteBuf.readUnsignedInt();
            head.setCheck(check);
            long version = byteBuf.readUnsignedInt();
            head.setVersion(version);
            long type = byteBuf.readUnsignedInt();
            head.setType(type);
            return head;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析内容
     *
     * @param byteBuf 缓冲区
     * @return 消息体
     */
    public abstract Body parseBody(ByteBuf byteBuf);

    /**
     * 验证消息有效
     *
     * @param byteBuf 缓冲区
     * @return 结果
     */
    public abstract boolean isValid(ByteBuf byteBuf);

    public abstract void log(Message message);

    /**
     * 创建消息头部
     *
     * @param head    消息头部
     * @param byteBuf 缓冲区
     * @return 是否成功
     */
    private boolean buildByteBufHead(Head head, ByteBuf byteBuf) {
        try {
            // Size and check are zero placeholders here; buildByteBuf overwrites them once the
            // full length is known.
            byteBuf.writeInt(0);
            byteBuf.writeInt(0);
            // The casts keep the low 32 bits, which is the same value on the wire as the unsigned
            // number.
            byteBuf.writeInt((int) head.getVersion());
            byteBuf.writeInt((int) head.getType());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建消息体
     *
     * @param body    消息体
     * @param byteBuf 缓冲区
     * @return 是否成功
     */
    protected abstract boolean buildByteBufBody(Body body, ByteBuf byteBuf);

    /**
     * 创建缓冲区
     *
     * @param message 消息
     * @return 缓冲区
     */
    public ByteBuf buildByteBuf(Message message) {
        // Null means either no reply is wanted or writing failed; on failure the buffer is
        // released before returning.
        if (!message.isNeedResponse()) return null;
        ByteBuf byteBuf = ByteBufAllocator.DEFAULT.buffer();
        boolean success = buildByteBufHead(message.getHead(), byteBuf);
        if (!success) {
            byteBuf.release();
            return null;
        }
        success = buildByteBufBody(message.getBody(), byteBuf);
        if (!success) {
            byteBuf.release();
            return null;
        }
        // The size covers the whole frame, header included; the check is that size XOR the fixed
        // constant, so size 16 gives 0x7781e705.
        int size = byteBuf.writerIndex();
        byteBuf.setInt(0, size);
        byteBuf.setInt(4, size ^ 0x7781e715);
        return byteBuf;
    }

    /**
     * 获取支持的命令
     *
     * @return 支持的命令
     */
    public abstract String supportCommand();

    public abstract long supportVersion();

    public abstract long supportType();

    /**
     * 根据字符集转换定长字节数组
     *
     * @param str  字符串
     * @param size 字节数
     * @return 字节数组
     */
    protected byte[] transform(String str, int size) {
        // Encodes in GB2312, then pads with zero bytes or truncates to exactly size bytes: "ab"
        // with size 4 becomes 61 62 00 00. Truncation can split a two-byte character.
        byte[] bytes = str.getBytes(charset);
        return Arrays.copyOf(bytes, size);
    }

    /**
     * 获取应答消息的类别
     *
     * @return 类别
     */
    protected abstract String getResponseCategory();

    /**
     * 解析xml文本，不加载外部实体
     *
     * @param xml xml文本
     * @return 文档
     */
    protected static Document parseXml(String xml) throws DocumentException {
        // External entities and external DTD loading are switched off before reading; if one
        // setFeature throws, the error is printed, the remaining settings in the block are skipped
        // and parsing still runs.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return reader.read(new StringReader(xml));
    }

    /**
     * 获取消息命令及版本
     *
     * @param byteBuf 缓冲区
     * @return 命令_类型_版本
     */
    public static String getCommandVersion(ByteBuf byteBuf) {
        // Absolute gets only, so the reader index is unchanged. The result has the form
        // command_type_version, e.g. X_1_2 for an XML frame with command X and version 2.
        long size = byteBuf.getUnsignedInt(0);
        long version = byteBuf.getUnsignedInt(8);
        long type = byteBuf.getUnsignedInt(12);
        if (type == MESSAGE_TYPE_XML) {
            Document doc = null;
            try {
                // The XML fills the size - 16 bytes after the header; a parse error or missing
                // command element is printed and gives null.
                String xml = byteBuf.getCharSequence(16, (int) size - 16, charset).toString().trim();
                doc = parseXml(xml);
                Element rootElt = doc.getRootElement();
                Element commandElement = rootElt.element(ELEMENT_NAME_COMMAND);
                String command = commandElement.getTextTrim();
                return command + "_" + type + "_" + version;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else if (type == MESSAGE_TYPE_BINARY) {
            // Binary frames carry the command in 32 fixed bytes at offset 80; trim drops the
            // padding, zero bytes included.
            CharSequence command = byteBuf.getCharSequence(80, 32, charset);
            String commandStr = command.toString().trim();
            return commandStr + "_" + type + "_" + version;
        }
        // Any type other than XML or binary gives null.
        return null;
    }
}
