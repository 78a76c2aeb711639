/*
 * Units in which a billing cycle is measured, paired with a separate cycle count.
 */
package billing.model

enum class CycleUnit {
    DAY,
    WEEK,
    MONTH,
    YEAR,
}
