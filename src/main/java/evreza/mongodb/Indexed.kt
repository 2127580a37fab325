/*
 * Property annotation, kept at runtime for reflection, holding a sort order (default ASC), a case
 * flag defaulting to true, and field names.
 */
package evreza.mongodb

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
public annotation class Indexed(
    val order: Order = Order.ASC,
    val caseInsensitive: Boolean = true,
    vararg val fields: String,
) {
    public enum class Order {
        ASC,
        DESC
    }
}
