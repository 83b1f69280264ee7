/*
 * Turns the query fields of a ResourceVo into a ResourceExample filter and gives the base
 * controller the resource service to run it against. getExample starts from one empty criteria
 * and, for each non-null field, appends one condition on the matching column. A Vo with no fields
 * set therefore adds no condition at all.
 */
package com.ralsatra.keliu.controller.base;

import com.ralsatra.keliu.base.BaseController;
import com.ralsatra.keliu.base.BaseExample;
import com.ralsatra.keliu.base.BaseService;
import com.ralsatra.keliu.model.Resource;
import com.ralsatra.keliu.model.ResourceExample;
import com.ralsatra.keliu.service.adapter.ResourceService;
import com.ralsatra.keliu.vo.ResourceVo;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class ResourceBaseController extends BaseController<Resource,ResourceVo> {
	
	/**
	 * The model type Resource is imported in this file, so the javax annotation with the same
	 * simple name cannot be imported too; this field is injected with Autowired instead.
	 */
	@Autowired
	protected ResourceService resourceService;
	
	@Override
	protected BaseExample getExample(ResourceVo resourceVo,int type) {
		ResourceExample resourceExample = new ResourceExample();
		// Every condition below is added to this single criteria, so filters stack: for example,
		// id_gte 10 with id_lte 20 gives the range 10 to 20 inclusive.
		ResourceExample.Criteria criteria = resourceExample.createCriteria();
		//include parameter
		if(resourceVo.getId() != null) {
			criteria.andIdEqualTo(resourceVo.getId());
		}
		if(resourceVo.getId_arr() != null) {
			criteria.andIdIn(resourceVo.getId_arr());
		}
		if(resourceVo.getId_gt() != null) {
			criteria.andIdGreaterThan(resourceVo.getId_gt());
		}
		if(resourceVo.getId_lt() != null) {
			criteria.andIdLessThan(resourceVo.getId_lt());
		}
		if(resourceVo.getId_gte() != null) {
			criteria.andIdGreaterThanOrEqualTo(resourceVo.getId_gte());
		}
		if(resourceVo.getId_lte() != null) {
			criteria.andIdLessThanOrEqualTo(resourceVo.getId_lte());
		}
		if(resourceVo.getUnid() != null) {
			criteria.andUnidEqualTo(resourceVo.getUnid());
		}
		// The like value is passed on unchanged and no wildcards are added here, so the caller
		// must put the SQL % signs into the value.
		if(resourceVo.getUnid_like() != null) {
			criteria.andUnidLike(resourceVo.getUnid_like());
		}
		if(resourceVo.getName() != null) {
			criteria.andNameEqualTo(resourceVo.getName());
		}
		if(resourceVo.getName_like() != null) {
			criteria.andNameLike(resourceVo.getName_like());
		}
		if(resourceVo.getType() != null) {
			criteria.andTypeEqualTo(resourceVo.getType());
		}
		if(resourceVo.getType_like() != null) {
			criteria.andTypeLike(resourceVo.getType_like());
		}
		if(resourceVo.getDescription() != null) {
			criteria.andDescriptionEqualTo(resourceVo.getDescription());
		}
		// Three states: true adds IS NULL, false adds IS NOT NULL, and null adds nothing. The
		// outer null check has to come first, because unboxing a null Boolean in the inner if
		// would throw.
		if(resourceVo.getDescription_null() != null) {
			if(resourceVo.getDescription_null()) {
				criteria.andDescriptionIsNull();
			} else {
				criteria.andDescriptionIsNotNull();
			}
		}
		if(resourceVo.getDescription_like() != null) {
			criteria.andDescriptionLike(resourceVo.getDescription_like());
		}
		if(resourceVo.getCreateClient() != null) {
			criteria.andCreateClientEqualTo(resourceVo.getCreateClient());
		}
		if(resourceVo.getCreateClient_null() != null) {
			if(resourceVo.getCreateClient_null()) {
				criteria.andCreateClientIsNull();
			} else {
				criteria.andCreateClientIsNotNull();
			}
		}
		if(resourceVo.getCreateClient_like() != null) {
			criteria.andCreateClientLike(resourceVo.getCreateClient_like());
		}
		// An exact value and bounds on the same column can all be set together; both conditions
		// are added, and nothing here checks that they agree.
		if(resourceVo.getModifyTime() != null) {
			criteria.andModifyTimeEqualTo(resourceVo.getModifyTime());
		}
		if(resourceVo.getModifyTime_gt() != null) {
			criteria.andModifyTimeGreaterThan(resourceVo.getModifyTime_gt());
		}
		if(resourceVo.getModifyTime_lt() != null) {
			criteria.andModifyTimeLessThan(resourceVo.getModifyTime_lt());
		}
		if(resourceVo.getModifyTime_gte() != null) {
			criteria.andModifyTimeGreaterThanOrEqualTo(resourceVo.getModifyTime_gte());
		}
		if(resourceVo.getModifyTime_lte() != null) {
			criteria.andModifyTimeLessThanOrEqualTo(resourceVo.getModifyTime_lte());
		}
		if(resourceVo.getCreateTime() != null) {
			criteria.andCreateTimeEqualTo(resourceVo.getCreateTime());
		}
		if(resourceVo.getCreateTime_gt() != null) {
			criteria.andCreateTimeGreaterThan(resourceVo.getCreateTime_gt());
		}
		if(resourceVo.getCreateTime_lt() != null) {
			criteria.andCreateTimeLessThan(resourceVo.getCreateTime_lt());
		}
		if(resourceVo.getCreateTime_gte() != null) {
			criteria.andCreateTimeGreaterThanOrEqualTo(resourceVo.getCreateTime_gte());
		}
		if(resourceVo.getCreateTime_lte() != null) {
			criteria.andCreateTimeLessThanOrEqualTo(resourceVo.getCreateTime_lte());
		}
		if(resourceVo.getStatus() != null) {
			criteria.andStatusEqualTo(resourceVo.getStatus());
		}
		// Worked case: status_gte 1 with status_lt 3 adds two conditions meaning 1 <= status < 3.
		if(resourceVo.getStatus_gt() != null) {
			criteria.andStatusGreaterThan(resourceVo.getStatus_gt());
		}
		if(resourceVo.getStatus_lt() != null) {
			criteria.andStatusLessThan(resourceVo.getStatus_lt());
		}
		if(resourceVo.getStatus_gte() != null) {
			criteria.andStatusGreaterThanOrEqualTo(resourceVo.getStatus_gte());
		}
		if(resourceVo.getStatus_lte() != null) {
			criteria.andStatusLessThanOrEqualTo(resourceVo.getStatus_lte());
		}
		return resourceExample;
	}

	/**
	 * Returns the injected field as it is, so the value stays null until Spring has filled it.
	 */
	protected BaseService<Resource> getService() {
		return this.resourceService;
	}

}
