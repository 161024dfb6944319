/*
 * Wraps a cause throwable in an Exception subclass, adding no fields.
 */
package com.dalronor.BillOfLade.common.exception

class SubscribeException(throwable: Throwable) : Exception(throwable)
