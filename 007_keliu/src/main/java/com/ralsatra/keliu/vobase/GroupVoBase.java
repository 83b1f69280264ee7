/*
 * Wraps a Group instance the same way: id, unid, endTime, modifyTime and createTime are read and
 * written on the held model, and each such accessor throws a RuntimeException "model is null" when
 * the model is missing. The @JsonIgnore'd _arr, _gt, _lt, _gte, _lte and _like fields are separate
 * holders that never touch the model. Jackson output therefore carries the model's properties
 * through the delegating getters and omits every filter field.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Group;

import java.util.ArrayList;
import java.util.Date;

public class GroupVoBase extends Group implements VoInterface<Group> {

    /**
     * Set by the constructor to a non-null Group; only setModel can clear it.
     */
    private Group group;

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
    @JsonIgnore
    private String unid_like;
    /**
     * The endTime bounds are independent nullable Dates with no check that endTime_gt precedes
     * endTime_lt, and they have no link to the model's endTime.
     */
    @JsonIgnore
    private Date endTime_gt;
    @JsonIgnore
    private Date endTime_lt;
    @JsonIgnore
    private Date endTime_gte;
    @JsonIgnore
    private Date endTime_lte;
    @JsonIgnore
    private Date modifyTime_gt;
    @JsonIgnore
    private Date modifyTime_lt;
    @JsonIgnore
    private Date modifyTime_gte;
    @JsonIgnore
    private Date modifyTime_lte;
    @JsonIgnore
    private Date createTime_gt;
    @JsonIgnore
    private Date createTime_lt;
    @JsonIgnore
    private Date createTime_gte;
    @JsonIgnore
    private Date createTime_lte;


    public GroupVoBase() {
        this(null);
    }

    public GroupVoBase(Group group) {
        // A null group, including the one passed by the no-argument constructor, is swapped for a
        // new empty Group; a given group is stored by reference, so writes through this object
        // change the caller's instance.
        if (group == null) {
            group = new Group();
        }
        this.group = group;
    }

    @JsonIgnore
    public Group getModel() {
        return this.group;
    }


    /**
     * Null is accepted; after that every delegating accessor, such as getId or setEndTime, throws
     * RuntimeException until a model is set again.
     */
    public void setModel(Group group) {
        this.group = group;
    }


    public ArrayList<Long> getId_arr() {
        return id_arr;
    }

    /**
     * Keeps the caller's list, not a copy, so both sides see later changes.
     */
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
     * Goes through getModel() on each call, so the null check and the read use the current model
     * even after setModel swaps it.
     */
    public Long getId() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getId();
    }

    @Override
    public void setId(Long id) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setId(id);
    }

    public String getUnid_like() {
        return unid_like;
    }

    public void setUnid_like(String unid_like) {
        this.unid_like = unid_like;
    }

    public String getUnid() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getUnid();
    }

    @Override
    public void setUnid(String unid) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setUnid(unid);
    }

    public Date getEndTime_gt() {
        return endTime_gt;
    }

    public void setEndTime_gt(Date endTime_gt) {
        this.endTime_gt = endTime_gt;
    }

    public Date getEndTime_lt() {
        return endTime_lt;
    }

    public void setEndTime_lt(Date endTime_lt) {
        this.endTime_lt = endTime_lt;
    }

    public Date getEndTime_gte() {
        return endTime_gte;
    }

    public void setEndTime_gte(Date endTime_gte) {
        this.endTime_gte = endTime_gte;
    }

    public Date getEndTime_lte() {
        return endTime_lte;
    }

    public void setEndTime_lte(Date endTime_lte) {
        this.endTime_lte = endTime_lte;
    }

    public Date getEndTime() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getEndTime();
    }

    /**
     * Writes only the model's endTime; the endTime_* bounds above are left unchanged.
     */
    @Override
    public void setEndTime(Date endTime) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setEndTime(endTime);
    }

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

    public Date getModifyTime() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getModifyTime();
    }

    @Override
    public void setModifyTime(Date modifyTime) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setModifyTime(modifyTime);
    }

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

    public Date getCreateTime() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getCreateTime();
    }

    /**
     * Like every delegating setter, checks for a null model first, so a missing model surfaces as
     * a RuntimeException with a fixed message rather than a NullPointerException.
     */
    @Override
    public void setCreateTime(Date createTime) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setCreateTime(createTime);
    }


}
