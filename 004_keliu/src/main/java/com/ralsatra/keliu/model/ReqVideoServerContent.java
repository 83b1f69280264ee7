/*
 * Message content whose isNeedResponse always returns true, so a Message carrying it reports that
 * a reply is needed.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.content.Content;

/**
 * 内部名称:获取视频转发服务器<br/>
 */
@SuppressWarnings("all")
public class ReqVideoServerContent extends Content {
	
	/**
	 * 该类型消息"需要通道回复"(这里指需要服务端回复, 非客户端回复)
	 */
	@Override
	public boolean isNeedResponse() {
		return true;
	}
}
