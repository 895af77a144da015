/*
 * String request parameters held in a Bundle and built with a Builder that can start as a copy of
 * an existing instance. The constructor copies the builder's bundle, so later builder changes do
 * not reach an instance already built.
 */
package mediation.adapter.wrapper;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class MediatedRequestParameters {

    public final Bundle extraParameters;

    public MediatedRequestParameters(Builder builder, AbstractMediationAdapter adapter) {
        extraParameters = new Bundle(builder.extraParameters);
    }

    @Override
    public String toString() {
        return "MediatedRequestParameters{" +
                "extraParameters=" + extraParameters +
                '}';
    }

    public static class Builder {

        public final Bundle extraParameters = new Bundle();

        /**
         * Values are read with getString, matching putParameter, which stores only strings.
         */
        public Builder(@Nullable MediatedRequestParameters parameters) {
            if (parameters != null) {
                for(String key : parameters.extraParameters.keySet()) {
                    putParameter(key, parameters.extraParameters.getString(key));
                }
            }
        }

        /**
         * Removing a key that is absent does nothing.
         */
        public Builder removeParameter(String key) {
            extraParameters.remove(key);
            return this;
        }

        public Builder putParameter(String key, String value) {
            // A null key is rejected, while a null value is accepted and stored as null.
            if (key == null) {
                throw new IllegalArgumentException("No key specified");
            }
            extraParameters.putString(key, value);
            return this;
        }

        public MediatedRequestParameters build() {
            return new MediatedRequestParameters(this, null);
        }
    }
}
