/*
 * Service for sub format records that passes each call to the sub format repository; add, delete
 * and update run in transactions rolled back on any exception, while reads run without one.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.entity.SubFormat;
import com.ralsatra.keliu.repository.SubFormatRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SubFormatServiceImpl implements BaseService<SubFormat> {

    @Resource
    private SubFormatRepository subFormatRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer add(SubFormat subFormat) {
        return subFormatRepository.insert(subFormat);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer delete(Integer id) {
        // The delete probe is a new entity that carries only the id, set through the chained
        // setter.
        return subFormatRepository.delete(new SubFormat().setId(id));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer update(Integer id, SubFormat subFormat) {
        // The path id replaces whatever id the body holds, so the body cannot redirect the update.
        return subFormatRepository.update(subFormat.setId(id));
    }

    @Override
    public List<SubFormat> selectBy(SubFormat subFormat) {
        return subFormatRepository.selectBy(subFormat);
    }

    @Override
    public List<SubFormat> selectAll() {
        return subFormatRepository.selectAll();
    }

}
