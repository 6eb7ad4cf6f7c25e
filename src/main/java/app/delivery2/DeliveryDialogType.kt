/*
 * Dialog kinds; ParcelableViewState writes the chosen name into its bundle under "state".
 */
package app.delivery2

enum class DeliveryDialogType {
    DELIVERY_FEEDBACK,
    REMOVE_SELLING_UNIT_FROM_DELIVERY,
    RUNNER_TIPPING,
    TIP_CONFIRMATION
}
