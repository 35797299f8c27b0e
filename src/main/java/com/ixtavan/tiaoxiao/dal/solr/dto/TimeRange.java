/*
 * Mutable start and end instants of a period, with Lombok-generated accessors.
 */
package com.ixtavan.tiaoxiao.dal.solr.dto;

import lombok.Data;

import java.util.Date;

@Data
public class TimeRange {
    private Date startTime;
    private Date endTime;
}
