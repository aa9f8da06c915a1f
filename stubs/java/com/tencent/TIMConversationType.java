// Stand-in for Tencent's IM SDK (TIM), which no registry serves: conversation kinds.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
