/*
 * Wraps a Client instance so that the entity's own properties are read and written on that
 * instance, while extra fields with suffixes such as _arr, _gt, _lte, _like and _null are kept
 * beside it. Every delegating getter and setter first checks the wrapped model and throws a
 * RuntimeException with the message "model is null" when it is missing. The filter accessors only
 * read and write their own fields and never touch the model. All filter fields carry @JsonIgnore,
 * so Jackson output of an instance shows the model's properties through the delegating getters and
 * none of the filter values.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Client;

import java.util.ArrayList;
import java.util.Date;

public class ClientVoBase extends Client implements VoInterface<Client> {

    /**
     * The wrapped entity that every delegating accessor works on; the constructor never leaves it
     * null, but setModel can, after which those accessors throw.
     */
    private Client client;

    @JsonIgnore
    private ArrayList<Long> id_arr;
    /**
     * The four id bounds are independent nullable holders: nothing here checks that id_gt is below
     * id_lt, so a caller can set id_gt = 10 and id_lt = 5 and both values are kept as given.
     */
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
    @JsonIgnore
    private String name_like;
    @JsonIgnore
    private String localIp_like;
    @JsonIgnore
    private String remoteIp_like;
    @JsonIgnore
    private Date heartbeatTime_gt;
    @JsonIgnore
    private Date heartbeatTime_lt;
    @JsonIgnore
    private Date heartbeatTime_gte;
    @JsonIgnore
    private Date heartbeatTime_lte;
    @JsonIgnore
    private Boolean description_null;
    @JsonIgnore
    private String description_like;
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
    @JsonIgnore
    private Boolean status_gt;
    @JsonIgnore
    private Boolean status_lt;
    @JsonIgnore
    private Boolean status_gte;
    @JsonIgnore
    private Boolean status_lte;


    public ClientVoBase() {
        // Passes null so the other constructor supplies a fresh empty Client; an instance built
        // this way starts with a usable model.
        this(null);
    }

    public ClientVoBase(Client client) {
        // A null argument is replaced rather than stored, so new ClientVoBase(null) and new
        // ClientVoBase() each get their own empty Client. A non-null argument is kept by
        // reference, so the caller's object receives every delegated write.
        if (client == null) {
            client = new Client();
        }
        this.client = client;
    }

    @JsonIgnore
    public Client getModel() {
        return this.client;
    }


    /**
     * Accepts null without a check; afterwards every delegating getter and setter throws until a
     * non-null model is set again, while the filter accessors keep working.
     */
    public void setModel(Client client) {
        this.client = client;
    }


    public ArrayList<Long> getId_arr() {
        return id_arr;
    }

    /**
     * Stores the list reference as given, so the caller and this object share one ArrayList and
     * later changes show through getId_arr.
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
     * Reads through getModel() rather than the field, so a subclass overriding getModel changes
     * where every delegated property comes from; a null model gives a RuntimeException instead of
     * a NullPointerException.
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

    public String getName_like() {
        return name_like;
    }

    public void setName_like(String name_like) {
        this.name_like = name_like;
    }

    public String getName() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getName();
    }

    @Override
    public void setName(String name) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setName(name);
    }

    public String getLocalIp_like() {
        return localIp_like;
    }

    public void setLocalIp_like(String localIp_like) {
        this.localIp_like = localIp_like;
    }

    public String getLocalIp() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getLocalIp();
    }

    @Override
    public void setLocalIp(String localIp) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setLocalIp(localIp);
    }

    public String getRemoteIp_like() {
        return remoteIp_like;
    }

    public void setRemoteIp_like(String remoteIp_like) {
        this.remoteIp_like = remoteIp_like;
    }

    public String getRemoteIp() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getRemoteIp();
    }

    @Override
    public void setRemoteIp(String remoteIp) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setRemoteIp(remoteIp);
    }

    public Date getHeartbeatTime_gt() {
        return heartbeatTime_gt;
    }

    public void setHeartbeatTime_gt(Date heartbeatTime_gt) {
        this.heartbeatTime_gt = heartbeatTime_gt;
    }

    public Date getHeartbeatTime_lt() {
        return heartbeatTime_lt;
    }

    public void setHeartbeatTime_lt(Date heartbeatTime_lt) {
        this.heartbeatTime_lt = heartbeatTime_lt;
    }

    public Date getHeartbeatTime_gte() {
        return heartbeatTime_gte;
    }

    public void setHeartbeatTime_gte(Date heartbeatTime_gte) {
        this.heartbeatTime_gte = heartbeatTime_gte;
    }

    public Date getHeartbeatTime_lte() {
        return heartbeatTime_lte;
    }

    public void setHeartbeatTime_lte(Date heartbeatTime_lte) {
        this.heartbeatTime_lte = heartbeatTime_lte;
    }

    public Date getHeartbeatTime() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getHeartbeatTime();
    }

    @Override
    public void setHeartbeatTime(Date heartbeatTime) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setHeartbeatTime(heartbeatTime);
    }

    /**
     * Unlike the range bounds, this Boolean is stored as null, true or false exactly as given, and
     * nothing ties it to description_like or to the model's description.
     */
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

    public String getDescription() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getDescription();
    }

    @Override
    public void setDescription(String description) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setDescription(description);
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

    @Override
    public void setCreateTime(Date createTime) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setCreateTime(createTime);
    }

    /**
     * The status bounds use Boolean, like the model's status, and are stored without any check
     * against each other or against the model's own status.
     */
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

    public Boolean getStatus() {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        return this.getModel().getStatus();
    }

    /**
     * Like the other delegated setters, this writes only to the held model, so the value is read
     * back by getStatus through getModel.
     */
    @Override
    public void setStatus(Boolean status) {
        if (this.getModel() == null) {
            throw new RuntimeException("model is null");
        }
        this.getModel().setStatus(status);
    }


}
