/*
 * Marks String parameters and fields that are meant to hold BIZ, UPLOAD or ANALYTICS. SOURCE
 * retention removes it at compilation.
 */
package com.pelravex.core.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class HostType {
    companion object {
        const val BIZ = "biz"
        const val UPLOAD = "upload"
        const val ANALYTICS = "analytics"
    }
}
