/*
 * Fills a UserProfileActivity's routed fields from its launch intent when ARouter injects it.
 * userId takes the long extra "userId" and keeps the field's current value when that extra is
 * absent. fromPageId takes the string extra. It also looks up ARouter's SerializationService.
 */
package com.galmeto.meshow.main.userprofile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserProfileActivity substitute = (UserProfileActivity)target;
    substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
    substitute.fromPageId = substitute.getIntent().getStringExtra("fromPageId");
  }
}
