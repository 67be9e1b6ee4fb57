package com.welvavan.go.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvavan.framework.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonPrefsTest {

    @Test
    public void valuesRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setAppContext(app);

        CommonPrefs.getInstance().putBoolean("dev-app-test", true);
        assertTrue(CommonPrefs.getInstance().getBoolean("dev-app-test", false));
        CommonPrefs.getInstance().putBoolean("dev-app-test", false);
        assertFalse(CommonPrefs.getInstance().getBoolean("dev-app-test", true));

        assertNull(CommonPrefs.getInstance().getString("never-set"));
        CommonPrefs.getInstance().putInt("count", 5);
        assertEquals(5, CommonPrefs.getInstance().getInt("count"));
        CommonPrefs.getInstance().remove("count");
        assertEquals(0, CommonPrefs.getInstance().getInt("count"));
    }
}
