/*
 * Holds one honor entry with an image, a name, a structure name and a user id, and is the element
 * type of MedalListBean's userCreditHonors.
 */
package com.norsavik.android.auth.model.bean;

public class MedalBean {
	private String image;
	private String name;
	private String structureName;
	/**
	 * A boxed Long, so it can be null when unset, unlike the primitive userId in
	 * UserCreditRankBean.
	 */
	private Long userId;
	
	public String getImage()
	{
		return image;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getStructureName()
	{
		return structureName;
	}
	
	public Long getUserId()
	{
		return userId;
	}
	
	public void setImage(String image)
	{
		this.image = image;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setStructureName(String structureName)
	{
		this.structureName = structureName;
	}
	
	public void setUserId(Long userId)
	{
		this.userId = userId;
	}
}
