package com.vallenix.android.s.data.addon;

import com.vallenix.android.common.data.BaseData;

/**
 * This device as registered for pushes: the push channel id sent, the server's id returned.
 */
public class PushDevice extends BaseData {
    private long id;
    private String channelId;

    /**
     * Only the channel id is set here; id stays 0 until the server's reply fills it.
     */
    public static PushDevice newInstance(String channelId) {
        PushDevice device = new PushDevice();
        device.channelId = channelId;
        return device;
    }

    public long getId() {
        return id;
    }
}
