/*
 * Inflates every view binding class in this package inside a Robolectric activity, then checks
 * that each one gives a root view and that the folder holds the expected count. It finds the
 * classes by listing the package's source folder and loads each one by reflection.
 */
package com.tornerix.android.tv.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /** J15: every binding class inflates its layout and finds each view it binds. */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Material widgets in the layouts need a Material Components theme to inflate.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        File[] files = new File("src/main/java/com/tornerix/android/tv/databinding").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".java", "");
            Class<?> type = Class.forName(getClass().getPackage().getName() + "." + name);
            try {
                ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(name, binding.getRoot());
            } catch (Exception e) {
                throw new AssertionError(name, e);
            }
        }
        // The count is checked after the loop, so a binding that fails to inflate is reported
        // before a wrong count.
        assertEquals(61, files.length);
    }
}
