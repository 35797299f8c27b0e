/*
 * Empty abstract base that CrmStudentQueryImpl extends to count as a SolrService.
 */
package com.ixtavan.tiaoxiao.dal.solr.query.impl;

import com.ixtavan.tiaoxiao.dal.solr.query.SolrService;

public abstract class SolrAbstractServiceImpl implements SolrService {

}
