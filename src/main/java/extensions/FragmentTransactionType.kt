package extensions

/**
 * Fragment transaction type
 */
enum class FragmentTransactionType {
    /**
     * Add fragment transaction
     */
    ADD,

    /**
     * Replace Fragment Transaction
     */
    REPLACE
}
