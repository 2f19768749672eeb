/*
 * Gives typed read-write properties over Parameters, each mapped to the string key of the same
 * name, such as appid to "appid".
 */
package com.pelravex.core.parameters

/**
 * 常用必要参数的读写扩展
 */

var Parameters.appid: String?
    get() = this["appid"]
    set(value) {
        put("appid", value)
    }

var Parameters.uid: String?
    get() = this["uid"]
    set(value) {
        put("uid", value)
    }

var Parameters.smid: String?
    get() = this["smid"]
    set(value) {
        put("smid", value)
    }
var Parameters.uuid: String?
    get() = this["uuid"]
    set(value) {
        put("uuid", value)
    }

var Parameters.cv: String?
    get() = this["cv"]
    set(value) {
        put("cv", value)
    }
