/*
 * Builds a frame by hand, with a 16-byte header of four ints followed by GB2312 XML, and runs it
 * through a minimal VionXmlMessageProcessor subclass for command register, version 3. It checks
 * the key getCommandVersion reads from the frame, that isValid refuses the same frame with its
 * third int set to 4, and that process yields the serial number, name and message id. It also
 * checks that buildByteBuf produces a reply whose first int is its own length, whose second is
 * that length XORed with a fixed constant, and whose XML carries the response category, command
 * and message id.
 */
package com.ralsatra.keliu.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.content.Content;
import com.ralsatra.keliu.content.Message;
import com.ralsatra.keliu.content.RegisterContent;
import com.ralsatra.keliu.processor.VionMessageProcessor;
import com.ralsatra.keliu.processor.xml.VionXmlMessageProcessor;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/** 004's frame codec: 16-byte header and GB2312 rvss XML parsed into content.Message; the reply frame built. */
class FrameCodecTest extends ContextTest {
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** A register processor as a protocol would write one on the XML base. */
    static class RegisterProcessor extends VionXmlMessageProcessor {
        /**
         * Reads serialnum and name from the content element; the name is needed by the
         * parsed-message assertion.
         */
        @Override
        public Content parseContent(Element element) {
            RegisterContent content = new RegisterContent();
            content.setSerialNum(element.elementText("serialnum"));
            content.setName(element.elementText("name"));
            return content;
        }

        /**
         * Only serialnum goes into the reply's content, and returning true lets the frame be
         * built.
         */
        @Override
        protected boolean buildByteBufContent(Content content, Element element) {
            element.addElement("serialnum").setText(((RegisterContent) content).getSerialNum());
            return true;
        }

        /**
         * Returns true without acting, so process() depends only on parsing.
         */
        @Override
        public boolean doProcess(Message message, byte[] bytes) {
            return true;
        }

        @Override
        public void log(Message message) {
        }

        @Override
        public String supportCommand() {
            return "register";
        }

        /**
         * Must match the third header int, which is why the frame with 4 there is refused.
         */
        @Override
        public long supportVersion() {
            return 3;
        }

        @Override
        protected String getResponseCategory() {
            return "response";
        }
    }

    @Test
    void parsesAFrameAndBuildsTheReply() {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"GB2312\"?><rvss><vendor>vion</vendor><category>request</category>"
                + "<command>register</command><messageid>7</messageid><content><serialnum>H8001</serialnum><name>入口</name>"
                + "</content></rvss>").getBytes(GB2312);
        // The first int counts the whole frame, header included, so it is 16 plus the XML byte
        // length.
        ByteBuf frame = Unpooled.buffer().writeInt(16 + xml.length).writeInt(0).writeInt(3).writeInt(1).writeBytes(xml);
        RegisterProcessor processor = new RegisterProcessor();
        assertEquals("register_1_3", VionMessageProcessor.getCommandVersion(frame));
        assertTrue(processor.isValid(frame));
        assertFalse(processor.isValid(Unpooled.buffer().writeInt(16 + xml.length).writeInt(0).writeInt(4).writeInt(1).writeBytes(xml)),
                "another version is not this processor's");

        Message message = processor.process(frame);
        assertEquals("H8001", message.getSerialNum());
        assertEquals("入口", ((RegisterContent) message.getBody().getContent()).getName());
        assertEquals("7", message.getBody().getMessageId());

        ByteBuf reply = processor.buildByteBuf(message);
        int size = reply.getInt(0);
        // The length written at offset 0 must equal every readable byte of the reply.
        assertEquals(reply.readableBytes(), size);
        assertEquals(size ^ 0x7781e715, reply.getInt(4));
        // The XML starts after the 16-byte header and runs for size minus 16 bytes.
        String replyXml = reply.toString(16, size - 16, GB2312);
        assertTrue(replyXml.contains("<category>response</category><command>register</command><messageid>7</messageid>"), replyXml);
    }
}
