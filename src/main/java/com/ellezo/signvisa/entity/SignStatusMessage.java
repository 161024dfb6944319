package com.ellezo.signvisa.entity;

/**
 * EventBus 消息：签署状态已改变
 */
public class SignStatusMessage {
}
