package com.ellezo.remotesign.message;

/**
 * 退出面签：NimManager 收到后挂断视频
 */
public class QuitMessage {
}
