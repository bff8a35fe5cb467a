/*
 * Holds private-deployment start-page settings and converts them to JSON and back with Gson.
 */
package com.norsavik.android.libnet.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

//私有化配置信息
public class EnterpriseConfig {
    //首页启动页配置
    public String startPage = "";
    public int startPageHash = 0;
    public String startPageLocal = "";

    /**
     * 解析配置 JSON，为空或解析失败时返回默认配置
     */
    public static EnterpriseConfig getEnterpriseConfig(String info){
        // Built first so that null or empty input returns the defaults without parsing.
        EnterpriseConfig config = new EnterpriseConfig();
        try{
            if(!TextUtils.isEmpty(info)) {
                config = parseJson(info);
            }
        }catch (Exception e){
            // Malformed JSON throws inside parseJson, and the default object replaces the result
            // instead of letting the error escape.
            config = new EnterpriseConfig();
        }
        return config;
    }

    protected static EnterpriseConfig parseJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, EnterpriseConfig.class);
    }

    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
