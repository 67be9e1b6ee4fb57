package com.welvavan.framework.base.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvavan.go.bean.address.ProvinceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void mapsAShopResponseByFieldName() {
        ProvinceList list = JsonUtils.fromJson(
                "{\"status\":1,\"msg\":\"ok\",\"items\":[{\"pid\":11,\"pname\":\"Beijing\"}]}", ProvinceList.class);
        assertTrue(list.isSucc());
        assertEquals(1, list.items.size());
        assertEquals(11, list.items.get(0).pid);
        assertEquals("Beijing", list.items.get(0).pname);
        assertEquals(list.items.get(0).pname,
                JsonUtils.fromJson(JsonUtils.toJson(list), ProvinceList.class).items.get(0).pname);
    }
}
