/*
 * Collects query options in a mutable Builder and, when build() is called, passes them in a fixed
 * order through the inherited AbstractCriteria setters. The lambda overloads turn method
 * references into field-name strings with Reflections before storing them, so the wrapper itself
 * only receives strings. Each queryWhere call adds a criterion to a list that becomes the
 * wrapper's must criteria, which listBuilders later joins into one bool query. The constructor
 * skips options that were left unset, so build() works after any subset of builder calls.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.lambda.LambdaFunction;
import com.brilafen.elasticsearch.core.lambda.Reflections;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

/**
 * Set CriteriaWrapper
 *
 */
public class CriteriaWrapper extends AbstractCriteria<CriteriaWrapper> {

	/**
	 * The order matters. page and startPage write into the same parent Page object, so if both are
	 * set, startPage adds its offset and limit to the page that already holds pageNum and
	 * pageSize. Scroll is applied later and asserts that no page exists, so combining it with
	 * either paging call fails here.
	 */
	private CriteriaWrapper(Builder builder) {
		// A pageNum of 0 is the int default and means page was never called. Values that would
		// fail the parent's asserts, such as page(0, 10), are skipped without any error.
		if(builder.pageNum >= 1 && builder.pageSize> 0){
			super.page(builder.pageNum,builder.pageSize);
		}
		if(builder.start != null && builder.limit != null){
			super.startPage(builder.start,builder.limit);
		}
		if(builder.entityClass != null){
			super.entityClass(builder.entityClass);
		}
		// The builder keeps only one property/field pair, so at most one mapping entry is added. A
		// blank name on either side skips the mapping.
		if(Strings.isNotBlank(builder.property) && Strings.isNotBlank(builder.field)){
			super.mapping(builder.property,builder.field);
		}
		if(builder.sort != null){
			super.sort(builder.sort);
		}
		if(builder.indexNames != null){
			super.indices(builder.indexNames);
		}
		if(builder.types != null){
			super.types(builder.types);
		}
		// These flags are passed even if they were never set, so an untouched builder writes false
		// for both trackTotalHits and refresh.
		super.trackTotalHits(builder.trackTotalHits);

		if(builder.orderByAsc != null){
			super.orderByAsc(builder.orderByAsc);
		}
		if(builder.orderByDesc != null){
			super.orderByDesc(builder.orderByDesc);
		}
		super.isRefresh(builder.isRefresh);
		if(builder.highlightBuilder != null){
			super.highlightBuilder(builder.highlightBuilder);
		}
		// If both highlightBuilder and highlight were set, this one is applied second and replaces
		// the first.
		if(builder.lambdaHighlight != null){
			super.highlightBuilder(builder.lambdaHighlight.getHighlightBuilder());
		}
		if(builder.aggregationCriteria !=null){
			super.aggregationCriteria(builder.aggregationCriteria);
		}
		// The check needs both arrays to be non-null. query(includes) with no exclude arguments
		// still passes, because an empty varargs array is not null.
		if(builder.includeProperty !=null && builder.excludeProperty!= null ){
			super.query(builder.includeProperty,builder.excludeProperty);
		}
		// A result size of 0 (the int default) counts as no scroll, even when a time value was
		// given.
		if (builder.scrollTimeValue != null&&builder.scrollResultSize!=0) {
			super.scroll(builder.scrollTimeValue,builder.scrollResultSize);
		}
		// The builder's list object is handed over as it is, not copied. A later queryWhere on the
		// same builder therefore also changes this wrapper, and clear() on the wrapper empties the
		// builder's list.
		super.setMustCriterions(builder.mustCriterions);
	}

	public static Builder builder(){
		return new Builder();
	}
	public static class Builder {
		private int pageNum;
		private int pageSize;
		private Class<?> entityClass;
		private Integer start;
		private Integer limit;
		private String property;
		private String field;
		private Sort sort;
		private String[] indexNames;
		private String[] types;
		private boolean trackTotalHits;
		private String[] orderByAsc;
		private String[] orderByDesc;
		private boolean isRefresh;
		private HighlightBuilder highlightBuilder;
		private LambdaHighlight lambdaHighlight;
		private AggregateBuilder aggregationCriteria;
		String[] includeProperty;
		private String[] excludeProperty ;
		private TimeValue scrollTimeValue;
		private int  scrollResultSize;

