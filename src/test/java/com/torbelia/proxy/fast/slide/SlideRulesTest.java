/*
 * Opens the feedback screen, picks a suggestion and submits three bad emails with the same text,
 * checking the toast for each and that no upload begins.
 */
package com.torbelia.proxy.fast.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import vpn.fastvpn.freevpn.R;

/** The rules the side screens rest on that no flow from the main screen reaches. */
@RunWith(RobolectricTestRunner.class)
public class SlideRulesTest {

    /**
     * A usable address off the support domain, or no upload. (Text of fewer than 2 characters:
     * SlideMenuFlowTest.)
     */
    @Test
    public void feedbackRefusesBadAddressWithoutUploading() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The suggestion type is chosen before submitting.
        feedback.findViewById(R.id.tv_suggestion).performClick();
        EditText content = feedback.findViewById(R.id.edit_content);
        EditText email = feedback.findViewById(R.id.edit_email);

        // Each row is text, email and expected toast: an empty email, a malformed one, and one on
        // the support domain built from home_email's part starting at '@'.
        String[][] cases = {
            {"It drops.", "", feedback.getString(R.string.feedback_tip_email)},
            {"It drops.", "a@b.c", feedback.getString(R.string.feedback_tip_email_error)},
            {"It drops.", "someone" + feedback.getString(R.string.home_email).substring(
                    feedback.getString(R.string.home_email).indexOf('@')), feedback.getString(R.string.feedback_tip_email_invalid)},
        };
        for (String[] c : cases) {
            content.setText(c[0]);
            email.setText(c[1]);
            feedback.findViewById(R.id.btn_submit).performClick();
            // The message names the case, so a failure shows which row broke.
            assertEquals(c[0] + " / " + c[1], c[2], ShadowToast.getTextOfLatestToast());
            // uploading stays false in every case.
            assertFalse(feedback.uploading);
        }
    }
}
