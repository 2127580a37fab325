/*
 * Provides the internal logger used by this package, in class MongoDbKt.
 */
@file:JvmName("MongoDbKt")

package evreza.data.mongodb

import io.github.oshai.kotlinlogging.KotlinLogging

internal val log = KotlinLogging.logger {}
