/*
 * Fills ZQMainActivity's @Autowired service fields by looking up each interface through ARouter's
 * navigation(Class). ARouter's inject(this) in onCreate finds this class from the activity's class
 * name.
 */
package com.norsavik.android.sfreader.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.provider.AuthAppService;
import com.norsavik.android.libarch.provider.NimAppService;
import com.norsavik.android.libarch.provider.ReaderAppService;

public class ZQMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ZQMainActivity, or this cast throws.
    ZQMainActivity substitute = (ZQMainActivity)target;
    // Each field gets the provider ARouter has registered for that interface, or null when none is
    // found, which is why the activity null-checks these fields.
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    substitute.authAppService = ARouter.getInstance().navigation(AuthAppService.class);
    substitute.nimAppService = ARouter.getInstance().navigation(NimAppService.class);
    substitute.readerAppService = ARouter.getInstance().navigation(ReaderAppService.class);
  }
}
