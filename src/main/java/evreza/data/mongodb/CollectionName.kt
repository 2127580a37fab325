/*
 * Runtime class annotation naming the MongoDB collection for a type.
 */
package evreza.data.mongodb

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CollectionName(val name: String)
