/*
 * Tests Parameters conversion: a typed parameter renamed with addTransform is parsed and stored
 * only under its new key, and a number that fails to parse throws to the caller.
 */
package com.selritra.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

    @Test
    public void aRenamedParameterIsStoredUnderItsNewKey() {
        Parameters parameters = Parameters.create()
                .addParameter(Parameters.TYPE_LONG, "page")
                .addTransform("page", "pageIndex");
        Bundle bundle = new Bundle();
        parameters.addParameter(bundle, "page", "3");

        assertEquals(3L, bundle.getLong("pageIndex"));
        assertFalse(bundle.containsKey("page"));
    }

    @Test(expected = NumberFormatException.class)
    public void aBadNumberPropagates() {
        // "abc" cannot be parsed as a long, and the exception is not caught inside Parameters.
        Parameters.create().addParameter(Parameters.TYPE_LONG, "id").addParameter(new Bundle(), "id", "abc");
    }
}
