/*
 * Copies two int intent extras, "tab" and "dynamicId", into a MainActivity's @Autowired fields
 * when ARouter injection runs, after fetching ARouter's SerializationService.
 */
package com.galmeto.meshow.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // Each field's current value is the default, so an absent extra leaves the field unchanged.
    substitute.tabIndex = substitute.getIntent().getIntExtra("tab", substitute.tabIndex);
    substitute.dynamicId = substitute.getIntent().getIntExtra("dynamicId", substitute.dynamicId);
  }
}
