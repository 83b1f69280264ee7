/*
 * Listener for Template data that hands the work to its BaseCheck. Each getTemplates call runs
 * check() once and returns that result, which may be null; ListenerGroup skips null results.
 */
package com.ralsatra.keliu.listener;

import com.ralsatra.keliu.check.base.BaseCheck;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.listener.base.BaseListener;

import java.util.List;

/**
 * 基于数据检查监听器.
 */

public class DataBaseListener extends BaseListener<Template> {


    /**
     * @param check 需要继承检查对象实现方法
     */
    public DataBaseListener(BaseCheck<Template> check) {
        super(check);
    }

    /**
     * 子类继承这个方法.检查数据是否异常.如果有则返回Templates.
     *
     * @return List<T> list
     */
    @Override
    public List<Template> getTemplates() {
        return super.check.check();
    }
}
