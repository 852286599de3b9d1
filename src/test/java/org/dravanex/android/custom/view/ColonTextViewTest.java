/*
 * Checks that ColonTextView shows a string resource set by id with ": " appended.
 */
package org.dravanex.android.custom.view;

import static org.junit.Assert.assertEquals;

import org.dravanex.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(org.dravanex.android.StandInRunner.class)
public class ColonTextViewTest {

    @Test
    public void showsTheAppNameResourceWithAColon() {
        ColonTextView view = new ColonTextView(RuntimeEnvironment.getApplication());
        view.setText(R.string.app_name);
        assertEquals("DravaNex: ", view.getText().toString());
    }
}
