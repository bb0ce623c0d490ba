/*
 * Nested view of node statistics. The outer object and its HttpStats, Os, Process and Jvm parts
 * are built whole by constructors and expose only getters, while the Fields classes, JvmVersion
 * and FsInfo are setter-based beans. The Fields beans name their accessors after the snake_case
 * JSON keys, as in getTotal_opened, so each bean property name equals its key. Os, Process and Jvm
 * hold Fields objects, Jvm also holds a list of JvmVersion, and http and fs hold typed values.
 */
package com.brilafen.elasticsearch.core.entity.cluster;

import com.brilafen.elasticsearch.core.entity.monitor.OsStats;

import java.util.List;

/**
 * The node totals of _cluster/stats, or one node of _nodes/{ip}/stats. The Fields classes carry
 * the JSON keys, nested objects as their JSON text.
 */
public class ClusterStatsNodesInfo {

    /**
     * The constructor stores each part as given, null included; no defaults are filled in.
     */
    private Os os;
    private Process process;
    private Jvm jvm;
    private FsInfo fs;
    private long timestamp;
    private HttpStats http;

    public ClusterStatsNodesInfo(Os os, Process process, Jvm jvm, FsInfo fs, long timestamp, HttpStats http) {
        this.os = os;
        this.process = process;
        this.jvm = jvm;
        this.fs = fs;
        this.timestamp = timestamp;
        this.http = http;
    }

    public Os getOs() {
        return os;
    }

    public Process getProcess() {
        return process;
    }

    public Jvm getJvm() {
        return jvm;
    }

