/*
 * Mutable holder pairing an event name with a raw HashMap of parameters. The map is untyped, so
 * its keys and values can be any objects.
 */
package com.eltator.mobile.net.model;

import java.util.HashMap;

/**
 * Firebase 事件：type 事件名，map 事件参数
 */
public class TwFireBaseData {

    private String type;
    private HashMap map;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }
}
