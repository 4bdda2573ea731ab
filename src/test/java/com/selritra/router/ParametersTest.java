package com.selritra.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

    @Test
    public void fillsTheBundleByDeclaredTypeAndRename() {
        Parameters parameters = Parameters.create()
                .addParameter(Parameters.TYPE_INT, "id,page")
                .addParameter(Parameters.TYPE_BOOLEAN, "vip")
                .addTransform("page", "pageIndex");
        Bundle bundle = new Bundle();
        parameters.addParameter(bundle, "id", "42");
        parameters.addParameter(bundle, "page", "3");
        parameters.addParameter(bundle, "vip", "TRUE");
        parameters.addParameter(bundle, "name", "x");

        assertEquals(42, bundle.getInt("id"));
        assertEquals(3, bundle.getInt("pageIndex"));
        assertTrue(bundle.getBoolean("vip"));
        assertEquals("x", bundle.getString("name"));
    }

    @Test(expected = NumberFormatException.class)
    public void aBadNumberPropagates() {
        Parameters.create().addParameter(Parameters.TYPE_LONG, "id").addParameter(new Bundle(), "id", "abc");
    }
}
