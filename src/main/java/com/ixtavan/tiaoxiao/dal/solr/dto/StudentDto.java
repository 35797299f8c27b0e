package com.ixtavan.tiaoxiao.dal.solr.dto;

import lombok.Data;
import org.apache.solr.client.solrj.beans.Field;

/**
 * One student in one class, as the crm_student core stores it.
 */
@Data
public class StudentDto {
    /**
     * With no name given, each field maps to the Solr field of the same name.
     */
    @Field
    private Long studentId;
    @Field
    private String className;
}
