package com.jb.zcamera.community.bean;

/**
 * Paging state of one list: the last page loaded, the number of pages, and whether a load runs.
 */
public class PageState {

    private int currentPage;
    private int totalPages;
    private boolean loading;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
