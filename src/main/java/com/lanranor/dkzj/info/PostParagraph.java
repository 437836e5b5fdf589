package com.lanranor.dkzj.info;

/**
 * 帖子/评论的一段附件（图片段落）
 */
public class PostParagraph {
}
