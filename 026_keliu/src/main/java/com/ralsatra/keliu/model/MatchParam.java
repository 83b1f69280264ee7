package com.ralsatra.keliu.model;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * What a pool match needs: the mall, the pools to build (dates or person types), the thresholds
 * and whether to append unmatched or well-matched faces to the pools.
 */
@Getter
@Setter
public class MatchParam {
    private Long mallId;
    private List<Date> dates;
    private String[] personTypes;
    private boolean append;
    private boolean subPool;
    private boolean matchBody;
    private boolean noPicture;
    private Integer matchThreshold;
    private Integer appendThreshold;
    private Integer matchBodyThreshold;
    private Float faceScore;
    private Float faceScoerThreshold;
}
