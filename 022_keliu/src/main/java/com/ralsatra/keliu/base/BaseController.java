/*
 * Generic REST base for CRUD over one model type: subclasses supply a BaseService for model O and
 * a getExample builder that turns the request object T into a query example. Each endpoint unwraps
 * T through getModel, calls the service, and wraps the outcome in a JSON message whose text is
 * looked up by key against the concrete controller class. Create, update and delete put variables
 * into LogRecordContext so their OperationLog expressions can resolve class name, id and the
 * before/after diff. A separate endpoint streams image files found under the base path from
 * FileUtil.
 */
package com.ralsatra.keliu.base;

import cn.monitor4all.logRecord.annotation.OperationLog;
import cn.monitor4all.logRecord.context.LogRecordContext;

import com.github.pagehelper.PageInfo;
import com.ralsatra.keliu.i18n.util.LocalMessageUtil;
import com.ralsatra.keliu.util.FileUtil;
import com.ralsatra.keliu.util.JsonMessageUtil;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * O is the persisted model and T the request wrapper whose getModel yields it, so one T carries
 * both the record to write and any query conditions.
 */
public abstract class BaseController<O extends BaseModel, T extends VoInterface<O>> {
    /**
     * getClass() returns the runtime subclass, so log lines are attributed to the concrete
     * controller rather than to this base.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 通用消息
     */
    public static final String MESSAGE_ADD_SUCCESS = "addSuccess";
    /**
     * These are message keys, not texts; each is resolved by LocalMessageUtil together with
     * this.getClass(), so a subclass can word the same key differently.
     */
    public static final String MESSAGE_ADD_ERROR = "addError";
    public static final String MESSAGE_UPDATE_SUCCESS = "updateSuccess";
    public static final String MESSAGE_UPDATE_ERROR = "updateError";
    public static final String MESSAGE_DELETE_SUCCESS = "delSuccess";
    public static final String MESSAGE_DELETE_ERROR = "delError";
    public static final String MESSAGE_COUNT_SUCCESS = "countSuccess";
    public static final String MESSAGE_COUNT_ERROR = "countError";
    public static final String MESSAGE_SELECT_SUCCESS = "selSuccess";
    public static final String MESSAGE_SELECT_ERROR = "selError";
    public static final String MESSAGE_LIST_SUCCESS = "listSuccess";
    public static final String MESSAGE_LIST_ERROR = "listError";
    public static final String MESSAGE_PAGE_SUCCESS = "pageSuccess";
    public static final String MESSAGE_PAGE_ERROR = "pageError";
    public static final String MESSAGE_WEBROOT_NOTFOUND_ERROR = "webRootNotFoundError";
    public static final String MESSAGE_FILE_UPLOAD_SUCCESS = "fileUploadSuccess";
    public static final String MESSAGE_FILE_UPLOAD_ERROR = "fileUploadError";
    public static final String MESSAGE_FILE_DOWNLOAD_ERROR = "fileDownloadError";
    public static final String MESSAGE_FILE_NOTFOUND_ERROR = "fileNotFoundError";
    public static final String MESSAGE_ID_NOT_EMPTY = "idNotEmpty";
    public static final String MESSAGE_MODE_NOT_EXISTENCE = "modleNotExistence";

    /**
     * 当前方法用途 查询所有
     */
    public static final int EXAMPLE_TYPE_SIMPLE = 0;
    /**
     * 当前方法用途 根据T所封装的查询条件，构建查询examples，不排序
     */
    public static final int EXAMPLE_TYPE_NORMAL = 1;
    /**
     * 当前方法用途 根据T所封装的查询条件，构建查询examples，不排序
     */
    public static final int EXAMPLE_TYPE_COUNT = 3;
    /**
     * 当前方法用途 page模式，根据T所封装的查询条件，构建查询exmples，按照条件排序
     */
    public static final int EXAMPLE_TYPE_PAGE = 4;

