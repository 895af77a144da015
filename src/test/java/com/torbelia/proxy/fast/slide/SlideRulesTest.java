package com.torbelia.proxy.fast.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import app.config2.ProfileConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import vpn.fastvpn.freevpn.R;

/** The rules the side screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SlideRulesTest {

    /** The automatic row is a protocol like the others: it can be chosen again after another one. */
    @Test
    public void autoProtocolCanBeChosenAgain() {
        ProtocolActivity protocols = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        View auto = protocols.findViewById(R.id.protocol_auto);
        View b = protocols.findViewById(R.id.protocol_b);

        b.performClick();
        assertEquals("B", ProfileConfig.getInstance().getProxyMode());
        auto.performClick();
        assertEquals("mode_auto", ProfileConfig.getInstance().getProxyMode());
        assertTrue(auto.isSelected());
        assertFalse(b.isSelected());
    }

    /** Text of at least 2 characters and a usable address off the support domain, or no upload. */
    @Test
    public void feedbackRefusesBadTextOrAddressWithoutUploading() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_suggestion).performClick();
        EditText content = feedback.findViewById(R.id.edit_content);
        EditText email = feedback.findViewById(R.id.edit_email);

        String[][] cases = {
            {"x", "someone@mail.test", feedback.getString(R.string.feedback_tip_length2)},
            {"It drops.", "", feedback.getString(R.string.feedback_tip_email)},
            {"It drops.", "a@b.c", feedback.getString(R.string.feedback_tip_email_error)},
            {"It drops.", "someone" + feedback.getString(R.string.home_email).substring(
                    feedback.getString(R.string.home_email).indexOf('@')), feedback.getString(R.string.feedback_tip_email_invalid)},
        };
        for (String[] c : cases) {
            content.setText(c[0]);
            email.setText(c[1]);
            feedback.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[0] + " / " + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.uploading);
        }
    }
}
