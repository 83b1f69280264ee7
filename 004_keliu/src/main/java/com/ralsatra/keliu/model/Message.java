/*
 * Models one message in two shapes: a head/body pair, whose body content decides whether a reply
 * is needed and may supply the serial number, or a flat frame of version, command, message id and
 * raw data that only the four-argument constructor sets.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.content.Body;
import com.ralsatra.keliu.content.Head;
import com.ralsatra.keliu.content.RegisterContent;

import java.io.Serializable;

/**
 * 
 * 内部名称：消息对象<br/>
 */
@SuppressWarnings("all")
public class Message implements Serializable {
	
	private Head head;
	
	private Body body;
	
	private String serialNum;

	/**
	 * Device-control frame (019): version, command, message id and data.
	 */
	private int version;

	private int command;

	private int msgId;

	private byte[] data;

	public Message() {
	}

	public Message(int version, int command, int msgId, byte[] data) {
		this.version = version;
		this.command = command;
		this.msgId = msgId;
		this.data = data;
	}

	public int getVersion() {
		return version;
	}

	public int getCommand() {
		return command;
	}

	public int getMsgId() {
		return msgId;
	}

	public byte[] getData() {
		return data;
	}

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
	
	/**
	 * Yields false when the body or its content is null, and otherwise defers to the content's own
	 * answer.
	 */
	public boolean isNeedResponse() {
		if (body == null) {
			return false;
		}
		if (body.getContent() == null) {
			return false;
		}
		return body.getContent().isNeedResponse();
	}
	
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	/**
	 * A serial number set explicitly wins; otherwise it is taken from RegisterContent body
	 * content, and any other or absent content gives null.
	 */
	public String getSerialNum() {
		if (serialNum != null) {
			return serialNum;
		}
		if (getBody() == null) {
			return null;
		}
		if (getBody().getContent() == null) {
			return null;
		}
		if (getBody().getContent() instanceof RegisterContent) {
			RegisterContent cont = (RegisterContent) getBody().getContent();
			return cont.getSerialNum();
		}
		return null;
	}

	@Override
	public String toString() {
		// Calls getSerialNum so a derived serial number is shown; the frame fields are left out.
		return "Message [serialNum=" + getSerialNum() + ", head=" + head + ", body=" + body + "]";
	}
	
}
