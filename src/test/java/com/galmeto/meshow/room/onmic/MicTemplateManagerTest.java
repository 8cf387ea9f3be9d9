package com.galmeto.meshow.room.onmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicTemplateManagerTest {

    @Test
    public void theBuiltInTemplateLaysOutTheMicRegions() {
        // as the PK position manager does when no template has been downloaded
        MicTemplateManager manager = MicTemplateManager.getInstance();
        manager.loadDefaultTemplate();
        manager.setTemplateId(50403);
        assertEquals(50403, manager.getCurrentTemplate().id);
        assertEquals(1, manager.getTemplateType());

        // the small region 2 lies above the two halves: a touch there finds it first
        List<MicTemplateManager.Region> hit = manager.getRegionsAt(40, 10);
        assertEquals(2, hit.get(0).pos);
        assertEquals(0, hit.get(1).pos);
        // region edges count as inside, so the middle line belongs to both halves
        assertEquals(2, manager.getRegionsAt(50, 80).size());
    }

    @Test
    public void specialTemplatesGetTheTallAspectAndUnknownIdsClearTheCurrentOne() {
        MicTemplateManager manager = MicTemplateManager.getInstance();
        manager.loadTemplateJson("{\"id\":30916,\"pw\":4,\"ph\":3,\"regions\":[{\"posid\":0,\"dw\":100,\"dh\":100}]}");
        manager.setTemplateId(30916);
        assertTrue(manager.hasSpecialTemplate());
        assertEquals(11, manager.getCurrentTemplate().pw);
        assertEquals(20, manager.getCurrentTemplate().ph);

        manager.setTemplateId(12345);
        assertNull(manager.getCurrentTemplate());
    }
}
