// Stand-in for the M2M SDK's constants: the reasons for a publisher init.
package com.nortafen.m2m.internal.data;

public class M2mConstants {
    public enum initReason {
        M2M_START,
        M2M_STOP,
        M2M_PUBLISHER_USER_ID,
        M2M_WAIT_FOR_READY
    }
}
