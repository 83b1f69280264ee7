package com.ralsatra.keliu.service;

import java.util.List;

/**
 * Generic CRUD contract for entity T; each implementation returns the Integer straight from its
 * repository call.
 */
public interface BaseService<T> {

    /**
     * 新增.
     *
     * @param t
     *         T
     * @return
     */
    Integer add(T t);

    /**
     * 删除.
     *
     * @param id
     *         id
     * @return
     */
    Integer delete(Integer id);

    /**
     * 更新.
     *
     * @param id
     *         id
     * @param t
     *         T
     * @return
     */
    Integer update(Integer id, T t);

    /**
     * 条件查找.
     *
     * @param t
     *         T
     * @return
     */
    List<T> selectBy(T t);

    /**
     * 查找全部.
     *
     * @return
     */
    List<T> selectAll();

}
