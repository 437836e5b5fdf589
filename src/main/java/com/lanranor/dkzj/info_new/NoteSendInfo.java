package com.lanranor.dkzj.info_new;

/**
 * Reply of a management-note handling; the same status and message as {@link CommonSendInfo}.
 */
public class NoteSendInfo extends CommonSendInfo {
}
