/*
 * Converts a UserResourceMointorVo into a UserResourceMointorExample and supplies the matching
 * service to the inherited controller logic. The columns link a user to a resource, each by a
 * numeric id and a separate unid. The ids take exact, list and bound filters, the unids take exact
 * and like filters, and the times and status take exact and bound filters. Every non-null Vo field
 * becomes one condition on a single criteria, and null fields are skipped.
 */
package com.ralsatra.keliu.controller.base;

import com.ralsatra.keliu.base.BaseController;
import com.ralsatra.keliu.base.BaseExample;
import com.ralsatra.keliu.base.BaseService;
import com.ralsatra.keliu.model.UserResourceMointor;
import com.ralsatra.keliu.model.UserResourceMointorExample;
import com.ralsatra.keliu.service.adapter.UserResourceMointorService;
import com.ralsatra.keliu.vo.UserResourceMointorVo;

import javax.annotation.Resource;

/**
 * Abstract, so a concrete controller must extend it; the two overrides below are what that
 * subclass inherits.
 */
public abstract class UserResourceMointorBaseController extends BaseController<UserResourceMointor,UserResourceMointorVo> {
	
	/**
	 * Resolved by the field name first and then by type, the usual lookup for this annotation
	 * under Spring.
	 */
	@Resource
	protected UserResourceMointorService userResourceMointorService;
	
