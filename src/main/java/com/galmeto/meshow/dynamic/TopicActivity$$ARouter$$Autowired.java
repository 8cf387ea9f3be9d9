/*
 * Fills TopicActivity's routed fields from its launching intent. topicId2 comes from the "topicId"
 * long extra and keeps its current value when that extra is absent; topicName comes from the
 * "topicName" string extra.
 */
package com.galmeto.meshow.dynamic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicActivity substitute = (TopicActivity)target;
    substitute.topicId2 = substitute.getIntent().getLongExtra("topicId", substitute.topicId2);

    substitute.topicName = substitute.getIntent().getStringExtra("topicName");
  }
}
