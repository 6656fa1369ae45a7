package com.talroro.control.base.fragment;

import com.talroro.common.baseui.fragment.NPCommonBaseListFragment;
import com.talroro.courseteacher.define.IConstants;

/**
 * 应用的下拉刷新列表Fragment：列表、分页和加载状态由 NPCommonBaseListFragment 提供，
 * 子类实现 loadingDataList
 */
public abstract class NPBaseListFragment extends NPCommonBaseListFragment implements IConstants {

}
