/*
 * Exposes a settable mask string so callers can change the format a watcher applies.
 */
package app.payment.mask

interface MaskHolder {
    var mask: String
}
