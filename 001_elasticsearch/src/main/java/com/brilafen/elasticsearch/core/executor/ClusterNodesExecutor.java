/*
 * Reads index and cluster information through the low-level REST client, with the IndexMode
 * choosing the endpoint. Each branch of doExecute sets the shared method and endpoint fields. It
 * then either sends the request itself or calls response(), which sends whatever those fields hold
 * at that moment, so they must be set before every call. STATUS and INDICES work on _cat text
 * output. MAPPING and SETTING return one part of a JSON reply, and CLUSTER_HEALTH maps onto
 * ClusterHealth. CLUSTER_STATS and NODES go through getclusterStatsNodesInfo to build
 * ClusterStatsNodesInfo objects, so the type of the result depends on the mode.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterStatsNodesInfo;
import com.brilafen.elasticsearch.core.entity.monitor.OsStats;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.util.Elasticsearchs;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;

/**
 * 集群监控执行器
 */
public class ClusterNodesExecutor extends AbstractExecutor<Object> {


    /**
     * method and endpoint are scratch state written by doExecute and read by response(). indices
     * is the index name, null with the two-argument constructor, and indexMode holds the enum's
     * name().
     */
    private String method, endpoint, indices, indexMode;

    public ClusterNodesExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indices, IndexMode indexMode) {
        super(client);
        this.indices = indices;
        this.indexMode = indexMode.name();
    }

    public ClusterNodesExecutor(LambdaSupplier<RestHighLevelClientBulider> client, IndexMode indexMode) {
        super(client);
        this.indexMode = indexMode.name();
    }

    /**
     * 执行逻辑由子类实现需要注意的就是Object可以返回任何类型的的结果需要自行处理。
     *
     * @return
     * @throws ElasticsearchException
     */
    @Override
    protected Object doExecute() throws ElasticsearchException {
        Object result = null;
        if (Strings.isNotBlank(indexMode)) {
            // Only the status column is asked for, so an index name cannot match. The last line
            // containing "open" or "close" decides the result, which stays null if none matches.
            if (indexMode.equals(IndexMode.STATUS.toString())) {
                this.method = "GET";
                this.endpoint = "/_cat/indices?h=status&index=" +this.indices;
                Response response = null;
                try {
                    Request request = new Request(method, endpoint);
                    request.addParameters(Collections.<String, String>emptyMap());
                    response = client.getLowLevelClient().performRequest(request);
                } catch (IOException e) {
                    throw new ElasticsearchException(e);
                }
                String responseEntity = Elasticsearchs.responseEntity(response);
                String[] strings = Strings.splitByWholeSeparator(responseEntity,"");
                for (String s : strings) {
                    if(s.contains(IndexStatus.OPEN.getName())){
                        result =IndexStatus.OPEN.getName();

                    } else if(s.contains(IndexStatus.CLOSE.getName())){
                        result =IndexStatus.CLOSE.getName();
                    }
                }
            }
            if (indexMode.equals(IndexMode.INDICES.toString())) {
                this.method = "GET";
                // No index value is given here, so every index is listed; the list is narrowed
                // below by a substring test.
                this.endpoint = "/_cat/indices?index" ;
                Response response = null;
                try {
                    Request request = new Request(method, endpoint);
                    request.addParameters(Collections.<String, String>emptyMap());
                    response = client.getLowLevelClient().performRequest(request);
                } catch (IOException e) {
                    throw new ElasticsearchException(e);
                }
                List<String> indicesName = new ArrayList();
                String responseEntity = Elasticsearchs.responseEntity(response);
                String[] strings = Strings.splitByWholeSeparator(responseEntity,"");
                for (String s : strings) {
                        // This is a plain substring match, so indices "log" keeps entries for both
                        // "log-a" and "catalog".
                        if(s.contains(this.indices)){
                            indicesName.add(s);
                        }
                    }
                // The entries are the pieces as split from the response, not names taken out of
                // them.
                result = indicesName;
            }
            if (indexMode.equals(IndexMode.MAPPING.toString())) {
                this.method = "GET";
                this.endpoint ="/"+this.indices+"/_mapping";
                // The lookup key is the exact string given, so it finds something only when the
                // reply has a top-level key equal to it.
                result = response(this.indices);
            }
            if (indexMode.equals(IndexMode.SETTING.toString())) {
                this.method = "GET";
                this.endpoint ="/"+this.indices+"/_settings";
                result = response(this.indices);
            }
            if (indexMode.equals(IndexMode.CLUSTER_HEALTH.toString())) {

                this.method = "GET";
                this.endpoint = "_cluster/health?pretty=true";
                // With null params, response() returns the whole JSON object; its text goes
                // through Strings.toCamelCase before it is mapped onto ClusterHealth.
                result = response(null) ;
                return JSONObject.parseObject(Strings.toCamelCase(result.toString()), ClusterHealth.class);
            }
            if (indexMode.equals(IndexMode.CLUSTER_STATS.toString())) {
                this.method = "GET";
                this.endpoint = "_cluster/stats?human&pretty";
                result = response(null) ;
                // false selects the cluster-wide shape, read from the "nodes" object of the stats
                // reply.
                return getclusterStatsNodesInfo(result,false);
            }
            if (indexMode.equals(IndexMode.NODES.toString())) {
                // only the first node's stats are returned
                for(String catNode :getCatNodes()){
                    this.method = "GET";
                    this.endpoint = "_nodes/"+catNode+"/stats";
                    result = response(null) ;
                    return getclusterStatsNodesInfo(result,true);
                }

            }
        }
        return result;
    }


    public static enum IndexStatus {
        /**
         * These names are the substrings the STATUS branch looks for in each piece of the _cat
         * output.
         */
        OPEN("open"), CLOSE("close");

        private String name;

        IndexStatus(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;

        }

        public String getName() {
            return this.name;
        }
    }

    public static enum IndexMode {
        /**
         * No constant passes a name, so getName returns null unless setName is called; only name()
         * is used for dispatch.
         */
        STATUS, INDICES, MAPPING,NODES,CLUSTER_HEALTH,CLUSTER_STATS,SETTING;

        private String name;

        IndexMode() {

        }

        IndexMode(String name) {
            this.name = name;

        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Sends method and endpoint as currently set by doExecute. A failed call is thrown.
     */
    private Object response(String params){
        Object result = null;
        Response response = null;
        try {
            Request  request = new Request(method, endpoint);
            request.addParameters(Collections.<String, String>emptyMap());
            response = client.getLowLevelClient().performRequest(request);
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
        String responseEntity = Elasticsearchs.responseEntity(response);
        JSONObject jsonObject = JSONObject.parseObject(responseEntity);
        // A blank key returns the whole parsed object; otherwise it returns the top-level value
        // for that key, or null if the key is missing.
        if(Strings.isNotBlank(params)){
            result = jsonObject.get(params);
        }else {
            result =jsonObject;
        }
        return result;
    }
    /**
     * Lists only the ip column of _cat/nodes. It uses local method and endpoint variables, so it
     * leaves the shared fields alone and can run before the NODES branch sets them.
     */
    private String[] getCatNodes() {
        String method = "GET";
        String endpoint = "/_cat/nodes?h=ip";
        Response response = null;
        try {
            Request request = new Request(method, endpoint);
            request.addParameters(Collections.<String, String>emptyMap());
            response = client.getLowLevelClient().performRequest(request);
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
        String responseEntity = Elasticsearchs.responseEntity(response);
        return Strings.splitByWholeSeparator(responseEntity,"");
    }
    /**
     * Turns a stats reply into ClusterStatsNodesInfo. With list true it reads one node's entry
     * from a _nodes stats reply and returns a one-element list; with list false it reads the
     * cluster-wide "nodes" block and returns a single object.
     */
    private Object getclusterStatsNodesInfo(Object result,boolean list){
        Map<String,Object> clusterStats = null;
        ClusterStatsNodesInfo.Fields slusterStatsNodesFields;
        if(list){
            Map<String,Object> clusterNode= JSONObject.parseObject(result.toString(),Map.class) ;
            Map<String,Object> cluster= JSON.parseObject(clusterNode.get("nodes").toString(),Map.class) ;
            // The node key is cut out of the map's string form: the text after the first "{" of
            // everything before the last "=". That key is then looked up in the map.
            String node= Strings.substringAfter(Strings.substringBeforeLast(cluster.toString(),"="),"{");
            // If the lookup misses, clusterStats stays null.
            if(cluster.get(node)!=null){
                clusterStats =  JSONObject.parseObject(cluster.get(node).toString(),Map.class) ;
            }
            slusterStatsNodesFields = JSONObject.parseObject(JSON.toJSONString(clusterStats),ClusterStatsNodesInfo.Fields.class);
        }else{
            clusterStats =  JSONObject.parseObject(result.toString(),Map.class) ;
            slusterStatsNodesFields = JSONObject.parseObject(clusterStats.get("nodes").toString(), ClusterStatsNodesInfo.Fields.class);
        }
        // timestamp stays 0 when the parsed fields carry none.
        long timestamp = 0;
        if(slusterStatsNodesFields!=null){
            if(slusterStatsNodesFields.getTimestamp()!=0){
                timestamp = slusterStatsNodesFields.getTimestamp();
            }
            ClusterStatsNodesInfo.HttpStats.Fields  httpField=  JSON.parseObject(slusterStatsNodesFields.getHttp(),ClusterStatsNodesInfo.HttpStats.Fields.class);
            ClusterStatsNodesInfo.HttpStats httpStats = null;
            // httpStats stays null when the http part parses to null.
            if(httpField!=null){
                httpStats = new ClusterStatsNodesInfo.HttpStats(httpField.getCurrent_open(),httpField.getTotal_opened());

            }
            ClusterStatsNodesInfo.Os.Fields osFileds = JSONObject.parseObject(slusterStatsNodesFields.getOs(), ClusterStatsNodesInfo.Os.Fields.class);
            OsStats.MemInfo memInfo = JSONObject.parseObject(osFileds.getMem(), OsStats.MemInfo.class);
            ClusterStatsNodesInfo.Os os = new ClusterStatsNodesInfo.Os(osFileds,memInfo);
            ClusterStatsNodesInfo.Process.Fields processFileds = JSONObject.parseObject(slusterStatsNodesFields.getProcess(), ClusterStatsNodesInfo.Process.Fields.class);
            // The cpu part of process is parsed into the same Process.Fields type as its parent.
            ClusterStatsNodesInfo.Process.Fields cpuFileds = JSONObject.parseObject(processFileds.getCpu(), ClusterStatsNodesInfo.Process.Fields.class);
            ClusterStatsNodesInfo.Jvm.Fields jvmFileds = JSONObject.parseObject(slusterStatsNodesFields.getJvm(), ClusterStatsNodesInfo.Jvm.Fields.class);
            ClusterStatsNodesInfo.Jvm.Fields jvmMemFileFileds = JSONObject.parseObject(jvmFileds.getMem(), ClusterStatsNodesInfo.Jvm.Fields.class);
            // The versions array text is camel-cased before it is mapped onto JvmVersion.
            List<ClusterStatsNodesInfo.Jvm.JvmVersion> jvmVersion =JSONObject.parseArray(Strings.toCamelCase(jvmFileds.getVersions()), ClusterStatsNodesInfo.Jvm.JvmVersion.class);
            ClusterStatsNodesInfo.Jvm jvm = new ClusterStatsNodesInfo.Jvm(jvmFileds,jvmMemFileFileds,jvmVersion);
            if(list){
                // Per-node fs holds its byte counts under a "total" object, which is read a second
                // time to build FsInfo.
                ClusterStatsNodesInfo.FsInfo.Fields fsInfoFields = JSONObject.parseObject(slusterStatsNodesFields.getFs(), ClusterStatsNodesInfo.FsInfo.Fields.class);
                ClusterStatsNodesInfo.FsInfo.Fields fsInfoField = JSONObject.parseObject(fsInfoFields.getTotal(), ClusterStatsNodesInfo.FsInfo.Fields.class);
                ClusterStatsNodesInfo.FsInfo fsInfo = new ClusterStatsNodesInfo.FsInfo(fsInfoField.getTotal(),fsInfoField.getTotal_in_bytes(),fsInfoField.getFree(),fsInfoField.getFree_in_bytes(),fsInfoField.getAvailable(),fsInfoField.getAvailable_in_bytes());
                // The whole process fields object is serialized and parsed again to fill the
                // open-file part.
                ClusterStatsNodesInfo.Process.Fields openFileFileds =JSONObject.parseObject(JSON.toJSONString(processFileds), ClusterStatsNodesInfo.Process.Fields.class);
                ClusterStatsNodesInfo.Process process = new ClusterStatsNodesInfo.Process(cpuFileds,openFileFileds);
                List<ClusterStatsNodesInfo> clusterStatsNodesInfos = new LinkedList();
                ClusterStatsNodesInfo clusterStatsNodes = new ClusterStatsNodesInfo(os,process,jvm,fsInfo,timestamp,httpStats);
                clusterStatsNodesInfos.add(clusterStatsNodes);
                return clusterStatsNodesInfos;
            }else{
                // In the cluster-wide reply, the open-file figures sit under their own sub-object,
                // and fs maps straight onto FsInfo.
                ClusterStatsNodesInfo.Process.Fields openFileFileds = JSONObject.parseObject(processFileds.getOpen_file_descriptors(), ClusterStatsNodesInfo.Process.Fields.class);
                ClusterStatsNodesInfo.Process process = new ClusterStatsNodesInfo.Process(cpuFileds,openFileFileds);
                ClusterStatsNodesInfo.FsInfo fsInfo = JSONObject.parseObject(slusterStatsNodesFields.getFs(), ClusterStatsNodesInfo.FsInfo.class);
                return new ClusterStatsNodesInfo(os,process,jvm,fsInfo,timestamp,httpStats);
            }
        }
        // Reached when the node fields could not be read, for example when the node lookup above
        // missed.
        return null;
    }
}
