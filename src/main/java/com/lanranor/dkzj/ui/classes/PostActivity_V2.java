package com.lanranor.dkzj.ui.classes;

/**
 * 发帖页面（计划打卡、完成任务、发布任务），即 {@link PostActivity1}
 */
public class PostActivity_V2 extends PostActivity1 {
}
