/*
 * Holds one ranking row: user id and name, structure name, credit, read time, sort, honor, image
 * and dates. It is the element type of UserCreditBean's rank lists and of its single rank fields.
 */
package com.norsavik.android.auth.model.bean;

public class UserCreditRankBean {
	/**
	 * Every field starts at 0 or an empty string, so an unset value reads as that rather than
	 * null; the string setters still accept null.
	 */
	private long credit = 0;
	private long readTime = 0;
	private String date = "";
	private String honor = "";
	private String image = "";
	private int sort = 0;
	private String structureName = "";
	private long userId = 0;
	private String userName = "";
	private String statisticalDataTime = "";
	
	public long getCredit()
	{
		return credit;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public String getHonor()
	{
		return honor;
	}
	
	public String getImage()
	{
		return image;
	}
	
	public long getReadTime()
	{
		return readTime;
	}
	
	public int getSort()
	{
		return sort;
	}
	
	public String getStatisticalDataTime()
	{
		return statisticalDataTime;
	}
	
	public String getStructureName()
	{
		return structureName;
	}
	
	public long getUserId()
	{
		return userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setCredit(long l)
	{
		credit = l;
	}
	
	public void setDate(String s)
	{
		date = s;
	}
	
	public void setHonor(String s)
	{
		honor = s;
	}
	
	public void setImage(String s)
	{
		image = s;
	}
	
	public void setReadTime(long l)
	{
		readTime = l;
	}
	
	public void setSort(int i)
	{
		sort = i;
	}
	
	public void setStatisticalDataTime(String s)
	{
		statisticalDataTime = s;
	}
	
	public void setStructureName(String s)
	{
		structureName = s;
	}
	
	public void setUserId(long l)
	{
		userId = l;
	}
	
	public void setUserName(String s)
	{
		userName = s;
	}
}
