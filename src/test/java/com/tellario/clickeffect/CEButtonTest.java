/*
 * Checks CEButton's press effect: setPressed(true) sets alpha to 0.5 and scale to 0.95, and
 * setPressed(false) returns both to 1.
 */
package com.tellario.clickeffect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CEButtonTest {

    @Test
    public void pressingDimsAndShrinksAndReleasingRestores() {
        CEButton button = new CEButton(RuntimeEnvironment.getApplication());

        button.setPressed(true);
        // A delta of 0 demands the exact float values.
        assertEquals(0.5f, button.getAlpha(), 0f);
        assertEquals(0.95f, button.getScaleX(), 0f);

        button.setPressed(false);
        assertEquals(1f, button.getAlpha(), 0f);
        assertEquals(1f, button.getScaleY(), 0f);
    }
}
