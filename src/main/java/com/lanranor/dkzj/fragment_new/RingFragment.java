package com.lanranor.dkzj.fragment_new;

import com.lanranor.dkzj.ui.xiaozu.MyXiaoZuFragment;

/**
 * 小组 Tab：即 {@link MyXiaoZuFragment}，MainActivity 以此名使用。
 */
public class RingFragment extends MyXiaoZuFragment {
}
