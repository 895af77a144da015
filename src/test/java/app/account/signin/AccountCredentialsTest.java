package app.account.signin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password part of the credential rule of the sign-in and sign-up forms
 * (AccountViewModel.validateCredentials); the email errors: AccountFlowTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCredentialsTest {

    private static Pair<Boolean, Integer> check(String email, String password, boolean isSignUp) {
        List<Pair<Boolean, Integer>> got = new ArrayList<>();
        new AccountViewModel().validateCredentials(email, password, isSignUp, (ok, code) -> {
            got.add(new Pair<>(ok, code));
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void emptyPasswordAndPasswordLengthOnlyForSignUp() {
        // the sign-up flag: a 5-character password signs in but cannot sign up
        assertEquals(new Pair<>(true, 0), check("user@example.com", "abc12", false));
        assertEquals(new Pair<>(false, 4), check("user@example.com", "abc12", true));
        assertEquals(new Pair<>(false, 3), check("user@example.com", "", false));
    }
}
