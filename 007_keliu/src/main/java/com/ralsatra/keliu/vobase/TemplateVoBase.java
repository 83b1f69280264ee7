/*
 * Wraps a Template and presents itself as one, so code that takes a Template can be handed this
 * object while every overridden property accessor reads or writes the wrapped model instead. Each
 * delegating accessor first checks that the model is present and throws a RuntimeException when it
 * is null. Beside the delegated properties, the class keeps its own extra values: a list and four
 * bound values for id, four bound values each for modifyTime, createTime and status, and one
 * string for each text property. These extras are only stored and returned here, never passed to
 * the model. The extras and getModel are all marked JsonIgnore, so Jackson leaves them out while
 * still seeing the overridden Template getters.
 */
package com.ralsatra.keliu.vobase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.base.VoInterface;
import com.ralsatra.keliu.model.Template;

import java.util.ArrayList;
import java.util.Date;

/*
 *基本搜索组件 
 * 
 * */
public class TemplateVoBase extends Template implements VoInterface<Template> {
	/**
	 * The instance that every overridden getter and setter forwards to. It is held by reference,
	 * so a write through this wrapper shows up in the Template the caller passed in. The state
	 * inherited from Template is never read or written by those overrides.
	 */
	private Template template;

	/**
	 * Chains to the one-argument constructor with null. A wrapper built this way therefore starts
	 * with a fresh, empty Template as its model rather than a null one.
	 */
	public TemplateVoBase() {
        this(null);
    }

    /**
     * Keeps the given Template as the model without copying it; only a null argument is replaced,
     * by a new Template. After construction getModel() is therefore non-null until someone calls
     * setModel(null).
     */
    public TemplateVoBase(Template template) {
        if (template == null) {
            template = new Template();
        }
        this.template = template;
    }
    
    /********** template 相关内部属性封装 *********/

    @Override
    @JsonIgnore
    public Template getModel() {
        // Marked JsonIgnore so Jackson does not also emit the wrapped Template as a nested model
        // property next to the delegated fields.
        return template;
    }

    /**
     * Accepts null without complaint and leaves every _arr, _gt, _lt, _gte, _lte and _like value
     * as it was. With a null model, the next delegated call, for example getTitle(), throws
     * instead of returning a value.
     */
    @Override
    public void setModel(Template model) {
        this.template = model;
    }

    /********** ids属性 开始 *********/
    @JsonIgnore
    private ArrayList<Long> id_arr;
    /**
     * Like id_arr above, the four id bounds below live only in this wrapper and never reach the
     * model, so setId_gt(5L) leaves getId() unchanged. Nothing in this class compares one bound
     * with another, so a lower bound set above an upper one is kept exactly as given.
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
     * Returns the stored list itself, not a copy, so any change the caller makes to it is seen by
     * later readers. It stays null until setId_arr is called.
     */
    public ArrayList<Long> getId_arr() {
        return id_arr;
    }
    /**
     * Stores the caller's list by reference; passing null puts the field back to its starting
     * value.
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
    /********** ids属性 结束 *********/
    
    /********** id属性 开始 *********/
    @Override
    public Long getId() {
        // The id comes from the wrapped model, not from the inherited Template state. That is why
        // the null check must come first: on a wrapper whose model was set to null, this throws
        // rather than returning an id.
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
        // Writes through to the model. After setId(7L), both this wrapper and the Template it
        // wraps report id 7.
        getModel().setId(id);
    }

    /********** id属性 结束 *********/

    /********** unid属性 开始 *********/
    @JsonIgnore
    private String unid_like;
    /**
     * unid_like is kept apart from the model's unid: setting one leaves the other as it was, and
     * the value is returned exactly as it was stored.
     */
    public String getUnid_like() {
        return unid_like;
    }

    public void setUnid_like(String unid_like) {
        this.unid_like = unid_like;
    }

