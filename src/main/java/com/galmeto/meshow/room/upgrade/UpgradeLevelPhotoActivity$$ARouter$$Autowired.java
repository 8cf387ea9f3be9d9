/*
 * Injects the route extras into the UpgradeLevelPhotoActivity passed to inject. picture is read as
 * a string, while upgradeLevel and dtime fall back to the activity's current field values when the
 * extra is absent. It also fetches the router's serialization service.
 */
package com.galmeto.meshow.room.upgrade;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UpgradeLevelPhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpgradeLevelPhotoActivity substitute = (UpgradeLevelPhotoActivity)target;
    substitute.picture = substitute.getIntent().getStringExtra("picture");
    substitute.upgradeLevel = substitute.getIntent().getIntExtra("upgradeLevel", substitute.upgradeLevel);
    substitute.dtime = substitute.getIntent().getLongExtra("dtime", substitute.dtime);
  }
}
