/*
 * Marker interface with no methods, implemented by way of SolrAbstractServiceImpl.
 */
package com.ixtavan.tiaoxiao.dal.solr.query;

public interface SolrService {

}
