package com.talroro.control.base.fragment;

import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.courseteacher.define.IConstants;

/**
 * 应用的基础Fragment：导航栏、加载状态和统计由 NPCommonBaseFragment 提供
 */
public class NPBaseFragment extends NPCommonBaseFragment implements IConstants {

}
