/*
 * Parses and builds the XML frames of processors derived from VionMessageProcessor. After the base
 * process has read the 16-byte header, parseBody consumes the remaining size - 16 bytes as GB2312
 * text, copies vendor, category, command, messageid, source and destination from the rvss root
 * into a Body, and hands the content node to the subclass's parseContent. isValid checks type,
 * command and version with absolute reads only. buildByteBufBody writes the reply XML, which
 * buildByteBuf in the base class then wraps with the patched size and check.
 */
package com.ralsatra.keliu.processor.xml;

import com.ralsatra.keliu.content.Body;
import com.ralsatra.keliu.content.Content;
import com.ralsatra.keliu.processor.VionMessageProcessor;

import io.netty.buffer.ByteBuf;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class VionXmlMessageProcessor extends VionMessageProcessor {
    /**
     * xml字面量 - vendor
     */
    private static final String ELEMENT_NAME_VENDOR = "vendor";
    /**
     * xml字面量 - category
     */
    private static final String ELEMENT_NAME_CATEGORY = "category";
    /**
     * xml字面量 - messageid
     */
    private static final String ELEMENT_NAME_MESSAGEID = "messageid";
    /**
     * xml字面量 - source
     */
    private static final String ELEMENT_NAME_SOURCE = "source";
    /**
     * xml字面量 - destination
     */
    private static final String ELEMENT_NAME_DESTINATION = "destination";
    /**
     * xml字面量 - content
     */
    private static final String ELEMENT_NAME_CONTENT = "content";
    /**
     * 内容属性 - status
     */
    protected static final String CONTENT_PROPERTY_STASTUS = "status";
    protected static final String CONTENT_PROPERTY_ERRORDESC = "ErrorDesc";

    /**
     * {@inheritDoc}
     */
    @Override
    public Body parseBody(ByteBuf byteBuf) {
        try {
            Body body = new Body();
            // Size comes from absolute offset 0 but the XML is read from the reader index, so this
            // depends on parseHead having consumed the header first; a size of 116 reads 100
            // bytes.
            long size = byteBuf.getUnsignedInt(0);
            String xmlStr = byteBuf.readCharSequence((int) (size - 16), charset).toString().trim();
            // The received XML is written to standard output before parsing.
            System.out.println(xmlStr);
            Document doc = parseXml(xmlStr);
            Element rootElt = doc.getRootElement();
            // Every element gets its own try, so a missing or bad one leaves just that Body field
            // unset.
            try {
                Element vendorElement = rootElt.element(ELEMENT_NAME_VENDOR);
                if (vendorElement != null) {
                    String vendor = vendorElement.getTextTrim();
                    body.setVendor(vendor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Category, command and messageid are read without a null check; a missing one
                // throws NullPointerException inside its try, which is only printed.
                Element categoryElement = rootElt.element(ELEMENT_NAME_CATEGORY);
                String category = categoryElement.getTextTrim();
                body.setCategory(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Element commandElement = rootElt.element(ELEMENT_NAME_COMMAND);
                String command = commandElement.getTextTrim();
                body.setCommand(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Element messageIdElement = rootElt.element(ELEMENT_NAME_MESSAGEID);
                String messageId = messageIdElement.getTextTrim();
                body.setMessageId(messageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Element sourceElement = rootElt.element(ELEMENT_NAME_SOURCE);
                if (sourceElement != null) {
                    String source = sourceElement.getTextTrim();
                    body.setSource(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Element destinationElement = rootElt.element(ELEMENT_NAME_DESTINATION);
                if (destinationElement != null) {
                    String destination = destinationElement.getTextTrim();
                    body.setDestination(destination);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // parseContent is called with null when there is no content element.
                Element contentElement = rootElt.element(ELEMENT_NAME_CONTENT);
                Content content = parseContent(contentElement);
                body.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null comes back only when reading or parsing the XML fails as a whole.
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析xml的内容
     *
     * @param contentElement xml内容节点
     * @return 内容
     */
    public abstract Content parseContent(Element contentElement);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(ByteBuf byteBuf) {
        // Absolute reads leave the reader index at the frame start for process.
        long size = byteBuf.getUnsignedInt(0);
        long version = byteBuf.getUnsignedInt(8);
        long type = byteBuf.getUnsignedInt(12);
        if (type != MESSAGE_TYPE_XML) return false;
        Document doc = null;
        try {
            String xml = byteBuf.getCharSequence(16, (int) (size - 16), charset).toString().trim();
            doc = parseXml(xml);
            Element rootElt = doc.getRootElement();
            Element commandElement = rootElt.element(ELEMENT_NAME_COMMAND);
            String command = commandElement.getTextTrim();
            // Both the command text and the header version must match this processor; any
            // exception on the way counts as invalid.
            if (!command.equals(supportCommand())) return false;
            if (version != supportVersion()) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 构建xml内容
     *
     * @param content        内容
     * @param contentElement xml内容节点
     * @return 结果
     */
    protected abstract boolean buildByteBufContent(Content content, Element contentElement);

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean buildByteBufBody(Body body, ByteBuf byteBuf) {
        try {
            Document document = DocumentHelper.createDocument();
            // The declaration says GBK while the bytes are encoded in GB2312; GB2312 text is valid
            // GBK, so a reader that honours the declaration decodes it correctly.
            document.setXMLEncoding("GBK");
            Element root = document.addElement(ELEMENT_NAME_ROOT);
            Element vendor = root.addElement(ELEMENT_NAME_VENDOR);
            vendor.setText(body.getVendor());
            Element category = root.addElement(ELEMENT_NAME_CATEGORY);
            category.setText(getResponseCategory());
            Element command = root.addElement(ELEMENT_NAME_COMMAND);
            command.setText(body.getCommand());
            Element messageId = root.addElement(ELEMENT_NAME_MESSAGEID);
            messageId.setText(body.getMessageId());
            Element content = root.addElement(ELEMENT_NAME_CONTENT);
            // The subclass fills the content element in place; on false nothing has reached
            // byteBuf yet, and buildByteBuf then releases the buffer.
            boolean success = buildByteBufContent(body.getContent(), content);
            if (!success) return success;
            String xmlStr = document.asXML();
            // The reply XML is also written to standard output.
            System.out.println(xmlStr);
            byteBuf.writeBytes(xmlStr.getBytes(charset));
            // One zero byte after the XML, counted in the size that buildByteBuf writes into the
            // header.
            byteBuf.writeByte(0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long supportType() {
        // The same value isValid requires, 1 for XML.
        return MESSAGE_TYPE_XML;
    }
}
