/*
 * Four org levels, each holding a lowercase string value set by its constructor.
 */
package com.ralsatra.keliu.batch.item.writer;

// org类型
enum OrgType {
    MALL("mall"),
    FLOOR("floor"),
    ZONE("zone"),
    GATE("gate");

    public String value;

    OrgType(String value) {
        this.value = value;
    }
}
