/*
 * Payload of both rank endpoints in AuthApis, holding a single UserCreditRankBean and lists of
 * them for the credit and read-time rankings.
 */
package com.norsavik.android.auth.model.bean;

import java.util.List;

public class UserCreditBean {
	
	public String onTheList;
	public String statisticalDataTime;
	public UserCreditRankBean userCreditRank;
	public List<UserCreditRankBean> userCreditRankList;
	public List<UserCreditRankBean> userCreditReadTimeRankList;
	public UserCreditRankBean userCreditReadTimeRankResponse;
	public List<Integer> years;

}
