/*
 * Maps a ResourceGroupVo onto a ResourceGroupExample and supplies the resource group service for
 * the inherited controller logic. The id, resourceId and groupId columns accept an exact value, a
 * list, and strict or inclusive bounds. modifyTime and createTime accept only an exact value and
 * bounds. Each non-null field adds one condition to the single criteria, and unset fields add
 * none.
 */
package com.ralsatra.keliu.controller.base;

import com.ralsatra.keliu.base.BaseController;
import com.ralsatra.keliu.base.BaseExample;
import com.ralsatra.keliu.base.BaseService;
import com.ralsatra.keliu.model.ResourceGroup;
import com.ralsatra.keliu.model.ResourceGroupExample;
import com.ralsatra.keliu.service.adapter.ResourceGroupService;
import com.ralsatra.keliu.vo.ResourceGroupVo;

import javax.annotation.Resource;

public abstract class ResourceGroupBaseController extends BaseController<ResourceGroup,ResourceGroupVo> {
	
	/**
	 * With no name given, Spring looks for a bean named after the field, resourceGroupService, and
	 * falls back to matching by type.
	 */
	@Resource
	protected ResourceGroupService resourceGroupService;
	
	@Override
	protected BaseExample getExample(ResourceGroupVo resourceGroupVo,int type) {
		ResourceGroupExample resourceGroupExample = new ResourceGroupExample();
		// All conditions go into this one criteria, in the order of the checks below.
		ResourceGroupExample.Criteria criteria = resourceGroupExample.createCriteria();
		//include parameter
		if(resourceGroupVo.getId() != null) {
			criteria.andIdEqualTo(resourceGroupVo.getId());
		}
		// The list becomes an IN condition. It is added alongside any exact id rather than
		// replacing it, so id 7 together with id_arr [1, 2] applies both conditions.
		if(resourceGroupVo.getId_arr() != null) {
			criteria.andIdIn(resourceGroupVo.getId_arr());
		}
		if(resourceGroupVo.getId_gt() != null) {
			criteria.andIdGreaterThan(resourceGroupVo.getId_gt());
		}
		if(resourceGroupVo.getId_lt() != null) {
			criteria.andIdLessThan(resourceGroupVo.getId_lt());
		}
		if(resourceGroupVo.getId_gte() != null) {
			criteria.andIdGreaterThanOrEqualTo(resourceGroupVo.getId_gte());
		}
		if(resourceGroupVo.getId_lte() != null) {
			criteria.andIdLessThanOrEqualTo(resourceGroupVo.getId_lte());
		}
		// The resourceId filters repeat the id pattern, so resourceId_gte 3 with resourceId_lte 3
		// means the same as resourceId 3.
		if(resourceGroupVo.getResourceId() != null) {
			criteria.andResourceIdEqualTo(resourceGroupVo.getResourceId());
		}
		if(resourceGroupVo.getResourceId_arr() != null) {
			criteria.andResourceIdIn(resourceGroupVo.getResourceId_arr());
		}
		if(resourceGroupVo.getResourceId_gt() != null) {
			criteria.andResourceIdGreaterThan(resourceGroupVo.getResourceId_gt());
		}
		if(resourceGroupVo.getResourceId_lt() != null) {
			criteria.andResourceIdLessThan(resourceGroupVo.getResourceId_lt());
		}
		if(resourceGroupVo.getResourceId_gte() != null) {
			criteria.andResourceIdGreaterThanOrEqualTo(resourceGroupVo.getResourceId_gte());
		}
		if(resourceGroupVo.getResourceId_lte() != null) {
			criteria.andResourceIdLessThanOrEqualTo(resourceGroupVo.getResourceId_lte());
		}
		// The groupId filters combine with the resourceId filters, so one Vo can pick out the rows
		// that join a given resource to a given group.
		if(resourceGroupVo.getGroupId() != null) {
			criteria.andGroupIdEqualTo(resourceGroupVo.getGroupId());
		}
		if(resourceGroupVo.getGroupId_arr() != null) {
			criteria.andGroupIdIn(resourceGroupVo.getGroupId_arr());
		}
		if(resourceGroupVo.getGroupId_gt() != null) {
			criteria.andGroupIdGreaterThan(resourceGroupVo.getGroupId_gt());
		}
		if(resourceGroupVo.getGroupId_lt() != null) {
			criteria.andGroupIdLessThan(resourceGroupVo.getGroupId_lt());
		}
		if(resourceGroupVo.getGroupId_gte() != null) {
			criteria.andGroupIdGreaterThanOrEqualTo(resourceGroupVo.getGroupId_gte());
		}
		if(resourceGroupVo.getGroupId_lte() != null) {
			criteria.andGroupIdLessThanOrEqualTo(resourceGroupVo.getGroupId_lte());
		}
		// The time columns have no list variant, only an exact value and bounds. modifyTime_gt T
		// with modifyTime_lte U selects times after T and up to and including U.
		if(resourceGroupVo.getModifyTime() != null) {
			criteria.andModifyTimeEqualTo(resourceGroupVo.getModifyTime());
		}
		if(resourceGroupVo.getModifyTime_gt() != null) {
			criteria.andModifyTimeGreaterThan(resourceGroupVo.getModifyTime_gt());
		}
		if(resourceGroupVo.getModifyTime_lt() != null) {
			criteria.andModifyTimeLessThan(resourceGroupVo.getModifyTime_lt());
		}
		if(resourceGroupVo.getModifyTime_gte() != null) {
			criteria.andModifyTimeGreaterThanOrEqualTo(resourceGroupVo.getModifyTime_gte());
		}
		if(resourceGroupVo.getModifyTime_lte() != null) {
			criteria.andModifyTimeLessThanOrEqualTo(resourceGroupVo.getModifyTime_lte());
		}
		if(resourceGroupVo.getCreateTime() != null) {
			criteria.andCreateTimeEqualTo(resourceGroupVo.getCreateTime());
		}
		if(resourceGroupVo.getCreateTime_gt() != null) {
			criteria.andCreateTimeGreaterThan(resourceGroupVo.getCreateTime_gt());
		}
		if(resourceGroupVo.getCreateTime_lt() != null) {
			criteria.andCreateTimeLessThan(resourceGroupVo.getCreateTime_lt());
		}
		if(resourceGroupVo.getCreateTime_gte() != null) {
			criteria.andCreateTimeGreaterThanOrEqualTo(resourceGroupVo.getCreateTime_gte());
		}
		if(resourceGroupVo.getCreateTime_lte() != null) {
			criteria.andCreateTimeLessThanOrEqualTo(resourceGroupVo.getCreateTime_lte());
		}
		// Returned as the base type, so BaseController can treat every entity's example the same
		// way.
		return resourceGroupExample;
	}

	/**
	 * Typed as BaseService<ResourceGroup>, so the generic base controller can call the service
	 * without knowing its concrete class.
	 */
	protected BaseService<ResourceGroup> getService() {
		return this.resourceGroupService;
	}

}
