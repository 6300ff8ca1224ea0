/*
 * Builds ImgViewTouch from an attribute set that names a drawable source and zooms it to 3. It
 * then checks through its matrix that a new image resets the scale to 1.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgViewTouchTest {
    @Test
    public void inflatesWithASourceAndANewImageStartsUnzoomed() {
        ImgViewTouch view = new ImgViewTouch(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/light_icon").build());
        view.layout(0, 0, 320, 470);
        view.setScaleImage(3f);
        float[] values = new float[9];
        // Index 0 of the matrix values is the horizontal scale.
        view.currentMatrix.getValues(values);
        assertEquals(3f, values[0], 0.01f);
        view.setImageResource(R.drawable.viewcolor);
        view.currentMatrix.getValues(values);
        assertEquals(1f, values[0], 0.01f);
    }
}
