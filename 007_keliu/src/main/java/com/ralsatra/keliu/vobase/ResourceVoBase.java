/*
 * Wraps a Resource model in a value object that is itself a Resource, forwarding the overridden
 * getters and setters (id, unid, name, type, description, createClient, modifyTime, createTime,
 * status) to a wrapped instance held privately. The model is created empty when none is given and
 * can be swapped with setModel, and each forwarding accessor throws RuntimeException when it is
 * null. The class also keeps extra per-property values that never reach the model. These are a
 * list and four bounds for id, one _like string for each text property, and a _null flag for
 * description and createClient. There are also four bounds each for the two dates and for status.
 * Each extra value is marked so Jackson leaves it out of JSON.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Resource;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends Resource so the wrapper can stand in for one, but the overridden accessors bypass the
 * inherited Resource state and use the wrapped model.
 */
public class ResourceVoBase extends Resource implements VoInterface<Resource> {
    /**
     * Held by reference: a Resource passed to the constructor is changed in place by this object's
     * setters, and getModel returns that same instance.
     */
    private Resource resource;

    public ResourceVoBase() {
        this(null);
    }

    public ResourceVoBase(Resource resource) {
        // Null becomes a fresh empty Resource, so a newly built object always has a model. The
        // default constructor relies on this by passing null.
        if (resource == null) {
            resource = new Resource();
        }
        this.resource = resource;
    }

    /**
     * Excluded from Jackson so the wrapped Resource is not written as its own nested property.
     */
    @JsonIgnore
    @Override
    public Resource getModel() {
        return resource;
    }

    /**
     * No null check here, so after setModel(null) each forwarding accessor throws. The extra
     * _like, _null and bound fields keep their values across a model swap.
     */
    @Override
    public void setModel(Resource resource) {
        this.resource = resource;
    }

    /**
     * Because JsonIgnore sits on the field, Jackson also ignores the getter and setter of the same
     * property, so these values come only from code. They are stored as given: id_gte 7 with
     * id_lte 3 is accepted.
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
     * Throws RuntimeException with "model is null" rather than a NullPointerException once
     * setModel(null) was called. Otherwise it returns the model's id, not the inherited field.
     */
    @Override
    public Long getId() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getId();
    }

    @Override
    public void setId(Long id) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setId(id);
    }
    /**
     * A single string per text property, stored exactly as passed. This class adds no wildcard
     * characters and does no trimming.
     */
    @JsonIgnore
    private String unid_like;

    public String getUnid_like() {
        return unid_like;
    }

    public void setUnid_like(String unid_like) {
        this.unid_like = unid_like;
    }

    @Override
    public String getUnid() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getUnid();
    }

    @Override
    public void setUnid(String unid) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setUnid(unid);
    }
    /**
     * Same single-string holder for name. Setting it leaves the model's name untouched.
     */
    @JsonIgnore
    private String name_like;

    public String getName_like() {
        return name_like;
    }

    public void setName_like(String name_like) {
        this.name_like = name_like;
    }

    @Override
    public String getName() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getName();
    }

    @Override
    public void setName(String name) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setName(name);
    }
    /**
     * Holder for type, independent of getType, which reads the model.
     */
    @JsonIgnore
    private String type_like;

    public String getType_like() {
        return type_like;
    }

    public void setType_like(String type_like) {
        this.type_like = type_like;
    }

    @Override
    public String getType() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getType();
    }

    @Override
    public void setType(String type) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setType(type);
    }
    /**
     * For description the class keeps both a Boolean flag that may be null, true or false, and a
     * string. They are stored independently, so both may be set at once, e.g. description_null
     * true together with a description_like value.
     */
    @JsonIgnore
    private Boolean description_null;
    @JsonIgnore
    private String description_like;

    public Boolean getDescription_null() {
        return description_null;
    }

    public void setDescription_null(Boolean description_null) {
        this.description_null = description_null;
    }

    public String getDescription_like() {
        return description_like;
    }

    public void setDescription_like(String description_like) {
        this.description_like = description_like;
    }

    @Override
    public String getDescription() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getDescription();
    }

    @Override
    public void setDescription(String description) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setDescription(description);
    }
    /**
     * Same pair for createClient: a Boolean flag that may also be null, plus a string, with
     * nothing tying the two together.
     */
    @JsonIgnore
    private Boolean createClient_null;
    @JsonIgnore
    private String createClient_like;

    public Boolean getCreateClient_null() {
        return createClient_null;
    }

    public void setCreateClient_null(Boolean createClient_null) {
        this.createClient_null = createClient_null;
    }

    public String getCreateClient_like() {
        return createClient_like;
    }

    public void setCreateClient_like(String createClient_like) {
        this.createClient_like = createClient_like;
    }

    @Override
    public String getCreateClient() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getCreateClient();
    }

    @Override
    public void setCreateClient(String createClient) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setCreateClient(createClient);
    }
    /**
     * Bounds for modifyTime. Each Date is kept by reference, so later changes to a passed Date
     * object alter the stored bound.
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
     * Bounds for createTime, stored the same way as the modifyTime ones.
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
     * Four bounds for status, typed as Boolean to match getStatus below, and stored exactly as
     * given.
     */
    @JsonIgnore
    private Boolean status_gt;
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
     * Returns the model's Boolean as is, with no default applied in this class.
     */
    @Override
    public Boolean getStatus() {
        if (getModel() == null)     throw new RuntimeException("model is null");
        return getModel().getStatus();
    }

    @Override
    public void setStatus(Boolean status) {
        if (getModel() == null)     throw new RuntimeException("model is null");
        getModel().setStatus(status);
    }
}