    public FsInfo getFs() {
        return fs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HttpStats getHttp() {
        return http;
    }

    public static class Fields {
        private long timestamp;
        private String os;
        private String process;
        private String jvm;
        private String fs;
        private String http;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getProcess() {
            return process;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public String getJvm() {
            return jvm;
        }

        public void setJvm(String jvm) {
            this.jvm = jvm;
        }

        public String getFs() {
            return fs;
        }

        public void setFs(String fs) {
            this.fs = fs;
        }

        public String getHttp() {
            return http;
        }

        public void setHttp(String http) {
            this.http = http;
        }
    }

    public static class HttpStats {
        /**
         * Counters of HTTP connections: the number open now and the total opened so far.
         */
        private long currentOpen;
        private long totalOpened;

        /**
         * Values are stored as given; nothing compares currentOpen with totalOpened.
         */
        public HttpStats(long currentOpen, long totalOpened) {
            this.currentOpen = currentOpen;
            this.totalOpened = totalOpened;
        }

        public long getCurrentOpen() {
            return currentOpen;
        }

        public long getTotalOpened() {
            return totalOpened;
        }

        public static class Fields {
            /**
             * Field and accessor names keep their underscores, so getCurrent_open gives the bean
             * property current_open, exactly the JSON key; renaming them to camel case would break
             * that match.
             */
            private long current_open;
            private long total_opened;

            public long getCurrent_open() {
                return current_open;
            }

            public void setCurrent_open(long current_open) {
                this.current_open = current_open;
            }

            public long getTotal_opened() {
                return total_opened;
            }

            public void setTotal_opened(long total_opened) {
                this.total_opened = total_opened;
            }
        }
    }

    public static class Os {
        /**
         * Keeps the mem key twice: as text inside fields, and as the typed OsStats.MemInfo in mem.
         */
        private Fields fields;
        private OsStats.MemInfo mem;

        public Os(Fields fields, OsStats.MemInfo mem) {
            this.fields = fields;
            this.mem = mem;
        }

        public Fields getFields() {
            return fields;
        }

        public OsStats.MemInfo getMem() {
            return mem;
        }

        public static class Fields {
            /**
             * Holds the mem key of os as text; nothing else at the os level is kept in this bean.
             */
            private String mem;

            public String getMem() {
                return mem;
            }

            public void setMem(String mem) {
                this.mem = mem;
            }
        }
    }

    public static class Process {
        /**
         * cpu and openFileDescriptors are two instances of the same Fields class, so any key
         * missing at an instance's level stays null or 0 there.
         */
        private Fields cpu;
        private Fields openFileDescriptors;

        public Process(Fields cpu, Fields openFileDescriptors) {
            this.cpu = cpu;
            this.openFileDescriptors = openFileDescriptors;
        }

        public Fields getCpu() {
            return cpu;
        }

        public Fields getOpenFileDescriptors() {
            return openFileDescriptors;
        }

        /**
         * Keys of process, of process.cpu and of open_file_descriptors.
         */
        public static class Fields {
            private String cpu;
            private String open_file_descriptors;
            /**
             * percent holds whole numbers only, while max is a long.
             */
            private int percent;
            private long max;

            public String getCpu() {
                return cpu;
            }

            public void setCpu(String cpu) {
                this.cpu = cpu;
            }

            public String getOpen_file_descriptors() {
                return open_file_descriptors;
            }

            public void setOpen_file_descriptors(String open_file_descriptors) {
                this.open_file_descriptors = open_file_descriptors;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public long getMax() {
                return max;
            }

            public void setMax(long max) {
                this.max = max;
            }
        }
    }

    public static class Jvm {
        /**
         * fields and mem are both Jvm.Fields: one for the jvm level, with mem and versions as
         * text, and one for the jvm.mem level, with heap_max_in_bytes.
         */
        private Fields fields;
        private Fields mem;
        /**
         * The list reference is stored, not copied, so later changes to the caller's list show
         * through getVersions.
         */
        private List<JvmVersion> versions;

        public Jvm(Fields fields, Fields mem, List<JvmVersion> versions) {
            this.fields = fields;
            this.mem = mem;
            this.versions = versions;
        }

        public Fields getFields() {
            return fields;
        }

        public Fields getMem() {
            return mem;
        }

        public List<JvmVersion> getVersions() {
            return versions;
        }

        /**
         * Keys of jvm and of jvm.mem.
         */
        public static class Fields {
            private String mem;
            private String versions;
            /**
             * Stored as a long, so heaps of 2 GiB or more, beyond Integer.MAX_VALUE bytes, still
             * fit.
             */
            private long heap_max_in_bytes;

            public String getMem() {
                return mem;
            }

            public void setMem(String mem) {
                this.mem = mem;
            }

            public String getVersions() {
                return versions;
            }

            public void setVersions(String versions) {
                this.versions = versions;
            }

            public long getHeap_max_in_bytes() {
                return heap_max_in_bytes;
            }

            public void setHeap_max_in_bytes(long heap_max_in_bytes) {
                this.heap_max_in_bytes = heap_max_in_bytes;
            }
        }

        /**
         * Unlike the Fields classes, this class uses camel case, so its property is vmName, not a
         * vm_name key.
         */
        public static class JvmVersion {
            private String version;
            private String vmName;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getVmName() {
                return vmName;
            }

            public void setVmName(String vmName) {
                this.vmName = vmName;
            }
        }
    }

    public static class FsInfo {
        /**
         * Each size is kept twice, as display text such as "10gb" and as bytes such as
         * 10737418240; the two are stored independently, with no check that they agree.
         */
        private String total;
        private long totalInBytes;
        private String free;
        private long freeInBytes;
        private String available;
        private long availableInBytes;

        /**
         * The no-argument constructor lets FsInfo be filled by setters; the six-argument one sets
         * every value at once.
         */
        public FsInfo() {
        }

        public FsInfo(String total, long totalInBytes, String free, long freeInBytes, String available, long availableInBytes) {
            this.total = total;
            this.totalInBytes = totalInBytes;
            this.free = free;
            this.freeInBytes = freeInBytes;
            this.available = available;
            this.availableInBytes = availableInBytes;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public long getTotalInBytes() {
            return totalInBytes;
        }

        public void setTotalInBytes(long totalInBytes) {
            this.totalInBytes = totalInBytes;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public long getFreeInBytes() {
            return freeInBytes;
        }

        public void setFreeInBytes(long freeInBytes) {
            this.freeInBytes = freeInBytes;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public long getAvailableInBytes() {
            return availableInBytes;
        }

        public void setAvailableInBytes(long availableInBytes) {
            this.availableInBytes = availableInBytes;
        }

        /**
         * Keys of fs, and of fs.total in node stats.
         */
        public static class Fields {
            /**
             * Holds the same six sizes under snake_case names, so these property names differ from
             * FsInfo's and moving the values across means pairing total_in_bytes with totalInBytes
             * and so on.
             */
            private String total;
            private long total_in_bytes;
            private String free;
            private long free_in_bytes;
            private String available;
            private long available_in_bytes;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public long getTotal_in_bytes() {
                return total_in_bytes;
            }

            public void setTotal_in_bytes(long total_in_bytes) {
                this.total_in_bytes = total_in_bytes;
            }

            public String getFree() {
                return free;
            }

            public void setFree(String free) {
                this.free = free;
            }

            public long getFree_in_bytes() {
                return free_in_bytes;
            }

            public void setFree_in_bytes(long free_in_bytes) {
                this.free_in_bytes = free_in_bytes;
            }

            public String getAvailable() {
                return available;
            }

            public void setAvailable(String available) {
                this.available = available;
            }

            public long getAvailable_in_bytes() {
                return available_in_bytes;
            }

            public void setAvailable_in_bytes(long available_in_bytes) {
                this.available_in_bytes = available_in_bytes;
            }
        }
    }
}
