/*
 * Wraps a User as a view object: it extends User, but keeps a separate User instance and routes
 * every overridden field accessor to that instance instead of its own inherited state. The
 * constructors make sure a model exists, and setModel can later swap it or clear it. Alongside the
 * delegated fields sit extra suffixed fields (_arr, _gt, _lt, _gte, _lte, _like). They live only
 * on this object, are never copied into the model, and are hidden from Jackson.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.User;

import java.util.ArrayList;
import java.util.Date;

public class UserVoBase extends User implements VoInterface<User> {

    /**
     * Backing model for all overridden getters and setters. The fields inherited from User on this
     * object itself stay untouched by those accessors.
     */
    private User user;

    /**
     * Goes through the one-argument constructor with null, so a no-argument instance still starts
     * with a fresh, empty User as its model.
     */
    public UserVoBase() {
        this(null);
    }

    /**
     * A null argument is replaced by a new User, so getModel is non-null right after either
     * constructor. A supplied User is stored by reference, so setters called here change that same
     * object.
     */
    public UserVoBase(User user) {
        if (user == null) {
            user = new User();
        }
        this.user = user;
    }

    @Override
    @JsonIgnore
    public User getModel() {
        return user;
    }

    @Override
    public void setModel(User m) {
        user = m;
    }

    @JsonIgnore
    private ArrayList<Long> id_arr;

    public ArrayList<Long> getId_arr() {
        return id_arr;
    }
    public void setId_arr(ArrayList<Long> m) {
        id_arr = m;
    }

    @JsonIgnore
    private Long id_gt;

    public Long getId_gt() {
        return id_gt;
    }
    public void setId_gt(Long m) {
        id_gt = m;
    }

    @JsonIgnore
    private Long id_lt;

    public Long getId_lt() {
        return id_lt;
    }
    public void setId_lt(Long m) {
        id_lt = m;
    }

    @JsonIgnore
    private Long id_gte;

    public Long getId_gte() {
        return id_gte;
    }
    public void setId_gte(Long m) {
        id_gte = m;
    }

    @JsonIgnore
    private Long id_lte;

    public Long getId_lte() {
        return id_lte;
    }
    public void setId_lte(Long m) {
        id_lte = m;
    }

    @Override
    public Long getId() {
        // The constructors never leave the model null, so this branch is reached only after
        // setModel(null). For example, new UserVoBase() then setModel(null) then getId() throws
        // instead of returning null.
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getId();
    }

    @Override
    public void setId(Long m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setId(m);
    }

    /**
     * Kept apart from the model's unid. Setting unid_like does not change getUnid(), and setting
     * unid does not change getUnid_like().
     */
    @JsonIgnore
    private String unid_like;

    public String getUnid_like() {
        return unid_like;
    }
    public void setUnid_like(String m) {
        unid_like = m;
    }

    @Override
    public String getUnid() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getUnid();
    }

    @Override
    public void setUnid(String m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setUnid(m);
    }

    @JsonIgnore
    private String type_like;

    public String getType_like() {
        return type_like;
    }
    public void setType_like(String m) {
        type_like = m;
    }

    @Override
    public String getType() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getType();
    }

    @Override
    public void setType(String m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setType(m);
    }

    @JsonIgnore
    private String code_like;

    public String getCode_like() {
        return code_like;
    }
    public void setCode_like(String m) {
        code_like = m;
    }

    @Override
    public String getCode() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getCode();
    }

    @Override
    public void setCode(String m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setCode(m);
    }

    /**
     * The four modifyTime bound fields hold Date references as given, so changing the Date object
     * passed in later also changes what the getter returns.
     */
    @JsonIgnore
    private Date modifyTime_gt;

    public Date getModifyTime_gt() {
        return modifyTime_gt;
    }
    public void setModifyTime_gt(Date m) {
        modifyTime_gt = m;
    }

    @JsonIgnore
    private Date modifyTime_lt;

    public Date getModifyTime_lt() {
        return modifyTime_lt;
    }
    public void setModifyTime_lt(Date m) {
        modifyTime_lt = m;
    }

    @JsonIgnore
    private Date modifyTime_gte;

    public Date getModifyTime_gte() {
        return modifyTime_gte;
    }
    public void setModifyTime_gte(Date m) {
        modifyTime_gte = m;
    }

    @JsonIgnore
    private Date modifyTime_lte;

    public Date getModifyTime_lte() {
        return modifyTime_lte;
    }
    public void setModifyTime_lte(Date m) {
        modifyTime_lte = m;
    }

    @Override
    public Date getModifyTime() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getModifyTime();
    }

    @Override
    public void setModifyTime(Date m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setModifyTime(m);
    }

    /**
     * Same pattern as the modifyTime fields, but paired with the model's createTime.
     */
    @JsonIgnore
    private Date createTime_gt;

    public Date getCreateTime_gt() {
        return createTime_gt;
    }
    public void setCreateTime_gt(Date m) {
        createTime_gt = m;
    }

    @JsonIgnore
    private Date createTime_lt;

    public Date getCreateTime_lt() {
        return createTime_lt;
    }
    public void setCreateTime_lt(Date m) {
        createTime_lt = m;
    }

    @JsonIgnore
    private Date createTime_gte;

    public Date getCreateTime_gte() {
        return createTime_gte;
    }
    public void setCreateTime_gte(Date m) {
        createTime_gte = m;
    }

    @JsonIgnore
    private Date createTime_lte;

    public Date getCreateTime_lte() {
        return createTime_lte;
    }
    public void setCreateTime_lte(Date m) {
        createTime_lte = m;
    }

    @Override
    public Date getCreateTime() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getCreateTime();
    }

    @Override
    public void setCreateTime(Date m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setCreateTime(m);
    }

    /**
     * Boolean counterparts of the suffixed fields; each may be null, true or false independently
     * of the model's isActive.
     */
    @JsonIgnore
    private Boolean isActive_gt;

    public Boolean getIsActive_gt() {
        return isActive_gt;
    }
    public void setIsActive_gt(Boolean m) {
        isActive_gt = m;
    }

    @JsonIgnore
    private Boolean isActive_lt;

    public Boolean getIsActive_lt() {
        return isActive_lt;
    }
    public void setIsActive_lt(Boolean m) {
        isActive_lt = m;
    }

    @JsonIgnore
    private Boolean isActive_gte;

    public Boolean getIsActive_gte() {
        return isActive_gte;
    }
    public void setIsActive_gte(Boolean m) {
        isActive_gte = m;
    }

    @JsonIgnore
    private Boolean isActive_lte;

    public Boolean getIsActive_lte() {
        return isActive_lte;
    }
    public void setIsActive_lte(Boolean m) {
        isActive_lte = m;
    }

    @Override
    public Boolean getIsActive() {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return getModel().getIsActive();
    }

    @Override
    public void setIsActive(Boolean m) {
        if (getModel() == null) {
            throw new RuntimeException("model is null");
        }
        getModel().setIsActive(m);
    }

}
