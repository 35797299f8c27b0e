/*
 * Pairs one lesson status with the number of students counted under it.
 */
package com.ixtavan.tiaoxiao.dal.solr.po;

import com.ixtavan.tiaoxiao.dal.solr.enums.StudentLessonStatus;

import lombok.Data;

@Data
public class StudentStatusStatistics {
    private StudentLessonStatus status;
    private long count;
}
