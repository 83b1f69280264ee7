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
    private String s;
    MessageEnum(String s) {
        this.s = s;
    }
    /**
     * Joins the label and a fixed suffix, e.g. add.success() gives "添加成功".
     */
    String success() {
        String 成功 = "成功";
        return s + 成功;
    }
    String failed() {
        String 失败 = "失败";
        return s + 失败;
    }
}
