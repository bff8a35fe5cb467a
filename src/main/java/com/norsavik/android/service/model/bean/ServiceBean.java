/*
 * Pairs a name with a list of service columns that starts empty rather than null.
 */
package com.norsavik.android.service.model.bean;

import java.util.ArrayList;

public class ServiceBean {
    public String name;
    public ArrayList<ServiceColumnBean> applicationSimpleModels = new ArrayList<>();
}
