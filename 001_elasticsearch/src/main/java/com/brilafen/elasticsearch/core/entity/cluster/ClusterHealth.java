/*
 * Mutable bean with an implicit no-argument constructor and a getter and setter for each field.
 * Primitive fields start at 0, 0.0 or false, so a key that was never set cannot be told apart from
 * a real zero or false.
 */
package com.brilafen.elasticsearch.core.entity.cluster;

/**
 * The _cluster/health response, its keys camel-cased.
 */
public class ClusterHealth {

    private String clusterName;
    /**
     * Holds the health colour as plain text, such as green, yellow or red in Elasticsearch; no
     * check against these values is made.
     */
    private String status;
    /**
     * The getter uses the boolean is-prefix, isTimedOut, which still gives the bean property
     * timedOut.
     */
    private boolean timedOut;
    private int numberOfNodes;
    private int numberOfDataNodes;
    private int activePrimaryShards;
    private int activeShards;
    private int relocatingShards;
    private int initializingShards;
    private int unassignedShards;
    private int delayedUnassignedShards;
    private int numberOfPendingTasks;
    private int numberOfInFlightFetch;
    /**
     * The only long field: a wait time in milliseconds, while the other counts are int.
     */
    private long taskMaxWaitingInQueueMillis;
    /**
     * Active shards as a percentage, such as 100.0 when every shard is active; it is a double so
     * that fractions such as 83.3 are kept.
     */
    private double activeShardsPercentAsNumber;

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public int getNumberOfNodes() {
        return numberOfNodes;
    }

    public void setNumberOfNodes(int numberOfNodes) {
        this.numberOfNodes = numberOfNodes;
    }

    public int getNumberOfDataNodes() {
        return numberOfDataNodes;
    }

    public void setNumberOfDataNodes(int numberOfDataNodes) {
        this.numberOfDataNodes = numberOfDataNodes;
    }

    public int getActivePrimaryShards() {
        return activePrimaryShards;
    }

    public void setActivePrimaryShards(int activePrimaryShards) {
        this.activePrimaryShards = activePrimaryShards;
    }

    public int getActiveShards() {
        return activeShards;
    }

    public void setActiveShards(int activeShards) {
        this.activeShards = activeShards;
    }

    public int getRelocatingShards() {
        return relocatingShards;
    }

    public void setRelocatingShards(int relocatingShards) {
        this.relocatingShards = relocatingShards;
    }

    public int getInitializingShards() {
        return initializingShards;
    }

    public void setInitializingShards(int initializingShards) {
        this.initializingShards = initializingShards;
    }

    public int getUnassignedShards() {
        return unassignedShards;
    }

    public void setUnassignedShards(int unassignedShards) {
        this.unassignedShards = unassignedShards;
    }

    public int getDelayedUnassignedShards() {
        return delayedUnassignedShards;
    }

    public void setDelayedUnassignedShards(int delayedUnassignedShards) {
        this.delayedUnassignedShards = delayedUnassignedShards;
    }

    public int getNumberOfPendingTasks() {
        return numberOfPendingTasks;
    }

    public void setNumberOfPendingTasks(int numberOfPendingTasks) {
        this.numberOfPendingTasks = numberOfPendingTasks;
    }

    public int getNumberOfInFlightFetch() {
        return numberOfInFlightFetch;
    }

    public void setNumberOfInFlightFetch(int numberOfInFlightFetch) {
        this.numberOfInFlightFetch = numberOfInFlightFetch;
    }

    public long getTaskMaxWaitingInQueueMillis() {
        return taskMaxWaitingInQueueMillis;
    }

    public void setTaskMaxWaitingInQueueMillis(long taskMaxWaitingInQueueMillis) {
        this.taskMaxWaitingInQueueMillis = taskMaxWaitingInQueueMillis;
    }

    public double getActiveShardsPercentAsNumber() {
        return activeShardsPercentAsNumber;
    }

    /**
     * Setters store the value as given, with no range check, so a percentage above 100 or a
     * negative count is kept unchanged.
     */
    public void setActiveShardsPercentAsNumber(double activeShardsPercentAsNumber) {
        this.activeShardsPercentAsNumber = activeShardsPercentAsNumber;
    }
}
