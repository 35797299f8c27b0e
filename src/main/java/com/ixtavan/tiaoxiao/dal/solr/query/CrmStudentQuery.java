/*
 * Read contract for student search data: per-lesson-status counts for one organization, and a
 * student list filtered by the fields of a StudentQueryParam.
 */
package com.ixtavan.tiaoxiao.dal.solr.query;

import com.ixtavan.tiaoxiao.dal.solr.dto.StudentDto;
import com.ixtavan.tiaoxiao.dal.solr.dto.StudentQueryParam;
import com.ixtavan.tiaoxiao.dal.solr.po.StudentStatusStatistics;

import java.util.List;

public interface CrmStudentQuery {

    List<StudentStatusStatistics> queryCountByStatus(long orgId);
    
    List<StudentDto> queryStudent(StudentQueryParam param);

}
