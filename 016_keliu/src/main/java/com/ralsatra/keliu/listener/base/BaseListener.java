/*
 * Base for listeners that turn checks into alarm templates. Each instance gets a random
 * 32-character hex id at construction, a UUID without dashes, which ListenerGroup.release matches
 * on.
 */
package com.ralsatra.keliu.listener.base;

import com.ralsatra.keliu.check.base.BaseCheck;
import com.ralsatra.keliu.entity.Template;

import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * 监听器基类，每创建一个监听器都需要继承此类实现检查方法
 *
 * @param <T> 泛型T代表他所监听的数据的类型
 */
@Component
public abstract class BaseListener<T> {

    private String id = UUID.randomUUID().toString().replaceAll("-", "");

    /**
     * The private no-arg constructor means subclasses must pass a check through the public
     * constructor.
     */
    private BaseListener() {
    }

    public BaseListener(BaseCheck<T> check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    protected BaseCheck<T> check;

    /**
     * 子类继承这个方法.检查数据是否异常.如果有则返回Templates.
     *
     * @return List<T> list
     */
    abstract public List<Template> getTemplates();


}
