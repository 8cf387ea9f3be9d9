/*
 * Injector for HonorWallActivity used by ARouter.inject: it casts the target and sets initialTab
 * from the int extra "type", keeping the field's current value when the extra is absent.
 */
package com.galmeto.meshow.honorwall;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class HonorWallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HonorWallActivity substitute = (HonorWallActivity)target;
    substitute.initialTab = substitute.getIntent().getIntExtra("type", substitute.initialTab);
  }
}
