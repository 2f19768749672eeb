/*
 * Models a byte transform as a function; emptyCoder returns its input unchanged.
 */
package com.pelravex.core.storage

typealias Coder = (ByteArray) -> ByteArray

val emptyCoder: Coder = { src -> src }
