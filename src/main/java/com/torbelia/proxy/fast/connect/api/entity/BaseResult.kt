/*
 * Common supertype that bounds the payload type of ResultData.
 */
package com.torbelia.proxy.fast.connect.api.entity

import androidx.annotation.Keep

@Keep
open class BaseResult
