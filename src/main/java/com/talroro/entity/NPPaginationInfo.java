/*
 * Paging state a list screen keeps between loads: the 1-based current page, the page size, the
 * totals and which pull started the current load.
 */
package com.talroro.entity;

/**
 * 分页信息及上下拉刷新状态
 */
public class NPPaginationInfo {

	public enum RefreshState {
		PullDown, PullUp
	}

	/** 当前页，从1开始 */
	public int currentPageNum = 1;

	public int totalPagesCount = 0;

	public int totalRowCount = 0;

	/** 每页条数 */
	public int pageRowsCount = 20;

	public RefreshState refreshState = RefreshState.PullDown;

	/**
	 * True only when the current load came from a pull-up.
	 */
	public boolean whetherPullUpToRefresh() {
		return refreshState == RefreshState.PullUp;
	}
}
