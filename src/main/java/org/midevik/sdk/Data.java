/*
 * Base for SDK payloads; ToJsonString serializes the object with fastjson.
 */
package org.midevik.sdk;

import com.alibaba.fastjson.JSON;

public class Data {
    public String ToJsonString(){
        return JSON.toJSONString(this);
    }

}
