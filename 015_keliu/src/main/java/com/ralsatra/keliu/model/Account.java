package com.ralsatra.keliu.model;

/**
 * 账户: a b_account row as the account list shows it.
 */
public class Account {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
