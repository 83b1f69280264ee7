/*
 * Holds an image URL and device and channel serial numbers alongside a list of heatmap entries,
 * which is written to JSON under the key "data"; null fields are left out.
 */
package com.ralsatra.keliu.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralsatra.keliu.model.Heatmap;
import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HeatmapVO {

    private String img_url;
    private String device_serialnum;
    private String channel_serialnum;
    @JsonProperty("data")
    private List<Heatmap> heatmap;

}
