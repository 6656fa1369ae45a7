/*
 * One-method callback interface that receives a boxed Integer index count; because it is boxed,
 * the value can be null.
 */
package com.handmark.pulltorefresh.library;

/**
 * 列表滚动到接近末尾时回调，用于加载下一页
 */
public interface NPScrollToLastCallBack {

    void onScrollToLast(Integer indexCount);
}
