/*
 * Holds the settings for one index: name, alias, shard and replica counts, maximum result count,
 * refresh interval and store type. An instance can be filled through setters after the public
 * no-argument constructor, or through the Builder, whose build() copies every builder field into a
 * new instance. No value is checked, so unset numbers stay 0 and unset strings stay null. toString
 * prints every field for logging.
 */
package com.brilafen.elasticsearch.core.query;

/**
 * index  setting.
 *
 */
public class IndexSettings {
	/**
	 * Index Name
	 */
	private String indexName;
	/**
	 * Index Alias
	 */
	private String alias;
	/**
	 * Number of shards
	 */
	private int shards;
	/**
	 * Number of copies
	 */
	private int replicas;
	/**
	 * Maximum number of results
	 */
	private long maxResult;
	/**
	 * Refresh interval
	 */
	private String refreshInterval;

	/**
	 * Index storage type
	 */
	private String indexStoreType;
	public IndexSettings(){

	}

	/**
	 * Copies all seven fields once. Since they are strings and primitives, later changes to the
	 * builder do not affect the built instance.
	 */
	private IndexSettings(Builder builder) {
		this.indexName = builder.indexName;
		this.alias = builder.alias;
		this.shards = builder.shards;
		this.replicas = builder.replicas;
		this.maxResult = builder.maxResult;
		this.refreshInterval = builder.refreshInterval;
		this.indexStoreType = builder.indexStoreType;
	}
	public static Builder builder() {
		return new Builder();
	}
	public static class Builder {
		private  String indexName;
		private  String alias;
		private  int shards;
		private  int replicas;
		/**
		 * Kept as a long to match the field, so the builder can set result limits larger than the
		 * int setter accepts.
		 */
		private  long maxResult;
		private  String refreshInterval;
		private  String indexStoreType;
		public Builder() {
		}
		public Builder indexName(String indexName) {
			this.indexName = indexName;
			return this;
		}
		public Builder alias(String alias) {
			this.alias = alias;
			return this;
		}
		public Builder shards(int shards) {
			this.shards = shards;
			return this;
		}
		public Builder replicas(int replicas) {
			this.replicas = replicas;
			return this;
		}
		public Builder maxResult(long maxResult) {
			this.maxResult = maxResult;
			return this;
		}

		public Builder refreshInterval(String refreshInterval) {
			this.refreshInterval = refreshInterval;
			return this;
		}
		public Builder indexStoreType(String indexStoreType) {
			this.indexStoreType = indexStoreType;
			return this;
		}
		/**
		 * Each call creates a new instance from the builder's current values, so one builder can
		 * produce several settings objects.
		 */
		public IndexSettings build() {
			return new IndexSettings(this);
		}
	}
	public String getIndexStoreType() {
		return indexStoreType;
	}

	public void setIndexStoreType(String indexStoreType) {
		this.indexStoreType = indexStoreType;
	}

	public String getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(String refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public long getMaxResult() {
		return maxResult;
	}

	/**
	 * Takes an int that is widened into the long field. Values above Integer.MAX_VALUE can only be
	 * set through the Builder.
	 */
	public void setMaxResult(int maxResult) {
		this.maxResult = maxResult;
	}

	public int getShards() {
		return shards;
	}

	public void setShards(int shards) {
		this.shards = shards;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getReplicas() {
		return replicas;
	}

	public void setReplicas(int replicas) {
		this.replicas = replicas;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
	/**
	 * String fields are quoted, and a null string prints as 'null' between the quotes.
	 */
	@Override
	public String toString() {
		return "IndexSettings{" +
				"indexName='" + indexName + '\'' +
				", alias='" + alias + '\'' +
				", shards=" + shards +
				", replicas=" + replicas +
				", maxResult=" + maxResult +
				", refreshInterval='" + refreshInterval + '\'' +
				", indexStoreType='" + indexStoreType + '\'' +
				'}';
	}
}
