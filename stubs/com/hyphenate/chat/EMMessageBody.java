// Stand-in for the Easemob IM SDK (com.hyphenate): the body of a message.
package com.hyphenate.chat;

/**
 * Content of a message; each message type has its own body class.
 */
public abstract class EMMessageBody {
}
