/*
 * Injects MeshowIMDetailActivity's routed extras from its intent. identify is read as a string and
 * is null when the extra is missing. userId is read as a long and keeps the field's current value
 * when absent.
 */
package com.galmeto.meshow.im;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeshowIMDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeshowIMDetailActivity substitute = (MeshowIMDetailActivity)target;
    substitute.identify = substitute.getIntent().getStringExtra("identify");
    substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
  }
}
