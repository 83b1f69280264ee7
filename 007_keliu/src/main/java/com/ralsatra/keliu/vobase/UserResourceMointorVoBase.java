/*
 * Wraps a UserResourceMointor and presents itself as one, forwarding every overridden property
 * accessor to the wrapped model after checking that the model is not null. Alongside the scalar
 * properties id, userId, userUnid, resourceId, resourceUnid, modifyTime, createTime and status, it
 * also forwards the associated User and Resource objects. It keeps its own list-and-bound fields
 * for id, userId and resourceId, bound fields for the two times and status, and one extra string
 * each for userUnid and resourceUnid. These extras are only stored and returned, never written
 * into the model. The extras and getModel carry JsonIgnore, so Jackson skips them while still
 * seeing the delegated getters.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Resource;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.model.UserResourceMointor;

import java.util.ArrayList;
import java.util.Date;

/*
 *基本搜索组件 
 * 
 * */
public class UserResourceMointorVoBase extends UserResourceMointor implements VoInterface<UserResourceMointor> {
    /**
     * The model every overridden accessor reads and writes, held by reference; changes made
     * through this wrapper are visible to whoever holds the same UserResourceMointor.
     */
    private UserResourceMointor userResourceMointor;

    /**
     * Delegates with null so the wrapper gets a fresh, empty UserResourceMointor instead of a null
     * model.
     */
    public UserResourceMointorVoBase() {
        this(null);
    }

    /**
     * Uses the caller's object as is and substitutes a new instance only for null, so getModel()
     * returns non-null right after construction.
     */
    public UserResourceMointorVoBase(UserResourceMointor userResourceMointor) {
        if (userResourceMointor == null) {
            userResourceMointor = new UserResourceMointor();
        }
        this.userResourceMointor = userResourceMointor;
    }
    
    /********** userResourceMointor 相关内部属性封装 *********/

    @Override
    @JsonIgnore
    public UserResourceMointor getModel() {
        // Ignored by Jackson, so the wrapped object is not serialized a second time as a nested
        // model property.
        return userResourceMointor;
    }

    /**
     * Null is accepted here; afterwards every delegated getter and setter throws a
     * RuntimeException until a non-null model is set again. The wrapper's own _arr, bound and
     * _like fields survive the swap.
     */
    @Override
    public void setModel(UserResourceMointor model) {
        this.userResourceMointor = model;
    }

    /********** ids属性 开始 *********/
    @JsonIgnore
    private ArrayList<Long> id_arr;
    /**
     * The id bounds and id_arr belong to this wrapper alone: setting them never alters the model's
     * id, and no ordering between the bounds is enforced.
     */
    @JsonIgnore
    private Long id_gt;
    @JsonIgnore
    private Long id_lt;
    @JsonIgnore
    private Long id_gte;
    @JsonIgnore
    private Long id_lte;

    /**
     * Hands back the stored list itself, so edits by the caller change what later readers see.
     */
    public ArrayList<Long> getId_arr() {
        return id_arr;
    }
    public void setId_arr(ArrayList<Long> id_arr) {
        this.id_arr = id_arr;
    }
    public Long getId_gt() {
        return id_gt;
    }
    public void setId_gt(Long id_gt) {
        this.id_gt = id_gt;
    }
    public Long getId_lt() {
        return id_lt;
    }
    public void setId_lt(Long id_lt) {
        this.id_lt = id_lt;
    }
    public Long getId_gte() {
        return id_gte;
    }
    public void setId_gte(Long id_gte) {
        this.id_gte = id_gte;
    }
    public Long getId_lte() {
        return id_lte;
    }
    public void setId_lte(Long id_lte) {
        this.id_lte = id_lte;
    }
    /********** ids属性 结束 *********/
    
