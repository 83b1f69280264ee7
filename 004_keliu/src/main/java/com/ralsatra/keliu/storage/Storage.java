package com.ralsatra.keliu.storage;

/**
 * @apiNote 简单数据存储类,以key/value映射方式进行数据的存储
 * @param <T> 要保存的对象
 * @see com.ralsatra.keliu.storage.convert.Convert
 */
public interface Storage<T> {
  /**
   * @apiNote 保存指定key的数据
   * @param key {@link String} 数据对应的key
   * @param value {@link T} 数据
   */
  public void setItem(String key, T value);

  /**
   * @apiNote 获取指定key的数据
   * @param key {@link String} key
   * @return {@link T} key对应的数据(null 如果不存在)
   */
  public T getItem(String key);

  /**
   * @apiNote 获取指定key的数据
   * @param key {@link String} key
   * @return byte[] key对应的数据(null 如果不存在)
   */
  public byte[] getByteArrayItem(String key);
  /**
   * @apiNote 判断key对应的数据是否存在
   * @param key {@link String} key
   * @return true key对应的数据存在 false key对应的数据不存在
   */
  public boolean isItemExist(String key);

  /**
   * @apiNote 删除指定的key,如果存在的话
   * @param key {@link String}
   * @return true 删除成功, false 删除失败或者不存在需要被删除的key
   */
  public boolean deleteItem(String key);
}
