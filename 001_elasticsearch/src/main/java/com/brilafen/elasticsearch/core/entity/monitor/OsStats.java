/*
 * Holds operating-system statistics. The nested MemInfo keeps the memory figures of cluster and
 * node stats as plain mutable byte counts, with nothing derived from them and no checks between
 * them.
 */
package com.brilafen.elasticsearch.core.entity.monitor;

public class OsStats {

    /**
     * The os.mem object of the cluster and node stats.
     */
    public static class MemInfo {
        /**
         * Each count is stored exactly as it is set; a new MemInfo holds zero until its setter is
         * called.
         */
        private long totalInBytes;
        private long freeInBytes;
        private long usedInBytes;

        public long getTotalInBytes() {
            return totalInBytes;
        }

        public void setTotalInBytes(long totalInBytes) {
            this.totalInBytes = totalInBytes;
        }

        public long getFreeInBytes() {
            return freeInBytes;
        }

        public void setFreeInBytes(long freeInBytes) {
            this.freeInBytes = freeInBytes;
        }

        public long getUsedInBytes() {
            return usedInBytes;
        }

        public void setUsedInBytes(long usedInBytes) {
            this.usedInBytes = usedInBytes;
        }
    }
}
