/*
 * Category entry with public fields; the fixed serialVersionUID keeps serialized forms compatible
 * while the fields match.
 */
package com.norsavik.android.service.model.bean;

import java.io.Serializable;

public class ClassifyBookBean implements Serializable{

    private static final long serialVersionUID = 1122892189868345258L;
    public long id ;
    public int parentId ;
    public String name ;
    public String imageUrl ;
    public int sortNum ;
    public boolean isMusic;
}
