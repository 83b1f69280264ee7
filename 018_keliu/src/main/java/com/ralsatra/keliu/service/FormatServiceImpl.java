/*
 * Service for format records that passes calls to the format repository and, on delete, also
 * removes the sub formats tied to that format; writes run in transactions rolled back on any
 * exception.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.entity.Format;
import com.ralsatra.keliu.repository.FormatRepository;
import com.ralsatra.keliu.repository.SubFormatRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormatServiceImpl implements BaseService<Format> {

    @Resource
    private FormatRepository formatRepository;
    @Resource
    private SubFormatRepository subFormatRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer add(Format format) {
        return formatRepository.insert(format);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer delete(Integer id) {
        // Sub formats carrying this format id go first, in the same transaction, so a failure in
        // either delete undoes both.
        subFormatRepository.deleteByFormatId(id);
        return formatRepository.delete(new Format().setId(id));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer update(Integer id, Format format) {
        // The path id overwrites any id in the body before the update.
        return formatRepository.update(format.setId(id));
    }

    @Override
    public List<Format> selectBy(Format format) {
        return formatRepository.selectBy(format);
    }

    @Override
    public List<Format> selectAll() {
        return formatRepository.selectAll();
    }

}
