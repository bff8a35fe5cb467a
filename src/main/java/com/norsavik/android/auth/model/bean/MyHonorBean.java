/*
 * Payload of AuthApis.userHonor, exposed through public fields without accessors.
 */
package com.norsavik.android.auth.model.bean;

import java.util.List;

public class MyHonorBean
{
	public long honor;
	public String statisticalDataTime;
	public List<Integer> years;
}
