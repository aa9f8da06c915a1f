// Stand-in for Tencent's IM SDK (TIM): group system notice kinds the app handles.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
