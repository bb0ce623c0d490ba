/*
 * Holds both the request and the result of a paged read. pageNum/pageSize or offset/limit say
 * which slice to fetch, and total and list receive the full match count and that slice. The page
 * fields are int and default to 0. offset and limit are Integer and start null, so a reader can
 * tell whether offset paging was asked for.
 */
package com.brilafen.elasticsearch.page;

import java.util.List;

/**
 * A page request (pageNum and pageSize, or offset and limit) and its result.
 */
public class Page<T> {

    private int pageNum;
    private int pageSize;
    private Integer offset;
    private Integer limit;
    private long total;
    private List<T> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