    @Override
    public String getUnid() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getUnid();
    }

    @Override
    public void setUnid(String unid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Only the model's unid changes; unid_like is not updated to match.
        getModel().setUnid(unid);
    }
    /********** unid属性 结束 *********/

    /********** wechatUnid属性 开始 *********/
    @JsonIgnore
    private String wechatUnid_like;
    public String getWechatUnid_like() {
        return wechatUnid_like;
    }

    public void setWechatUnid_like(String wechatUnid_like) {
        this.wechatUnid_like = wechatUnid_like;
    }

    @Override
    public String getWechatUnid() {
        // The guard runs before delegating, so a wrapper holding a null model fails with a
        // RuntimeException carrying a message, rather than with a NullPointerException from
        // getModel().getWechatUnid().
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getWechatUnid();
    }

    @Override
    public void setWechatUnid(String wechatUnid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setWechatUnid(wechatUnid);
    }
    /********** wechatUnid属性 结束 *********/

    /********** messageUnid属性 开始 *********/
    @JsonIgnore
    private String messageUnid_like;
    public String getMessageUnid_like() {
        return messageUnid_like;
    }

    /**
     * Stored only on this wrapper. Replacing the model through setModel keeps this value, so it
     * carries over to whatever Template is wrapped next.
     */
    public void setMessageUnid_like(String messageUnid_like) {
        this.messageUnid_like = messageUnid_like;
    }

    @Override
    public String getMessageUnid() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getMessageUnid();
    }

    @Override
    public void setMessageUnid(String messageUnid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setMessageUnid(messageUnid);
    }
    /********** messageUnid属性 结束 *********/

    /********** emailUnid属性 开始 *********/
    @JsonIgnore
    private String emailUnid_like;
    public String getEmailUnid_like() {
        return emailUnid_like;
    }

    public void setEmailUnid_like(String emailUnid_like) {
        this.emailUnid_like = emailUnid_like;
    }

    @Override
    public String getEmailUnid() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Reads straight from the model on each call; this wrapper caches no email value of its
        // own.
        return getModel().getEmailUnid();
    }

    @Override
    public void setEmailUnid(String emailUnid) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setEmailUnid(emailUnid);
    }
    /********** emailUnid属性 结束 *********/

    /********** title属性 开始 *********/
    @JsonIgnore
    private String title_like;
    public String getTitle_like() {
        return title_like;
    }

    public void setTitle_like(String title_like) {
        this.title_like = title_like;
    }

    @Override
    public String getTitle() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Example: for new TemplateVoBase(t) where t's title is "A", this returns "A". After
        // setTitle("B"), t.getTitle() also returns "B", because both calls reach the same object.
        return getModel().getTitle();
    }

    @Override
    public void setTitle(String title) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setTitle(title);
    }
    /********** title属性 结束 *********/

    /********** primaryIndustry属性 开始 *********/
    @JsonIgnore
    private String primaryIndustry_like;
    public String getPrimaryIndustry_like() {
        return primaryIndustry_like;
    }

    public void setPrimaryIndustry_like(String primaryIndustry_like) {
        this.primaryIndustry_like = primaryIndustry_like;
    }

    @Override
    public String getPrimaryIndustry() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Delegates to the model. The matching primaryIndustry_like value is a separate field and
        // plays no part in what is returned.
        return getModel().getPrimaryIndustry();
    }

    @Override
    public void setPrimaryIndustry(String primaryIndustry) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setPrimaryIndustry(primaryIndustry);
    }
    /********** primaryIndustry属性 结束 *********/

    /********** deputyIndustry属性 开始 *********/
    @JsonIgnore
    private String deputyIndustry_like;
    public String getDeputyIndustry_like() {
        return deputyIndustry_like;
    }

    public void setDeputyIndustry_like(String deputyIndustry_like) {
        this.deputyIndustry_like = deputyIndustry_like;
    }

    @Override
    public String getDeputyIndustry() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        return getModel().getDeputyIndustry();
    }

    @Override
    public void setDeputyIndustry(String deputyIndustry) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Passes the value to the model unchanged, null included; no checking or trimming happens
        // here.
        getModel().setDeputyIndustry(deputyIndustry);
    }
    /********** deputyIndustry属性 结束 *********/

    /********** content属性 开始 *********/
    @JsonIgnore
    private String content_like;
    public String getContent_like() {
        return content_like;
    }

    public void setContent_like(String content_like) {
        this.content_like = content_like;
    }

    @Override
    public String getContent() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Same guard-then-delegate pattern as the other Template properties; a null model makes it
        // throw an unchecked RuntimeException, so callers need no throws clause.
        return getModel().getContent();
    }

    @Override
    public void setContent(String content) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setContent(content);
    }
    /********** content属性 结束 *********/

    /********** example属性 开始 *********/
    @JsonIgnore
    private String example_like;
    public String getExample_like() {
        return example_like;
    }

    public void setExample_like(String example_like) {
        this.example_like = example_like;
    }

    @Override
    public String getExample() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Returns the model's example; example_like is never consulted here.
        return getModel().getExample();
    }

    @Override
    public void setExample(String example) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        getModel().setExample(example);
    }
    /********** example属性 结束 *********/
    
    /********** modifyTime属性 开始 *********/
    @JsonIgnore
    private Date modifyTime_gt;
    /**
     * The modifyTime bounds hold the caller's Date objects by reference. Because Date is mutable,
     * changing a Date after passing it in also changes the stored bound.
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
    
    @Override
    public Date getModifyTime() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // The model's modifyTime is returned as the model holds it, so it is the same Date object
        // and not a copy made here.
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
     * The createTime bounds behave like the modifyTime ones. Each starts as null and is only
     * stored and returned, with no check that _gt and _lt or _gte and _lte form a sensible range.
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
     * The status bounds are Boolean, matching the status property. Each can hold null, which is
     * its value until its setter is called.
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

    @Override
    public Boolean getStatus() {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Returns the model's Boolean, which may be null; a caller that unboxes it to boolean
        // would then get a NullPointerException.
        return getModel().getStatus();
    }

    @Override
    public void setStatus(Boolean status) {
        if(getModel()==null){
            throw new RuntimeException("model is null");
        }
        // Last of the delegated properties; like the rest, it writes only to the model and leaves
        // the status bounds untouched.
        getModel().setStatus(status);
    }
    /********** status属性 结束 *********/

}
