/*
 * Wraps a ResourceGroup model in a value object that is itself a ResourceGroup, so callers can
 * pass it wherever the model type is expected. The overridden property accessors (id, resourceId,
 * groupId, modifyTime, createTime, resource, group) forward to a wrapped instance held in one
 * private field, and each throws RuntimeException when that field is null. Alongside the model,
 * the class keeps its own extra values: a list plus gt/lt/gte/lte bounds for each id property, and
 * four bounds for each of the two dates. Each of these is marked so Jackson leaves it out of JSON.
 * The model is set at construction or through setModel, and the extra values stay independent of
 * it.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Group;
import com.ralsatra.keliu.model.Resource;
import com.ralsatra.keliu.model.ResourceGroup;

import java.util.ArrayList;
import java.util.Date;

/**
 * Inherits ResourceGroup's fields, but the properties overridden below bypass that inherited
 * state: their reads and writes go to the wrapped model instead.
 */
public class ResourceGroupVoBase extends ResourceGroup implements VoInterface<ResourceGroup> {
    /**
     * The wrapped model, shared by reference with whoever passed it in, so setters on this object
     * change that caller's instance too. It becomes null only through setModel.
     */
    private ResourceGroup resourceGroup;

    /**
     * Delegates to the one-argument constructor with null, which supplies a fresh empty
     * ResourceGroup.
     */
    public ResourceGroupVoBase() {
        this(null);
    }

    public ResourceGroupVoBase(ResourceGroup resourceGroup) {
        // Replacing null here guarantees a non-null model right after construction, so the
        // delegating accessors do not throw unless setModel(null) is called later.
        if (resourceGroup == null) {
            resourceGroup = new ResourceGroup();
        }
        this.resourceGroup = resourceGroup;
    }

    /**
     * Hidden from Jackson so the wrapped model is not written as a separate nested property.
     */
    @JsonIgnore
    @Override
    public ResourceGroup getModel() {
        return resourceGroup;
    }

    /**
     * Accepts null without a check, after which every delegating getter and setter throws
     * RuntimeException with "model is null". Replacing the model does not reset the extra list and
     * bound fields, which keep their values.
     */
    @Override
    public void setModel(ResourceGroup resourceGroup) {
        this.resourceGroup = resourceGroup;
    }

    /**
     * JsonIgnore on the field also hides the matching getter and setter from Jackson, so this list
     * and the id bounds below cannot be filled from JSON and must be set in code. No check relates
     * the bounds: id_gt 10 with id_lt 5 is stored as given.
     */
    @JsonIgnore
    private ArrayList<Long> id_arr;
    @JsonIgnore
    private Long id_gt;
    @JsonIgnore
    private Long id_lt;
    @JsonIgnore
    private Long id_gte;
    @JsonIgnore
    private Long id_lte;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up here.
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

    /**
     * Reads the id from the wrapped model, not from the field inherited from ResourceGroup.
     */
    @Override
    public Long getId() {
        // A null model is reachable only after setModel(null). Checking here gives a clear message
        // instead of a NullPointerException.
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getId();
    }

    @Override
    public void setId(Long id) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setId(id);
    }
    /**
     * Same list-and-bounds set as for id, here for resourceId, and independent of the value
     * getResourceId returns.
     */
    @JsonIgnore
    private ArrayList<Long> resourceId_arr;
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

    @Override
    public Long getResourceId() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getResourceId();
    }

    @Override
    public void setResourceId(Long resourceId) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setResourceId(resourceId);
    }
    /**
     * Same list-and-bounds set for groupId. Setting these does not touch the model's groupId.
     */
    @JsonIgnore
    private ArrayList<Long> groupId_arr;
    @JsonIgnore
    private Long groupId_gt;
    @JsonIgnore
    private Long groupId_lt;
    @JsonIgnore
    private Long groupId_gte;
    @JsonIgnore
    private Long groupId_lte;

    public ArrayList<Long> getGroupId_arr() {
        return groupId_arr;
    }

    public void setGroupId_arr(ArrayList<Long> groupId_arr) {
        this.groupId_arr = groupId_arr;
    }

    public Long getGroupId_gt() {
        return groupId_gt;
    }

    public void setGroupId_gt(Long groupId_gt) {
        this.groupId_gt = groupId_gt;
    }

    public Long getGroupId_lt() {
        return groupId_lt;
    }

    public void setGroupId_lt(Long groupId_lt) {
        this.groupId_lt = groupId_lt;
    }

    public Long getGroupId_gte() {
        return groupId_gte;
    }

    public void setGroupId_gte(Long groupId_gte) {
        this.groupId_gte = groupId_gte;
    }

    public Long getGroupId_lte() {
        return groupId_lte;
    }

    public void setGroupId_lte(Long groupId_lte) {
        this.groupId_lte = groupId_lte;
    }

    @Override
    public Long getGroupId() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getGroupId();
    }

    @Override
    public void setGroupId(Long groupId) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setGroupId(groupId);
    }
    /**
     * The modifyTime bounds have no list variant. Date is mutable and stored by reference, so if a
     * caller later changes a Date it passed in, the stored bound changes too.
     */
    @JsonIgnore
    private Date modifyTime_gt;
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

    @Override
    public Date getModifyTime() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getModifyTime();
    }

    @Override
    public void setModifyTime(Date modifyTime) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setModifyTime(modifyTime);
    }
    /**
     * Bounds for createTime, stored and returned by reference like the modifyTime ones.
     */
    @JsonIgnore
    private Date createTime_gt;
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

    @Override
    public Date getCreateTime() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getCreateTime();
    }

    @Override
    public void setCreateTime(Date createTime) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setCreateTime(createTime);
    }

    /**
     * Returns the Resource object held by the wrapped model. This class makes no copy, so edits to
     * it act on the object the model refers to.
     */
    @Override
    public Resource getResource() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getResource();
    }

    @Override
    public void setResource(Resource resource) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setResource(resource);
    }

    /**
     * Like getResource, this hands back the wrapped model's Group with no copy made in this class.
     */
    @Override
    public Group getGroup() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getGroup();
    }

    @Override
    public void setGroup(Group group) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setGroup(group);
    }
}
