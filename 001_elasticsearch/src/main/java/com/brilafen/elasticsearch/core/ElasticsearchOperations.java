/*
 * Declares the Elasticsearch actions callers use: index, mapping and settings administration,
 * aliases, document writes and deletes, id lookups, searches, counts, aggregations and cluster
 * status. Many actions come in pairs, one naming the index by string and one taking an entity
 * class instead. Each query method that takes the deprecated QueryCriteria has a CriteriaWrapper
 * twin with the same name and return type, so callers can switch argument type without touching
 * result handling. Batch writes, batch updates and deletes report an int count, and most index
 * administration calls report a boolean.
 */
package com.brilafen.elasticsearch.core;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterStatsNodesInfo;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.DeleteQuery;
import com.brilafen.elasticsearch.core.query.DocumentQuery;
import com.brilafen.elasticsearch.core.query.IndexSettings;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.core.query.SearchQuery;
import com.brilafen.elasticsearch.core.query.UpdateQuery;
import com.brilafen.elasticsearch.core.query.UpdateResponseMapper;
import com.brilafen.elasticsearch.page.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface ElasticsearchOperations {

    /**
     * The only member that hands back the client builder itself rather than performing an action.
     */
    RestHighLevelClientBulider getClient();

    boolean createIndex(String indexName);

    /**
     * Class-based twin of createIndex(String); deleteIndex, refresh, indexExist, open, close,
     * flush and clearCache follow the same string-or-class pairing.
     */
    public <T> boolean createIndex(Class<T> clazz);

    /**
     * Varargs, so one call can name several indices; a call with no names is allowed by the
     * signature.
     */
    public <T> boolean deleteIndex(String... indexNames);

    public <T> boolean deleteIndex(Class<T> clazz);

    public <T> boolean putMapping(Class<T> clazz);

    /**
     * The only putMapping form that takes an explicit type name as well as the index.
     */
    public <T> boolean putMapping(String index, String type, Object mapping);

    public <T> boolean putMapping(String index, Object  objectType);

    /**
     * A single save returns an entity of the same type, while the List form returns only an int
     * count.
     */
    public <T> T save(T entity);

    public <T> int save(List<T> entities);

    public <T> T get(T entity);

    /**
     * Takes the same argument as get(T), but the result comes wrapped in Optional.
     */
    public <T> Optional<T> getOne(T entity);

    public <T> T get(Serializable id, Class<T> clazz);

    /**
     * Every delete overload returns int; the target is given as an entity, a class plus id, an
     * index name with or without a type plus id, a DeleteQuery, or a class plus ids.
     */
    public <T> int delete(T entity);

    public <T> int delete(Class<T> clazz, Serializable id);

    public int delete(String indexName, String indexType, Serializable id);

    public int delete(String indexName, Serializable id);

    public int delete(DeleteQuery deleteQuery);

    /**
     * Accepts any Iterable of ids, whereas findByIds takes a List.
     */
    public <T> int deleteByIds(Class<T> clazz, Iterable<?> ids);

    public <T> boolean exists(Class<T> clazz, Serializable id);

    /**
     * Update forms differ in result: the entity and id-plus-params forms return T, the List form
     * and bulkUpdate return int, and the UpdateQuery form returns an UpdateResponseMapper.
     */
    public <T> T update(T entity);

    public <T> int update(List<? extends T> entities);

    public <T> T update(Serializable id, T params);

    public <T> UpdateResponseMapper update(UpdateQuery query);

    int bulkUpdate(List<UpdateQuery> list);

    /**
     * Settings can be applied either from an IndexSettings object or from an index name plus any
     * object.
     */
    boolean createIndexSettings(IndexSettings indexSettings);

    boolean createSettings(String index,Object settings);


    /**
     * Returns nothing, while the class form below returns a boolean.
     */
    void refresh(String index);

    public <T> boolean  refresh(Class<T> clazz);

    /**
     * 判断索引是否存在
     * @param index
     * @param <T>
     * @return
     */
    public <T> boolean indexExist(String index);

    /**
     * 根据class判断索引是否存在
     * @param clazz
     * @param <T>
     * @return
     */
    public  <T> boolean indexExist(Class<T> clazz);

    /**
     * A single document call returns a String; bulkDocument takes a list of DocumentQuery and
     * returns an int.
     */
    public <T> String document(DocumentQuery documentQuery);

    /**
     * bulk document
     * @param documentQueryList
     * @return
     */
    <T> int bulkDocument(List<DocumentQuery> documentQueryList);

    /**
     * 起别名
     * @param alias
     * @param index
     * @return boolean
     */
    public <T> Boolean addAlias(String alias,String index);

    /**
     * 删除别名
     * @param alias
     * @param index
     * @return boolean
     */
    public <T> Boolean deleteAlias(String alias,String index);

    /**
     * 是否存在别名
     * @param alias
     * @param index
     * @return boolean
     */
    public <T> boolean existsAlias( String alias, String index);


    //*********************************************************
    // Query
    //*********************************************************

    public <T> List<T> findByIds(Class<T> clazz,List<?> ids);

    public <T> List<T> findAll(Class<T> clazz);

    /**
     * findAll and findByPage each come in a form without and a form with a Sort.
     */
    public <T> List<T> findAll(Class<T> clazz,Sort sort);

    public <T> Page<T> findByPage(Class<T> clazz, Page page);

    public <T> Page<T> findByPage(Class<T> clazz, Page page,Sort sort);


    @Deprecated
    public <T> T get(QueryCriteria param, Class<?> domain);

    public <T> T get(CriteriaWrapper criteriaWrapper, Class<?> domain);

    @Deprecated
    public <T> List<T> find(QueryCriteria param, Class<?> domain);

    public <T> List<T> find(CriteriaWrapper criteriaWrapper, Class<?> domain);

    @Deprecated
    public <T> List<Map<String,Object>> find(QueryCriteria criteria);

    /**
     * Map-returning forms give untyped rows instead of entity instances; queryForList and
     * queryForPage take a SearchQuery instead of criteria.
     */
    public <T> List<Map<String,Object>> find(CriteriaWrapper criteriaWrapper);

    public <T> List<Map<String,Object>> queryForList(SearchQuery query);

    @Deprecated
    public <T> Page<T> findByPage(QueryCriteria param, Class<?> domain);

    public <T> Page<T> findByPage(CriteriaWrapper criteriaWrapper, Class<?> domain);

    @Deprecated
    public <T> Page<Map<String,Object>> findByPage(QueryCriteria criteria);

    public <T> Page<Map<String,Object>> findByPage(CriteriaWrapper criteriaWrapper);

    public <T> Page<Map<String,Object>> queryForPage(SearchQuery query);

    /**
     * count accepts a class, criteria with or without a class, or a SearchQuery.
     */
    public <T> long count(Class<T> clazz);

    @Deprecated
    public <T> long count(QueryCriteria param, Class<T> domain);

    public <T> long count(CriteriaWrapper criteriaWrapper, Class<T> clazz);

    @Deprecated
    public <T> long count(QueryCriteria param);

    public <T> long count(CriteriaWrapper criteriaWrapper);

    public <T> long count(SearchQuery query);

    @Deprecated
    public <T> List<Map<String,Object>> aggregate(QueryCriteria criteria);

    public <T> List<Map<String,Object>> aggregate(CriteriaWrapper criteria);

    @Deprecated
    public <T> List<T> aggregate(QueryCriteria criteria,Class<?> clazz);

    public <T> List<T> aggregate(CriteriaWrapper criteriaWrapper,Class<?> clazz);

    @Deprecated
    public <T> Page<Map<String,Object>> aggregateForPage(QueryCriteria criteria);

    public <T> Page<Map<String,Object>> aggregateForPage(CriteriaWrapper criteria);

    @Deprecated
    public <T> Page<T> aggregateForPage(QueryCriteria criteria,Class<?> clazz);

    public <T> Page<T> aggregateForPage(CriteriaWrapper criteriaWrapper,Class<?> clazz);

    /**
     * status, getMapping and getSettings each take an index name and return a String; indices
     * takes a pattern and returns a list of strings.
     */
    public <T> String status(String indexName);

    public <T> List<String> indices(String pattern);

    public <T> String getMapping(String IndexName);

    public <T> String getSettings(String IndexName);

    public <T> ClusterHealth getClusterHealth();

    public <T> ClusterStatsNodesInfo getClusterStats();

    public <T> List<ClusterStatsNodesInfo> getAllNodeStatus();

    public <T> boolean open(String indexName);

    public <T> boolean open(Class<T> clazz);

    public <T> boolean close(String indexName);

    public <T> boolean close(Class<T> clazz);

    public <T> boolean flush(String indexName);

    public <T> boolean flush(Class<T> clazz);

    public <T> boolean clearCache(String indexName);

    public <T> boolean clearCache(Class<T> clazz);
}
