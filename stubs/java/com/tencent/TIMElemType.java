// Stand-in for Tencent's IM SDK (TIM): the kinds of message element the app reads.
package com.tencent;

public enum TIMElemType {
    Text, Custom, GroupSystem
}