	@Override
	protected BaseExample getExample(UserResourceMointorVo userResourceMointorVo,int type) {
		UserResourceMointorExample userResourceMointorExample = new UserResourceMointorExample();
		// This single criteria collects every condition added below; nothing is reset between the
		// checks.
		UserResourceMointorExample.Criteria criteria = userResourceMointorExample.createCriteria();
		//include parameter
		if(userResourceMointorVo.getId() != null) {
			criteria.andIdEqualTo(userResourceMointorVo.getId());
		}
		if(userResourceMointorVo.getId_arr() != null) {
			criteria.andIdIn(userResourceMointorVo.getId_arr());
		}
		if(userResourceMointorVo.getId_gt() != null) {
			criteria.andIdGreaterThan(userResourceMointorVo.getId_gt());
		}
		if(userResourceMointorVo.getId_lt() != null) {
			criteria.andIdLessThan(userResourceMointorVo.getId_lt());
		}
		if(userResourceMointorVo.getId_gte() != null) {
			criteria.andIdGreaterThanOrEqualTo(userResourceMointorVo.getId_gte());
		}
		if(userResourceMointorVo.getId_lte() != null) {
			criteria.andIdLessThanOrEqualTo(userResourceMointorVo.getId_lte());
		}
		// The numeric userId is filtered independently of userUnid further down. Setting userId 4
		// and a userUnid that belongs to a different user adds both conditions anyway.
		if(userResourceMointorVo.getUserId() != null) {
			criteria.andUserIdEqualTo(userResourceMointorVo.getUserId());
		}
		if(userResourceMointorVo.getUserId_arr() != null) {
			criteria.andUserIdIn(userResourceMointorVo.getUserId_arr());
		}
		if(userResourceMointorVo.getUserId_gt() != null) {
			criteria.andUserIdGreaterThan(userResourceMointorVo.getUserId_gt());
		}
		if(userResourceMointorVo.getUserId_lt() != null) {
			criteria.andUserIdLessThan(userResourceMointorVo.getUserId_lt());
		}
		if(userResourceMointorVo.getUserId_gte() != null) {
			criteria.andUserIdGreaterThanOrEqualTo(userResourceMointorVo.getUserId_gte());
		}
		if(userResourceMointorVo.getUserId_lte() != null) {
			criteria.andUserIdLessThanOrEqualTo(userResourceMointorVo.getUserId_lte());
		}
		// The exact and like filters on userUnid can both be set; both conditions are then added.
		if(userResourceMointorVo.getUserUnid() != null) {
			criteria.andUserUnidEqualTo(userResourceMointorVo.getUserUnid());
		}
		// The pattern is passed through as given. A value without % signs behaves like an exact
		// match under SQL LIKE, apart from any _ characters it contains.
		if(userResourceMointorVo.getUserUnid_like() != null) {
			criteria.andUserUnidLike(userResourceMointorVo.getUserUnid_like());
		}
		if(userResourceMointorVo.getResourceId() != null) {
			criteria.andResourceIdEqualTo(userResourceMointorVo.getResourceId());
		}
		if(userResourceMointorVo.getResourceId_arr() != null) {
			criteria.andResourceIdIn(userResourceMointorVo.getResourceId_arr());
		}
		if(userResourceMointorVo.getResourceId_gt() != null) {
			criteria.andResourceIdGreaterThan(userResourceMointorVo.getResourceId_gt());
		}
		if(userResourceMointorVo.getResourceId_lt() != null) {
			criteria.andResourceIdLessThan(userResourceMointorVo.getResourceId_lt());
		}
		if(userResourceMointorVo.getResourceId_gte() != null) {
			criteria.andResourceIdGreaterThanOrEqualTo(userResourceMointorVo.getResourceId_gte());
		}
		if(userResourceMointorVo.getResourceId_lte() != null) {
			criteria.andResourceIdLessThanOrEqualTo(userResourceMointorVo.getResourceId_lte());
		}
		// resourceUnid mirrors userUnid, an exact match plus a like pattern with no list or
		// bounds, because these are text values rather than numbers.
		if(userResourceMointorVo.getResourceUnid() != null) {
			criteria.andResourceUnidEqualTo(userResourceMointorVo.getResourceUnid());
		}
		if(userResourceMointorVo.getResourceUnid_like() != null) {
			criteria.andResourceUnidLike(userResourceMointorVo.getResourceUnid_like());
		}
		// Bounds are added independently, so modifyTime_gte T with modifyTime_lt U keeps rows
		// where T <= modifyTime < U.
		if(userResourceMointorVo.getModifyTime() != null) {
			criteria.andModifyTimeEqualTo(userResourceMointorVo.getModifyTime());
		}
		if(userResourceMointorVo.getModifyTime_gt() != null) {
			criteria.andModifyTimeGreaterThan(userResourceMointorVo.getModifyTime_gt());
		}
		if(userResourceMointorVo.getModifyTime_lt() != null) {
			criteria.andModifyTimeLessThan(userResourceMointorVo.getModifyTime_lt());
		}
		if(userResourceMointorVo.getModifyTime_gte() != null) {
			criteria.andModifyTimeGreaterThanOrEqualTo(userResourceMointorVo.getModifyTime_gte());
		}
		if(userResourceMointorVo.getModifyTime_lte() != null) {
			criteria.andModifyTimeLessThanOrEqualTo(userResourceMointorVo.getModifyTime_lte());
		}
		if(userResourceMointorVo.getCreateTime() != null) {
			criteria.andCreateTimeEqualTo(userResourceMointorVo.getCreateTime());
		}
		if(userResourceMointorVo.getCreateTime_gt() != null) {
			criteria.andCreateTimeGreaterThan(userResourceMointorVo.getCreateTime_gt());
		}
		if(userResourceMointorVo.getCreateTime_lt() != null) {
			criteria.andCreateTimeLessThan(userResourceMointorVo.getCreateTime_lt());
		}
		if(userResourceMointorVo.getCreateTime_gte() != null) {
			criteria.andCreateTimeGreaterThanOrEqualTo(userResourceMointorVo.getCreateTime_gte());
		}
		if(userResourceMointorVo.getCreateTime_lte() != null) {
			criteria.andCreateTimeLessThanOrEqualTo(userResourceMointorVo.getCreateTime_lte());
		}
		// status supports an exact value and bounds but no list; status_gt 0 with status_lte 2
		// keeps rows with 0 < status <= 2.
		if(userResourceMointorVo.getStatus() != null) {
			criteria.andStatusEqualTo(userResourceMointorVo.getStatus());
		}
		if(userResourceMointorVo.getStatus_gt() != null) {
			criteria.andStatusGreaterThan(userResourceMointorVo.getStatus_gt());
		}
		if(userResourceMointorVo.getStatus_lt() != null) {
			criteria.andStatusLessThan(userResourceMointorVo.getStatus_lt());
		}
		if(userResourceMointorVo.getStatus_gte() != null) {
			criteria.andStatusGreaterThanOrEqualTo(userResourceMointorVo.getStatus_gte());
		}
		if(userResourceMointorVo.getStatus_lte() != null) {
			criteria.andStatusLessThanOrEqualTo(userResourceMointorVo.getStatus_lte());
		}
		// Returned through the BaseExample type that the base controller expects from getExample.
		return userResourceMointorExample;
	}

	/**
	 * Hands back the injected service unchanged; it stays null if called before injection has run.
	 */
	protected BaseService<UserResourceMointor> getService() {
		return this.userResourceMointorService;
	}

}
