/*
 * Declares string constants inside an annotation type, which acts as a named holder for these
 * values.
 */
package com.torbelia.proxy.fast.ad.adenum;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files, but these constants are compile-time
 * strings, so they are copied into any code that references them.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdPosition {
    String MAIN_BACK_AD = "frowned";
    String MAIN_BANNER = "main_banner";
    String CONNECT_AD = "mirths";
    String LOADING_AD = "bassis";
    String REWARDED_AD = "unlade";
    String NATIVE_REWARD_FAILED = "tibia";
    String REWARD_RESULT_NATIVE_AD = "elate";
    String RESULT_NATIVE_AD = "sing";
    String DIALOG_NATIVE = "ratio";
}
