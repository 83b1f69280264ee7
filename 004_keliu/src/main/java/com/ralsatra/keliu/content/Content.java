/*
 * Serializable base for payloads, where each subtype says whether it needs a reply.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;

public abstract class Content implements Serializable {
    public abstract boolean isNeedResponse();
}
