package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

/**
 * One page of a list, with the X-has-more, X-limit and X-offset values the server sent for it.
 */
public class PaginatedTO<T> {
    /**
     * Stored as given, not copied; null until setList runs.
     */
    private List<T> list;
    /**
     * Primitive, so it defaults to false; limit and offset are boxed and stay null when never set.
     */
    private boolean hasMore;
    private Integer limit;
    private Integer offset;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
