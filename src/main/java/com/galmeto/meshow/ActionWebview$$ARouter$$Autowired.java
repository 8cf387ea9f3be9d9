/*
 * Copies the url, title and titleBg extras of the Intent that started an ActionWebview into its
 * fields when ARouter injects it. titleBg falls back to the field's current value when the extra
 * is absent.
 */
package com.galmeto.meshow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ActionWebview$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ActionWebview substitute = (ActionWebview)target;
    substitute.msUrl = substitute.getIntent().getStringExtra("url");
    substitute.titleBarColor = substitute.getIntent().getIntExtra("titleBg", substitute.titleBarColor);
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
