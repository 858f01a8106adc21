/*
 * UniFrogData built with the fixed names "/event", "NoneReg/Bind" and "success", plus a from value
 * supplied by the caller.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

public class EventBandSuccess extends UniFrogData {

    private String from;

    public EventBandSuccess(String from) {
        super("/event" , "NoneReg/Bind", "success");
        this.from = from;
    }

}
