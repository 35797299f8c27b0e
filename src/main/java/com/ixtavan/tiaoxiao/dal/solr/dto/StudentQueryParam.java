/*
 * Holds a student search's filter criteria as a Lombok @Data bean, with status, activity and time
 * filters kept as enums rather than raw codes.
 */
package com.ixtavan.tiaoxiao.dal.solr.dto;

import com.ixtavan.tiaoxiao.dal.solr.enums.OpType;
import com.ixtavan.tiaoxiao.dal.solr.enums.StudentLessonStatus;
import com.ixtavan.tiaoxiao.dal.solr.enums.TimeType;

import lombok.Data;

import java.util.HashSet;
import java.util.Set;

@Data
public class StudentQueryParam {
    //学员状态：0. 全部学员  1：在读学员  2.往期学员  3.待续费学员
    private StudentLessonStatus status;
    //学员：最近7天 1.需要跟进的学员  2.报班的学员 3.创建的学员
    private OpType opType;
    private Long number;

    private Integer lessonStatus;
    private Integer leftMinClassHour;
    private Integer leftMaxClassHour;
    //跟进时间
    private TimeType followTime;
    //创建时间
    private TimeType createTime;
    private TimeType enrollTime;
    private Long orgId;
    /**
     * Starts as an empty set, so callers can add ids without a null check.
     */
    private Set<Long> studentIds = new HashSet<Long>();
    
    public StudentQueryParam(){
    }
    
}