    @RequestMapping(value = "", method = {RequestMethod.POST})
    @ResponseBody
    @OperationLog(bizId = "#t.getModel().getId()", bizType = "#className", msg = "#className + '新增'")
    public Object add(@RequestBody T t) {
        // The insert runs before anything else so that, if the service fills in the model's id,
        // the bizId expression #t.getModel().getId() can read it.
        getService().insertSelective(t.getModel());
        // The bizType and msg expressions reference #className, so it must be put into the context
        // before the method returns.
        LogRecordContext.putVariable("className", t.getModel().getClass().getSimpleName());
        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_ADD_SUCCESS, this.getClass()), t);
    }

    @RequestMapping(value = "/count", method = {RequestMethod.GET})
    @ResponseBody
    public Object count(T t) {
        // Type 3 asks getExample for a condition-only example suited to counting.
        int result = getService().countByExample(getExample(t, EXAMPLE_TYPE_COUNT));
        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_COUNT_SUCCESS, this.getClass()), result);
    }

    @RequestMapping(value = "/{id}", method = {RequestMethod.POST})
    @ResponseBody
    @OperationLog(bizId = "#id", bizType = "#className", msg = "#className + '信息修改'",extra = "#_DIFF(#oldObject, #newObject)")
    public Object update(@PathVariable("id") Long id, @RequestBody T t) {
        // The path id overwrites any id in the body, so the update always targets the record named
        // in the URL.
        t.getModel().setId(id);
        // The old record is read before the update; reading it afterwards would return the new
        // values and the logged _DIFF would show no change.
        BaseModel record = getService().selectByPrimaryKey(id);
        getService().updateByPrimaryKeySelective(t.getModel());

        LogRecordContext.putVariable("oldObject", record);
        LogRecordContext.putVariable("newObject", t.getModel());
        LogRecordContext.putVariable("className", t.getModel().getClass().getSimpleName());

        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_UPDATE_SUCCESS, this.getClass()), t);
    }

    @RequestMapping(value = "/{id}", method = {RequestMethod.DELETE})
    @ResponseBody
    @OperationLog(bizId = "#id", bizType = "#className", msg = "'删除' + #className")
    public Object del(@PathVariable("id") Long id) {
        if (id == null) {
            return JsonMessageUtil.getErrorJsonMsg(LocalMessageUtil.getMessage(MESSAGE_ID_NOT_EMPTY, this.getClass()));
        }
        int result = getService().deleteByPrimaryKey(id);
        // Zero deleted rows means no record had that id; the error is returned before className is
        // set.
        if (result == 0) {
            return JsonMessageUtil.getErrorJsonMsg(LocalMessageUtil.getMessage(MESSAGE_MODE_NOT_EXISTENCE, this.getClass()));
        }

        // Delete has no model to name, so the class name comes from the request URI: "/api/user/5"
        // splits on "/" into ["", "api", "user", "5"] and the second-to-last element, "user", is
        // used. requestURI must already be in LogRecordContext.
        String requestURI = LogRecordContext.getVariable("requestURI").toString();
        String[] split = requestURI.split("/");
        LogRecordContext.putVariable("className", split[split.length - 2]);

        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_DELETE_SUCCESS, this.getClass()),null);
    }

    @RequestMapping(value="/{id}",method=RequestMethod.GET)
    @ResponseBody
    public Object selOne(@PathVariable("id") Long id){
        BaseModel t = getService().selectByPrimaryKey(id);
        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_LIST_SUCCESS, this.getClass()), t);
    }

    @RequestMapping(value = "", method = {RequestMethod.GET})
    @ResponseBody
    public Object page(T t,
                       @RequestParam(value = "page", defaultValue = "-1") int page,
                       @RequestParam(value = "pageSize", defaultValue = "100") int pageSize, String sortName, String sortOrder) {
        // 排序字段与方向只允许安全字符，防止SQL注入
        if (isNotNull(sortName) && !sortName.trim().matches("[A-Za-z0-9_.]+")) {
            // Anything outside letters, digits, underscore and dot is dropped rather than
            // rejected, so the query still runs, just without that sort name.
            sortName = null;
        }
        if (isNotNull(sortOrder) && !sortOrder.trim().matches("(?i)asc|desc")) {
            // Only asc or desc in any letter case survives: "DESC" passes, "desc;x" is cleared to
            // null.
            sortOrder = null;
        }
        BaseExample instance = getExample(t, EXAMPLE_TYPE_PAGE);
        if (isNotNull(sortOrder) && isNotNull(sortName)) {
            // For table alias "a", sortName "name" and sortOrder "DESC" this gives "a.name DESC".
            instance.setOrderByClause(instance.getTableAlias()+"."+sortName + " " + sortOrder);
        } else if (isNotNull(sortName) && !isNotNull(sortOrder)) {
            // A name without a direction is used bare, without the table alias, leaving the
            // direction to the database default.
            instance.setOrderByClause(sortName);
        }

        // The default page of -1, or any page of 0 or below, returns every matching row unpaged
        // and ignores pageSize.
        if (page <= 0) {
            List result = getService().selectByExample(instance);
            return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_SELECT_SUCCESS, this.getClass()), result);
        } else {
            PageInfo pageInfo = getService().pagedQuery(instance, page, pageSize);
            return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage(MESSAGE_PAGE_SUCCESS, this.getClass()), pageInfo);
        }

    }

    @RequestMapping("/img/{location}/{picture:.+}")
    public void getIMG(@PathVariable("picture") String picture, @PathVariable("location") String location, HttpServletResponse response) {
        // "svg" is matched anywhere in the name, so "svgicon.png" is also served with the SVG
        // content type.
        if (picture.contains("svg")) {// 判断该picture是否为svg格式的图片
            response.setContentType("image/svg+xml;charset=UTF-8");
            response.addHeader("Accept-Ranges", "bytes");
        } else {// 这个是其他格式的文件
            response.setContentType("image/jpeg");
        }

        FileInputStream fis = null;
        OutputStream out = null;

        try {
            String basePath = FileUtil.getBasePath();
            File baseDir = new File(basePath);
            // location and picture come straight from the URL and may hold ".." segments; the
            // canonical-path test below keeps reads inside the base directory, and appending
            // File.separator stops a base of "/data" from matching "/data2/x".
            File file = new File(basePath + "/" + location, picture);
            // 只允许读取基础目录下的文件
            if (file.exists() && file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                // The output stream is obtained only after the checks pass, so a rejected file
                // leaves nothing written to the body.
                out = response.getOutputStream();
                fis = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read, and
                // Content-Length is set from that size before the bytes are written.
                byte[] b = new byte[fis.available()];
                response.setContentLength(b.length);
                fis.read(b);
                out.write(b);
                out.flush();
            } else {
                // A missing or out-of-base file only prints its path; no status is set, so the
                // client gets an empty body with the content type already chosen.
                System.out.println(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The status can be replaced only while nothing has been sent; once the response is
            // committed, the partial output stands.
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } finally {
            try {
                // Each stream is closed in its own try so a failure closing the file still lets
                // the output stream be closed.
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        }

    }

    /**
     * 业务逻辑处理
     */
    protected abstract BaseService<O> getService();

    /**
     * type is one of the EXAMPLE_TYPE constants; this class passes only COUNT (3) and PAGE (4),
     * and page needs the returned example's getTableAlias for sorting.
     */
    protected abstract BaseExample getExample(T t, int type);


    /**
     * Any object whose toString is blank counts as absent: null and "  " give false, while 0 or
     * "x" give true.
     */
    public static boolean isNotNull(Object object) {
        if (null == object) {
            return false;
        } else if (!object.toString().trim().isEmpty()) {
            return true;
        }
        return false;
    }

}
