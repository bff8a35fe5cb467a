/*
 * Extends JPush's JCommonService unchanged, giving the app its own subclass of it.
 */
package com.norsavik.android.sfreader.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
