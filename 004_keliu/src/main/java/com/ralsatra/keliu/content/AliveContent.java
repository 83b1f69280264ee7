/*
 * Payload type whose isNeedResponse always returns true.
 */
package com.ralsatra.keliu.content;

public class AliveContent extends Content {
    @Override
    public boolean isNeedResponse() {
        return true;
    }
}
