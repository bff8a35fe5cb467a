/*
 * Payload of AuthApis.medalList: a time string, a list of MedalBean entries and a list of years.
 * The getters return the stored lists themselves, so edits made through them change this bean.
 */
package com.norsavik.android.auth.model.bean;

import java.util.List;

public class MedalListBean {
	private String statisticalDataTime;
	private List<MedalBean> userCreditHonors;
	private List<Integer> years;
	
	public String getStatisticalDataTime()
	{
		return statisticalDataTime;
	}
	
	public List<MedalBean> getUserCreditHonors()
	{
		return userCreditHonors;
	}
	
	public List<Integer> getYears()
	{
		return years;
	}
	
	public void setStatisticalDataTime(String s)
	{
		statisticalDataTime = s;
	}
	
	public void setUserCreditHonors(List<MedalBean> l)
	{
		userCreditHonors = l;
	}
	
	public void setYears(List<Integer> l)
	{
		years = l;
	}
}
