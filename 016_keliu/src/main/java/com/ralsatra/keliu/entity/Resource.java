/*
 * Describes a resource labelled "商场" by default and identified by unid. Equality and hashing use
 * only unid, null fields are left out of JSON, and resourceUnid falls back to unid.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ralsatra.keliu.util.Util;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class Resource {
    private Long mallId;
    private String name;
    private String unid;
    private String resourceUnid;
    private String orgId;
    private String type = "商场";
    private String description;
    private String lastModifyTime;

    @Override
    public boolean equals(Object obj){
        if(obj != null && obj.getClass() == Resource.class){
            return ((Resource)obj).getUnid().equals(unid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return unid.hashCode();
    }

    // Falls back to unid and remembers it when no resourceUnid was set
    public String getResourceUnid(){
        // The fallback is stored, so after the first read resourceUnid stays fixed even if unid
        // changes later.
        if (Util.isEmpty(resourceUnid)){
            this.resourceUnid = this.unid;
        }
        return this.resourceUnid;
    }
}
