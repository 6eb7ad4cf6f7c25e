package identifiers

/** Something known by a string id (what toReadableArray hands the mini-apps). */
interface Identifiable {
    val id: String
}