    /********** id属性 开始 *********/
    @Override
    public Long getId() {
        // Checks the model before delegating, so a missing model surfaces as a RuntimeException
        // with a message instead of a NullPointerException.
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getId();
    }
    @Override
    public void setId(Long id) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Writes the id into the model only; id_arr and the id bounds stay as they were.
        getModel().setId(id);
    }


    /********** id属性 结束 *********/

    /********** userId属性 开始 *********/
    @JsonIgnore
    private ArrayList<Long> userId_arr;
    /**
     * The userId bounds, like userId_arr above, are independent of the model's userId. For
     * example, setUserId_gte(10L) leaves getUserId() returning whatever the model holds.
     */
    @JsonIgnore
    private Long userId_gt;
    @JsonIgnore
    private Long userId_lt;
    @JsonIgnore
    private Long userId_gte;
    @JsonIgnore
    private Long userId_lte;
    

    /**
     * The list is returned and stored by reference, with no copy made in either direction; it is
     * null until set.
     */
    public ArrayList<Long> getUserId_arr() {
        return userId_arr;
    }
    public void setUserId_arr(ArrayList<Long> userId_arr) {
        this.userId_arr = userId_arr;
    }

    public Long getUserId_gt() {
        return userId_gt;
    }
    public void setUserId_gt(Long userId_gt) {
        this.userId_gt = userId_gt;
    }
    public Long getUserId_lt() {
        return userId_lt;
    }
    public void setUserId_lt(Long userId_lt) {
        this.userId_lt = userId_lt;
    }
    public Long getUserId_gte() {
        return userId_gte;
    }
    public void setUserId_gte(Long userId_gte) {
        this.userId_gte = userId_gte;
    }
    public Long getUserId_lte() {
        return userId_lte;
    }
    public void setUserId_lte(Long userId_lte) {
        this.userId_lte = userId_lte;
    }
    	
    /**
     * Reads the model's userId on every call; nothing here keeps a userId of its own.
     */
    @Override
    public Long getUserId() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getUserId();
    }

    @Override
    public void setUserId(Long userId) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Updates only the model's userId. The User object returned by getUser is not changed by
        // this wrapper.
        getModel().setUserId(userId);
    }
    /********** userId属性 结束 *********/

    /********** userUnid属性 开始 *********/
    @JsonIgnore
    private String userUnid_like;
    	
    /**
     * userUnid_like is separate from the model's userUnid and is returned exactly as it was
     * stored.
     */
    public String getUserUnid_like() {
        return userUnid_like;
    }

    public void setUserUnid_like(String userUnid_like) {
        this.userUnid_like = userUnid_like;
    }
    
    @Override
    public String getUserUnid() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getUserUnid();
    }

    @Override
    public void setUserUnid(String userUnid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Passes the value to the model unchanged, null included.
        getModel().setUserUnid(userUnid);
    }
    /********** userUnid属性 结束 *********/

    /********** resourceId属性 开始 *********/
    @JsonIgnore
    private ArrayList<Long> resourceId_arr;
    /**
     * The resourceId list and bounds follow the same rules as the userId ones: stored here only,
     * by reference for the list, and never checked against each other.
     */
    @JsonIgnore
    private Long resourceId_gt;
    @JsonIgnore
    private Long resourceId_lt;
    @JsonIgnore
    private Long resourceId_gte;
    @JsonIgnore
    private Long resourceId_lte;

    public ArrayList<Long> getResourceId_arr() {
        return resourceId_arr;
    }
    public void setResourceId_arr(ArrayList<Long> resourceId_arr) {
        this.resourceId_arr = resourceId_arr;
    }

    public Long getResourceId_gt() {
        return resourceId_gt;
    }
    public void setResourceId_gt(Long resourceId_gt) {
        this.resourceId_gt = resourceId_gt;
    }
    public Long getResourceId_lt() {
        return resourceId_lt;
    }
    public void setResourceId_lt(Long resourceId_lt) {
        this.resourceId_lt = resourceId_lt;
    }
    public Long getResourceId_gte() {
        return resourceId_gte;
    }
    public void setResourceId_gte(Long resourceId_gte) {
        this.resourceId_gte = resourceId_gte;
    }
    public Long getResourceId_lte() {
        return resourceId_lte;
    }
    public void setResourceId_lte(Long resourceId_lte) {
        this.resourceId_lte = resourceId_lte;
    }
    	
    /**
     * Delegates to the model after the null guard; resourceId_arr and the resourceId bounds do not
     * influence the returned value.
     */
    @Override
    public Long getResourceId() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }

        return getModel().getResourceId();
    }

    @Override
    public void setResourceId(Long resourceId) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Changes only the model's resourceId. The Resource object from getResource is not touched
        // by this wrapper.
        getModel().setResourceId(resourceId);
    }
    /********** resourceId属性 结束 *********/

    /********** resourceUnid属性 开始 *********/
    @JsonIgnore
    private String resourceUnid_like;
    	
    /**
     * Kept apart from resourceUnid: setResourceUnid_like does not change getResourceUnid(), and
     * the reverse also holds.
     */
    public String getResourceUnid_like() {
        return resourceUnid_like;
    }

    public void setResourceUnid_like(String resourceUnid_like) {
        this.resourceUnid_like = resourceUnid_like;
    }
    
    @Override
    public String getResourceUnid() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getResourceUnid();
    }

    @Override
    public void setResourceUnid(String resourceUnid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Writes through to the model, so after setResourceUnid("r") the wrapped object's
        // getResourceUnid() also returns "r".
        getModel().setResourceUnid(resourceUnid);
    }
    /********** resourceUnid属性 结束 *********/


    /********** modifyTime属性 开始 *********/
    @JsonIgnore
    private Date modifyTime_gt;
    /**
     * The modifyTime bounds store the caller's Date objects themselves. Since Date is mutable,
     * altering one afterwards also alters the stored bound.
     */
    @JsonIgnore
    private Date modifyTime_lt;
    @JsonIgnore
    private Date modifyTime_gte;
    @JsonIgnore
    private Date modifyTime_lte;

    public Date getModifyTime_gt() {
        return modifyTime_gt;
    }
    public void setModifyTime_gt(Date modifyTime_gt) {
        this.modifyTime_gt = modifyTime_gt;
    }
    public Date getModifyTime_lt() {
        return modifyTime_lt;
    }
    public void setModifyTime_lt(Date modifyTime_lt) {
        this.modifyTime_lt = modifyTime_lt;
    }
    public Date getModifyTime_gte() {
        return modifyTime_gte;
    }
    public void setModifyTime_gte(Date modifyTime_gte) {
        this.modifyTime_gte = modifyTime_gte;
    }
    public Date getModifyTime_lte() {
        return modifyTime_lte;
    }
    public void setModifyTime_lte(Date modifyTime_lte) {
        this.modifyTime_lte = modifyTime_lte;
    }
    
    /**
     * Returns the Date the model holds, not a copy made by this wrapper.
     */
    @Override
    public Date getModifyTime() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getModifyTime();
    }
    @Override
    public void setModifyTime(Date modifyTime) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setModifyTime(modifyTime);
    }

    /********** modifyTime属性 结束 *********/

    /********** createTime属性 开始 *********/
    @JsonIgnore
    private Date createTime_gt;
    /**
     * The createTime bounds are stored and returned only. A _gte later than the _lte is kept as
     * given, since nothing here compares them.
     */
    @JsonIgnore
    private Date createTime_lt;
    @JsonIgnore
    private Date createTime_gte;
    @JsonIgnore
    private Date createTime_lte;

    public Date getCreateTime_gt() {
        return createTime_gt;
    }
    public void setCreateTime_gt(Date createTime_gt) {
        this.createTime_gt = createTime_gt;
    }
    public Date getCreateTime_lt() {
        return createTime_lt;
    }
    public void setCreateTime_lt(Date createTime_lt) {
        this.createTime_lt = createTime_lt;
    }
    public Date getCreateTime_gte() {
        return createTime_gte;
    }
    public void setCreateTime_gte(Date createTime_gte) {
        this.createTime_gte = createTime_gte;
    }
    public Date getCreateTime_lte() {
        return createTime_lte;
    }
    public void setCreateTime_lte(Date createTime_lte) {
        this.createTime_lte = createTime_lte;
    }

    /**
     * Same guard-then-delegate pattern as the other properties; a null model makes it throw.
     */
    @Override
    public Date getCreateTime() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getCreateTime();
    }
    @Override
    public void setCreateTime(Date createTime) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setCreateTime(createTime);
    }

    /********** createTime属性 结束 *********/

    /********** status属性 开始 *********/
    @JsonIgnore
    private Boolean status_gt;
    /**
     * Boolean bounds matching the Boolean status property. Each may be null, which is its value
     * until set.
     */
    @JsonIgnore
    private Boolean status_lt;
    @JsonIgnore
    private Boolean status_gte;
    @JsonIgnore
    private Boolean status_lte;

    public Boolean getStatus_gt() {
        return status_gt;
    }
    public void setStatus_gt(Boolean status_gt) {
        this.status_gt = status_gt;
    }
    public Boolean getStatus_lt() {
        return status_lt;
    }
    public void setStatus_lt(Boolean status_lt) {
        this.status_lt = status_lt;
    }
    public Boolean getStatus_gte() {
        return status_gte;
    }
    public void setStatus_gte(Boolean status_gte) {
        this.status_gte = status_gte;
    }
    public Boolean getStatus_lte() {
        return status_lte;
    }
    public void setStatus_lte(Boolean status_lte) {
        this.status_lte = status_lte;
    }
    
    /**
     * The model's status may come back null, so unboxing it to a boolean would raise a
     * NullPointerException.
     */
    @Override
    public Boolean getStatus() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getStatus();
    }

    @Override
    public void setStatus(Boolean status) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setStatus(status);
    }

    /********** status属性 结束 *********/

 /********** user属性   *********/

    @Override
    public User getUser() {
       	// Returns the User object the model holds. The guard keeps a null model from failing with
       	// a bare NullPointerException.
       	if(getModel()==null){
       			throw new RuntimeException("model is null");
        }
        return getModel().getUser();
    }

    @Override
    public void setUser(User user) {
       	// Hands the User to the model as is. This wrapper does not copy the user's id into userId,
       	// so setUser and setUserId are independent here.
       	if(getModel()==null){
       		throw new RuntimeException("model is null");
        }
        getModel().setUser(user);
    }
    /********** user属性  结束 *********/

  /********** resource属性   *********/

    @Override
    public Resource getResource() {
       	// Returns the model's Resource after the same null-model check used by every delegated
       	// accessor.
       	if(getModel()==null){
       			throw new RuntimeException("model is null");
        }
        return getModel().getResource();
    }

    @Override
    public void setResource(Resource resource) {
       	// Stores the Resource on the model only. resourceId and resourceUnid are not derived from
       	// it in this wrapper.
       	if(getModel()==null){
       		throw new RuntimeException("model is null");
        }
        getModel().setResource(resource);
    }
    /********** resource属性  结束 *********/
}
