/*
 * Groups the product ID strings for purchases inside a source-retained annotation; the strings
 * stay usable as compile-time String constants.
 */
package com.torbelia.proxy.fast.purchase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SkuCategory {
    String SKU_SUB_WEEK = "vip_week_202001";
    String SKU_SUB_MONTHLY = "vip_months_202001";
    String SKU_SUB_HALF_YEAR = "vip_half_year";
    String SKU_SUB_YEAR = "vip_year_202001";
    String SKU_SUB_YEAR_PROMOTION = "vip_year_no_trial";
}