		protected List<Criterion> mustCriterions = new ArrayList<>();

		public Builder page(int pageNum, int pageSize) {
			this.pageNum = pageNum;
			this.pageSize = pageSize;
			return this;
		}

		public Builder startPage(Integer start, Integer limit) {
			this.start = start;
			this.limit = limit;
			return this;
		}
		public Builder entityClass(Class<?> entityClass) {
			this.entityClass = entityClass;
			return this;
		}

		public Builder mapping(String property,String field){
			this.property = property;
			this.field = field;
			return this;
		}
		/**
		 * Calling either mapping overload again overwrites the stored pair, because only one
		 * property and one field are held.
		 */
		public <T, S> Builder mapping(LambdaFunction<T, Object> property, LambdaFunction<S, Object> field) {
			this.property = Reflections.fieldNameForLambdaFunction(property);
			this.field = Reflections.fieldNameForLambdaFunction(field);
			return this;
		}

		public Builder sort(Sort sort){
			this.sort = sort;
			return this;
		}
		public Builder indices(String... indexNames){
			this.indexNames= indexNames;
			return this;
		}

		public Builder types(String... types){
			this.types = types;
			return this;
		}

		public Builder trackTotalHits(boolean trackTotalHits){
			this.trackTotalHits= trackTotalHits;
			return this;
		}
		public Builder orderByAsc(String... orderByAsc){
			this.orderByAsc = orderByAsc;
			return this;
		}
		public Builder orderByDesc(String... orderByDesc){
			this.orderByDesc = orderByDesc;
			return this;
		}
		public <T> Builder orderByAsc(LambdaFunction<T, Object> ...  orderByAsc){
			// The varargs length only sizes the target array; toArray still returns all names in
			// the list.
			this.orderByAsc = Reflections.fieldNameForLambdaFunction(orderByAsc).toArray(new String[orderByAsc.length]);
			return this;
		}
		public <T> Builder orderByDesc(LambdaFunction<T, Object> ...  orderBydesc){
			this.orderByDesc = Reflections.fieldNameForLambdaFunction(orderBydesc).toArray(new String[orderBydesc.length]);
			return this;
		}

		public Builder scroll(TimeValue  scrollTimeValue,int  scrollResultSize){
			this.scrollTimeValue = scrollTimeValue;
			this.scrollResultSize = scrollResultSize;
			return this;
		}
		public Builder isRefresh(boolean isRefresh){
			this.isRefresh = isRefresh;
			return  this;
		}
		public Builder highlightBuilder(HighlightBuilder highlightBuilder){
			this.highlightBuilder =  highlightBuilder;
			return this;
		}

		public Builder highlight(LambdaHighlight lambdaHighlight){
			this.lambdaHighlight =  lambdaHighlight;
			return this;
		}
		public Builder aggregationCriteria(AggregateBuilder aggregationCriteria){
			this.aggregationCriteria = aggregationCriteria;
			return this;
		}
		public Builder query(String[] includeProperty , String... excludeProperty){
			this.includeProperty = includeProperty;
			this.excludeProperty =  excludeProperty;
			return this;
		}
		/**
		 * Both arguments go through Reflections and toArray, so a successful call leaves neither
		 * stored array null and the constructor will apply them.
		 */
		public <T> Builder query(LambdaFunction<T, Object>[] includePropertys, LambdaFunction<T, Object>... excludePropertys) {
			List<String> includes = Reflections.fieldNameForLambdaFunction(includePropertys);
			List<String> excludes = Reflections.fieldNameForLambdaFunction(excludePropertys);
			this.includeProperty =  includes.toArray(new String[includes.size()]);
			this.excludeProperty = excludes.toArray(new String[excludes.size()]);
			return this;
		}
		/**
		 * Each call adds one more criterion, and duplicates are kept. listBuilders adds every
		 * builder from every criterion as a must clause, so all of them have to match.
		 */
		public Builder queryWhere(QueryWhere queryWhere) {
			mustCriterions.add(queryWhere);
			return this;
		}

		public CriteriaWrapper build() {
			return new CriteriaWrapper(this);
		}

	}

	/**
	 * Makes the parent's protected clear callable from outside. It empties the must criteria and
	 * the property mapping.
	 */
	@Override
	public void clear() {
		super.clear();
	}
}
