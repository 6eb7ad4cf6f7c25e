// Stand-in for the VGS Collect SDK's field types (FieldType) with the names the SDK reports.
package bu;

public enum FieldType {
    CARD_NUMBER("card-number"),
    CVC("card-security-code"),
    CARD_EXPIRATION_DATE("card-expiration-date"),
    INFO("info");

    private final String raw;

    FieldType(String raw) {
        this.raw = raw;
    }

    public String getRaw() {
        return raw;
    }
}
