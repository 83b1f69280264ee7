/*
 * Builds the status texts shown to users: each label gets 成功 or 失败 appended, so add.success()
 * returns 添加成功.
 */
package com.ralsatra.keliu.controller;

/**
 *
 * <p> 消息常量
 *
 * </p>
 *
 */
enum MessageEnum {
    get("获取数据"),
    add("添加"),
    delete("删除"),
    update("更新");
    private String label;
    MessageEnum(String label) {
        this.label = label;
    }
    String success() {
        return label + "成功";
    }
    String failed() {
        return label + "失败";
    }
}
